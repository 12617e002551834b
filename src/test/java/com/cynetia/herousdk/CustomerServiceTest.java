/*
 * Tests the customer-service path from HeroSdKAgent.FeedBack to the Unicorn chat. It covers when
 * the remote config and a token check are needed, which user fields reach the chat, and the
 * delayed retry when the chat is uninitialised. It also covers setup with an empty template id and
 * when unread counts reach the game as OnFeedBack messages. Helpers read back the user data
 * Unicorn last received, which is a JSON array of key/value items.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kr.android.core.api.KrImp;
import com.kr.android.core.model.KRConfig;
import com.kr.android.core.model.user.RoleInfo;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.ysdk.framework.common.ePlatform;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CustomerServiceTest extends SdkTestBase {

    /**
     * Builds one extends-info entry in the key/value/label shape that FeedBack's last argument
     * carries inside its data array. Key and value are pasted in unescaped, so they must not
     * contain quotes.
     */
    private static String item(String key, String value) {
        return "{\"key\":\"" + key + "\",\"value\":\"" + value + "\",\"label\":\"" + key + "\"}";
    }

    /**
     * Returns the value of the first item with this key in the user data last given to Unicorn, or
     * null when no item has it. A field that was dropped therefore reads as null.
     */
    private static String userValue(String key) {
        for (Object item : JSONArray.parseArray(Unicorn.userInfo().data)) {
            JSONObject object = (JSONObject) item;
            if (key.equals(object.getString("key"))) {
                return object.getString("value");
            }
        }
        return null;
    }

    @Test
    public void signedInFeedbackChecksTheTokenAndOpensTheChatWithTheUserData() {
        signIn(ePlatform.QQ, "qq_cs");
        assertTrue(KrImp.getInstance().isCustomerServiceAvailable());
        RoleInfo role = new RoleInfo();
        role.setRoleId("r9");
        role.setServerId("s9");
        // This is 301 'x' characters. The too_long assertion shows that a value of this length is
        // left out, while the short values pass through.
        String longValue = new String(new char[301]).replace('\0', 'x');
        String extendsInfo = "{\"data\":[" + item("vip", "3") + "," + item("guild", "g1") + ","
                + item("too_long", longValue) + "]}";
        // The chat opens asynchronously after the token check, so the test waits for it. One
        // customerservice_succ event is expected.
        HeroSdKAgent.FeedBack(2, 1, role, extendsInfo);
        waitFor(Unicorn::isServiceOpen);
        assertEquals("r9", userValue("role_id"));
        assertEquals("s9", userValue("server_id"));
        assertEquals("3", userValue("vip"));
        assertEquals("g1", userValue("guild"));
        assertEquals(null, userValue("too_long"));
        assertEquals(1, tracked("customerservice_succ").size());
    }

    @Test
    public void signedOutFeedbackOpensWithoutATokenCheckButARefusedTokenFails() {
        launchAndInit();
        // FeedBack needs the customer-service remote config, which arrives from the server after
        // init. Without it the URL is empty, as the third test shows.
        waitFor(() -> com.kr.android.core.manager.KRManager.getInstance().getCustomerServiceRemoteConfig() != null);
        // Signed out and with 0 as the second argument, the chat opens at once, and isLogin is
        // sent as "0".
        HeroSdKAgent.FeedBack(1, 0, null, "");
        assertTrue(Unicorn.isServiceOpen());
        assertEquals("0", userValue("isLogin"));

        // Signed out but asking for the token check: the check fails, so customerservice_fail is
        // tracked and the expected toast is shown.
        HeroSdKAgent.FeedBack(1, 1, null, "");
        waitFor(() -> !tracked("customerservice_fail").isEmpty());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheRemoteConfigTheUrlIsEmpty() {
        launch();
        HeroSdKAgent.FeedBack(1, 0, null, "");
        assertTrue(tracked("customerservice_fail").get(0).contains("Url is empty"));
        assertFalse(Unicorn.isServiceOpen());
    }

    @Test
    public void anUninitialisedChatIsInitialisedAndTriedAgainThreeSecondsLater() throws Exception {
        launchAndInit();
        waitFor(() -> com.kr.android.core.manager.KRManager.getInstance().getCustomerServiceRemoteConfig() != null);
        // Clearing Unicorn's private sInit flag makes the chat look uninitialised. FeedBack must
        // then initialise it and retry on the main looper three seconds later; idleFor advances
        // the looper to that point.
        java.lang.reflect.Field init = Unicorn.class.getDeclaredField("sInit");
        init.setAccessible(true);
        init.setBoolean(null, false);
        HeroSdKAgent.FeedBack(1, 0, null, "");
        assertFalse(Unicorn.isServiceOpen());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(Unicorn.isServiceOpen());
    }

    @Test
    public void anEmptyTemplateIdStillConfiguresTheChat() throws Exception {
        // The empty template id is written straight into the config's Properties, and sConfigured
        // is cleared so that onApplicationCreate sets the chat up again.
        java.lang.reflect.Field properties = KRConfig.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((java.util.Properties) properties.get(KRConfig.getInstance())).setProperty("qiyu_template_id", "");
        java.lang.reflect.Field configured = Unicorn.class.getDeclaredField("sConfigured");
        configured.setAccessible(true);
        configured.setBoolean(null, false);
        com.kr.android.core.manager.PluginManager.getInstance().onApplicationCreate(RuntimeEnvironment.getApplication());
        assertTrue(Unicorn.isInit());
    }

    @Test
    public void unreadCountsReachTheGameOnlyWhileSignedInAndTheChatIsClosed() {
        signIn(ePlatform.QQ, "qq_unread");
        // Two deliveries of the same count produce only one OnFeedBack message.
        Unicorn.deliverUnreadCount(2);
        Unicorn.deliverUnreadCount(2);
        assertEquals(1, messages("OnFeedBack").size());

        HeroSdKAgent.FeedBack(1, 0, null, "");
        // While the chat is open the count is held back. After the chat closes, the next count is
        // forwarded.
        Unicorn.deliverUnreadCount(5);
        assertEquals(1, messages("OnFeedBack").size());
        Unicorn.closeServiceActivity();
        Unicorn.deliverUnreadCount(5);
        assertEquals(2, messages("OnFeedBack").size());

        HeroSdKAgent.logout();
        // Logout needs 600 ms of looper time to finish. Afterwards counts are dropped because no
        // one is signed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Unicorn.deliverUnreadCount(7);
        assertEquals(2, messages("OnFeedBack").size());

        HeroSdKAgent.FeedBack(1, 0, null, "");
        Unicorn.closeServiceActivity();
        // Clears the fast-click record so the re-login is not dropped as a second click within a
        // second.
        resetClicks();
        HeroSdKAgent.login();
        waitFor(() -> messages("OnLoginSuccess").size() == 2);
        // The chat is open again after the new sign-in, so the count of 9 is held back and the
        // total stays at two.
        HeroSdKAgent.FeedBack(1, 0, null, "");
        Unicorn.deliverUnreadCount(9);
        assertEquals("the chat is open again", 2, messages("OnFeedBack").size());
    }
}
