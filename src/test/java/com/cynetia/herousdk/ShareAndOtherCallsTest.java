/*
 * Checks HeroSdKAgent and KrImp calls outside login and web pages: share platforms and the share
 * flow, and the QR scan and user centre calls, which start nothing on this channel. It also checks
 * deep links, window focus, fonts, marketing events and the access token. Each test builds
 * MainActivity through SdkTestBase helpers and calls the SDK directly. It then checks what the
 * game heard through the message list, the tracked event list, the log and Robolectric's record of
 * started activities.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.kr.android.base.view.manager.FontManager;
import com.kr.android.core.api.KrImp;
import com.tencent.ysdk.framework.common.ePlatform;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShareAndOtherCallsTest extends SdkTestBase {

    @Test
    public void sharePlatformsComeFromTheConfigAndASharedPictureOpensTheShareSheet() throws Exception {
        MainActivity activity = launchAndInit();
        HeroSdKAgent.GetSharePlatform();
        // The whole platform list arrives as one message string in JSON array form.
        assertEquals("[2,3,4,5]", messages("OnSharePlatform").get(0));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        HeroSdKAgent.Share(picture.getPath(), "4");
        // getNextStartedActivity takes the recorded intent off the queue; the share to platform
        // "4" must have started the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("success", messages("OnShareResult").get(0));
        assertTrue(tracked("share_click").get(0).contains("\"share_type\":4"));
        assertEquals(1, tracked("share_succ").size());

        // Platform "6" is not in the configured list "[2,3,4,5]", so this share answers a second
        // OnShareResult with an error text and records one share_fail event.
        HeroSdKAgent.Share(picture.getPath(), "6");
        assertEquals("不支持的分享平台", messages("OnShareResult").get(1));
        assertEquals(1, tracked("share_fail").size());

        // A picture that does not exist adds no OnShareResult message, so the count stays at the 2
        // from the two earlier shares.
        HeroSdKAgent.Share(new File(picture.getParent(), "missing.png").getPath(), "4");
        assertEquals(2, messages("OnShareResult").size());
    }

    @Test
    public void noQrScanOrUserCenterOnThisChannel() {
        MainActivity activity = launchAndInit();
        assertFalse(HeroSdKAgent.IsScanQRCode());
        HeroSdKAgent.ScanQRCode();
        HeroSdKAgent.ShowUserCenter();
        // Null means neither ScanQRCode nor ShowUserCenter started any activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fontEventsFocusDeepLinksAndUserInfo() throws Exception {
        Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("herogame://open?gift=1"));
        // The deep link rides in on the launch intent. The listener registered afterwards still
        // receives it, which is what the next assertion checks.
        controller = Robolectric.buildActivity(MainActivity.class, launchIntent).setup();
        List<String> heard = new ArrayList<>();
        KrImp.getInstance().setDeepLinkListener(heard::add);
        assertEquals(List.of("herogame://open?gift=1"), heard);
        assertEquals(1, tracked("sdk_getdeeplink_succ").size());
        assertEquals(1, tracked("game_getdeeplink").size());
        // newIntent on the running activity delivers a second link to the same listener, at index
        // 1.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("herogame://mail")));
        assertEquals("herogame://mail", heard.get(1));

        // The same list collects focus changes, so indices run across both kinds: two links first,
        // then the focus entry at index 2.
        KrImp.getInstance().setGameWindowStatusListener(hasFocus -> heard.add("focus " + hasFocus));
        controller.get().onWindowFocusChanged(false);
        assertEquals("focus false", heard.get(2));

        File font = new File(RuntimeEnvironment.getApplication().getCacheDir(), "game.ttf");
        Files.write(font.toPath(), new byte[] {0});
        // A one-byte file at a known cache path. The test then finds its name in FontManager's
        // JSON and counts one game_getfont event.
        KrImp.getInstance().setFontPath(1, font.getPath());
        assertEquals(1, tracked("game_getfont").size());
        assertTrue(FontManager.getFontInfoJsonString().contains("game.ttf"));
        UiDriver.click("btn_agree");
        // UiDriver.find searches the newest dialog first, so the btn_agree checked here is the one
        // in the dialog showProtocolSetting opens. That button must carry FontManager's typeface.
        HeroSdKAgent.showProtocolSetting();
        assertEquals(FontManager.getTypeface(), ((android.widget.TextView) UiDriver.find("btn_agree")).getTypeface());

        KrImp.getInstance().logMarketingEvent("first_purchase", Map.of("amount", 6));
        assertTrue(tracked("first_purchase").get(0).contains("\"amount\":6"));
        KrImp.getInstance().uploadEventWithJSONString("{\"event\":\"tutorial_done\"}");
        // The uploaded JSON is checked only through the SDK's log line.
        assertTrue(logged("uploadEventWithJSONString:{\"event\":\"tutorial_done\"}"));

        // A fresh init and a QQ account sign-in. Once OnLoginSuccess arrives, the agent's access
        // token must equal the token in KrImp's user info.
        HeroSdKAgent.initWithProduct("p", "k");
        com.tencent.ysdk.api.YSDKApi.setAccount(ePlatform.QQ, "qq_info");
        HeroSdKAgent.login();
        waitFor(() -> !messages("OnLoginSuccess").isEmpty());
        assertEquals(KrImp.getInstance().getUserInfo().getToken(), HeroSdKAgent.getAccessToken());
    }
}
