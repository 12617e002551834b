/*
 * Connects the Tencent YSDK login, payment, anti-addiction and Bugly callbacks to the KR SDK's
 * listeners, event tracker and backend. setLoginInfo stores the login credentials and platform in
 * public fields. doPaySuccess and doPayUpdate later post those fields, with sdkOrdNum and
 * saveValue, to the receipt endpoint. OnPayNotify branches on the pay result: a success notifies
 * the pay listener and then posts the receipt, while most failures report the order as failed and
 * send a pay-failed event. YSDK login failures go through notifyFail to notifyLoginFailed or
 * notifyLoginCancel, which each notify the login listener and track an event. showLoading and
 * dismissLoading share one lazily created dialog and touch it only inside runOnUiThread.
 */
package com.kr.android.channel.ysdk.use;

import android.app.Activity;
import android.content.Context;

import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.base.view.dialog.common.LoadingDialog;
import com.kr.android.common.route.KRLogger;
import com.kr.android.common.route.service.net.exception.base.KrDefaultException;
import com.kr.android.core.constant.KRConstants;
import com.kr.android.core.feature.customerservice.QiYuSdkManager;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.KROrderInfo;
import com.kr.android.core.model.main.KRLoginInfo;
import com.kr.android.core.model.pay.OrderInfo;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.route.KRequest;
import com.kr.android.core.service.KrHttpCommonCallback;
import com.kr.android.core.service.KrHttpTradeCallback;
import com.kr.android.core.utils.ErrorMsgHelper;
import com.kr.android.core.utils.ToastTipUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the YSDK listener for three interfaces: anti-addiction window close,
 * Bugly crash extras and pay results.
 */
public class YsdkCallback implements AntiRegisterWindowCloseListener, BuglyListener, PayListener {

    /**
     * Passed to ErrorMsgHelper to build the message shown when the backend login fails.
     */
    public Activity mActivity;
    public Context mContext;
    /**
     * Stays null until the first showLoading call, so a dismissLoading call before that does
     * nothing.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * These labels are written to platform by setLoginInfo and to loginPlatform by the receipt
     * requests.
     */
    public String QQ_PLATFORM = "QQ";
    public String WX_PLATFORM = "WECHAT";
    public String PHONE_PLATFORM = "PHONE";

    /**
     * openkey holds the access token and pfPaykey the pay token; the receipt requests send
     * pfPaykey under the "openkey" key.
     */
    public String openkey = "";
    public String openId = "";
    public String pf = "";
    public String pfkey = "";
    public String platform = "";
    /**
     * Sent as they stand in receipt requests, so if they are never set the request carries "" and
     * -1.
     */
    public String sdkOrdNum = "";
    public String pfPaykey = "";
    public String loginPlatform = "";
    public String createkey = "";
    /**
     * realSaveNum is overwritten by every pay result and stays -1 until the first one; logintype
     * keeps the raw ret.platform code.
     */
    public int realSaveNum = -1;
    public int logintype = -1;
    public int saveValue = -1;
    /**
     * OnPayNotify reads ordNum from this instance for notifyPaySuccess and notifyPayFailed; it is
     * separate from the order info fetched from KRManager, and this class never assigns it.
     */
    public KROrderInfo mKrOrderInfo;

