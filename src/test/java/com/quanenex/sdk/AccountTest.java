/*
 * Walks the login dialogs as a player would. It types into and clicks views found by name, then
 * waits for dialogs, toasts, SMS codes and results from the fake server. Each flow ends in
 * loggedIn, which checks the code-3 result against AkSDK's user and the first DbHelper row.
 * loggedIn also checks the float ball and the single AlarmService start, then clears codes and
 * results so the next login is judged alone. earlierLogin creates saved accounts through
 * LoginController without the dialogs and clears the same state, plus started services.
 */
package com.quanenex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.AppTestCase;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.sdk.alarm.AlarmService;
import com.quanenex.sdk.controller.LoginController;
import com.quanenex.sdk.ui.dialog.DkmAuthDialog;
import com.quanenex.sdk.ui.dialog.DkmFastLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmForgetPwdDialog;
import com.quanenex.sdk.ui.dialog.DkmForgetPwdDialog2;
import com.quanenex.sdk.ui.dialog.DkmLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmLoginTipDialog;
import com.quanenex.sdk.ui.dialog.DkmMobileLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmRegisterDialog;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTestCase {

    @Test
    public void registerRefusesEmptyAndTakenNamesThenLogsInTheNewAccount() throws Exception {
        server.addAccount("taken01", "secret1");
        DkmRegisterDialog register = openRegister();
        // Empty fields only toast; no request is sent.
        click(register, "btn_register");
        assertEquals("请输入用户名", lastToast());
        type(register, "et_username", "taken01");
        type(register, "et_password", "secret1");
        click(register, "btn_register");
        // The taken name does reach the server, so user.userReg is counted twice at the end.
        waitForToast("用户名已存在");
        assertTrue(register.isShowing());
        type(register, "et_username", "player01");
        click(register, "btn_register");
        // The new account logs straight in and the float ball shows.
        loggedIn("player01", UserData.ACCOUNT_TYPE, true);
        assertFalse(register.isShowing());
        assertEquals(2, server.received("user.userReg").size());
    }

    @Test
    public void accountLoginKeepsTheDialogOnAWrongPassword() throws Exception {
        server.addAccount("player02", "secret2");
        // close_float 0 on this account makes loggedIn expect no float ball.
        server.setAccountFlag("player02", "close_float", "0");
        click(openRegister(), "tv_login");
        DkmLoginDialog login = waitForDialog(DkmLoginDialog.class);
        type(login, "et_username", "player02");
        type(login, "et_password", "wrong22");
        click(login, "btn_login");
        waitForToast("用户名或密码错误");
        assertTrue(login.isShowing());
        type(login, "et_password", "secret2");
        click(login, "btn_login");
        loggedIn("player02", UserData.ACCOUNT_TYPE, false);
        assertFalse(login.isShowing());
    }

    @Test
    public void guestLogsInFromTheRegisterLoginAndPhoneDialogs() throws Exception {
        click(openRegister(), "tv_tourist_login");
        // The server assigns the guest name, so it is read from the first result.
        String guest = waitForResult(3).getString("user_name");
        String uid = loggedIn(guest, UserData.GUEST_TYPE, true);
        // With a saved account, the bridge login opens the fast-login dialog, whose other-login
        // link leads to the other dialogs.
        bridge().lgoin();
        click(waitForDialog(DkmFastLoginDialog.class), "tv_other_login");
        click(waitForDialog(DkmLoginDialog.class), "tv_tourist_login");
        assertEquals(uid, loggedIn(guest, UserData.GUEST_TYPE, true));
        bridge().lgoin();
        click(waitForDialog(DkmFastLoginDialog.class), "tv_other_login");
        click(waitForDialog(DkmLoginDialog.class), "tv_mobile_login");
        click(waitForDialog(DkmMobileLoginDialog.class), "tv_tourist_login");
        assertEquals(uid, loggedIn(guest, UserData.GUEST_TYPE, true));
        // Each guest button returned the same uid: three user.guestLogin requests, one saved row.
        assertEquals(3, server.received("user.guestLogin").size());
        assertEquals(1, DbHelper.getInstance().getAllUser().size());
    }

    @Test
    public void phoneLoginWithTheSmsCodeAfterAWrongOne() throws Exception {
        String phone = "13800138000";
        click(openRegister(), "tv_login");
        click(waitForDialog(DkmLoginDialog.class), "tv_mobile_login");
        DkmMobileLoginDialog mobile = waitForDialog(DkmMobileLoginDialog.class);
        type(mobile, "et_username", phone);
        click(mobile, "tv_get_code");
        // Reads the code the fake server issued for this phone.
        String code = waitForSmsCode(phone);
        final View getCode = view(mobile, "tv_get_code");
        // Polls until the code button is no longer clickable.
        waitFor("the code button waits out its countdown", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !getCode.isClickable();
            }
        });
        // Chooses a wrong code that differs from the real one, whatever it is.
        type(mobile, "et_code", code.equals("111111") ? "222222" : "111111");
        click(mobile, "btn_login");
        waitForToast("验证码错误");
        assertTrue(mobile.isShowing());
        type(mobile, "et_code", code);
        click(mobile, "btn_login");
        loggedIn(phone, UserData.MOBILE_TYPE, true);
    }

    @Test
    public void quickLoginListsSavedAccountsSwitchesDeletesAndLogsInByToken() throws Exception {
        server.addAccount("player05", "secret5");
        server.addAccount("player06", "secret6");
        startApp();
        String first = earlierLogin("player05", "secret5");
        earlierLogin("player06", "secret6");
        // A null name is a guest login. The rows are player05, player06 and then the guest, the
        // guest saved last.
        earlierLogin(null, null);
        String guest = DbHelper.getInstance().getFirst().username;
        bridge().logout();
        // logout sends code 5 to the game; clearing afterwards keeps the coming login apart.
        assertEquals(Integer.valueOf(5), codes.get(codes.size() - 1));
        codes.clear();
        results.clear();
        bridge().lgoin();
        DkmFastLoginDialog fast = waitForDialog(DkmFastLoginDialog.class);
        // The fast dialog shows the most recently used account.
        assertEquals(guest, text(fast, "tv_username"));
        click(fast, "iv_more");
        PopupWindow pop = (PopupWindow) field(fast, "popView");
        assertTrue(pop.isShowing());
        ListView list = (ListView) ((ViewGroup) pop.getContentView()).getChildAt(0);
        // Rows come newest first, the guest with the guest icon and accounts with the user icon.
        String[] names = {guest, "player06", "player05"};
        String[] icons = {"dkm_icon_guest", "dkm_icon_user", "dkm_icon_user"};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(id("tv_username"))).getText().toString());
            ImageView logo = (ImageView) row.findViewById(id("iv_logo"));
            assertEquals(ResourcesUtil.getDrawableId(activity, icons[i]), shadowOf(logo.getDrawable()).getCreatedFromResId());
        }
        // Picking row 1 selects player06 and closes the popup.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("player06", text(fast, "tv_username"));
        assertFalse(pop.isShowing());
        // Deleting row 0, the guest, keeps player06 selected. Deleting the new row 0, player06,
        // leaves player05 as the only row.
        delete(list, 0);
        assertEquals("player06", text(fast, "tv_username"));
        delete(list, 0);
        assertEquals("player05", text(fast, "tv_username"));
        assertEquals(1, DbHelper.getInstance().getAllUser().size());
        click(fast, "btn_login");
        loggedIn("player05", UserData.ACCOUNT_TYPE, true);
        // The fast dialog logs in by token, and tokenLogin carries the uid earlierLogin returned
        // for player05.
        assertEquals(first, server.received("user.tokenLogin").get(0).get("user_id"));
        assertFalse(fast.isShowing());
    }

    @Test
    public void autoLoginByTokenAfterTwoSecondsOrSwitchToQuickLogin() throws Exception {
        server.addAccount("player07", "secret7");
        startApp();
        earlierLogin("player07", "secret7");
        // a fresh process: the stored user and the "autoLogin" preference stay, the login flag does not
        DKM.SDK_LOGIN_FLAG = false;
        // With a saved account and the flag reset, the bridge login shows the tip dialog naming
        // the account.
        bridge().lgoin();
        DkmLoginTipDialog tip = waitForDialog(DkmLoginTipDialog.class);
        assertTrue(text(tip, "tv_tips").contains("player07"));
        // At 1900 ms no token request has gone out; the next 100 ms reach 2000 ms, and the token
        // login follows.
        advance(1900);
        assertTrue(server.received("user.tokenLogin").isEmpty());
        advance(100);
        loggedIn("player07", UserData.ACCOUNT_TYPE, true);
        assertFalse(tip.isShowing());
        DKM.SDK_LOGIN_FLAG = false;
        bridge().lgoin();
        // Changing account opens the fast-login dialog. Even 2000 ms later, no tip dialog is
        // showing and there is still only the first tokenLogin.
        click(waitForDialog(DkmLoginTipDialog.class), "btn_change");
        assertNotNull(waitForDialog(DkmFastLoginDialog.class));
        advance(2000);
        assertNull(showing(DkmLoginTipDialog.class));
        assertEquals(1, server.received("user.tokenLogin").size());
    }

    @Test
    public void agreementRowFollowsInitAndTheAuthDialog() throws Exception {
        // show_privacy 2 shows the agreement box unchecked, and registering is refused until it is
        // checked.
        server.setInitField("show_privacy", "2");
        DkmRegisterDialog register = openRegister();
        CheckBox box = (CheckBox) view(register, "check_auth");
        assertFalse(box.isChecked());
        type(register, "et_username", "player08");
        type(register, "et_password", "secret8");
        click(register, "btn_register");
        assertEquals("请同意用户协议和隐私政策", lastToast());
        click(register, "tv_auth");
        // The auth dialog's allow and refuse set and clear the box.
        click(waitForDialog(DkmAuthDialog.class), "tv_allow");
        assertTrue(box.isChecked());
        click(register, "tv_auth");
        click(waitForDialog(DkmAuthDialog.class), "tv_refuse");
        assertFalse(box.isChecked());
        register.dismiss();
        // Nothing was registered while the box was unchecked.
        assertTrue(server.received("user.userReg").isEmpty());

        // 1 shows the box already checked; 0 hides the row, and registering works without it.
        register = reinitAndOpenRegister("1");
        assertTrue(((CheckBox) view(register, "check_auth")).isChecked());
        register.dismiss();
        register = reinitAndOpenRegister("0");
        assertEquals(View.GONE, view(register, "ll_auth").getVisibility());
        type(register, "et_username", "player08");
        type(register, "et_password", "secret8");
        click(register, "btn_register");
        loggedIn("player08", UserData.ACCOUNT_TYPE, true);
    }

    @Test
    public void forgottenPasswordIsResetByTheBoundPhone() throws Exception {
        String phone = "13700137000";
        server.addAccount("player09", "oldpass9");
        server.setPhone("player09", phone);
        click(openRegister(), "tv_login");
        click(waitForDialog(DkmLoginDialog.class), "iv_ask");
        DkmForgetPwdDialog find = waitForDialog(DkmForgetPwdDialog.class);
        type(find, "et_account", "player09");
        // A success reply without data makes the first lookup fail with a toast while the dialog
        // stays. The second click gets the real reply.
        server.answerNext("user.getBindPhoneByUserName", new JSONObject("{\"state\":1,\"message\":\"success\"}"));
        click(find, "btn_next");
        waitForToast("获取不到data");
        assertTrue(find.isShowing());
        click(find, "btn_next");
        DkmForgetPwdDialog2 reset = waitForDialog(DkmForgetPwdDialog2.class);
        assertFalse(find.isShowing());
        // The reset dialog names the account and masks the phone to its first three and last four
        // digits.
        assertTrue(text(reset, "tv_desc").contains("player09") && text(reset, "tv_desc").contains("137****7000"));
        click(reset, "tv_get_code");
        type(reset, "et_code", waitForSmsCode(phone));
        type(reset, "et_password", "newpass9");
        click(reset, "btn_confirm");
        waitForToast("找回密码成功！");
        // After a successful reset the login dialog opens again and the new password works.
        DkmLoginDialog login = waitForDialog(DkmLoginDialog.class);
        type(login, "et_username", "player09");
        type(login, "et_password", "newpass9");
        click(login, "btn_login");
        loggedIn("player09", UserData.ACCOUNT_TYPE, true);
    }

    private int id(String name) {
        // Resource id by name, used with findViewById on popup list rows.
        return ResourcesUtil.getViewId(activity, name);
    }

    /** Starts the app and the game's login: no saved account, so registration opens. */
    private DkmRegisterDialog openRegister() {
        startApp();
        bridge().lgoin();
        return waitForDialog(DkmRegisterDialog.class);
    }

    private DkmRegisterDialog reinitAndOpenRegister(String showPrivacy) {
        // Codes and results are cleared before init so waitForResult(1) waits for this init and
        // not the earlier one.
        server.setInitField("show_privacy", showPrivacy);
        codes.clear();
        results.clear();
        AkSDK.getInstance().init(activity, activity);
        waitForResult(1);
        bridge().lgoin();
        return waitForDialog(DkmRegisterDialog.class);
    }

    /** An account (or, without a name, guest) login made before the test; returns the user id. */
    private String earlierLogin(String username, String password) throws Exception {
        ControllerCallback ignore = new ControllerCallback() {
            @Override
            public void loadDone(boolean isSuccess, Object object) {
            }
        };
        if (username == null) {
            LoginController.guestLogin(activity, ignore);
        } else {
            LoginController.login(activity, username, password, ignore);
        }
        // Both paths send code 3. Clearing codes, results and started services keeps the test's
        // next loggedIn from seeing this login or its AlarmService start.
        String uid = waitForResult(3).getString("user_id");
        codes.clear();
        results.clear();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        return uid;
    }

    private void delete(ListView list, int position) {
        // Clicks the row's delete icon, confirms, and waits for the confirmation to close before
        // the caller checks the outcome.
        list.getAdapter().getView(position, null, list).findViewById(id("iv_delete")).performClick();
        final AlertDialog confirm = waitForDialog(AlertDialog.class);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the confirmation's answer", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !confirm.isShowing();
            }
        });
    }

    private void waitForToast(final String text) {
        // Polls because toasts from server answers come asynchronously; only the latest toast
        // counts.
        waitFor("toast " + text, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return text.equals(lastToast());
            }
        });
    }

    /**
     * The login reached the game (code 3 with the user), the account is the first saved one, the
     * float ball is shown as the server asked and the online-time service was started by it.
     */
    private String loggedIn(String username, String type, boolean floatShown) throws Exception {
        JSONObject user = waitForResult(3);
        // Cleared right after reading, so a following waitForResult(3) waits for a new login.
        codes.clear();
        results.clear();
        assertEquals(username, user.getString("user_name"));
        assertEquals(AkSDK.getInstance().getUserInfo().getSdkToken(), user.getString("sdk_token"));
        UserData saved = DbHelper.getInstance().getFirst();
        assertEquals(user.getString("user_id"), saved.uid);
        assertEquals(username, saved.username);
        assertEquals(type, saved.type);
        assertEquals(user.getString("sdk_token"), saved.token);
        assertEquals(floatShown, floatShown());
        // The next started service must be AlarmService, and no other may follow it.
        assertEquals(AlarmService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        return saved.uid;
    }
}
