/** Stand-in for the YSDK sign-in and billing service: signs in a set account and answers recharges. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Callbacks are answered at once, on the calling thread.
 */
public class YSDKApi {

    public static boolean initialized;
    public static boolean gameStarted;
    public static boolean gameLoginConfirmed;
    public static Intent lastActivityResult;
    public static Object[] roleInfo;
    public static UserListener userListener;
    public static BuglyListener buglyListener;
    public static AntiAddictListener antiAddictListener;
    public static AntiRegisterWindowCloseListener registerWindowCloseListener;
    public static IScreenImageCapturer screenCapturer;

    /** 登录页上选择的账号（null = 未选择）. */
    private static ePlatform sPlatform;
    private static String sOpenId;
    private static int sFailFlag;
    private static int sAntiAddictKind;
    private static String sAntiAddictMsg;
    private static boolean sRechargePaid;
    private static String sLastRechargeValue;
    /** The signed-in account, null when signed out. */
    private static UserLoginRet sRecord;

    /**
     * Only sets a flag, where YSDK's init starts the service itself.
     */
    public static void init() {
        initialized = true;
    }

    /**
     * Only keeps the last result intent, while YSDK hands it on to the QQ or WeChat sign-in it
     * started.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastActivityResult = data;
    }

    /**
     * No sign-in screen is shown: setAccount, setLoginFailFlag and setAntiAddictLimit decide the
     * outcome, and each success gets fresh random tokens and pf_key.
     */
    public static void loginWithUi(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        if (sAntiAddictKind != 0 && (config == null || !config.skipAntiAddiction)) {
            AntiAddictRet limit = new AntiAddictRet();
            limit.errorCode = sAntiAddictKind;
            limit.title = "健康游戏提示";
            limit.msg = sAntiAddictMsg;
            limit.content = sAntiAddictMsg;
            if (sAntiAddictKind == 1) {
                callback.onAntiAddictionLoginLimit(limit);
            } else {
                callback.onAntiAddictionTimeLimit(limit);
            }
            return;
        }
        if (sFailFlag != 0 || sPlatform == null) {
            UserLoginRet fail = new UserLoginRet();
            fail.flag = sFailFlag != 0 ? sFailFlag : -1;
            fail.errorCode = fail.flag;
            fail.msg = sFailFlag != 0 ? "登录失败" : "未选择登录账号";
            sFailFlag = 0;
            sRecord = null;
            callback.onYsdkLoginFail(fail);
            return;
        }
        String key = sPlatform == ePlatform.QQ ? "qq" : sPlatform == ePlatform.WX ? "wx" : "phone";
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.msg = "success";
        ret.platform = sPlatform == ePlatform.QQ ? 1 : sPlatform == ePlatform.WX ? 2 : 9;
        ret.open_id = sOpenId;
        ret.nick_name = key + "_" + sOpenId;
        ret.pf = "desktop_m_" + key + "-android";
        ret.pf_key = freshKey();
        ret.setTokens(freshKey(), freshKey());
        sRecord = ret;
        gameLoginConfirmed = false;
        // The controller only sets gameLoginConfirmed, and the callback gets a copy, so changes to
        // it leave the kept record as it was.
        callback.onYsdkLoginSuccess(copyOf(ret), () -> gameLoginConfirmed = true);
    }

    public static void setAntiAddictGameStart() {
        gameStarted = true;
    }

    /**
     * Unpaid (ret -1, flag 4001 user cancelled) unless a test called setRechargePaid(true).
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, Object resData,
                                String ext, PayListener listener) {
        // Unlike YSDK, no payment screen is shown, and the paid path reads saveValue with
        // Integer.parseInt, so saveValue must hold a decimal integer.
        sLastRechargeValue = saveValue;
        PayRet ret = new PayRet();
        ret.platform = sRecord == null ? 0 : sRecord.platform;
        if (sRechargePaid) {
            ret.ret = 0;
            ret.payState = 0;
            ret.realSaveNum = Integer.parseInt(saveValue);
            ret.msg = "success";
        } else {
            ret.ret = -1;
            ret.flag = 4001;
            ret.errorCode = 4001;
            ret.payState = 1;
            ret.msg = "用户取消支付";
        }
        if (listener != null) {
            listener.OnPayNotify(ret);
        }
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        registerWindowCloseListener = listener;
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long level, long vip, long createTime, Object ext) {
        // Only stores the values, while YSDK reports them to its service.
        roleInfo = new Object[]{zoneId, zoneName, roleId, roleName, level, vip, createTime};
    }

    /**
     * Only forgets the kept record; the setAccount choice stays, so the next loginWithUi signs the
     * same account in again.
     */
    public static void logout() {
        sRecord = null;
    }

    /**
     * Fills ret with the signed-in account (flag 0), or sets flag -1 when none; returns the flag.
     */
    public static int getLoginRecord(UserLoginRet ret) {
        if (sRecord == null) {
            ret.flag = -1;
            ret.msg = "未登录";
            return -1;
        }
        copyInto(sRecord, ret);
        return ret.flag;
    }

    // ---- control members (tests and the start runner) ----

    /** The account a person picks on the sign-in screen; null platform = none. */
    public static void setAccount(ePlatform platform, String openId) {
        sPlatform = platform;
        sOpenId = openId;
    }

    /** The next sign-in fails with this flag (0 = off). */
    public static void setLoginFailFlag(int flag) {
        sFailFlag = flag;
    }

    /** 1 login limit, 2 time limit, 0 off. */
    public static void setAntiAddictLimit(int kind, String msg) {
        sAntiAddictKind = kind;
        sAntiAddictMsg = msg;
    }

    public static void notifyAntiAddict(AntiAddictRet ret) {
        if (antiAddictListener != null) {
            antiAddictListener.onLoginLimitNotify(ret);
        }
    }

    public static void setRechargePaid(boolean paid) {
        sRechargePaid = paid;
    }

    public static String lastRechargeValue() {
        return sLastRechargeValue;
    }

    private static String freshKey() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static UserLoginRet copyOf(UserLoginRet from) {
        UserLoginRet to = new UserLoginRet();
        copyInto(from, to);
        return to;
    }

    private static void copyInto(UserLoginRet from, UserLoginRet to) {
        to.flag = from.flag;
        to.msg = from.msg;
        to.errorCode = from.errorCode;
        to.open_id = from.open_id;
        to.nick_name = from.nick_name;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.platform = from.platform;
        to.setTokens(from.getAccessToken(), from.getPayToken());
    }
}
