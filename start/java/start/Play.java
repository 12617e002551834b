/*
 * Runs MainActivity under Robolectric against an in-process SdkServer and plays a text script line
 * by line, printing a trace of what the SDK does. play starts the server on the port from the SDK
 * config and binds the web view binder service. It then builds MainActivity, and for each
 * non-blank line not starting with # it tokenizes the line, dispatches it through run and settles
 * the main looper. Every step goes through step, so a failing line prints one "!" line and the
 * script continues. The shared controllers and counters let report print only what is new, and let
 * windows, findView and screen see the same window stack.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cynetia.herousdk.HeroSdKAgent;
import com.cynetia.herousdk.MainActivity;
import com.kr.android.core.api.KrImp;
import com.kr.android.core.dialog.web.KRWebView;
import com.kr.android.core.webview.WebViewBinderService;
import com.kr.android.core.webview.aidl.WebViewBinder;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Starts the program: MainActivity under Robolectric with the stand-ins and the server stand-in
 * running, and plays the game's part from a script, one step per line (see start/example.txt).
 * Prints each step, each return value, each toast, each dialog and each activity shown, as they
 * come; the Unity stand-in prints each UnitySendMessage itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class Play {

    /**
     * wait cuts its span into slices of this many milliseconds, so real time and looper time move
     * together and report prints events close to when they happen. For example, wait 120 runs
     * slices of 50, 50 and 20.
     */
    private static final long SLICE_MS = 50;

    private final Application app = RuntimeEnvironment.getApplication();
    /** Activities the program started, oldest first. */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    /**
     * The game activity's controller; its window is always the bottom of windows().
     */
    private ActivityController<MainActivity> main;
    /**
     * Index of the first shown dialog not yet printed. It only grows, because Robolectric's
     * shown-dialog list is not cleared here.
     */
    private int dialogsSeen;
    /**
     * Index of the first shown toast not yet printed, kept the same way as dialogsSeen.
     */
    private int toastsSeen;
    private int callbacks;
    /**
     * The last chat state printed, so report prints only when Unicorn's state changes.
     */
    private boolean chatOpen;

    @Test
    public void play() throws Exception {
        String script = System.getProperty("script", "start/example.txt");
        List<String> lines = Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        SdkServer server = new SdkServer(serverPort());
        server.start();
        try {
            // Registered before MainActivity is built, so any SDK page started later can bind the
            // web view binder.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(app, WebViewBinderService.class),
                    new ComponentName(app, WebViewBinderService.class), new WebViewBinder());
            main = Robolectric.buildActivity(MainActivity.class).setup();
            // Settling right after setup prints whatever startup showed before the first script
            // line runs.
            step(this::settle);
            for (String line : lines) {
                String text = line.trim();
                if (text.isEmpty() || text.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + text);
                step(() -> run(tokens(text)));
                step(this::settle);
            }
            // Teardown destroys the newest started activity first, then MainActivity, then settles
            // so that work posted during destruction still runs and is printed.
            step(() -> {
                for (int i = started.size() - 1; i >= 0; i--) {
                    started.get(i).pause().stop().destroy();
                }
                started.clear();
                main.pause().stop().destroy();
                settle();
            });
            System.out.println("end");
        } finally {
            // The server is stopped even when building MainActivity throws, since that call runs
            // outside step.
            server.stop();
        }
    }

    private interface Step {
        void run() throws Exception;
    }

    /** Runs one step; a failure is printed and the script goes on. */
    private static void step(Step step) {
        try {
            step.run();
        } catch (Throwable e) {
            // Reflective calls from page and call wrap errors in InvocationTargetException.
            // Unwrapping prints the SDK's own exception and its top stack frame.
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            StackTraceElement[] trace = cause.getStackTrace();
            System.out.println("! " + cause + (trace.length > 0 ? " at " + trace[0] : ""));
        }
    }

    private void run(List<String> t) throws Exception {
        String command = t.get(0);
        // The arguments are a view of the token list after the command.
        List<String> args = t.subList(1, t.size());
        switch (command) {
            case "click":
                View view = findView(args.get(0));
                if (view == null) {
                    throw new IllegalStateException("no view " + args.get(0) + " on screen");
                }
                view.performClick();
                break;
            case "wait":
                // Each slice sleeps for real and advances the looper by the same amount, then
                // reports. A count of 0 or less runs no slice.
                for (long left = Long.parseLong(args.get(0)); left > 0; left -= SLICE_MS) {
                    long slice = Math.min(SLICE_MS, left);
                    Thread.sleep(slice);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slice));
                    report();
                }
                break;
            case "screen":
                screen(args.get(0));
                break;
            case "account":
                // "account none" clears the account with a null platform and openId. "account QQ"
                // uses openId "qq_openid", and "account QQ id" uses the given id. An unknown
                // platform name throws from valueOf, and step prints it.
                boolean none = "none".equalsIgnoreCase(args.get(0));
                ePlatform platform = none ? null : ePlatform.valueOf(args.get(0));
                String openId = args.size() > 1 ? args.get(1) : none ? null : args.get(0).toLowerCase() + "_openid";
                YSDKApi.setAccount(platform, openId);
                break;
            case "js":
                // The form is "js name [data]"; data defaults to an empty string.
                page(args.get(0), args.size() > 1 ? args.get(1) : "");
                break;
            case "chat":
                // "chat close" closes the service screen. Any other first word reads the second
                // token as the unread count to deliver.
                if ("close".equals(args.get(0))) {
                    Unicorn.closeServiceActivity();
                } else {
                    Unicorn.deliverUnreadCount(Integer.parseInt(args.get(1)));
                }
                break;
            case "focus":
                main.get().onWindowFocusChanged(Boolean.parseBoolean(args.get(0)));
                break;
            case "link":
                main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(args.get(0))));
                break;
            case "elsewhere":
                signInElsewhere(args.get(0));
                break;
            default:
                // Any other command is taken as a method call on HeroSdKAgent or KrImp.
                call(command, args);
        }
    }

    /**
     * The page's script calls the SDK's JavaScript interface: prints what the SDK answers the
     * page.
     */
    private void page(String name, String data) throws Exception {
        WebView webView = (WebView) findView("wb_agreement");
        if (webView == null) {
            throw new IllegalStateException("no SDK page on screen");
        }
        Object bridge = shadowOf(webView).getJavascriptInterface(KRWebView.BRIDGE_NAME);
        // Comparing the script before and after the call prints an answer only when the call
        // evaluated a new script. An answer identical to the previous one is not printed.
        String before = shadowOf(webView).getLastEvaluatedJavascript();
        // The callbacks counter gives each call a unique callback name: cb1, cb2, and so on.
        bridge.getClass().getMethod(name, String.class, String.class).invoke(bridge, data, "cb" + (++callbacks));
        settle();
        String after = shadowOf(webView).getLastEvaluatedJavascript();
        if (after != null && !after.equals(before)) {
            System.out.println("page " + after);
        }
    }

    /** The same account signs in on another device, straight at the SDK's server. */
    private void signInElsewhere(String openId) throws Exception {
        // Posts the login form straight to the server with the same openid, so the server sees the
        // account sign in a second time without going through the app.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + serverPort()
                + "/sdkcom/v2/union/login/ysdk.lg").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("ysdkLoginType=QQ&openkey=other_device&openid=" + openId).getBytes(StandardCharsets.UTF_8));
        }
        System.out.println("elsewhere HTTP " + connection.getResponseCode());
        connection.disconnect();
    }

    /**
     * Calls the HeroSdKAgent static method of that name and argument count, as Unity's CallStatic
     * does; "KrImp.name" calls the SDK's KrImp.getInstance() directly, as the game's own Java may.
     */
    private static void call(String name, List<String> args) throws Exception {
        boolean sdk = name.startsWith("KrImp.");
        Class<?> type = sdk ? KrImp.class : HeroSdKAgent.class;
        String methodName = sdk ? name.substring("KrImp.".length()) : name;
        Method method = null;
        // The static test selects static HeroSdKAgent methods when sdk is false and instance KrImp
        // methods when it is true. Matching goes by name and argument count only, so among
        // same-count overloads the last one getMethods lists wins.
        for (Method m : type.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) != sdk && m.getName().equals(methodName)
                    && m.getParameterCount() == args.size()) {
                method = m;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("no " + type.getSimpleName() + "." + methodName + " taking " + args.size() + " arguments");
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(args.get(i), types[i]);
        }
        // Static agent methods are invoked with a null receiver; KrImp methods run on its
        // singleton.
        Object result = method.invoke(sdk ? KrImp.getInstance() : null, values);
        if (method.getReturnType() != void.class) {
            // Null, strings, numbers and booleans print as they are; anything else prints as
            // fastjson JSON.
            System.out.println("= " + (result == null || result instanceof String || result.getClass().isPrimitive()
                    || result instanceof Number || result instanceof Boolean ? result : JSON.toJSONString(result)));
        }
    }

    private static Object convert(String s, Class<?> type) {
        // "null" becomes null only for object types. For a primitive parameter it falls through to
        // parsing, where Integer.valueOf("null") throws.
        if (s.equals("null") && !type.isPrimitive()) {
            return null;
        }
        // "listener" for an interface parameter gives a dynamic proxy. Object's methods are
        // answered locally so the proxy can be compared, hashed and printed. Every other call is
        // printed with its arguments and returns null.
        if (type.isInterface() && s.equals("listener")) {
            // A listener the game passes: prints each call it gets.
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, a) -> {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? 0 : type.getSimpleName();
                }
                System.out.println("listener " + type.getSimpleName() + "." + m.getName() + " " + (a == null ? "" : Arrays.toString(a)));
                return null;
            });
        }
        // A Map parameter is parsed as a JSON object. Types without a case below are parsed from
        // JSON into that type by fastjson.
        if (type == Map.class) {
            return JSON.parseObject(s);
        }
        if (type == String.class) {
            return s;
        }
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(s);
        }
        if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(s);
        }
        return JSON.parseObject(s, type);
    }

    /** Whitespace-separated tokens; {..} is one token up to its matching brace, "..." one string. */
    static List<String> tokens(String line) {
        // Example: call {"a":"}"} "x y" gives call, {"a":"}"} and x y. The } inside the quoted
        // value is ignored, and the outer quotes of "x y" are dropped. Escapes are skipped while
        // scanning but kept in the token.
        List<String> out = new ArrayList<>();
        int i = 0;
        int n = line.length();
        while (i < n) {
            char first = line.charAt(i);
            int start = i;
            if (Character.isWhitespace(first)) {
                i++;
            } else if (first == '{' || first == '"') {
                int depth = 0;
                boolean inString = false;
                for (; i < n; i++) {
                    char c = line.charAt(i);
                    if (inString) {
                        // A backslash skips the next character, so an escaped quote does not end
                        // the string.
                        if (c == '\\') {
                            i++;
                        } else if (c == '"') {
                            inString = false;
                            // A quoted token ends at its closing quote. A braced token keeps
                            // scanning until its braces balance.
                            if (first == '"') {
                                i++;
                                break;
                            }
                        }
                    } else if (c == '"') {
                        inString = true;
                    } else if (c == '{') {
                        depth++;
                    } else if (c == '}' && --depth == 0) {
                        i++;
                        break;
                    }
                }
                // A line ending in a backslash can push i past n, so the end is capped at n.
                // Math.max keeps a lone quote from failing: it gives an empty string.
                String token = line.substring(start, Math.min(i, n));
                out.add(first == '"' ? token.substring(1, Math.max(1, token.length() - 1)) : token);
            } else {
                while (i < n && !Character.isWhitespace(line.charAt(i))) {
                    i++;
                }
                out.add(line.substring(start, i));
            }
        }
        return out;
    }

    /** Lets the main looper run what is due now, then prints what came up. */
    private void settle() throws Exception {
        // Runs only tasks due at the looper's current time. Delayed work waits for a wait command
        // to move the clock.
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /** Prints newly started activities (and shows them), newly shown dialogs and new toasts. */
    private void report() throws Exception {
        Intent intent;
        // Drains the started-activity queue. An intent without a component, such as a browser
        // view, is only printed. Any other intent is built and set up so it joins windows() and
        // can be clicked.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                System.out.println("activity " + intent.getAction() + " " + intent.getDataString());
                continue;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            System.out.println("activity " + type.getSimpleName());
            started.add(Robolectric.buildActivity(type, intent).setup());
        }
        // Finished activities are removed and taken through pause, stop and destroy, so their
        // teardown work runs.
        for (Iterator<ActivityController<? extends Activity>> it = started.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller.get().isFinishing()) {
                it.remove();
                controller.pause().stop().destroy();
            }
        }
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; dialogsSeen < dialogs.size(); dialogsSeen++) {
            Class<?> type = dialogs.get(dialogsSeen).getClass();
            System.out.println("dialog " + (type.getSimpleName().isEmpty() ? type.getName() : type.getSimpleName()));
        }
        if (Unicorn.isServiceOpen() != chatOpen) {
            chatOpen = Unicorn.isServiceOpen();
            System.out.println(chatOpen ? "chat open, user data " + Unicorn.userInfo().data : "chat closed");
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // ShadowToast keeps the text in a private field, so it is read by reflection for each new
        // toast.
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast " + text.get(shadowOf(toasts.get(toastsSeen))));
        }
    }

    /** The windows on screen, topmost first: showing dialogs, started activities, MainActivity. */
    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            // The same dialog can appear more than once in the shown list, so its decor view is
            // added only once. Dismissed dialogs and dialogs without a window are left out.
            if (dialog.isShowing() && dialog.getWindow() != null
                    && !roots.contains(dialog.getWindow().getDecorView())) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            roots.add(started.get(i).get().getWindow().getDecorView());
        }
        roots.add(main.get().getWindow().getDecorView());
        return roots;
    }

    private View findView(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // getIdentifier returns 0 for an unknown name, which fails at once. A known id with no
        // visible view returns null, and the caller reports that.
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        for (View root : windows()) {
            View view = root.findViewById(id);
            // isShown skips views in hidden parents, so a hidden match in a higher window does not
            // mask a visible one lower down.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** Draws the windows on screen, bottom to top, centred on the screen's size, into a PNG. */
    private void screen(String file) throws Exception {
        List<View> roots = windows();
        // The last root is MainActivity's decor view. Its size sets the canvas, or 1280x720 if it
        // has not been laid out.
        View bottom = roots.get(roots.size() - 1);
        int width = bottom.getWidth() > 0 ? bottom.getWidth() : 1280;
        int height = bottom.getHeight() > 0 ? bottom.getHeight() : 720;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            // Roots that were never laid out are measured and laid out to the full canvas, so they
            // still draw.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, height);
            }
            canvas.save();
            // Each root is centred on the canvas. For example, a 400x300 dialog on 1280x720 is
            // drawn at (440, 210).
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The port of the SDK's base address, from its config file in the app's assets. */
    private int serverPort() {
        Properties config = new Properties();
        try (InputStream in = app.getAssets().open("krsdk_config.properties")) {
            config.load(in);
            // The port comes from base_url. A URL without a port gives -1, and a missing or
            // unreadable config ends in the catch; both fall back to 18321.
            int port = URI.create(config.getProperty("base_url", "")).getPort();
            return port > 0 ? port : 18321;
        } catch (Exception e) {
            return 18321;
        }
    }
}
