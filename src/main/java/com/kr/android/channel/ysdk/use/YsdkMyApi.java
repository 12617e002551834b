/*
 * Holds the YSDK listeners in static fields and acts on their notices. A login notice with flag 0
 * copies the YSDK login record into seven SPUtils keys. An anti-addiction notice shows
 * YsdkWarningDialog over the game Activity. userLogout signs out of YSDK and blanks the same keys.
 * The Context comes from AppGlobals, so AppGlobals must already hold the Application when these
 * run.
 */
package com.kr.android.channel.ysdk.use;

import android.app.Activity;
import android.content.Context;

import com.kr.android.base.tool.global.AppGlobals;
import com.kr.android.base.tool.thread.ThreadManager;
import com.kr.android.common.route.KRLogger;
import com.kr.android.core.manager.KRManager;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * The YSDK listeners bound at init, and the signed-in YSDK keys kept in SPUtils.
 */
public class YsdkMyApi {

    public static BuglyListener sBuglyListener;
    public static PayListener sPayListener;
    public static AntiRegisterWindowCloseListener sRegisterWindowCloseListener;

    public static UserListener sUserListener = ret -> {
        KRLogger.getInstance().d("YsdkMyApi", "OnLoginNotify flag: " + ret.flag);
        // Only flag 0 stores the keys; any other flag is only logged.
        if (ret.flag == 0) {
            userLoginSuc();
        }
    };

    /**
     * An anti-addiction notice shows the warning dialog with the notice's title and text.
     */
    public static AntiAddictListener sAntiAddictListener = new AntiAddictListener() {
        @Override
        public void onLoginLimitNotify(AntiAddictRet ret) {
            showWarning(ret);
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet ret) {
            showWarning(ret);
        }
    };

    private YsdkMyApi() {
    }

    private static void showWarning(AntiAddictRet ret) {
        // The dialog is built on the main thread whatever thread the notice arrives on. If the
        // game Activity is null, the notice is dropped.
        ThreadManager.getInstance().runOnUiThread(() -> {
            Activity activity = KRManager.getInstance().getGameActivity();
            if (activity != null) {
                new YsdkWarningDialog(activity, ret.title, ret.content, null).show();
            }
        });
    }

    /**
     * Keeps the keys of the YSDK account that just signed in.
     */
    public static void userLoginSuc() {
        UserLoginRet ret = new UserLoginRet();
        // A non-zero return means no record was read. Nothing is stored in that case, and any keys
        // already kept stay as they were.
        if (YSDKApi.getLoginRecord(ret) != 0) {
            return;
        }
        Context context = AppGlobals.getApplication();
        SPUtils.putOpenId(context, ret.open_id);
        SPUtils.putOpenkey(context, ret.getAccessToken());
        SPUtils.putLoginType(context, String.valueOf(ret.platform));
        SPUtils.putPaykey(context, ret.getPayToken());
        SPUtils.putPfkey(context, ret.pf_key);
        SPUtils.putPf(context, ret.pf);
        // open_id is stored twice, once as the open id and once as the pay open id.
        SPUtils.putPayOpenId(context, ret.open_id);
    }

    /**
     * Signs out of YSDK and clears the kept keys.
     */
    public static void userLogout() {
        YSDKApi.logout();
        Context context = AppGlobals.getApplication();
        // Each key is overwritten with an empty string rather than removed.
        SPUtils.putOpenId(context, "");
        SPUtils.putOpenkey(context, "");
        SPUtils.putLoginType(context, "");
        SPUtils.putPaykey(context, "");
        SPUtils.putPfkey(context, "");
        SPUtils.putPf(context, "");
        SPUtils.putPayOpenId(context, "");
    }
}
