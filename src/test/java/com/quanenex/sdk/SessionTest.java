/*
 * Drives the SDK's session flow end to end under Robolectric. It covers forced and optional
 * real-name binding at login, a curfew at login and during play, the five-minute online-time check
 * run by AlarmService, logout and re-login through the bridge, and the back-key exit. Each test
 * adds an account to the test server, starts the app, logs in, then acts through dialog views
 * found by resource name. It checks both the UI and the requests the server recorded. In the codes
 * list, result 3 marks a completed login and 5 a logout, and time moves only through advance, so
 * the alarm's schedule is checked without real waiting.
 */
package com.quanenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.View;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.AppTestCase;
import cc.sylerel.openapi.framework.proxy.statistics.IStatisticsPlugin;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;

import com.quanenex.sdk.alarm.AlarmService;
import com.quanenex.sdk.ui.dialog.DkmBindIdDialog;
import com.quanenex.sdk.ui.dialog.DkmExitDialog;
import com.quanenex.sdk.ui.dialog.DkmFastLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmLoginTipDialog;
import com.quanenex.sdk.ui.dialog.DkmTimeOutDialog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;

public class SessionTest extends AppTestCase {

    private static final String USER = "player01";
    /**
     * Five minutes in milliseconds (300000), the gap between online-time checks; the alarm test
     * advances by 1000 less to show that no request goes out early.
     */
    private static final long FIVE_MINUTES = 5 * 60 * 1000;

    @Test
    public void forcedRealNameCheckRefusesABadIdAndBindsBeforeTheLoginCompletes() {
        server.addAccount(USER, "secret1");
        // With sdk_check_id set to 3, the bind dialog's tv_exit link is hidden, so the login
        // cannot finish without binding an ID.
        server.setAccountFlag(USER, "sdk_check_id", "3");
        startApp();
        submitLogin(USER, "secret1");
        DkmBindIdDialog bind = waitForDialog(DkmBindIdDialog.class);
        assertEquals(View.GONE, view(bind, "tv_exit").getVisibility());
        type(bind, "et_name", "张三");
        // Seventeen characters, one short of an 18-character ID number. The dialog rejects it
        // locally with a toast: no editIdCheck request goes out, the dialog stays open and no
        // result 3 arrives.
        type(bind, "et_code", "11010119900307123");
        click(bind, "btn_confirm");
        assertEquals("请输入正确的身份证号码！", lastToast());
        assertTrue(bind.isShowing());
        assertTrue(server.received("user.editIdCheck").isEmpty());
        assertFalse(codes.contains(3));

        // The trailing X makes 18 characters. The bind request now carries this number, the dialog
        // closes, the login completes with 3, and the stored user's id-check flag becomes 1.
        type(bind, "et_code", "11010119900307123X");
        click(bind, "btn_confirm");
        waitForResult(3);
        assertFalse(bind.isShowing());
        assertEquals("11010119900307123X", server.received("user.editIdCheck").get(0).get("idno"));
        assertEquals(1, AkSDK.getInstance().getUserInfo().getIdCheck());
    }

    @Test
    public void optionalRealNameChecksExitCompletesTheLoginUnbound() {
        server.addAccount(USER, "secret1");
        // With sdk_check_id set to 1, the exit link works: leaving the dialog still completes the
        // login, sends no bind request and leaves the id-check flag at 0.
        server.setAccountFlag(USER, "sdk_check_id", "1");
        startApp();
        submitLogin(USER, "secret1");
        DkmBindIdDialog bind = waitForDialog(DkmBindIdDialog.class);
        click(bind, "tv_exit");
        waitForResult(3);
        assertFalse(bind.isShowing());
        assertTrue(server.received("user.editIdCheck").isEmpty());
        assertEquals(0, AkSDK.getInstance().getUserInfo().getIdCheck());
    }

    @Test
    public void curfewAtLoginShowsItsTipsAndItsExitLogsOut() {
        server.addAccount(USER, "secret1");
        // A curfew on the account stops the login itself: the time-out dialog shows the server's
        // message, no result 3 arrives and no user info is stored. Its exit button then yields
        // result 5.
        server.setCurfew(USER, 1, "未成年人当前时段不能游戏");
        startApp();
        submitLogin(USER, "secret1");
        DkmTimeOutDialog timeOut = waitForDialog(DkmTimeOutDialog.class);
        assertEquals("未成年人当前时段不能游戏", text(timeOut, "tv_desc"));
        assertFalse(codes.contains(3));
        assertNull(AkSDK.getInstance().getUserInfo());
        click(timeOut, "btn_exit");
        waitForResult(5);
        assertFalse(timeOut.isShowing());
    }

