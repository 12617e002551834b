/*
 * Opens the customer service chat over the game's current activity. A caller passes a login flag
 * and a source code, or a ready CustomerServiceParams; when the flag is 1 a token check runs first
 * and the chat opens only if that check succeeds. doShow then needs a game activity and a
 * non-empty remote service URL. If the chat SDK is not yet initialized, doShow starts it through
 * QiYuSdkManager before opening.
 */
package com.kr.android.core.feature.customerservice;

import android.app.Activity;
import android.os.Handler;

import com.kr.android.base.tool.text.TextUtils;
import com.kr.android.common.route.KRLogger;
import com.kr.android.common.route.service.net.exception.base.KrDefaultException;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.model.CustomerServiceRemoteConfig;
import com.kr.android.core.model.TokenCheckResult;
import com.kr.android.core.model.user.RoleInfo;
import com.kr.android.core.route.KRTracker;
import com.kr.android.core.service.KrHttpCommonCallback;
import com.kr.android.core.utils.ToastTipUtils;

/**
 * 客服服务
 */
public class CustomerService {

    private CustomerService() {

    }

    /**
     * 显示客服页面
     *
     * @param isLogin 1 需要先校验token
     * @param from    来源
     */
    public static void show(int isLogin, int from) {
        // Role info is read from KRManager when this is called and carried in the params;
        // userInfoData goes back to KRManager only when it is null.
        CustomerServiceParams params = new CustomerServiceParams();
        params.setIsLogin(isLogin);
        params.setFrom(from);
        RoleInfo roleInfo = KRManager.getInstance().getRoleInfo();
        params.setRoleInfo(roleInfo);
        show(params);
    }


    /**
     * Only an isLogin value of exactly 1 triggers the token check; any other value, such as 0,
     * opens the page at once.
     */
    public static void show(final CustomerServiceParams params) {
        // 已登陆状态需要去检验token
        if (params.getIsLogin() == 1) {
            // 检验token
            KRManager.getInstance().requestCheckToken(new KrHttpCommonCallback<TokenCheckResult>(){
                @Override
                public void onSuccess(TokenCheckResult resultData) {
                    doShow(params);
                }

                @Override
                public void onError(int errorCode, KrDefaultException defaultException) {
                    // On a failed check the page is not opened; the user sees the error message
                    // and the failure is tracked with the error code.
                    ToastTipUtils.showTips(defaultException.getMessage());
                    // 客服失败上报
                    KRTracker.getInstance().track("customerservice_fail"
                            , String.valueOf(errorCode), defaultException.getMessage());
                }
            });
        } else {
            doShow(params);
        }
    }

    /**
     * 获取客服链接
     *
     * @return 客服链接，未配置时为空字符串
     */
    private static String getCustomerServiceUrl() {
        CustomerServiceRemoteConfig customerServiceRemoteConfig = KRManager.getInstance().getCustomerServiceRemoteConfig();
        if (customerServiceRemoteConfig != null) {
            return customerServiceRemoteConfig.kefuUrl;
        }
        return "";
    }

    /**
     * 打开客服页面
     */
    private static void doShow(final CustomerServiceParams params) {
        final Activity gameActivity = KRManager.getInstance().getGameActivity();
        // With no game activity the method returns quietly, without a toast or a failure event.
        if (gameActivity == null) {
            return;
        }
        String url = getCustomerServiceUrl();
        // The URL acts as a gate: a missing remote config yields "", and that or an empty kefuUrl
        // is tracked with code -1 and stops here.
        if (TextUtils.isEmpty(url)) {
            // 客服失败上报
            KRTracker.getInstance().track("customerservice_fail"
                    , "-1", "Url is empty");
            KRLogger.getInstance().e("Customer service url is empty!");
            return;
        }
        // Initialization is tried once more here and checked again after 3000 ms; if the SDK is
        // still not ready, the user is asked to restart and the chat stays closed.
        if (!QiYuSdkManager.isInit()) {
            KRLogger.getInstance().d("二次初始化七鱼SDK");
            QiYuSdkManager.initQiYuSdk();
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!QiYuSdkManager.isInit()) {
                        ToastTipUtils.showTips("客服参数异常，请尝试重启！");
                    } else {
                        QiYuSdkManager.openQiYuCustomer(gameActivity, params); //打开七鱼客服聊天界面
                    }
                }
            }, 3000);
        } else {
            QiYuSdkManager.openQiYuCustomer(gameActivity, params); //打开七鱼客服聊天界面
        }
    }
}
