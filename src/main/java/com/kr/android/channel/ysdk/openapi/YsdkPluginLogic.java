/*
 * Connects the host framework's channel lifecycle to the YSDK library. onCreate stores the
 * Activity, and init builds the shared YsdkCallback, binds it and the YsdkMyApi listeners into
 * YSDKApi, registers screen capture and share callbacks, and builds the login config. Login and
 * pay read that state, so onCreate and then init must run before them. Login results flow from
 * YSDKApi.loginWithUi into YsdkCallback. Pay asks the server to create an order, then either
 * recharges at once or shows a confirm dialog whose answer picks between doPayUpdate and
 * recharging the shortfall; logout and exit report back to KRManager listeners.
 */
package com.kr.android.channel.ysdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.channel.ysdk.use.YsdkCallback;
import com.kr.android.channel.ysdk.use.YsdkExitDialog;
import com.kr.android.channel.ysdk.use.YsdkExitListener;
import com.kr.android.channel.ysdk.use.YsdkMyApi;
import com.kr.android.channel.ysdk.use.YsdkRechargeDialog;
import com.kr.android.channel.ysdk.use.YsdkRechargeListener;
import com.kr.android.common.route.KRLogger;
import com.kr.android.common.route.callback.KRCallback;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.KROrderInfo;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.route.base.AbstractChannelLogic;
import com.kr.android.core.utils.FastClickChecker;
import com.kr.android.core.utils.ToastTipUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.share.IShareApi;
import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

public class YsdkPluginLogic extends AbstractChannelLogic {

    private final String LOG_TAG = "YsdkPluginLogic";

    private Context mContext;
    /**
     * Both fields point to the same object set in onCreate; the cast there means the context
     * passed to onCreate must be an Activity, or it throws ClassCastException.
     */
    private Activity mActivity;

    /**
     * Built by initLoginConfig during init and reused by each loginWithUi call, including the
     * automatic re-login after a kick-out; it stays null until init has run.
     */
    private YsdkLoginConfig ysdkLoginConfig;
    /**
     * Shared login and pay state (openId, openkey, platform, pf keys, order info, saveValue),
     * created in initAndSetupCallback; every login and pay path dereferences it, so it must not be
     * used before init.
     */
    private YsdkCallback mCallback;

    @Override
    public void onCreate(Context context, Bundle bundle) {
        this.mContext = context;
        this.mActivity = (Activity) context;
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to YSDKApi unfiltered; no request code is checked
        // here.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        KRLogger.getInstance().d(LOG_TAG + "应用宝 initChannel---");
        initAndSetupCallback();
        // Success is reported as soon as setup returns; no YSDK result is awaited before the init
        // listener and tracker fire.
        KRManager.getInstance().notifyInitListenerSuccess();
        KRTracker.getInstance().track("csdk_init_succ");
    }

    @Override
    public void login(Context context) {
        // Repeated calls arriving too quickly under the YSDK login key are dropped, so rapid taps
        // do not open the login UI again.
        if (FastClickChecker.isFast(FastClickChecker.KEY_YSDK_LOGIN)) {
            return;
        }
        ysdkLogin();
    }

    /**
     * ysdk登录
     */
    private void ysdkLogin() {
        YSDKApi.loginWithUi(ysdkLoginConfig, mActivity, new IYsdkLoginCallback() {
            @Override
            public void onYsdkLoginSuccess(UserLoginRet ret, IYsdkLoginController controller) {
                // The login result reaches mCallback first; doInLogin then runs last, after the
                // anti-addiction report and onGameLoginSuccess, using the openId, openkey and
                // platform fields held on mCallback.
                mCallback.showLoading();
                mCallback.setLoginInfo(ret);
                YsdkMyApi.userLoginSuc();
                // Login type 2 skips the anti-addiction game-start report; every other type sends
                // it.
                if (ret.getLoginType() != 2) {
                    // 处理防沉迷，告诉防沉迷后台游戏登录成功。
                    YSDKApi.setAntiAddictGameStart();
                }
                controller.onGameLoginSuccess();
                KRTracker.getInstance().track("channellogin_succ");
                // 登陆结束， 进行承接自己逻辑
                mCallback.doInLogin(mCallback.openId, mCallback.openkey, mCallback.platform);
            }

            @Override
            public boolean onYsdkLoginFail(UserLoginRet ret) {
                KRLogger.getInstance().d(LOG_TAG + "flag: " + ret.flag + " msg: " + ret.msg);
                // Failure goes to mCallback.notifyFail with the whole result; this handler does
                // not retry.
                mCallback.notifyFail(ret);
                return false;
            }

            @Override
            public void onYsdkLoginKickOut(UserLoginRet ret) {
                // On kick-out the local session is cleared and the failure reported, then this
                // same callback object is handed to loginWithUi again with the same config,
                // putting the user straight back into the login UI.
                YsdkMyApi.userLogout();
                KRLogger.getInstance().d(LOG_TAG + "您尚未登录或者之前的登录已过期，请重试");
                mCallback.notifyLoginFailed("channellogin_fail", ret.errorCode, "您尚未登录或者之前的登录已过期，请重试", ret.msg);
                YSDKApi.loginWithUi(ysdkLoginConfig, mActivity, this);
            }

            @Override
            public void onYsdkLoginUiClose(UserLoginRet ret) {
                // Closing the login UI is only logged; no failure or cancel reaches the listeners.
                KRLogger.getInstance().d(LOG_TAG + "onLoginUiClose " + ret.toString());
            }

            @Override
            public void onAntiAddictionLoginLimit(AntiAddictRet ret) {
                KRLogger.getInstance().d(LOG_TAG + "onAntiAddictionLoginLimit " + ret.toString());
                // Both anti-addiction limits report channellogin_fail, using the library message
                // for both text arguments.
                mCallback.notifyLoginFailed("channellogin_fail", ret.errorCode, ret.msg, ret.msg);
            }

            @Override
            public void onAntiAddictionTimeLimit(AntiAddictRet ret) {
                KRLogger.getInstance().d(LOG_TAG + "onAntiAddictionTimeLimit " + ret.toString());
                mCallback.notifyLoginFailed("channellogin_fail", ret.errorCode, ret.msg, ret.msg);
            }
        });
    }

