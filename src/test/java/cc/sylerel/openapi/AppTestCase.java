package cc.sylerel.openapi;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cc.sylerel.openapi.framework.callback.CallbackManager;
import cc.sylerel.openapi.framework.proxy.push.PushImpl;
import cc.sylerel.openapi.framework.proxy.sdk.SDKProxyImpl;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayWebView;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.obbenex.h5.MainActivity;
import com.quanenex.sdk.DKM;
import com.quanenex.sdk.floatball.FloatView;
import com.quanenex.sdk.ui.dialog.DkmLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmRegisterDialog;
import com.quanenex.web.web.JSBridge;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;

/**
 * Runs the shell app as a phone would (DkmApplication from the manifest, then MainActivity)
 * against the stand-in server, and records the results the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Shared by every test of a class: started once on the configured port and reset before each
     * test, so queued answers and recorded requests never carry over from one test to the next.
     */
    protected static SdkServer server;

    /** Codes and data the game received, in order. */
    protected final List<Integer> codes = new ArrayList<>();
    /**
     * results.get(i) is the data for codes.get(i). Shell.onResult appends to both lists together,
     * so they always have the same length.
     */
    protected final List<JSONObject> results = new ArrayList<>();
    protected MainActivity activity;
    protected ActivityController<Shell> controller;

    @BeforeClass
    public static void startServer() {
        server = SdkServer.start(SdkServer.configuredPort());
    }

    @AfterClass
    public static void stopServer() {
        SdkServer.stop(SdkServer.configuredPort());
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /**
     * The SDK keeps process-wide state in singletons and statics; a real process starts with none,
     * so each test ends by dropping what it left there.
     */
    @After
    public void dropProcessState() throws Exception {
        ((List<?>) field(StatisticsImpl.getInstance(), "pluginList")).clear();
        ((List<?>) field(PushImpl.getInstance(), "pluginList")).clear();
        // Null so the next app start builds the SDK proxy again instead of keeping the previous
        // test's one.
        setField(SDKProxyImpl.getInstance(), "mIsdkProxy", null);
        ((AtomicBoolean) field(null, FloatView.class, "IS_SHOW")).set(false);
        AkSDK.getInstance().setUserInfo(null);
        AkSDK.getInstance().partner_out = 0;
        setField(AkSDK.getInstance(), "mEnterRoleParam", null);
        DKM.SDK_INIT_FLAG = false;
        DKM.SDK_LOGIN_FLAG = false;
        DKM.SDK_LOGOUT_FLAG = false;
        // StartTest checks that this is null to know init has not run yet, so every test must
        // leave it null.
        CallbackManager.mAkResultCallback = null;
        com.quanenex.sdk.callback.CallbackManager.mLoginCallback = null;
        com.quanenex.sdk.callback.CallbackManager.mLogoutCallback = null;
    }

    /** The shell app, recording each result the game receives before handing it on. */
    public static class Shell extends MainActivity {
        /**
         * Static because Robolectric builds the activity, not the test. startApp sets it so
         * onResult reaches the running test's lists.
         */
        static AppTestCase current;

        @Override
        public void onResult(int code, JSONObject data) {
            // Recorded before handing on, so the lists hold every result in the order it arrived.
            current.codes.add(code);
            current.results.add(data);
            super.onResult(code, data);
        }
    }

    /** Launches the shell app and waits for SDK init to reach the game. */
    protected MainActivity startApp() {
        // Set before the build so a result delivered during setup lands in this test's lists, not
        // an earlier test's.
        Shell.current = this;
        controller = Robolectric.buildActivity(Shell.class).setup();
        activity = controller.get();
        // The SDK starts only after the page reports it has loaded (see StartTest). The client
        // callbacks are driven by hand here.
        pageLoaded();
        // The first result of any code ends startup, whether init succeeded (1) or failed (2).
        waitFor("init result", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !codes.isEmpty();
            }
        });
        return activity;
    }

    /** Lets the main looper run, answers arrive, until the condition holds (10 s at most). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper's clock. Server answers arrive on other
        // threads in real time, while idle() only runs what is already due.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs everything due on the main looper, including callbacks that other threads
            // posted back.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short real sleep gives background threads time to answer. The condition is
                // checked after every idle, so a condition that holds returns within about 10 ms.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the game has received this result code; returns its data. */
    protected JSONObject waitForResult(final int code) {
        waitFor("result " + code, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return codes.contains(code);
            }
        });
        // The same code can arrive more than once (for example after two logins); the data of the
        // latest one is returned.
        return results.get(codes.lastIndexOf(code));
    }

    /** Moves the main looper's clock forward (timers, delayed posts). */
    protected void advance(long millis) {
        // Only the paused main looper's clock moves. Background threads and the 10 s limit of
        // waitFor still run on real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until a dialog of this class is showing; returns the latest one. */
    protected <T extends Dialog> T waitForDialog(final Class<T> type) {
        // A one-slot array lets the anonymous class hand back the dialog it found.
        final Object[] found = new Object[1];
        waitFor(type.getSimpleName(), new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                found[0] = showing(type);
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /** The latest showing dialog of this class, or null. */
    protected <T extends Dialog> T showing(Class<T> type) {
        // Dialogs are listed in the order they were shown, so scanning from the end finds the
        // newest first. Dismissed dialogs stay in the list, hence the isShowing check.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    /** The view of this id in a screen: a dialog or a page (a View). */
    protected View view(Object screen, String idName) {
        // A dialog's views sit under its window's decor view. Any other screen must already be a
        // View, or the cast throws.
        View root = screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
        View view = root.findViewById(ResourcesUtil.getViewId(root.getContext(), idName));
        assertTrue("no view " + idName, view != null);
        return view;
    }

    protected void click(Object screen, String idName) {
        // performClick returns false when the view has no click listener, so a click that does
        // nothing fails the test.
        assertTrue("can't click " + idName, view(screen, idName).performClick());
    }

    protected void type(Object screen, String idName, String text) {
        ((TextView) view(screen, idName)).setText(text);
    }

    protected String text(Object screen, String idName) {
        return ((TextView) view(screen, idName)).getText().toString();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the game has received this result code this many times. */
    protected void waitForCount(final int code, final int count) {
        waitFor(count + " x result " + code, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The count must be exact. If more results of this code have already arrived, this
                // keeps waiting and times out.
                return Collections.frequency(codes, code) == count;
            }
        });
    }

    /** Waits until the stand-in has received this many requests of this method; returns all it received. */
    protected List<Map<String, String>> waitForRequests(final String method, final int count) {
        waitFor(count + " x " + method, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // At least count. The list returned holds every request of this method, which can
                // be more than count.
                return server.received(method).size() >= count;
            }
        });
        return server.received(method);
    }

    /** Waits until this many events of this name were logged; returns them, oldest first. */
    protected List<Map<String, String>> waitForEvents(final String name, final int count) {
        final List<Map<String, String>> found = new ArrayList<>();
        waitFor(count + " x event " + name, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Rebuilt on every check, so the result reflects only the latest snapshot of the
                // log requests.
                found.clear();
                for (Map<String, String> sent : server.received("user.log")) {
                    if (name.equals(sent.get("event"))) {
                        found.add(sent);
                    }
                }
                return found.size() >= count;
            }
        });
        return found;
    }

    /** Waits for the event log entry of this name; returns what was sent. */
    protected Map<String, String> event(String name) {
        return waitForEvents(name, 1).get(0);
    }

    /** Waits until the stand-in has sent an sms code to this phone; returns it. */
    protected String waitForSmsCode(final String phone) {
        waitFor("sms code", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return server.lastSmsCode(phone) != null;
            }
        });
        return server.lastSmsCode(phone);
    }

    /** Waits until the logged-in user's id check is done. */
    protected void waitForIdBound() {
        waitFor("id bound", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Needs a logged-in user: getUserInfo() is dereferenced on every check.
                return AkSDK.getInstance().getUserInfo().getIdCheck() == 1;
            }
        });
    }

    protected static boolean floatShown() throws Exception {
        return ((AtomicBoolean) field(null, FloatView.class, "IS_SHOW")).get();
    }

    /** The shell's page. */
    protected WebView webView() {
        // The page is the first child of fl_root.
        return (WebView) ((ViewGroup) activity.findViewById(ResourcesUtil.getViewId(activity, "fl_root"))).getChildAt(0);
    }

    /** The shell's page loads, as the WebView tells its client. */
    protected void pageLoaded() {
        String url = shadowOf(webView()).getLastLoadedUrl();
        // Started, then finished: the order in which a real WebView reports a load.
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), url, null);
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), url);
    }

    /** The JS bridge the page calls. */
    protected JSBridge bridge() {
        // The shell registers its bridge under the name "akopenapi". Any other name gives null
        // here.
        return (JSBridge) shadowOf(webView()).getJavascriptInterface("akopenapi");
    }

    /** Opens the game's login (no saved user: the register dialog), switches to account login and signs in. */
    protected void submitLogin(String username, String password) {
        bridge().lgoin();
        // With no saved user, the register dialog opens first; tv_login switches it to account
        // login.
        click(waitForDialog(DkmRegisterDialog.class), "tv_login");
        DkmLoginDialog login = waitForDialog(DkmLoginDialog.class);
        type(login, "et_username", username);
        type(login, "et_password", password);
        click(login, "btn_login");
    }

    /** Signs an existing account in through the login dialog; returns the login's data to the game. */
    protected JSONObject logIn(String username, String password) {
        submitLogin(username, password);
        // Result code 3 is the login result.
        return waitForResult(3);
    }

    protected JSONObject guestLogin() {
        bridge().lgoin();
        click(waitForDialog(DkmRegisterDialog.class), "tv_tourist_login");
        return waitForResult(3);
    }

    /** Pays through the pay dialog and its page; the stand-in marks the order paid. */
    protected void pay(float price) {
        // Counted before paying, so the wait below asks for exactly one more result 10, whatever
        // earlier payments left in the list.
        int paid = Collections.frequency(codes, 10);
        bridge().pay("{\"cpbill\":\"cp1\",\"productid\":\"gold\",\"productname\":\"元宝\",\"productdesc\":\"60元宝\","
                + "\"roleid\":\"r1\",\"rolename\":\"勇士\",\"price\":" + price + "}");
        DkmPayDialog dialog = waitForDialog(DkmPayDialog.class);
        ((ListView) view(dialog, "listView")).performItemClick(null, 0, 0);
        click(dialog, "ll_pay");
        // Marked paid before the pay page closes, so closing the page finds the order paid and the
        // game gets 10.
        server.markPaid(server.lastOrderId());
        waitForDialog(DkmPayWebView.class).onBackPressed();
        waitForCount(10, paid + 1);
    }

    protected static Object field(Object target, String name) throws Exception {
        // Looks only in the target's runtime class, not its superclasses. The target must not be
        // null.
        return field(target, target.getClass(), name);
    }

    /**
     * Pass a null target to read a static field of type.
     */
    protected static Object field(Object target, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    protected static void setField(Object target, String name, Object value) throws Exception {
        // The field must be declared in the target's runtime class itself; inherited fields throw
        // NoSuchFieldException.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
