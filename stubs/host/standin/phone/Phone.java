/*
 * Stand-in for an Android phone running the shell app. Not a test: it starts the stand-in SDK server on the port
 * AK_URLV2 names, lets Robolectric play the host (DkmApplication from the manifest, then the launcher Activity), and
 * reads one command a line from standard input:
 *   views | tap ID-or-text ("float" is the float ball) | type ID TEXT | back | js [NAME.]METHOD [ARG] | wait MS
 *   | shot FILE | allow | deny | quit
 * After each command it prints the toasts shown, the permissions asked for, what the ad SDK stand-ins were told and
 * the results the page got (javascript: calls into the WebView).
 * Robolectric's WebView renders nothing: the phone fetches the page (its address escaped as a WebView sends it) to
 * tell the app it loaded or failed, and `js` calls the bridge object the page's script would call: the shell's
 * "akopenapi", or bridge NAME on the top window's WebView. As Android does, the phone shows the app's activities
 * that the app starts (on top, until they finish), runs the services it starts until it stops them, and shows the
 * system's permission prompt and the app's settings screen, which `allow` and `deny` answer. A `back` that the
 * app's activity above the shell leaves to the system finishes it. As Android 11 and later do, a permission denied
 * once at the prompt shows the rationale; denied twice, it is not asked again (the request is answered denied at
 * once) until `allow` in the app's settings screen grants it.
 */
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.Application;
import android.app.IRequestFinishCallback;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.server.SdkServer;

public class Phone {

    public static void main(String[] args) {
        SdkServer.start(SdkServer.configuredPort());
        Result r = JUnitCore.runClasses(Session.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    static final List<String> PAGE = new ArrayList<>();

    /** The system's side of Activity.onBackPressed: the phone decides whether the activity finishes. */
    @Implements(value = ActivityClient.class, isInAndroidSdk = false)
    public static class BackToSystem {
        static IRequestFinishCallback asked;

        @Implementation
        protected void onBackPressed(IBinder token, IRequestFinishCallback callback) {
            asked = callback;
        }
    }

    /** The WebView: records javascript: calls as results, and fetches pages to report load or error. */
    @Implements(WebView.class)
    public static class Web extends ShadowWebView {
        @RealObject WebView real;
        String page;

        @Implementation
        protected void loadUrl(String url) {
            super.loadUrl(url);
            // A javascript: address is only recorded for the output here, while a real WebView
            // would run the script in the loaded page.
            if (url.startsWith("javascript:")) PAGE.add(url.substring(11));
            else open(page = url);
        }

        @Implementation
        protected void reload() {
            super.reload();
            open(page);
        }

        private void open(String url) {
            new Thread(() -> {
                String err = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(escape(url)).openConnection();
                    if (c.getResponseCode() >= 400) err = "HTTP " + c.getResponseCode();
                    c.disconnect();
                } catch (Exception e) {
                    err = e.toString();
                }
                String error = err;
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The page start is reported only after the fetch has returned, in the same
                    // post as its end, whereas a real WebView calls onPageStarted as the load
                    // begins.
                    getWebViewClient().onPageStarted(real, url, null);
                    // Every failure reaches onReceivedError here, an HTTP status of 400 or more as
                    // well as an exception, while a real WebView reports an HTTP error status
                    // through onReceivedHttpError instead.
                    if (error != null) getWebViewClient().onReceivedError(real, -6, error, url);
                    else if (getWebChromeClient() != null) getWebChromeClient().onProgressChanged(real, 100);
                    getWebViewClient().onPageFinished(real, url);
                });
            }).start();
        }