    /**
     * 设置登录信息
     */
    public void setLoginInfo(UserLoginRet ret) {
        // A null result is ignored, so credentials from an earlier login stay in the fields.
        if (ret == null) {
            return;
        }
        KRLogger.getInstance().d("YSDK_LOGIN", "YSDKCallback#OnLoginNotify>>>" + ret);
        KRLogger.getInstance().d("YsdkMyApi啊:", "called");
        // Tokens are logged only as "null" or "***", which keeps their values out of these two
        // lines.
        KRLogger.getInstance().d("YsdkMyApi啊:", ret.getAccessToken() == null ? "null" : "***");
        KRLogger.getInstance().d("YsdkMyApi啊:", ret.getPayToken() == null ? "null" : "***");
        KRLogger.getInstance().d("YsdkMyApi啊:", "ret.flag" + ret.flag);
        KRLogger.getInstance().d("YsdkMyApi啊:", "openId:" + ret.open_id);
        KRLogger.getInstance().d("YsdkMyApi啊:", ret.toString());
        KRLogger.getInstance().d("YsdkMyApi啊:", "名字：" + ret.nick_name);

        // 上报游戏角色信息
        YSDKApi.reportGameRoleInfo(
                "zoneId",
                "zoneName",
                "roleId",
                "roleName",
                9L,
                9L,
                9L,
                null
        );

        // These fields are the credentials the receipt requests read later; a platform other than
        // 1, 2 or 9 leaves platform and the username from the previous login unchanged.
        openkey = ret.getAccessToken();
        openId = ret.open_id;
        pf = ret.pf;
        pfkey = ret.pf_key;
        pfPaykey = ret.getPayToken();
        logintype = ret.platform;
        // 1: QQ, 2: 微信, 9: 手机号
        if (ret.platform == 1) {
            platform = QQ_PLATFORM;
            KRLogger.getInstance().d("QQ名字 QQ_" + openId);
            KRManager.getInstance().setUsername("QQ_" + openId);
        } else if (ret.platform == 2) {
            platform = WX_PLATFORM;
            KRLogger.getInstance().d("WX名字 WX_" + openId);
            KRManager.getInstance().setUsername("WX_" + openId);
        } else if (ret.platform == 9) {
            platform = PHONE_PLATFORM;
            KRLogger.getInstance().d("Phone名字 Phone_" + openId);
            KRManager.getInstance().setUsername("Phone_" + openId);
        }

    }

    /**
     * The three authorization cancel and refusal flags count as a cancellation. Every other flag,
     * known or not, is a failure tracked under "channellogin_fail" with its own message; for
     * example, flag 2000 shows "手机未安装微信，请安装后重试". ret is read directly, so it must not be null.
     */
    public void notifyFail(final BaseRet ret) {
        switch (ret.flag) {
            case 1001: // 取消授权 1001 --> QQ
                notifyLoginCancel("用户取消授权QQ");
                break;
            // A WeChat refusal takes the cancel path, not the failure path, even though its
            // message asks for a retry.
            case 2003: // 拒绝授权 2003 -->微信
                notifyLoginCancel("用户拒绝了授权,请重试");
                break;
            case 2002: // 取消授权 2002 -->微信
                notifyLoginCancel("用户取消授权微信");
                break;
            case 1002: // QQ登录失败
                notifyLoginFailed("channellogin_fail", "QQ登录失败，请重试");
                break;
            case 1003: // QQ登录异常
                notifyLoginFailed("channellogin_fail", "QQ登录异常，请重试");
                break;
            case 1004: // 手机未安装手Q
                notifyLoginFailed("channellogin_fail", "手机未安装手Q，请安装后重试");
                break;
            case 1005: // 手机手Q版本太低
                notifyLoginFailed("channellogin_fail", "手机手Q版本太低，请升级后重试");
                break;
            case 2000: // 手机未安装微信
                notifyLoginFailed("channellogin_fail", "手机未安装微信，请安装后重试");
                break;
            case 2001: // 手机微信版本太低
                notifyLoginFailed("channellogin_fail", "手机微信版本太低，请升级后重试");
                break;
            case 2004: // 微信登录失败
                notifyLoginFailed("channellogin_fail", "微信登录失败，请重试");
                break;
            case 3101: // 账号没有进行实名认证
                notifyLoginFailed("channellogin_fail", "您的账号没有进行实名认证，请实名认证后重试");
                break;
            case 3103: // 账号未实名
                notifyLoginFailed("channellogin_fail", "您的账号没有进行实名认证，请完成实名认证后重试");
                break;
            case 3104: // 免登录校验失败
                notifyLoginFailed("channellogin_fail", "免登录校验失败，请重启重试");
                break;
            case 3105: // 退出登录
                notifyLoginFailed("channellogin_fail", "退出登录，请重新登录");
                break;
            case 9000: // 手机号登录失败
                notifyLoginFailed("channellogin_fail", "手机号登录失败，请重试");
                break;
            // Unlisted flags get the generic message, with code -1 in the tracked event.
            default: // 其他的都认为是登录失败
                notifyLoginFailed("channellogin_fail", "登录失败，请重试");
                break;
        }
    }

