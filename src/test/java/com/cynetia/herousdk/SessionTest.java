/*
 * Checks three session behaviours of HeroSdKAgent under Robolectric: logout's delayed notice to
 * the game, a session the server ends kicking the player off, and role calls being stored, tracked
 * and passed on. Each test signs in through the inherited signIn helper and reads results back
 * through messages, tracked and logged from SdkTestBase. Time moves only when the shadowed main
 * looper is idled for a given span.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kr.android.core.manager.KRManager;
import com.kr.android.core.model.user.RoleInfo;
import com.tencent.ysdk.framework.common.ePlatform;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;

public class SessionTest extends SdkTestBase {

    @Test
    public void logoutTellsTheGameHalfASecondLater() {
        signIn(ePlatform.QQ, "qq_out");
        HeroSdKAgent.logout();
        // Idling 400 ms and then 200 ms more puts the logout notice between 400 and 600 ms. A
        // notice that comes too early fails the first check, and one that never comes fails the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(messages("OnLogoutSuccess").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, messages("OnLogoutSuccess").size());
        assertFalse(HeroSdKAgent.isLogined());
    }

    @Test
    public void anEndedSessionKicksTheGameOff() {
        signIn(ePlatform.QQ, "qq_kick");
        String uid = KRManager.getInstance().getUserInfo().getUid();
        // A standing session is checked again and again, and not kicked.
        waitFor(() -> checkedAfterAMinute() && tracked("sdk_keepalive").size() >= 2);
        assertTrue(messages("OnSdkKickOff").isEmpty());

        // Ending the session on the server side is expected to turn into exactly one kick-off
        // message, one sdk_offline event and one game_offline_succ event once the clock moves on.
        server.endSession(uid);
        waitFor(() -> checkedAfterAMinute() && !messages("OnSdkKickOff").isEmpty());
        assertEquals(1, tracked("sdk_offline").size());
        assertEquals(1, tracked("game_offline_succ").size());
        assertFalse(HeroSdKAgent.isLogined());
    }

    /**
     * Moves the main looper 61 seconds ahead and always returns true, so it can sit inside a
     * waitFor condition and push the clock forward on every poll. Each poll lets anything
     * scheduled within the next minute run.
     */
    private static boolean checkedAfterAMinute() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        return true;
    }

    @Test
    public void rolesAreStoredReachThePluginAndAreTracked() throws Exception {
        signIn(ePlatform.QQ, "qq_role");
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setServerId("s1");
        HeroSdKAgent.createNewRole(role);
        HeroSdKAgent.enterGame(role);
        HeroSdKAgent.roleLevelUp(role);
        // Tracked entries are JSON strings, so the first create_role payload is parsed to read its
        // role_id.
        assertEquals("r1", new JSONObject(tracked("create_role").get(0)).getString("role_id"));
        assertEquals(1, tracked("login_role").size());
        assertEquals(1, tracked("upgrade_role").size());
        assertTrue(logged("YsdkPluginLogic setRole scene:2"));
        assertEquals("s1", KRManager.getInstance().getRoleInfo().getServerId());
    }
}
