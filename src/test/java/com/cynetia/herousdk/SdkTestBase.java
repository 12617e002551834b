/*
 * Base for the SDK's Robolectric tests. One SdkServer on port 18321 serves each test class, and
 * launch builds a fresh MainActivity. Helpers play the game's steps and read what the game, the
 * tracker and the log received. After each test, reflection wipes the singleton fields and the
 * listed classes' statics, which would otherwise carry over from one test to the next.
 */
package com.cynetia.herousdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kr.android.channel.ysdk.use.YsdkExitDialog;
import com.kr.android.channel.ysdk.use.YsdkLoginDialog;
import com.kr.android.channel.ysdk.use.YsdkRechargeDialog;
import com.kr.android.core.feature.customerservice.QiYuSdkManager;
import com.kr.android.core.manager.KRManager;
import com.kr.android.core.utils.FastClickChecker;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Starts the server stand-in, clears the SDK's static state between tests and plays the game's
 * part: launch, agree, init, sign in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public abstract class SdkTestBase {

    /**
     * Static, so every test in a class shares it. It is started in startServer and stopped in
     * stopServer.
     */
    protected static SdkServer server;
    /**
     * Set by launch. Tests use it to get the activity or to pause, stop and destroy it.
     */
    protected ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SdkServer(18321);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** After each test, so that the next test's Application sets its state up afresh. */
    @After
    public void resetState() throws Exception {
        resetInstance(KRManager.getInstance());
        resetStatics(QiYuSdkManager.class, YSDKApi.class, Unicorn.class, YsdkExitDialog.class,
                YsdkLoginDialog.class, YsdkRechargeDialog.class, FastClickChecker.class);
        UnityPlayer.clear();
        ShadowLog.clear();
    }

    /**
     * Builds a new object through the class's no-argument constructor, even a private one. It then
     * copies each non-static, non-final field from that object onto the existing singleton, so
     * holders of the old reference see the new state. Final fields keep their values.
     */
    private static void resetInstance(Object instance) throws Exception {
        Constructor<?> constructor = instance.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object fresh = constructor.newInstance();
        for (Field field : instance.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(instance, field.get(fresh));
            }
        }
    }

    /**
     * For each static field: final maps and collections are emptied in place because they cannot
     * be replaced, and other finals are left alone. Non-final references become null and booleans
     * false; the remaining primitives are set through setInt with 0.
     */
    private static void resetStatics(Class<?>... classes) throws Exception {
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)) {
                    continue;
                }
                field.setAccessible(true);
                if (Modifier.isFinal(modifiers)) {
                    if (field.get(null) instanceof Map) {
                        ((Map<?, ?>) field.get(null)).clear();
                    } else if (field.get(null) instanceof Collection) {
                        ((Collection<?>) field.get(null)).clear();
                    }
                } else if (!field.getType().isPrimitive()) {
                    field.set(null, null);
                } else if (field.getType() == boolean.class) {
                    field.setBoolean(null, false);
                } else {
                    field.setInt(null, 0);
                }
            }
        }
    }

    protected MainActivity launch() {
        // setup takes the activity through create, start and resume before it is returned.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Launches, agrees to the agreement dialog and inits, as the game does on its first start. */
    protected MainActivity launchAndInit() {
        MainActivity activity = launch();
        // The agreement must be accepted first, because init before agreeing only shows a toast.
        UiDriver.click("btn_agree");
        HeroSdKAgent.initWithProduct("p", "k");
        idle();
        return activity;
    }

    /**
     * Returns once the game has either a success or a failed login message, so callers must check
     * which one arrived.
     */
    protected MainActivity signIn(ePlatform platform, String openId) {
        MainActivity activity = launchAndInit();
        YSDKApi.setAccount(platform, openId);
        HeroSdKAgent.login();
        waitFor(() -> !messages("OnLoginSuccess").isEmpty() || !messages("OnLoginFailed").isEmpty());
        return activity;
    }

    /** Forgets earlier clicks, so a login straight after another is not taken as a double click. */
    protected static void resetClicks() {
        try {
            // Reads FastClickChecker's private map by its name. If the field is missing, this
            // throws IllegalStateException.
            Field field = FastClickChecker.class.getDeclaredField("sLastClickTimeMap");
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void idle() {
        // Runs only tasks that are already due on the main looper. Delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the background HTTP thread run until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds. Each pass idles, sleeps 20 ms so the HTTP thread can answer,
        // then idles again to run what that thread posted.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // Fails the test rather than looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** The payloads the game received for one Unity method. */
    protected static List<String> messages(String method) {
        // Each message is an array whose index 1 holds the method and index 2 the payload.
        // Payloads stay in the order they were received.
        List<String> payloads = new ArrayList<>();
        for (String[] message : UnityPlayer.messages()) {
            if (message[1].equals(method)) {
                payloads.add(message[2]);
            }
        }
        return payloads;
    }

    /** The contents tracked under one event name. */
    protected static List<String> tracked(String event) {
        List<String> contents = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KRTracker")) {
            // Tracker lines read "track <event> <content>". The trailing space stops "login" from
            // matching "login_succ", and the prefix is cut off to leave the content.
            if (item.msg.startsWith("track " + event + " ")) {
                contents.add(item.msg.substring(("track " + event + " ").length()));
            }
        }
        return contents;
    }

    protected static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // A log item's msg can be null, so it is checked before contains.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