    @Test
    public void onlineTimeServiceAsksEveryFiveMinutesUntilACurfewStopsThePlay() throws Exception {
        server.addAccount(USER, "secret1");
        startApp();
        logIn(USER, "secret1");
        // Logging in started AlarmService. The test builds the service from that same intent and
        // runs its start command so the service's handler begins the schedule.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        AlarmService service = Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1).get();

        // One second short of five minutes nothing has been sent. The last second triggers the
        // first tipsOnline request, which carries the logged-in user's id.
        advance(FIVE_MINUTES - 1000);
        assertTrue(server.received("user.tipsOnline").isEmpty());
        advance(1000);
        assertEquals(1, waitForRequests("user.tipsOnline", 1).size());
        assertEquals(AkSDK.getInstance().getUserInfo().getUserId(),
                server.received("user.tipsOnline").get(0).get("user_id"));

        // With a curfew now set, the next check's answer shows the time-out dialog over the game's
        // activity, found by unwrapping the dialog's context.
        server.setCurfew(USER, 1, "今日游戏时间已用完");
        advance(FIVE_MINUTES);
        DkmTimeOutDialog timeOut = waitForDialog(DkmTimeOutDialog.class);
        assertSame(activity, activityOf(timeOut));
        assertEquals("今日游戏时间已用完", text(timeOut, "tv_desc"));

        // After the curfew the service stops rescheduling: another five minutes sends no third
        // request, and the handler holds no pending post of the service itself.
        advance(FIVE_MINUTES);
        assertFalse(((Handler) field(service, "mHandler")).hasCallbacks(service));
        assertEquals(2, server.received("user.tipsOnline").size());
    }

    @Test
    public void bridgeLogoutHidesTheBallStopsTheServiceAndTheNextLoginAsks() throws Exception {
        server.addAccount(USER, "secret1");
        startApp();
        logIn(USER, "secret1");
        // A completed login shows the float ball and stores autoLogin as true.
        assertTrue(floatShown());
        assertTrue(SharedPreferencesUtil.getBoolean(activity, "autoLogin"));

        // A bridge logout yields 5, hides the ball, clears autoLogin and stops AlarmService. The
        // next AkSDK login then opens the fast-login dialog with no login-tip dialog.
        bridge().logout();
        waitForResult(5);
        assertFalse(floatShown());
        assertFalse(SharedPreferencesUtil.getBoolean(activity, "autoLogin"));
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AlarmService.class.getName(), stopped.getComponent().getClassName());

        AkSDK.getInstance().login();
        waitForDialog(DkmFastLoginDialog.class);
        assertNull(showing(DkmLoginTipDialog.class));
    }

    @Test
    public void loginWhileLoggedInLogsTheOldSessionOutOnce() throws Exception {
        server.addAccount(USER, "secret1");
        startApp();
        logIn(USER, "secret1");
        // Calling lgoin during a live session logs that session out first: exactly one result 5,
        // the ball hidden and the service stopped, before the fast-login dialog shows.
        bridge().lgoin();
        waitForDialog(DkmFastLoginDialog.class).dismiss();
        assertEquals(1, Collections.frequency(codes, 5));
        assertFalse(floatShown());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(AlarmService.class.getName(), stopped.getComponent().getClassName());

        // A second lgoin with no live session adds no further result 5.
        bridge().lgoin();
        waitForDialog(DkmFastLoginDialog.class);
        assertEquals(1, Collections.frequency(codes, 5));
    }

    @Test
    public void aCurfewAnsweredAfterTheServiceStoppedStillShowsItsTips() {
        server.addAccount(USER, "secret1");
        startApp();
        logIn(USER, "secret1");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<AlarmService> service =
                Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
        server.setCurfew(USER, 1, "今日游戏时间已用完");
        // This advance sends the curfew check. Its answer is handled only after the logout and the
        // service's destruction below, and the tips dialog must still appear with the server's
        // message.
        advance(FIVE_MINUTES);
        // logging out stops the service before the check's answer is handled
        bridge().logout();
        service.destroy();
        assertEquals("今日游戏时间已用完", text(waitForDialog(DkmTimeOutDialog.class), "tv_desc"));
    }

    @Test
    public void backKeyAsksBeforeExitAndExitLogsOutFinishesAndEndsTheProcess() throws Exception {
        server.addAccount(USER, "secret1");
        startApp();
        logIn(USER, "secret1");
        // Records statistics calls so the exitSdk report made on exit can be checked.
        final List<String> statistics = recordStatistics();

        activity.onBackPressed();
        DkmExitDialog exit = waitForDialog(DkmExitDialog.class);
        // tv_back cancels the exit: the dialog closes, no logout result arrives and the activity
        // keeps running.
        click(exit, "tv_back");
        assertFalse(exit.isShowing());
        assertFalse(codes.contains(5));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        exit = waitForDialog(DkmExitDialog.class);
        // Nothing kills the process until the exit is confirmed. tv_exit then logs out with 5,
        // finishes the activity, reports exitSdk and kills the process, which ShadowProcess
        // records.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        click(exit, "tv_exit");
        waitForResult(5);
        assertFalse(exit.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(statistics.contains("exitSdk"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Walks the dialog's context through ContextWrapper base contexts until it reaches an
     * Activity. A chain that hits a context that is not a wrapper fails with ClassCastException,
     * and a null base context fails with NullPointerException.
     */
    private static Activity activityOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    /** Adds a statistics plugin that records the names of the calls it gets. */
    @SuppressWarnings("unchecked")
    private static List<String> recordStatistics() throws Exception {
        final List<String> calls = new ArrayList<>();
        ((List<Object>) field(StatisticsImpl.getInstance(), "pluginList")).add(java.lang.reflect.Proxy.newProxyInstance(
                IStatisticsPlugin.class.getClassLoader(), new Class<?>[]{IStatisticsPlugin.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        calls.add(method.getName());
                        return null;
                    }
                }));
        return calls;
    }
}