    @Override
    public void logout(Context context) {
        // The YSDK session is cleared first; logout success is then posted to the UI thread 500 ms
        // later, whatever the outcome.
        YsdkMyApi.userLogout();
        ThreadManager.getInstance().runOnUiThread(() -> {
            KRManager.getInstance().notifyLogoutListenerSuccess();
        }, 500L);
    }

    @Override
    public void pay(Context context, OrderInfo orderInfo, RoleInfo roleInfo) {
        // Order-creation parameters come from login state in mCallback; the server's openkey field
        // is filled from mCallback.pfPaykey, not mCallback.openkey.
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("loginPlatform", mCallback.platform);
        paramMap.put("openkey", mCallback.pfPaykey);
        paramMap.put("pfkey", mCallback.pfkey);
        paramMap.put("pf", mCallback.pf);
        // The server response decides the branch: a negative balance recharges directly, and zero
        // or more shows the confirm dialog.
        KRManager.getInstance()
                .getKrPayInfo("/sdk/trade/v1/order/create/ysdk", new KRCallback<KROrderInfo>() {
                    @Override
                    public void onSuccess(final KROrderInfo response) {
                        // A null order number ends here as a failed payment.
                        if (response.data.ordNum == null) {
                            KRLogger.getInstance()
                                    .d(LOG_TAG + "/order/create/ysdk 创建订单ordNum为 null");
                            KRManager.getInstance().notifyPayListenerFailed(KRManager.getInstance().getCpOrderInfo().getCpOrderId(), "创建订单失败");
                            return;
                        }
                        // Stored before saveValue is parsed, so mCallback keeps this order even
                        // when the parse then ends the payment.
                        mCallback.mKrOrderInfo = response;
                        // 回调处理的时候的订单号
                        mCallback.sdkOrdNum = response.data.ordNum;
                        // A saveValue that is not a decimal integer ends as a failed payment; if
                        // empty, mCallback.saveValue keeps its earlier value.
                        if (response.data.saveValue != null && !TextUtils.isEmpty(response.data.saveValue)) {
                            try {
                                // For example "600" becomes 600, while "6.00" throws and the
                                // payment ends as failed.
                                mCallback.saveValue = Integer.parseInt(response.data.saveValue);
                            } catch (NumberFormatException e) {
                                KRManager.getInstance().notifyPayListenerFailed(KRManager.getInstance().getCpOrderInfo().getCpOrderId(), "创建订单失败");
                                return;
                            }
                        }
                        // Recharge results from either branch go to YsdkMyApi.sPayListener, which
                        // init set to mCallback.
                        if (response.data.balance < 0) {
                            // 余额不足时，直接走应用宝充值流程
                            YSDKApi.recharge("1", response.data.saveValue, false, null, "ysdkExt", YsdkMyApi.sPayListener);
                        } else {
                            // 余额足够时，弹出充值确认弹窗
                            mActivity.runOnUiThread(() -> YsdkRechargeDialog.toShow(context, response, new YsdkRechargeListener() {
                                // The dialog is shown on the UI thread; difference comes from
                                // YsdkRechargeDialog, and the dialog itself is reached through its
                                // static rechargeDialog field.
                                @Override
                                public void toPay(int difference) {
                                    // Zero or positive difference settles through doPayUpdate; one of
                                    // -60 instead recharges "60".
                                    if (difference >= 0) {
                                        // Settlement passes the order's raw saveValue string, not
                                        // the parsed mCallback.saveValue.
                                        mCallback.doPayUpdate(mCallback.logintype, response.data.saveValue, YsdkRechargeDialog.rechargeDialog);
                                    } else {
                                        // Loading is stopped and the dialog dismissed before the
                                        // external recharge opens.
                                        YsdkRechargeDialog.rechargeDialog.dismissLoading();
                                        YsdkRechargeDialog.toDismiss();
                                        // difference 为负数时，取其相反数作为充值金额
                                        YSDKApi.recharge("1", "" + difference * -1, false, null, "ysdkExt", YsdkMyApi.sPayListener);
                                    }
                                }

                                @Override
                                public void toClose() {
                                    // Closing the dialog reports the order as failed by ordNum
                                    // with a null first argument; the pay listener itself is not
                                    // notified here.
                                    KRManager.getInstance().failOrderReported(null, response.data.ordNum);
                                }
                            }));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // An order-creation error is reported as a cancel, not a failure, with the
                        // error message, followed by a retry toast.
                        KRManager.getInstance().notifyPayListenerCancel(errorMsg);
                        ToastTipUtils.showTips("网络异常，请重试");
                    }
                }, paramMap);

    }

    @Override
    public void exitGame() {
        // Only confirm is overridden, so the exit listener is notified just when the user confirms
        // in the dialog.
        YsdkExitDialog.toShow(mContext, new YsdkExitListener() {
            @Override
            public void confirm() {
                KRManager.getInstance().notifyExitListenerSuccess();
            }
        });
    }

    /**
     * 该方法注册开发者接口，以接收截屏通知
     **/
    public void ySdkShare() {
        // The capturer renders the decor view through its drawing cache and crops off the status
        // bar: on a 1080x2340 screen with a 72-px status bar it returns a 1080x2268 bitmap taken
        // from y=72.
        YSDKApi.setScreenCapturer(() -> {
            //获取当前窗口的View
            View dView = mActivity.getWindow().getDecorView();
            dView.setDrawingCacheEnabled(true);
            dView.buildDrawingCache();
            // getDrawingCache depends on the cache having been enabled and built by the two calls
            // above.
            Bitmap bmp = dView.getDrawingCache();
            //获取状态栏高度
            Rect frame = new Rect();
            dView.getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame is taken as the status-bar height.
            int statusBarHeight = frame.top;
            //获取手机屏幕相关属性
            WindowManager windowManager = mActivity.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            //去掉状态栏
            Bitmap bitmap = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height - statusBarHeight);
            //销毁绘制缓存
            dView.destroyDrawingCache();
            //关闭绘制缓存机制
            dView.setDrawingCacheEnabled(false);
            return bitmap;
        });

        IShareApi shareApi = ShareApi.getInstance();
        // Share callbacks are registered only when ShareApi returns an instance; each of the three
        // outcomes is only logged.
        if (shareApi != null) {
            shareApi.regShareCallBack(new ShareCallBack() {
                public void onSuccess(ShareRet shareRet) {
                    KRLogger.getInstance()
                            .d(LOG_TAG + "Share 分享成功！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
                }

                public void onError(ShareRet shareRet) {
                    KRLogger.getInstance().d(LOG_TAG + "Share 分享失败  分享路径：" + shareRet.shareType.name() + " 错误码：" + shareRet.retCode
                            + " 错误信息：" + shareRet.retMsg + " 透传信息：" + shareRet.extInfo);
                }

                public void onCancel(ShareRet shareRet) {
                    KRLogger.getInstance()
                            .d(LOG_TAG + "Share 分享用户取消！  分享路径：" + shareRet.shareType.name() + " 透传信息：" + shareRet.extInfo);
                }
            });
        }
    }

    // 应用宝的所有回调处理，融合类
    private void initAndSetupCallback() {
        // 应用宝sdk的初始化工作
        YSDKApi.init();
        // A new callback is created on every init call, dropping any login state held by an
        // earlier instance, and it must exist before the bindings below copy it into YsdkMyApi.
        mCallback = new YsdkCallback();
        mCallback.mContext = mContext;
        mCallback.mActivity = mActivity;
        // 模块绑定
        YsdkMyApi.sBuglyListener = mCallback;
        YsdkMyApi.sPayListener = mCallback;
        YsdkMyApi.sRegisterWindowCloseListener = mCallback;
        YSDKApi.setUserListener(YsdkMyApi.sUserListener);
        YSDKApi.setBuglyListener(YsdkMyApi.sBuglyListener);
        YSDKApi.setAntiAddictListener(YsdkMyApi.sAntiAddictListener);
        YSDKApi.setAntiRegisterWindowCloseListener(YsdkMyApi.sRegisterWindowCloseListener);
        // 截屏与分享回调
        ySdkShare();
        // 初始化登录配置
        initLoginConfig();
        KRLogger.getInstance().d(LOG_TAG + "应用宝 onChannelCreate");
    }

    /**
     * 登录配置信息
     */
    private void initLoginConfig() {
        // 配置登录选项参数
        ysdkLoginConfig = new YsdkLoginConfig.Builder()
                .configYsdkAutoLogin(true)
                .configSkipYsdkAntiAddiction(false)
                .configYsdkAntiAddictionDialog(true)
                .configLoginPlatform(ePlatform.QQ, ePlatform.WX, ePlatform.Phone)
                .configShowCloseButton(false)
                .configShowLoginFailToast(true)
                .configLoginUiOrientation(YsdkLoginConfig.YsdkLoginUiOrientation.SENSOR_LANDSCAPE)
                .create();
    }
}
