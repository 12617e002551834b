/*
 * Exercises the SDK's web pages: opening them through HeroSdKAgent, KrImp and OpenKrWebViewUtil,
 * and the intent extras that shape them. It also covers what the page's JavaScript bridge, title
 * bar buttons and binder calls do. startPage takes the intent the game activity recorded and
 * builds KRWebViewActivity from it, so every test opens a page before starting it. webView, js and
 * lastJs reach the BridgeWebView by its id among the shown dialogs, and read its JavaScript
 * interface and last evaluated script through the WebView shadow.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.widget.TextView;

import com.kr.android.core.api.KrImp;
import com.kr.android.core.dialog.web.IWebViewBinderCall;
import com.kr.android.core.dialog.web.KRJavascriptInterface;
import com.kr.android.core.dialog.web.KRWebView;
import com.kr.android.core.dialog.web.OpenKrWebViewUtil;
import com.kr.android.core.model.CustomerServiceParams;
import com.kr.android.core.webview.WebViewBinderService;
import com.kr.android.core.webview.activity.KRWebViewActivity;
import com.kr.android.core.webview.aidl.WebViewBinder;
import com.kr.android.core.webview.jsbridge.BridgeWebView;
import com.kr.android.core.webview.model.WebViewInfo;
import com.tencent.ysdk.framework.common.ePlatform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WebPageTest extends SdkTestBase {

    /**
     * Every page these tests open points at this local address. The loaded URL is expected to
     * carry the SDK's gameid and uid parameters, because its host is on the SDK's white list.
     */
    private static final String PAGE = "http://127.0.0.1:18321/page.html";

    /** Starts the page the game activity asked for, with the SDK's binder service bound. */
    private KRWebViewActivity startPage(Activity game) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Makes bindService for WebViewBinderService hand back a WebViewBinder in-process. It is
        // registered before the activity is built so that a bind during creation finds it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, WebViewBinderService.class),
                new ComponentName(app, WebViewBinderService.class), new WebViewBinder());
        // This consumes the queued intent, so starting a second page needs a new open call first.
        Intent started = shadowOf(game).getNextStartedActivity();
        KRWebViewActivity page = Robolectric.buildActivity(KRWebViewActivity.class, started).setup().get();
        idle();
        return page;
    }

    private static BridgeWebView webView() {
        return (BridgeWebView) UiDriver.find("wb_agreement");
    }

    private static KRJavascriptInterface js() {
        // The bridge object is looked up under KRWebView.BRIDGE_NAME, so tests call its methods
        // the way the page's script would.
        return (KRJavascriptInterface) shadowOf(webView()).getJavascriptInterface(KRWebView.BRIDGE_NAME);
    }

    private static String lastJs() {
        return shadowOf(webView()).getLastEvaluatedJavascript();
    }

    @Test
    public void openWebViewOpensATitledPortraitPageAndClosingTellsTheGame() {
        MainActivity game = signIn(ePlatform.QQ, "qq_web");
        // 0 means the open was accepted. With true for the third argument and false for the
        // fourth, the WebViewInfo extra holds a visible head and orientation 1. The full-screen
        // test passes false, true and gets GONE and 0.
        assertEquals(0, HeroSdKAgent.OpenWebView("活动", PAGE, true, false));
        // Peek leaves the intent queued, so startPage can still take it.
        Intent intent = shadowOf(game).peekNextStartedActivity();
        WebViewInfo info = intent.getParcelableExtra(KRWebViewActivity.INTENT_EXTRA);
        assertEquals(View.VISIBLE, info.getHeadVisibility());
        assertEquals(1, info.getOrientation());
        assertEquals(1, tracked("game_openwebview").size());

        startPage(game);
        assertEquals("活动", ((TextView) UiDriver.find("titleTv")).getText().toString());
        String loaded = shadowOf(webView()).getLastLoadedUrl();
        assertTrue("white-listed hosts get the SDK's params", loaded.contains("gameid=1001"));
        assertTrue(loaded.contains("uid="));

        // Each bridge call passes data and a callback name. The answer is evaluated as JavaScript
        // that names cb1 and carries the current access token.
        js().getUserInfo("", "cb1");
        assertTrue(lastJs().contains("cb1") && lastJs().contains(HeroSdKAgent.getAccessToken()));
        js().client("", "cb2");
        assertTrue(lastJs().contains("submitFromWeb response"));

        // A one-element array lets the anonymous handler record whether proceed was called.
        boolean[] proceeded = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                proceeded[0] = true;
            }
        };
        shadowOf(webView()).getWebViewClient().onReceivedSslError(webView(), handler, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("x", "x", new Date(), new Date()), "https://cdn.example/font/gameFont.ttf"));
        // The client must not call proceed for an untrusted certificate.
        assertFalse("a bad certificate never loads", proceeded[0]);

        UiDriver.click("iv_close");
        idle();
        assertEquals(1, messages("OnWebViewClose").size());

        assertEquals(0, HeroSdKAgent.OpenWebView("外", "http://pages.example/a?from=127.0.0.1", true, false));
        startPage(game);
        assertFalse("other hosts get no token", shadowOf(webView()).getLastLoadedUrl().contains("token="));
    }

    @Test
    public void aFullScreenLandscapePageHasNoTitleBarAndABadUrlAnswersMinusOne() {
        MainActivity game = launchAndInit();
        // A string that is not a URL answers -1 and records a fail event whose payload says "url
        // is invalid".
        assertEquals(-1, HeroSdKAgent.OpenWebView("x", "not a url", false, true));
        assertTrue(tracked("game_openwebview_fail").get(0).contains("url is invalid"));

        assertEquals(0, HeroSdKAgent.OpenWebView("全屏", PAGE, false, true));
        WebViewInfo info = shadowOf(game).peekNextStartedActivity().getParcelableExtra(KRWebViewActivity.INTENT_EXTRA);
        assertEquals(View.GONE, info.getHeadVisibility());
        assertEquals(0, info.getOrientation());
        startPage(game);
        // The title bar container stays GONE on the page itself, matching the head visibility in
        // the extra.
        assertEquals(View.GONE, UiDriver.find("topBarContainer").getVisibility());
    }

    @Test
    public void backRefreshAndNewPagesFromThePage() {
        MainActivity game = launchAndInit();
        // The fifth argument is false. The extra is read with a default of true, so a missing
        // kr_hardware_acc extra would fail this check.
        assertEquals(0, KrImp.getInstance().openWebView("软", PAGE, false, false, false));
        assertFalse(shadowOf(game).peekNextStartedActivity().getBooleanExtra("kr_hardware_acc", true));
        KRWebViewActivity page = startPage(game);
        UiDriver.click("iv_refresh");
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        // With history available, the back button goes back in the web view. Setting it to false
        // afterwards makes the later back click close the page instead.
        shadowOf(webView()).setCanGoBack(true);
        UiDriver.click("iv_goback");
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        shadowOf(webView()).setCanGoBack(false);

        // new_openPage with type webView starts another KRWebViewActivity from the page, carrying
        // the new URL. Type browser starts an ACTION_VIEW intent instead.
        js().new_openPage("{\"url\":\"" + PAGE + "?next=1\",\"type\":\"webView\"}", "c");
        assertTrue(shadowOf(page).getNextStartedActivity().getParcelableExtra(KRWebViewActivity.INTENT_EXTRA,
                WebViewInfo.class).getUrl().endsWith("next=1"));
        js().new_openPage("{\"url\":\"" + PAGE + "\",\"type\":\"browser\"}", "c");
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());

        UiDriver.click("iv_goback");
        idle();
        assertEquals("without history, back closes the page", 1, messages("OnWebViewClose").size());
    }

    @Test
    public void aCancelledAccountIsSignedOutOnce() {
        MainActivity game = signIn(ePlatform.QQ, "qq_gone");
        // On the log-off page, enter_success_page followed by cancellation_complete must end in
        // exactly one logout notice and a signed-out agent.
        OpenKrWebViewUtil.openLogOffKrWebView(game, 0, 0, "注销", PAGE, "");
        startPage(game);
        js().enter_success_page("", "c");
        js().cancellation_complete("", "c");
        idle();
        // 600 ms passes the logout notice's delay, which SessionTest places between 400 and 600
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, messages("OnLogoutSuccess").size());
        assertFalse(HeroSdKAgent.isLogined());
    }

    @Test
    public void aPageThatNeverLoadsTimesOutWithItsErrorView() {
        MainActivity game = launchAndInit();
        HeroSdKAgent.OpenWebView("慢", PAGE, true, false);
        startPage(game);
        // Nothing in the test reports the page as finished. After 15 s of looper time the error
        // tips view must be visible, and a fail event must mention "load timeout".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, UiDriver.find("tv_erro_tips").getVisibility());
        assertTrue(tracked("game_openwebview_fail").get(0).contains("load timeout"));
    }

    @Test
    public void downloadImageChecksItsInput() {
        MainActivity game = launchAndInit();
        HeroSdKAgent.OpenWebView("图", PAGE, true, false);
        startPage(game);
        // The first three calls each fail a different check, and each check shows its own toast
        // text: type file cannot be stored, size 3000000 is too large, and format gif is not
        // supported.
        js().download_image("{\"type\":\"file\",\"img\":\"x\",\"format\":\"png\",\"size\":\"1\"}", "c");
        assertEquals("存储失败", ShadowToast.getTextOfLatestToast());
        js().download_image("{\"type\":\"base64\",\"img\":\"x\",\"format\":\"png\",\"size\":\"3000000\"}", "c");
        assertEquals("图片过大无法下载", ShadowToast.getTextOfLatestToast());
        js().download_image("{\"type\":\"base64\",\"img\":\"x\",\"format\":\"gif\",\"size\":\"10\"}", "c");
        assertEquals("图片格式不支持", ShadowToast.getTextOfLatestToast());
        // Real PNG bytes from a 2x2 bitmap give the success path image data it can decode. waitFor
        // polls because the success toast is not required to appear at once.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String img = android.util.Base64.encodeToString(png.toByteArray(), android.util.Base64.NO_WRAP);
        js().download_image("{\"type\":\"base64\",\"img\":\"" + img + "\",\"format\":\"png\",\"size\":\"8\"}", "c");
        waitFor(() -> "存储成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void accountCenterCallsSignOutThroughTheBinder() {
        MainActivity game = signIn(ePlatform.QQ, "qq_center");
        OpenKrWebViewUtil.openPersonalKrWebView(game, 0, 0, "用户中心", PAGE, "");
        // The personal account page is started with the personal intent type.
        assertEquals(IWebViewBinderCall.INTENT_TYPE_PERSONAL,
                shadowOf(game).peekNextStartedActivity().getStringExtra(KRWebViewActivity.INTENT_TYPE));
        startPage(game);
        // An invalid token reported from the account centre must end in one logout notice once the
        // delay has passed, just as the log-off page does.
        js().account_center_invalid_token("", "c");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, messages("OnLogoutSuccess").size());
        assertFalse(HeroSdKAgent.isLogined());
    }

    @Test
    public void everyChainLinkAnswersItsOwnNameAndNothingElse() {
        launchAndInit();
        // callFunction takes "FUNCTION,INTENT_TYPE" plus data. Each known pair answers "SUCCESS"
        // and records its own event. An unknown function, or a string with no intent type part,
        // answers null.
        WebViewBinder binder = new WebViewBinder();
        assertEquals("SUCCESS", binder.callFunction("FUN_WEB_SHOW_SUCCESS,INTENT_TYPE_NORMAL", null));
        // INTENT_TYPE_NORMAL appears as webview_scene "6" in the tracked success event.
        assertTrue(tracked("game_openwebview_succ").get(0).contains("\"webview_scene\":\"6\""));
        assertEquals("SUCCESS", binder.callFunction("FUN_WEB_SHOW_FAIL,INTENT_TYPE_CUSTOM", "{\"errorCode\":404,\"msg\":\"gone\"}"));
        assertTrue(tracked("customerservice_fail").get(0).contains("404"));
        assertEquals("SUCCESS", binder.callFunction("FUN_GEE_TEST_SUCCESS,INTENT_TYPE_GEE_TEST", null));
        assertEquals(1, tracked("slidecaptcha_pass").size());
        assertEquals("SUCCESS", binder.callFunction("FUN_WEB_LOAD_URL,INTENT_TYPE_NORMAL", PAGE));
        assertNull(binder.callFunction("FUN_NOT_THERE,INTENT_TYPE_NORMAL", null));
        assertNull(binder.callFunction("FUN_WEB_DISMISS", null));
    }

    @Test
    public void announcementsKeepReadIdsAndTellTheirListeners() {
        MainActivity game = launchAndInit();
        List<String> heard = new ArrayList<>();
        // With both ids still unread, the first init reports unread true. The page then saves both
        // ids as read and closes, which fires the close listener. A second init with the same ids
        // then reports unread false.
        KrImp.getInstance().initializePostWebView("{\"ids\":[\"a1\",\"a2\"]}", unread -> heard.add("unread " + unread));
        KrImp.getInstance().openPostWebView("{\"url\":\"" + PAGE + "\"}", () -> heard.add("closed"));
        assertEquals(IWebViewBinderCall.INTENT_TYPE_ANNOUNCEMENT,
                shadowOf(game).peekNextStartedActivity().getStringExtra(KRWebViewActivity.INTENT_TYPE));
        startPage(game);
        js().save_redPoint("[\"a1\",\"a2\"]", "c");
        idle();
        js().close_webview("", "c");
        idle();
        KrImp.getInstance().initializePostWebView("{\"ids\":[\"a1\",\"a2\"]}", unread -> heard.add("unread " + unread));
        assertEquals(List.of("unread true", "closed", "unread false"), heard);
        assertEquals(1, messages("OnWebViewClose").size());
        // Each of the two inits records anno_init_succ, and the one close sends a single
        // OnWebViewClose.
        assertEquals(2, tracked("anno_init_succ").size());
    }

    @Test
    public void theOtherPagesOpenWithTheirTypes() {
        MainActivity game = signIn(ePlatform.QQ, "qq_pages");
        OpenKrWebViewUtil.openLogOffKrWebView(game, 0, 0, "注销", PAGE, "");
        assertEquals(IWebViewBinderCall.INTENT_TYPE_LOGOFF,
                shadowOf(game).getNextStartedActivity().getStringExtra(KRWebViewActivity.INTENT_TYPE));
        OpenKrWebViewUtil.openGeeTest(game, 3);
        assertEquals(IWebViewBinderCall.INTENT_TYPE_GEE_TEST,
                shadowOf(game).getNextStartedActivity().getStringExtra(KRWebViewActivity.INTENT_TYPE));
        CustomerServiceParams params = new CustomerServiceParams();
        params.setIsLogin(1);
        OpenKrWebViewUtil.openCustomerKrWebView(game, 0, 1, "", PAGE, "", params);
        // Opening the customer service page marks it open in CustomerServiceCacheManager. Closing
        // it with iv_close clears the mark, and the loaded URL must carry cuid=.
        assertTrue(com.kr.android.core.feature.customerservice.CustomerServiceCacheManager.getInstance().isPageOpen());
        startPage(game);
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("cuid="));
        UiDriver.click("iv_close");
        idle();
        assertFalse(com.kr.android.core.feature.customerservice.CustomerServiceCacheManager.getInstance().isPageOpen());
    }

    @Test
    public void openUrlOpensOutsideTheGameOrAnswersMinusOne() {
        MainActivity game = launchAndInit();
        assertEquals(0, HeroSdKAgent.OpenUrl(PAGE));
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        // "ftp:/bad" answers -1. The valid open before it counts as one succ event and this call
        // as one fail event.
        assertEquals(-1, HeroSdKAgent.OpenUrl("ftp:/bad"));
        assertEquals(1, tracked("game_openwebview_succ").size());
        assertEquals(1, tracked("game_openwebview_fail").size());
    }
}
