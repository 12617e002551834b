/*
 * Drives the YSDK channel's own screens: the exit confirmation, the QQ/WeChat login choice and the
 * anti-addiction warning. It also checks that logout clears the stored YSDK keys. Buttons are
 * pressed through UiDriver by resource id name, and results are read from ShadowDialog, the exit
 * listener and SPUtils.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.kr.android.channel.ysdk.use.SPUtils;
import com.kr.android.channel.ysdk.use.YsdkExitDialog;
import com.kr.android.channel.ysdk.use.YsdkLoginDialog;
import com.kr.android.channel.ysdk.use.YsdkLoginListener;
import com.kr.android.channel.ysdk.use.YsdkWarningDialog;
import com.kr.android.core.api.KrImp;
import com.kr.android.core.listener.IExitListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitAndScreensTest extends SdkTestBase {

    @Test
    public void exitAsksFirstAndOnlyConfirmTellsTheListener() {
        launchAndInit();
        List<String> heard = new ArrayList<>();
        // exit only shows the confirmation. Cancel closes it without any OnExitSuccess reaching
        // the game.
        HeroSdKAgent.exit();
        assertTrue(ShadowDialog.getLatestDialog() instanceof YsdkExitDialog);
        UiDriver.click("tv_cancel");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(messages("OnExitSuccess").isEmpty());

        // The game's own listener ends the process; this one only records.
        KrImp.getInstance().setExitListener(new IExitListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailed(String msg) {
                heard.add(msg);
            }
        });
        HeroSdKAgent.exit();
        // Confirm calls the listener's onSuccess exactly once and closes the dialog.
        UiDriver.click("tv_confirm");
        assertEquals(List.of("success"), heard);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginChoiceButtonsReachTheListenerAndToDismissCloses() {
        MainActivity activity = launch();
        List<String> chosen = new ArrayList<>();
        YsdkLoginDialog.toShow(activity, new YsdkLoginListener() {
            @Override
            public void qqLogin() {
                chosen.add("qq");
            }

            @Override
            public void wxLogin() {
                chosen.add("wx");
            }
        });
        // Kept so the test can later check that toDismiss closed this same dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        UiDriver.click("iv_qq_login");
        // The list ends as qq then wx. So the second toShow with a null listener leaves the first
        // listener in use.
        YsdkLoginDialog.toShow(activity, null);
        UiDriver.find("iv_wx_login").performClick();
        assertEquals(List.of("qq", "wx"), chosen);
        YsdkLoginDialog.toDismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void antiAddictionNoticeShowsTheWarningWithItsTextsOrTheLayouts() {
        launchAndInit();
        AntiAddictRet notice = new AntiAddictRet();
        notice.title = "健康游戏提示";
        notice.content = "今日游戏时间已用完";
        // The notice goes to the listener YSDK was given at init. idle lets the warning dialog
        // show on the main looper.
        YSDKApi.notifyAntiAddict(notice);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof YsdkWarningDialog);
        assertEquals("今日游戏时间已用完", ((TextView) UiDriver.find("tv_ysdk_warning_content")).getText().toString());
        UiDriver.click("btn_ysdk_warning_ok");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A notice with no texts set falls back to the title from the layout, which is checked
        // below.
        YSDKApi.notifyAntiAddict(new AntiAddictRet());
        idle();
        assertEquals("温馨提示", ((TextView) UiDriver.find("tv_ysdk_warning_title")).getText().toString());
    }

    @Test
    public void signOutClearsTheStoredYsdkKeys() {
        // Signing in stores the open id and a non-empty pay key. Logout must turn both into empty
        // strings rather than null.
        MainActivity activity = signIn(ePlatform.WX, "wx_keys");
        assertEquals("wx_keys", SPUtils.getOpenId(activity));
        assertFalse(SPUtils.getPaykey(activity).isEmpty());
        HeroSdKAgent.logout();
        assertEquals("", SPUtils.getOpenId(activity));
        assertEquals("", SPUtils.getPaykey(activity));
    }
}
