/*
 * Tests the agreement dialog shown on first start. Agreeing is stored, tracked and sent to the
 * game as OnProtocolResult; refusing stores nothing and blocks init. The setting screen can agree
 * or withdraw later, and the agreement links open the web view activity.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kr.android.core.dialog.protocol.ProtocolDialog;
import com.kr.android.core.webview.activity.KRWebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ProtocolTest extends SdkTestBase {

    @Test
    public void firstStartShowsTheAgreementAndAgreeingIsStoredAndTold() throws Exception {
        launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
        assertEquals(1, tracked("agreement_show").size());
        assertFalse(HeroSdKAgent.hasAgreeProtocol());

        UiDriver.click("btn_agree");
        assertTrue(HeroSdKAgent.hasAgreeProtocol());
        assertEquals(1, tracked("agreement_agree").size());
        assertTrue(new JSONObject(messages("OnProtocolResult").get(0)).getBoolean("agree"));
        assertTrue(new JSONObject(HeroSdKAgent.getProtocolResult()).getBoolean("agree"));

        controller.pause().stop().destroy();
        // Destroying the activity and resetting ShadowDialog clears the dialog record, so any
        // ProtocolDialog seen afterwards would come from the second launch.
        ShadowDialog.reset();
        launch();
        assertFalse("an agreed start shows no dialog", ShadowDialog.getLatestDialog() instanceof ProtocolDialog);
    }

    @Test
    public void refusingStoresNothingAndTheSettingWithdraws() throws Exception {
        launch();
        UiDriver.click("btn_refuse");
        assertFalse(HeroSdKAgent.hasAgreeProtocol());
        assertFalse(new JSONObject(messages("OnProtocolResult").get(0)).getBoolean("agree"));
        HeroSdKAgent.initWithProduct("p", "k");
        idle();
        // Init after a refusal only shows a toast: there is no init success and no game_launch
        // event.
        assertEquals("还未同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(messages("OnInitSuccess").isEmpty());
        assertTrue(tracked("game_launch").isEmpty());

        // The setting shows the agreement dialog again. Each choice sends another
        // OnProtocolResult, making three with the first refusal.
        HeroSdKAgent.showProtocolSetting();
        UiDriver.click("btn_agree");
        assertTrue(HeroSdKAgent.hasAgreeProtocol());
        HeroSdKAgent.showProtocolSetting();
        UiDriver.click("btn_refuse");
        assertFalse(HeroSdKAgent.hasAgreeProtocol());
        assertEquals(3, messages("OnProtocolResult").size());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        MainActivity activity = launch();
        UiDriver.click("tv_privacy");
        idle();
        // The privacy link starts KRWebViewActivity with the agreement intent type.
        android.content.Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(KRWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("INTENT_TYPE_AGREEMENT", started.getStringExtra(KRWebViewActivity.INTENT_TYPE));
    }
}
