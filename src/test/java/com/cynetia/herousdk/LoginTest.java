/*
 * Covers sign-in through YSDKApi and the SDK server. It checks the user JSON sent to the game,
 * separate ids per account, and the toast-only answer before init. It also covers a server
 * refusal, YSDK failure flags ending in failed or cancel messages, and the dropping of a second
 * login within a second.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    @Test
    public void signInReachesTheServerAndTheGame() throws Exception {
        signIn(ePlatform.QQ, "qq_1");
        JSONObject user = new JSONObject(messages("OnLoginSuccess").get(0));
        // The username is the platform name, an underscore and the open id; for example, QQ and
        // qq_1 give QQ_qq_1.
        assertEquals("QQ_qq_1", user.getString("username"));
        assertFalse(user.getString("uid").isEmpty());
        assertEquals(user.getString("token"), HeroSdKAgent.getAccessToken());
        assertTrue(HeroSdKAgent.isLogined());
        assertEquals(1, tracked("login_succ").size());
        assertEquals("qq_1", com.kr.android.channel.ysdk.use.SPUtils.getOpenId(controller.get()));
    }

    @Test
    public void twoAccountsGetTheirOwnIdsAndWeChatNames() throws Exception {
        signIn(ePlatform.WX, "wx_a");
        String first = new JSONObject(messages("OnLoginSuccess").get(0)).getString("uid");
        HeroSdKAgent.logout();
        // Logout needs 600 ms of looper time to finish. The 1100 ms sleep keeps the next login
        // clear of the one-second repeat guard.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        Thread.sleep(1100);
        YSDKApi.setAccount(ePlatform.Phone, "p_b");
        HeroSdKAgent.login();
        waitFor(() -> messages("OnLoginSuccess").size() == 2);
        JSONObject second = new JSONObject(messages("OnLoginSuccess").get(1));
        assertEquals("Phone_p_b", second.getString("username"));
        assertFalse(first.equals(second.getString("uid")));
    }

    @Test
    public void loginBeforeInitOnlyToasts() {
        launch();
        UiDriver.click("btn_agree");
        HeroSdKAgent.login();
        idle();
        assertEquals("还未初始化", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayerMessagesAbout("OnLogin"));
    }

    /**
     * Returns true when the game got neither a Success nor a Failed message for the prefix, so the
     * login produced nothing but the toast.
     */
    private static boolean UnityPlayerMessagesAbout(String prefix) {
        return messages(prefix + "Success").isEmpty() && messages(prefix + "Failed").isEmpty();
    }

    @Test
    public void serverRefusingAnEmptyOpenIdFailsTheSignIn() {
        // With an empty open id the server refuses, and its error text is passed to the game as it
        // is.
        signIn(ePlatform.QQ, "");
        assertEquals("缺少openid或openkey", messages("OnLoginFailed").get(0));
        assertFalse(HeroSdKAgent.isLogined());
        assertEquals(1, tracked("login_fail").size());
    }

    @Test
    public void ysdkFailuresEndInFailedOrCancel() {
        launchAndInit();
        YSDKApi.setAccount(ePlatform.QQ, "qq_2");
        // Each flag makes the YSDK login fail. resetClicks after each attempt lets the next login
        // past the fast-click guard. In total, one attempt ends as OnLoginCancel and three as
        // OnLoginFailed, with the texts checked below.
        int[] flags = {1001, 1004, 3103, 7777};
        for (int flag : flags) {
            YSDKApi.setLoginFailFlag(flag);
            HeroSdKAgent.login();
            idle();
            resetClicks();
        }
        assertEquals(1, messages("OnLoginCancel").size());
        assertEquals("手机未安装手Q，请安装后重试", messages("OnLoginFailed").get(0));
        assertEquals("您的账号没有进行实名认证，请完成实名认证后重试", messages("OnLoginFailed").get(1));
        assertEquals("登录失败，请重试", messages("OnLoginFailed").get(2));
        assertFalse(HeroSdKAgent.isLogined());

        YSDKApi.setLoginFailFlag(0);
        // With no fail flag but an anti-addiction limit set, login fails with the limit's message
        // as the fourth failure.
        YSDKApi.setAntiAddictLimit(2, "今日游戏时间已用完");
        HeroSdKAgent.login();
        idle();
        assertEquals("今日游戏时间已用完", messages("OnLoginFailed").get(3));
    }

    @Test
    public void aSecondLoginWithinASecondIsDropped() {
        launchAndInit();
        YSDKApi.setAccount(ePlatform.QQ, "qq_3");
        HeroSdKAgent.login();
        // The second call comes within a second of the first. Only one login is tracked and only
        // one success is sent.
        HeroSdKAgent.login();
        waitFor(() -> !messages("OnLoginSuccess").isEmpty());
        idle();
        assertEquals(1, messages("OnLoginSuccess").size());
        assertEquals(1, tracked("krsdk_login").size());
    }
}