        /** As a WebView sends an address: bytes a URL can't hold become %XX; a %XX already there stays. */
        static String escape(String url) {
            StringBuilder sent = new StringBuilder();
            for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
                if (b > ' ' && b < 127 && "<>\"{}|\\^`".indexOf(b) < 0) sent.append((char) b);
                else sent.append(String.format("%%%02X", b & 0xff));
            }
            return sent.toString();
        }
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35, shadows = {Web.class, BackToSystem.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        static final String[] AD_SDKS = {"TeaAgent", "AppLogNewUtils", "EventUtils", "GDTAction", "ActionUtils"};
        final List<List<String>> adCalls = Arrays.asList(
                TeaAgent.CALLS, AppLogNewUtils.CALLS, EventUtils.CALLS, GDTAction.CALLS, ActionUtils.CALLS);
        final int[] adTold = new int[AD_SDKS.length];
        Activity activity;
        int toasts;
        /** The app's activities on screen, bottom up: the shell first. */
        final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
        /** The system's screen over the app (a permission prompt, the app's settings), or null. */
        IntentForResult system;
        String[] asked = {};
        /** Times each permission was denied at the prompt since it was last granted. */
        final Map<String, Integer> denials = new HashMap<>();
        final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
        int startId;

        @Test
        public void run() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            activities.add(Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup());
            activity = activities.get(0).get();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line = "wait 1000";
            do {
                System.out.println("> " + line);
                String[] a = line.trim().split(" ", 3);
                try {
                    if (a[0].equals("quit")) return;
                    command(a);
                    shadowOf(Looper.getMainLooper()).idle();
                    host();
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (Throwable e) {
                    e.printStackTrace(System.out);
                }
                List<Toast> shown = shadowOf(app).getShownToasts();
                for (; toasts < shown.size(); toasts++) {
                    System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
                }
                for (int i = 0; i < AD_SDKS.length; i++) {
                    for (; adTold[i] < adCalls.get(i).size(); adTold[i]++) {
                        System.out.println("ad sdk: " + AD_SDKS[i] + " " + adCalls.get(i).get(adTold[i]));
                    }
                }
                for (String call : PAGE) System.out.println("page: " + call);
                PAGE.clear();
                if (activity.isFinishing()) {
                    System.out.println("the app has finished");
                    return;
                }
            } while ((line = in.readLine()) != null);
        }

        void command(String[] a) throws Exception {
            switch (a[0]) {
                case "views":
                    List<View> w = windows();
                    for (int i = w.size() - 1; i >= 0; i--) {
                        print(w.get(i), 0, w.get(i) == top() ? "" : "float");
                        if (w.get(i) == top()) break;
                    }
                    break;
                case "tap":
                    View v = find(a.length > 2 ? a[1] + " " + a[2] : a[1]);
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
                    long t = SystemClock.uptimeMillis();
                    v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
                    v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
                    break;
                case "type":
                    ((TextView) find(a[1])).setText(a.length > 2 ? a[2] : "");
                    break;
                case "back":
                    if (system != null) {
                        answer(false);
                        break;
                    }
                    BackToSystem.asked = null;
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    // the system finishes an activity that is not the root of its task; the shell is the root
                    if (BackToSystem.asked != null && activities.size() > 1) BackToSystem.asked.requestFinish();
                    break;
                case "js":
                    boolean named = a[1].contains(".");
                    String[] call = named ? a[1].split("\\.", 2) : new String[] {"akopenapi", a[1]};
                    WebView web = webView(named ? top() : activity.getWindow().getDecorView());
                    Object bridge = web == null ? null : shadowOf(web).getJavascriptInterface(call[0]);
                    if (bridge == null) throw new IllegalArgumentException("no bridge " + call[0] + " on the window");
                    for (Method m : bridge.getClass().getMethods()) {
                        if (m.getName().equals(call[1]) && m.isAnnotationPresent(JavascriptInterface.class)) {
                            m.setAccessible(true);   // a WebView reaches a bridge of any class
                            Object ret = m.getParameterCount() == 0 ? m.invoke(bridge) : m.invoke(bridge, a.length > 2 ? a[2] : "");
                            if (m.getReturnType() != void.class) System.out.println("returned: " + ret);
                            return;
                        }
                    }
                    throw new IllegalArgumentException("no bridge method " + call[1]);
                case "wait":
                    for (long ms = Long.parseLong(a[1]); ms > 0; ms -= 20) {
                        Thread.sleep(20);
                        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
                        host();
                    }
                    break;
                case "shot":
                    View top = top();
                    Bitmap b = Bitmap.createBitmap(top.getWidth(), top.getHeight(), Bitmap.Config.ARGB_8888);
                    top.draw(new Canvas(b));
                    try (FileOutputStream out = new FileOutputStream(a[1])) {
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                case "allow":
                case "deny":
                    if (system == null) throw new IllegalStateException("nothing asks for permissions");
                    answer(a[0].equals("allow"));
                    break;
                default:
                    throw new IllegalArgumentException("commands: views, tap, type, back, js, wait, shot, allow, deny, quit");
            }
        }

        ActivityController<? extends Activity> topActivity() {
            return activities.get(activities.size() - 1);
        }

        /**
         * Android's part after the app acted: a finished activity goes and the one below comes back; what the app
         * started is shown (its own activities, the permission prompt, its settings screen); services it started
         * are created and started, those it stopped are destroyed.
         */
        void host() throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            ActivityController<? extends Activity> top = topActivity();
            if (activities.size() > 1 && top.get().isFinishing()) {
                top.pause();
                activities.remove(top);
                topActivity().restart().resume();
                top.stop().destroy();
            }
            IntentForResult started;
            while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
                String action = String.valueOf(started.intent.getAction());
                ComponentName component = started.intent.getComponent();
                if (action.equals(PackageManager.ACTION_REQUEST_PERMISSIONS)) {
                    asked = started.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    topActivity().pause();
                    system = started;
                    List<String> prompted = new ArrayList<>();
                    for (String p : asked) if (denials.getOrDefault(p, 0) < 2) prompted.add(p);
                    if (prompted.isEmpty()) {
                        System.out.println("denied at once, not asked again: " + String.join(" ", asked));
                        answer(false);
                    } else {
                        System.out.println("asks for permission: " + String.join(" ", prompted) + "  (allow | deny)");
                    }
                } else if (action.equals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)) {
                    System.out.println("settings of the app: " + String.join(" ", asked) + "  (allow | deny)");
                    topActivity().pause().stop();
                    system = started;
                } else if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    top = topActivity();
                    top.pause();
                    activities.add(Robolectric.buildActivity(
                            Class.forName(component.getClassName()).asSubclass(Activity.class), started.intent).setup());
                    top.stop();
                } else {
                    System.out.println("no app here opens " + started.intent);
                }
            }
            Intent service;
            while ((service = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> running = services.remove(service.getComponent().getClassName());
                if (running != null) running.destroy();
            }
            while ((service = shadowOf(app).getNextStartedService()) != null) {
                String name = service.getComponent().getClassName();
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
                services.get(name).withIntent(service).startCommand(0, ++startId);
            }
        }

        /** The user answers the system's screen: the asked permissions are granted or not, and the app comes back. */
        void answer(boolean allow) {
            Application app = RuntimeEnvironment.getApplication();
            IntentForResult answered = system;
            system = null;
            boolean prompt = PackageManager.ACTION_REQUEST_PERMISSIONS.equals(answered.intent.getAction());
            int[] results = new int[asked.length];
            for (int i = 0; i < asked.length; i++) {
                int denied = denials.getOrDefault(asked[i], 0);
                boolean granted = allow && (!prompt || denied < 2);
                results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                if (granted) {
                    shadowOf(app).grantPermissions(asked[i]);
                    denials.remove(asked[i]);
                } else {
                    shadowOf(app).denyPermissions(asked[i]);
                    if (prompt && denied < 2) denials.put(asked[i], ++denied);
                }
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[i], denied == 1 && !granted);
            }
            if (!prompt) topActivity().restart();
            shadowOf(topActivity().get()).receiveResult(answered.intent, prompt ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    prompt ? new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results) : null);
            topActivity().resume();
        }

        static List<View> windows() {
            return new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        }

        /** The top window that takes keys: the float ball's window is not focusable. */
        static View top() {
            List<View> w = windows();
            for (int i = w.size() - 1; i > 0; i--) {
                if ((((WindowManager.LayoutParams) w.get(i).getLayoutParams()).flags
                        & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) return w.get(i);
            }
            return w.get(0);
        }

        static String name(View v) {
            try {
                return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                return "-";
            }
        }

        static void print(View v, int depth, String label) {
            if (v.getVisibility() != View.VISIBLE) return;
            System.out.println("  ".repeat(depth) + (label.isEmpty() ? name(v) : label) + "  " + v.getClass().getSimpleName()
                    + (v instanceof TextView ? "  \"" + ((TextView) v).getText() + "\"" : ""));
            if (v instanceof ViewGroup && !(v instanceof WebView)) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), depth + 1, "");
            }
        }

        /** Searches the windows top down for a shown view whose id name or text is the key. */
        static View find(String key) {
            List<View> w = windows();
            for (int i = w.size() - 1; i >= 0; i--) {
                View root = w.get(i);
                if (key.equals("float") && root != top() && root.isShown()) return root;
                View v = find(root, key);
                if (v != null) return v;
                if (root == top()) break;
            }
            throw new IllegalArgumentException("no shown view " + key);
        }

        static View find(View v, String key) {
            if (!v.isShown()) return null;
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View f = find(((ViewGroup) v).getChildAt(i), key);
                    if (f != null) return f;
                }
            }
            boolean text = v instanceof TextView && key.contentEquals(((TextView) v).getText());
            return name(v).equals(key) || text ? v : null;
        }

        static WebView webView(View v) {
            if (v instanceof WebView) return (WebView) v;
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                WebView f = webView(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
            return null;
        }
    }
}
