/*
 * Checks what init does once the agreement is accepted, and which channel values the SDK reports
 * from its config. Before agreeing, the device id is "0" and no OAID reply is sent. After init,
 * the plugin and the YSDK listeners are set up, the device id is stable and an OAID reply arrives.
 * A last test checks that every CpLogger line reaches the game as OnLog JSON.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;
import org.junit.Test;

public class InitAndQueryTest extends SdkTestBase {

    @Test
    public void initAfterAgreeingInitsThePluginAndMakesDeviceIds() {
        launch();
        assertEquals("0", HeroSdKAgent.getDeviceId());
        HeroSdKAgent.getOaid();
        // Before the agreement, getOaid sends nothing to the game.
        assertTrue(messages("GetOaidResult").isEmpty());

        UiDriver.click("btn_agree");
        HeroSdKAgent.initWithProduct("p", "k");
        idle();
        assertTrue(HeroSdKAgent.hasInited());
        assertEquals(1, messages("OnInitSuccess").size());
        assertEquals(1, tracked("game_launch").size());
        assertTrue(YSDKApi.initialized);
        assertTrue(YSDKApi.buglyListener != null && YSDKApi.antiAddictListener != null);
        String did = HeroSdKAgent.getDeviceId();
        assertNotEquals("0", did);
        // A second call gives the same id, so the id is kept once it has been made.
        assertEquals(did, HeroSdKAgent.getDeviceId());
        HeroSdKAgent.getOaid();
        assertEquals("", messages("GetOaidResult").get(0));
    }

    @Test
    public void channelQueriesAnswerFromTheConfig() {
        launch();
        // These values come from the channel config loaded in the test build. The package id
        // 240001001 is the app channel id 240001 followed by the project id 1001.
        assertEquals(240, HeroSdKAgent.getChannelId());
        assertEquals("ysdk", HeroSdKAgent.getChannelName());
        assertEquals("240001", HeroSdKAgent.getAppChannelId());
        assertEquals("1001", HeroSdKAgent.getAppProjectId());
        assertEquals("240001001", HeroSdKAgent.getPkgId());
    }

    @Test
    public void everyCpLoggerLineReachesTheGame() throws Exception {
        launch();
        com.kr.android.core.utils.CpLogger.w("T", "hello");
        // Log lines reach the game asynchronously, so the wait polls until the warning appears in
        // the "[W][T]hello" form.
        waitFor(() -> {
            for (String payload : messages("OnLog")) {
                if (payload.contains("[W][T]hello")) {
                    return true;
                }
            }
            return false;
        });
        for (String payload : messages("OnLog")) {
            JSONObject log = new JSONObject(payload);
            assertTrue(log.has("level"));
            assertFalse(log.getString("msg").isEmpty());
        }
    }
}