    /**
     * Returns no extra binary data for Bugly crash reports.
     */
    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        KRLogger.getInstance().d("YsdkMyApi啊:", "OnCrashExtMessageNotify called");
        // A new formatter is built on each call, so the method keeps no shared formatter state;
        // the time uses the device's default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "new Upload extra crashing message for bugly on " + formatter.format(new Date());
    }

    /**
     * 支付结果回调
     *
     * @param ret
     */
    @Override
    public void OnPayNotify(PayRet ret) {
        // Order info is read fresh from KRManager on each callback, and realSaveNum is stored
        // before branching so every outcome records it.
        KRLogger.getInstance().d("YSDK-支付回调--OnPayNotify", "" + ret);
        OrderInfo cpOrderInfo = KRManager.getInstance().getCpOrderInfo();
        KROrderInfo krOrderInfo = KRManager.getInstance().getKrOrderInfo();
        realSaveNum = ret.realSaveNum;
        // A ret of 0 means the call finished and payState gives the result; any other ret is
        // handled by its flag.
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0: // 支付成功
                    // A success without order data or ordNum returns early: no listener is told
                    // and no receipt request is sent.
                    if(krOrderInfo.data == null){
                        return;
                    }
                    if(krOrderInfo.data.ordNum == null){
                        return;
                    }
                    // The listener hears success before doPaySuccess posts the receipt; that
                    // request's onError calls notifyPayListenerFailed, so a failure can reach the
                    // listener after this success.
                    KRManager.getInstance().notifyPayListenerSuccess(krOrderInfo.data.ordNum, cpOrderInfo.getCpOrderId(), "");
                    // The pay result's platform, not the cached login platform, decides the
                    // loginPlatform sent with the receipt.
                    doPaySuccess(ret.platform);
                    KRManager.getInstance().notifyPaySuccess(mKrOrderInfo.data.ordNum, "1", "", "", "");
                    break;
                case 1: // 取消支付
                    // A cancel notifies the listener, reports the order as failed and sends a
                    // pay-failed event carrying errorCode.
                    KRManager.getInstance().notifyPayListenerCancel("");
                    KRManager.getInstance().failOrderReported(null, krOrderInfo.data.ordNum);
                    KRManager.getInstance().notifyPayFailed(mKrOrderInfo.data.ordNum, "1", "", String.valueOf(ret.errorCode), "取消支付");
                    ToastTipUtils.showTips("取消支付");
                    break;
                // An unknown result reports the order as failed and sends a pay-failed event, but
                // it does not notify the pay listener and shows no toast.
                case -1: // 支付结果未知
                    KRManager.getInstance().failOrderReported(null, krOrderInfo.data.ordNum);
                    KRManager.getInstance().notifyPayFailed(mKrOrderInfo.data.ordNum, "1", "", String.valueOf(ret.errorCode), "支付结果未知:" + ret.msg);
                    break;
                // Any other payState is a failure, and the listener is given the CP order id.
                default: // 其他状态都认为是支付失败
                    KRManager.getInstance().notifyPayListenerFailed(cpOrderInfo.getCpOrderId(), "");
                    KRManager.getInstance().failOrderReported(null, krOrderInfo.data.ordNum);
                    KRManager.getInstance().notifyPayFailed(mKrOrderInfo.data.ordNum, "1", "", String.valueOf(ret.errorCode), "支付失败:" + ret.msg);
                    ToastTipUtils.showTips("支付失败");
                    break;
            }
        } else {
            // Here payState is not consulted and the flag alone picks the branch.
            switch (ret.flag) {
                case 4001: // 取消支付
                    ToastTipUtils.showTips("取消支付");
                    KRLogger.getInstance().d("YSDKCallback-取消支付", "" + ret);
                    KRManager.getInstance().notifyPayListenerCancel("");
                    KRManager.getInstance().failOrderReported(null, krOrderInfo.data.ordNum);
                    KRManager.getInstance().notifyPayFailed(mKrOrderInfo.data.ordNum, "1", "", String.valueOf(ret.errorCode), "取消支付");
                    break;
                case 4002: // 支付失败，参数错误等原因
                    ToastTipUtils.showTips("支付失败");
                    KRLogger.getInstance().d("YSDKCallback-支付失败，参数错误常", "" + ret);
                    KRManager.getInstance().notifyPayListenerFailed(cpOrderInfo.getCpOrderId(), "");
                    KRManager.getInstance().failOrderReported(null, krOrderInfo.data.ordNum);
                    KRManager.getInstance().notifyPayFailed(mKrOrderInfo.data.ordNum, "1", "", String.valueOf(ret.errorCode), "支付失败:" + ret.msg);
                    break;
                case 3100: // 登陆态过期
                    ToastTipUtils.showTips("登录态过期，请重新登录");
                    KRLogger.getInstance().d("YSDKCallback-登录态过期", "" + ret);
                    // An expired login only logs out through YsdkMyApi: no order failure report
                    // and no pay listener call.
                    YsdkMyApi.userLogout();
                    break;
                default:
                    ToastTipUtils.showTips("支付失败");
                    KRLogger.getInstance().d("YSDKCallback-支付异常", "" + ret);
                    KRManager.getInstance().notifyPayListenerFailed(cpOrderInfo.getCpOrderId(), "");
                    KRManager.getInstance().failOrderReported(null, krOrderInfo.data.ordNum);
                    KRManager.getInstance().notifyPayFailed(mKrOrderInfo.data.ordNum, "1", "", String.valueOf(ret.errorCode), "支付异常:" + ret.msg);
                    break;
            }
        }

    }

    @Override
    public void onWindowClose() {
        // Shown when YSDK closes its anti-addiction registration window.
        ToastTipUtils.showTips("请重新登录游戏");
    }

    /**
     * 登录后台验证
     */
    public void doInLogin(String openid, String openkey, String ysdkLoginType) {
        // The body holds the login type, openid, openkey and the age from KRManager. Both
        // callbacks dismiss the loading dialog first, which pairs with a showLoading call made
        // before this request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ysdkLoginType", ysdkLoginType);
        params.put("openid", openid);
        params.put("openkey", openkey);
        params.put("age", KRManager.getInstance().getAge());
        KRManager.getInstance().loginChannel("/sdkcom/v2/union/login/ysdk.lg", new KrHttpCommonCallback<KRLoginInfo>() {
            @Override
            public void onSuccess(KRLoginInfo response) {
                dismissLoading();
                KRLogger.getInstance().d("YsdkCallback doInLogin onSuccesss response.code: " + response.code + " response.msg: " + response.msg + " response.data: " + response.data);
                JSONObject param = new JSONObject();
                try {
                    param.put("account_type", KRConstants.KRChannelType.UNION_YSDK);
                    param.put("login_way", KRConstants.KRLoginType.YSDK);
                    // 登录成功回传用户信息
                    if (response.data != null) {
                        // puid is the backend user id as text and isregister passes firstLgn; with
                        // no data, only account type and login way are tracked.
                        param.put("puid", response.data.id + "");
                        param.put("isregister", response.data.firstLgn);
                    }
                } catch (JSONException e) {
                }
                // A JSONException above is swallowed, and the event is still tracked with
                // whichever keys were put before it.
                KRTracker.getInstance().track("login_succ", param);
                // After a backend login succeeds, customer-service user info is set and the
                // unread-count listener is turned on.
                QiYuSdkManager.setUserInfo();
                QiYuSdkManager.addUnreadCountChangeListener(true);
            }

            @Override
            public void onError(int errorCode, KrDefaultException exception) {
                dismissLoading();
                KRLogger.getInstance().d("YsdkCallback doInLogin onError YSDK-login_fail" + " errorCode: " + errorCode + " msg: " + exception.getMessage());
                // The shown text comes from ErrorMsgHelper, while the raw exception message goes
                // into the tracked event as trackMsg.
                String showMsg = ErrorMsgHelper.getMsgForShow(mActivity, exception);
                notifyLoginFailed("login_fail", errorCode, showMsg, exception.getMessage());
            }
        }, params, false);
    }

    /**
     * sdk接入方法   支付成功后验签接口
     */
    private void doPaySuccess(int platform) {
        // For a platform other than 1, 2 or 9, the loginPlatform key is left out and the field
        // keeps its earlier value.
        HashMap<String, Object> params = new HashMap<>();
        if (platform == 1) {
            loginPlatform = QQ_PLATFORM;
            params.put("loginPlatform", loginPlatform);
        } else if (platform == 2) {
            loginPlatform = WX_PLATFORM;
            params.put("loginPlatform", loginPlatform);
        } else if (platform == 9) {
            loginPlatform = PHONE_PLATFORM;
            params.put("loginPlatform", loginPlatform);
        }

        // openkey carries the pay token, and saveValue is the int field, not a value from the pay
        // result.
        params.put("openid", openId);
        params.put("openkey", pfPaykey);
        params.put("pf", pf);
        params.put("pfkey", pfkey);
        params.put("sdkOrdNum", sdkOrdNum);
        params.put("saveValue", saveValue);

        KRequest.getInstance()
                .post("/sdk/trade/v1/receipt/ysdk/receive")
                .addParams(params)
                .build()
                .execute(new KrHttpTradeCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Only ret == 0 in the response closes the login dialog, on the UI thread.
                        // A nonzero ret, bad JSON or a null response is only logged, and the pay
                        // listener hears nothing in those cases.
                        if (response != null) {

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String msg = jsonObject.optString("msg");
                                int ret = jsonObject.optInt("ret");
                                if (ret == 0) {
                                    // 回调成功
                                    KRLogger.getInstance().e(YsdkCallback.class.getName(), "后端验签回调成功 ");
                                    ThreadManager.getInstance().runOnUiThread(() -> {
                                        YsdkLoginDialog.toDismiss();
                                    });
                                } else {
                                    // 服务器那错误
                                    KRLogger.getInstance().e(YsdkCallback.class.getName(), "后端验签回调失败 failed ! msg " + msg + " ret " + ret);
                                }
                            } catch (JSONException e) {
                                KRLogger.getInstance().e(YsdkCallback.class.getName(), "json 解析异常 " + response);
                            }
                        } else {
                            KRLogger.getInstance().e(YsdkCallback.class.getName(), "receive-- response is null");
                        }
                    }

                    @Override
                    public void onError(String errorMsg, KrDefaultException exception) {
                        // A request error tells the pay listener it failed, using the CP order id
                        // from KRManager and errorMsg.
                        KRLogger.getInstance().d("YSDK-pay_fail", "" + errorMsg);
                        KRManager.getInstance().notifyPayListenerFailed(KRManager.getInstance().getCpOrderInfo().getCpOrderId(), errorMsg);
                    }
                });

    }


    /**
     * sdk接入方法   支付成功后验签接口(更新用户信息)
     */
    public void doPayUpdate(int platform, String saveValue, YsdkRechargeDialog rechargeDialog) {
        // Sends the same receipt request as doPaySuccess, but saveValue comes from the String
        // argument, which shadows the int field. The recharge dialog and its loading view are
        // closed on every outcome.
        HashMap<String, Object> params = new HashMap<>();
        if (platform == 1) {
            loginPlatform = QQ_PLATFORM;
            params.put("loginPlatform", loginPlatform);
        } else if (platform == 2) {
            loginPlatform = WX_PLATFORM;
            params.put("loginPlatform", loginPlatform);
        } else if (platform == 9) {
            loginPlatform = PHONE_PLATFORM;
            params.put("loginPlatform", loginPlatform);
        }

        params.put("openid", openId);
        params.put("openkey", pfPaykey);
        params.put("pf", pf);
        params.put("pfkey", pfkey);
        params.put("sdkOrdNum", sdkOrdNum);
        params.put("saveValue", saveValue);

        KRequest.getInstance()
                .post("/sdk/trade/v1/receipt/ysdk/receive")
                .addParams(params)
                .build()
                .execute(new KrHttpTradeCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // There is no null check before parsing here, unlike doPaySuccess.
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.optString("msg");
                            int ret = jsonObject.optInt("ret");
                            if (ret == 0) {
                                // 回调成功
                                KRLogger.getInstance().e(YsdkCallback.class.getName(), "后端验签回调成功 ");
                                // On success the login dialog, recharge loading view and recharge
                                // dialog are closed in that order on the UI thread.
                                ThreadManager.getInstance().runOnUiThread(() -> {
                                    YsdkLoginDialog.toDismiss();
                                    YsdkRechargeDialog.toDismissLoading();
                                    YsdkRechargeDialog.toDismiss();
                                });

                            } else {
                                // 服务器那错误
                                KRLogger.getInstance().e(YsdkCallback.class.getName(), "后端验签回调失败 failed ! msg " + msg + " ret " + ret);
                                // On a nonzero ret or a parse error, the dialogs are closed
                                // directly in the callback without posting to the UI thread;
                                // onError below does post to it.
                                YsdkRechargeDialog.toDismissLoading();
                                YsdkRechargeDialog.toDismiss();
                            }
                        } catch (JSONException e) {
                            KRLogger.getInstance().e(YsdkCallback.class.getName(), "json 解析异常 " + response);
                            YsdkRechargeDialog.toDismissLoading();
                            YsdkRechargeDialog.toDismiss();
                        }
                    }

                    @Override
                    public void onError(String errorMsg, KrDefaultException exception) {
                        KRLogger.getInstance().d("YSDK-pay_fail", "" + errorMsg);
                        // A request error notifies the pay listener of failure before the dialogs
                        // are closed on the UI thread.
                        KRManager.getInstance().notifyPayListenerFailed(KRManager.getInstance().getCpOrderInfo().getCpOrderId(), errorMsg);
                        ThreadManager.getInstance().runOnUiThread(() -> {
                            YsdkRechargeDialog.toDismissLoading();
                            YsdkRechargeDialog.toDismiss();
                        });
                    }
                });
    }

    public void notifyLoginFailed(String trackEventName, String msg) {
        // Short form: uses code -1 and the same text for both the shown and the tracked message.
        notifyLoginFailed(trackEventName, -1, msg, msg);
    }

    /**
     * Writes showMsg to the log, passes it to the login listener, then tracks the event with code,
     * trackMsg, account type and login way.
     */
    public void notifyLoginFailed(String trackEventName, int code, String showMsg, String trackMsg) {
        KRLogger.getInstance().openLog("YsdkMyApi啊:" + showMsg);
        KRManager.getInstance().notifyLoginListenerFailed(showMsg);
        JSONObject param = new JSONObject();
        try {
            param.put("code", code);
            param.put("msg", trackMsg);
            param.put("account_type", KRConstants.KRChannelType.UNION_YSDK);
            param.put("login_way", KRConstants.KRLoginType.YSDK);
        } catch (JSONException e) {
        }
        KRTracker.getInstance().track(trackEventName, param);
    }

    /**
     * Uses the listener's cancel callback but tracks under "channellogin_fail", the same event
     * name as failures; code is the string "-1" here, but an int in notifyLoginFailed.
     */
    private void notifyLoginCancel(String msg) {
        KRLogger.getInstance().d("YsdkMyApi啊:" + msg);
        KRManager.getInstance().notifyLoginListenerCancel();
        JSONObject param = new JSONObject();
        try {
            param.put("code", "-1");
            param.put("msg", msg);
            param.put("account_type", KRConstants.KRChannelType.UNION_YSDK);
            param.put("login_way", KRConstants.KRLoginType.YSDK);
        } catch (JSONException e) {
        }
        KRTracker.getInstance().track("channellogin_fail", param);
    }

    /**
     * The dialog is created once from the game activity current at the first call and reused
     * afterward; a call while it is showing does nothing.
     */
    public void showLoading() {
        ThreadManager.getInstance().runOnUiThread(() -> {
            if (mLoadingDialog == null) {
                Activity gameActivity = KRManager.getInstance().getGameActivity();
                mLoadingDialog = new LoadingDialog(gameActivity);
            }
            if (mLoadingDialog.isShowing()) {
                return;
            }
            mLoadingDialog.show();
        });
    }

    /**
     * A dismissed dialog is kept for the next showLoading rather than cleared.
     */
    public void dismissLoading() {
        ThreadManager.getInstance().runOnUiThread(() -> {
            if (mLoadingDialog == null) {
                return;
            }
            mLoadingDialog.dismiss();
        });
    }
}
