/*
 * Exercises the SDK's plugin layer through AppTestCase: the JSBridge the game page calls, and the
 * statistics recorders (EventUtils, AppLogNewUtils, GDTAction, ActionUtils) with their static
 * CALLS lists. It also covers GDTAction's phone-state permission loop, partner login through
 * SdkController, and the push and extra fan-out. Tests act through the bridge, Robolectric shadows
 * or the fake server. They then assert on the CALLS lists, on what the server received, and on the
 * codes and results the game got. The CALLS lists are cleared before each test and the ExtraImpl
 * list after it, because both are static.
 */
package com.obbenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.AppTestCase;
import cc.sylerel.openapi.framework.controller.SdkController;
import cc.sylerel.openapi.framework.proxy.extra.ExtraImpl;
import cc.sylerel.openapi.framework.proxy.extra.IExtra;
import cc.sylerel.openapi.framework.proxy.push.IPushPlugin;
import cc.sylerel.openapi.framework.proxy.push.PushImpl;
import cc.sylerel.openapi.framework.proxy.sdk.SDKProxyImpl;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayDialog;

import com.plugin.dkm.SDKPlugin;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.quanenex.sdk.ui.dialog.DkmRegisterDialog;
import com.quanenex.web.web.JSBridge;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PluginTest extends AppTestCase {

    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    @Before
    public void clearAdSdkCalls() {
        // Push.CALLS is static like the recorders' lists, so it is reset with them.
        for (List<?> calls : Arrays.asList(EventUtils.CALLS, AppLogNewUtils.CALLS,
                GDTAction.CALLS, ActionUtils.CALLS, Push.CALLS)) {
            calls.clear();
        }
    }

    /**
     * ExtraImpl is a singleton, so extras added in one test would keep getting calls in later
     * ones. Its list is private and is reached through the harness's field helper.
     */
    @After
    public void dropExtras() throws Exception {
        ((List<?>) field(ExtraImpl.getInstance(), "extraList")).clear();
    }

    @Test
    public void roleCallsReachTheStatisticsPluginsAndTheRoleLog() {
        startApp();
        guestLogin();
        // The guest login already recorded register and login calls. Clearing them keeps the
        // exact-list asserts below to the role calls alone.
        clearAdSdkCalls();
        JSBridge bridge = bridge();
        bridge.createrole(role(1));
        bridge.roleuplevel(role(2));
        bridge.entergame(role(2));
        bridge.checkupdatestart();
        bridge.checkupdatefinish();
        bridge.clickentergamebutton();
        // Of the six bridge calls, only createrole reaches AppLogNewUtils and only roleuplevel
        // reaches EventUtils. ActionUtils gets both; the rest reach no recorder but are logged to
        // the server.
        assertEquals("[create_gamerole {\"gamerole_id\":\"r1\"}]", AppLogNewUtils.CALLS.toString());
        assertEquals("[setUpdateLevel 2]", EventUtils.CALLS.toString());
        assertEquals("[onCreateRole 勇士, onUpdateLevel 2]", ActionUtils.CALLS.toString());
        assertEquals("勇士", event("ActionUtils.onCreateRole").get("setGameEvent_name"));
        assertEquals("2", event("ActionUtils.onUpdateLevel").get("role_lev"));
        // The role log reaches user.log asynchronously, so the test polls until all six non-event
        // entries have arrived.
        waitFor("role log", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return roleLog().size() == 6;
            }
        });
        // Compared as sets because the requests arrive in no fixed order.
        assertEquals(new HashSet<>(Arrays.asList("createRole", "roleUpLevel", "enterGame", "checkUpdateStart",
                "checkUpdateFinish", "clickEnterGameButton")), new HashSet<>(roleLog()));
        // a later payment's events carry the entered role, not the one in the pay call
        bridge.pay("{\"productid\":\"gold\",\"productname\":\"元宝\",\"roleid\":\"r9\",\"price\":6}");
        ((ListView) view(waitForDialog(DkmPayDialog.class), "listView")).performItemClick(null, 0, 0);
        // r1 is the roleid in every role(...) JSON, unlike r9 in the pay call.
        assertEquals("r1", event("pay_click_pay").get("role_id"));
    }

    @Test
    public void statisticsPluginsReportRegisterLoginAndPayment() {
        startApp();
        String uid = guestLogin().optString("user_id");
        // A new guest account gives register then login in EventUtils. GDTAction logs REGISTER and
        // then sets the user's id.
        assertEquals("[setRegister 官方sdk true, setLogin 官方sdk true]", EventUtils.CALLS.toString());
        assertEquals("[logAction REGISTER, setUserUniqueId " + uid + "]", GDTAction.CALLS.toString());
        assertEquals("[onLogin 官方sdk true]", ActionUtils.CALLS.toString());
        pay(6);
        // pay(6) adds the third entry (index 2) in both lists. EventUtils ends with the price in
        // yuan; GDTAction gets the value 600, in cents.
        assertEquals("setPurchase 60元宝 元宝 gold 1 官方sdk CNY true 6", EventUtils.CALLS.get(2));
        assertEquals("logAction PURCHASE {\"value\":\"600\"}", GDTAction.CALLS.get(2));
        assertEquals("6", event("toutiao_setGamePayment").get("price"));
    }

    @Test
    public void gdtLogsStartAppOnResumeWhenPhoneStateIsGranted() {
        // With READ_PHONE_STATE granted before start, no permission request is started and
        // START_APP is logged during the first resume.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        startApp();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        assertTrue(GDTAction.CALLS.contains("logAction START_APP {\"length_of_stay\":1}"));
        // Only the lookup of the START_APP server event matters; its result is unused.
        event("GDTAction.logAction_ActionType.START_APP");
    }

    @Test
    public void gdtAsksForPhoneStateUntilGrantedInSettings() {
        startApp();
        ShadowActivity shell = shadowOf(activity);
        // Without the permission, start launches a permission request for result that names only
        // READ_PHONE_STATE.
        ShadowActivity.IntentForResult ask = shell.getNextStartedActivityForResult();
        assertArrayEquals(new String[]{PHONE_STATE},
                ask.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        // A denial makes the app toast and then open the app's details page in system settings.
        shell.receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{PHONE_STATE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals("亲爱的玩家，强烈建议您打开权限！否则会出现无法登陆游戏的问题！", lastToast());
        ShadowActivity.IntentForResult settings = shell.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // Resuming while still denied must not log START_APP.
        resume();
        assertFalse(GDTAction.CALLS.toString().contains("START_APP"));

        // still denied: asked again alone; that ask is interrupted and comes back empty
        shell.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ask = shell.getNextStartedActivityForResult();
        shell.receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        // A second, empty answer leads straight back to the details settings page.
        settings = shell.getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Once granted, returning from settings starts nothing more, and the next resume logs
        // START_APP.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE_STATE);
        shell.receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNull(shell.peekNextStartedActivityForResult());
        resume();
        assertTrue(GDTAction.CALLS.contains("logAction START_APP {\"length_of_stay\":1}"));
    }

    @Test
    public void gdtAsksAgainInTheShellThatTheSystemRebuilds() {
        startApp();
        assertTrue(shadowOf(activity).getNextStartedActivityForResult() != null);
        // recreate yields a new activity, which asks for the permission again. The field is
        // replaced so later helpers use the new instance.
        activity = controller.recreate().get();
        assertArrayEquals(new String[]{PHONE_STATE}, shadowOf(activity).getNextStartedActivityForResult()
                .intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void bridgeGettersReturnTheConfigAndPageAlertsShowTheGameName() {
        startApp();
        JSBridge bridge = bridge();
        // Each getter returns its configured value as a string.
        assertEquals("com.renviza.xljsc.B.jysl", bridge.getpkg());
        assertEquals("1001", bridge.getgameid());
        assertEquals("1", bridge.getsdkpartnerid());
        assertEquals("1000", bridge.getchannelid());
        WebView webView = webView();
        final boolean[] confirmed = new boolean[1];
        // onJsAlert returns true, meaning the app handles the alert itself. The receiver stores
        // what the JsResult was completed with.
        assertTrue(shadowOf(webView).getWebChromeClient().onJsAlert(webView, webView.getUrl(), "背包已满",
                new JsResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                        confirmed[0] = result.getResult();
                    }
                })));
        // confirmed is already true before the dialog's button is clicked, so the page's alert is
        // answered at once.
        assertTrue(confirmed[0]);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The title is the game name; the message is the page's text.
        assertEquals("H5 Demo", shadowOf(alert).getTitle().toString());
        assertEquals("背包已满", shadowOf(alert).getMessage().toString());
        assertTrue(alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        // advance(0) lets the posted dismissal run before isShowing is checked.
        advance(0);
        assertFalse(alert.isShowing());
    }

    @Test
    public void partnerLoginSetsTheUserAndTellsTheGame() throws Exception {
        startApp();
        List<String> heard = partnerLogin("77");
        // Code 3 is the login result the game gets; its user_id matches the user AkSDK now holds.
        JSONObject data = waitForResult(3);
        assertEquals("p77", AkSDK.getInstance().getUserInfo().getUserName());
        assertEquals(AkSDK.getInstance().getUserInfo().getUserId(), data.optString("user_id"));
        assertEquals("p77", DbHelper.getInstance().getFirst().username);
        assertEquals(Arrays.asList("ok"), heard);
        // answerNext replaces the next partner/auth reply. An empty bind_phone reads back as 0,
        // and the new user id adds a second saved row.
        server.answerNext("partner/auth", new JSONObject("{\"state\":1,\"message\":\"success\","
                + "\"data\":{\"user_id\":\"90\",\"username\":\"p90\",\"sdk_token\":\"t90\",\"bind_phone\":\"\"}}"));
        partnerLogin("90");
        // The first code 3 is still in codes, so this waits for the second one.
        waitForCount(3, 2);
        assertEquals(0, AkSDK.getInstance().getUserInfo().getBindPhone());
        assertEquals(2, DbHelper.getInstance().getAllUser().size());
    }

    @Test
    public void partnerLoginWithoutDataOrRefusedSendsLoginFailed() throws Exception {
        startApp();
        // A success state without data still fails the login, and heard gets the failure message.
        server.answerNext("partner/auth", new JSONObject("{\"state\":1,\"message\":\"success\"}"));
        List<String> heard = partnerLogin("77");
        waitForResult(4);
        assertEquals(Arrays.asList("fail 获取不到data"), heard);
        // failNext makes the server refuse with state 0; its message reaches onFail unchanged.
        server.failNext("partner/auth", 0, "渠道验证失败");
        heard = partnerLogin("77");
        waitForCount(4, 2);
        assertEquals(Arrays.asList("fail 渠道验证失败"), heard);
        // Neither attempt set a user or sent code 3 to the game.
        assertNull(AkSDK.getInstance().getUserInfo());
        assertFalse(codes.contains(3));
    }

    @Test
    public void partnerOutSwapsInTheDefaultPlugin() throws Exception {
        // mIsdkProxy is read before and after start. partner_out 1 in the init data makes it an
        // SDKPlugin instead.
        Object configured = field(SDKProxyImpl.getInstance(), "mIsdkProxy");
        server.setInitField("partner_out", 1);
        startApp();
        Object swapped = field(SDKProxyImpl.getInstance(), "mIsdkProxy");
        assertNotSame(configured, swapped);
        assertTrue(swapped instanceof SDKPlugin);
        assertEquals(1, AkSDK.getInstance().partner_out);
        // With no saved account the bridge login still opens registration. A partner login then
        // succeeds but saves no account.
        bridge().lgoin();
        waitForDialog(DkmRegisterDialog.class);
        partnerLogin("78");
        waitForResult(3);
        assertNull(DbHelper.getInstance().getFirst());
    }

    @Test
    public void pushAndExtraHandEachCallToEveryPluginInOrder() {
        // PushImpl takes the plugin class names joined by '|'. The same two classes are also added
        // as extras.
        PushImpl.getInstance().init(Push.class.getName() + "|" + Push2.class.getName());
        ExtraImpl.getInstance().add(new Push());
        ExtraImpl.getInstance().add(new Push2());
        startApp();
        Intent pick = new Intent("test.PICK");
        // A result for request code 5 is delivered so onActivityResult reaches the plugins.
        activity.startActivityForResult(pick, 5);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(Push.CALLS.containsAll(Arrays.asList("Push onCreate", "Push onStart", "Push onResume",
                "Push initChannel 400-000-0000", "Push onActivityResult 5")));
        // Ten entries are five calls, each recorded by Push and then by Push2, which the loop
        // checks pair by pair.
        assertEquals(10, Push.CALLS.size());
        for (int i = 0; i < Push.CALLS.size(); i += 2) {
            assertEquals(Push.CALLS.get(i).replace("Push ", "Push2 "), Push.CALLS.get(i + 1));
        }
    }

    /** A push plugin and extra of the game's own, recording each call it gets. */
    public static class Push implements IPushPlugin, IExtra {
        /**
         * Shared by every instance, Push2's included, so one list shows the order across both
         * classes. on tags each entry with the class's simple name.
         */
        static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

        private void on(String call) {
            CALLS.add(getClass().getSimpleName() + " " + call);
        }

        public void onApplicationCreate(Application application) { on("onApplicationCreate"); }
        public void initChannel(Context context, JSONObject config) { on("initChannel " + config.optString("service_phone")); }
        public void onCreate(Bundle savedInstanceState, Activity activity) { on("onCreate"); }
        public void onStart() { on("onStart"); }
        public void onPause() { on("onPause"); }
        public void onResume() { on("onResume"); }
        public void onStop() { on("onStop"); }
        public void onDestroy() { on("onDestroy"); }
        public void onRestart() { on("onRestart"); }
        public void onActivityResult(int request, int result, Intent data) { on("onActivityResult " + request); }
    }

    /**
     * A second class so the two registered plugins can be told apart in CALLS.
     */
    public static class Push2 extends Push {
    }

    /**
     * The list is returned before any answer arrives. Callers wait on codes (waitForResult,
     * waitForCount) before reading it, then find "ok" or "fail " plus the message.
     */
    private List<String> partnerLogin(String uid) {
        final List<String> heard = new ArrayList<>();
        Map<String, String> param = new HashMap<>();
        param.put("uid", uid);
        SdkController.partnerLogin(param, new SdkController.Callback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                heard.add("ok");
            }

            @Override
            public void onFail(String msg) {
                heard.add("fail " + msg);
            }
        });
        return heard;
    }

    /**
     * A pause followed by a resume, as when the player comes back to the app; START_APP logging is
     * checked after it.
     */
    private void resume() {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Collects the type of each user.log request except those typed event, in arrival order.
     */
    private List<String> roleLog() {
        List<String> types = new ArrayList<>();
        for (Map<String, String> sent : server.received("user.log")) {
            if (!"event".equals(sent.get("type"))) {
                types.add(sent.get("type"));
            }
        }
        return types;
    }

    /**
     * Only the level varies; roleid is always r1, and rolename is the name that onCreateRole
     * reports.
     */
    private static String role(int level) {
        return "{\"serverid\":\"1\",\"servername\":\"一区\",\"roleid\":\"r1\",\"rolename\":\"勇士\",\"rolelevel\":" + level + "}";
    }
}
