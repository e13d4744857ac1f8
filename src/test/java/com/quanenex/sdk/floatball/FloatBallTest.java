/*
 * Exercises the float ball shown after login and the user-centre dialog it opens. It covers the
 * ball's drag, edge snap and half-hide, and each user-centre page: real-name binding, phone
 * binding, password change by old password or SMS code, and customer service. It also covers the
 * dialog's exit and the customer-service activity. Touches go straight to the FloatView's onTouch,
 * and the window layout params and ball view are read by reflection from the static
 * DKM.mFloatView. A page opens by clicking a menu row and shows as the last child of the dialog's
 * fragment container. advance moves time for the ball's animations and the dialog's posted work.
 */
package com.quanenex.sdk.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.AppTestCase;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.util.MD5Util;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.sdk.DKM;
import com.quanenex.sdk.floatball.ui.DkmFloatBindIdView;
import com.quanenex.sdk.floatball.ui.DkmFloatBindPhoneView;
import com.quanenex.sdk.floatball.ui.DkmFloatChangePwdMobileView;
import com.quanenex.sdk.floatball.ui.DkmFloatChangePwdView;
import com.quanenex.sdk.floatball.ui.DkmFloatRootDialog;
import com.quanenex.sdk.floatball.ui.DkmFloatServiceView;
import com.quanenex.sdk.net.HttpContract;
import com.quanenex.sdk.ui.dialog.DkmFastLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmLoginDialog;
import com.quanenex.sdk.ui.activity.DkmCustomerActivity;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FloatBallTest extends AppTestCase {

    /**
     * The number bindPhone binds; once bound it reads back masked as 138****8000.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void ballShowsSnapsHalfHidesAndTapOpensTheUserCentre() throws Exception {
        String uid = login();
        ImageView ball = ball();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) field(floatView(), "layoutParams");
        assertTrue(ball.isAttachedToWindow());
        // Before any drag, the ball sits at the window origin.
        assertEquals(0, params.x);
        assertEquals(0, params.y);
        int width = ball.getContext().getResources().getDisplayMetrics().widthPixels;
        // Touch-down at (10,10) and a drop at (width-100, 200) move y by 200-10, giving 190. x
        // lands near the right edge and snaps to width minus the ball's width within 300 ms.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, width - 100, 200);
        touch(MotionEvent.ACTION_UP, width - 100, 200);
        advance(300);
        assertEquals(width - params.width, params.x);
        assertEquals(190, params.y);
        // About 2.5 s after release, the ball half-hides: it is shifted right by half its width
        // and faded to alpha 0.5.
        advance(2200);
        assertEquals(params.width / 2f, ball.getTranslationX(), 0.01f);
        assertEquals(0.5f, ball.getAlpha(), 0.01f);

        // A tap opens the user centre with the login name and "ID:" plus the uid, and hides the
        // ball. Dismissing the dialog brings the ball back within 100 ms.
        DkmFloatRootDialog dialog = tapBall();
        assertEquals(View.GONE, ball.getVisibility());
        assertEquals("player01", text(dialog, "tv_username"));
        assertEquals("ID:" + uid, text(dialog, "tv_user_id"));
        dialog.dismiss();
        advance(100);
        assertEquals(View.VISIBLE, ball.getVisibility());
    }

    @Test
    public void dragStaysOnScreenAndTheLeftEdgeHidesLeftward() throws Exception {
        login();
        ImageView ball = ball();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) field(floatView(), "layoutParams");
        int height = ball.getContext().getResources().getDisplayMetrics().heightPixels;
        // The ball has half-hidden at the left edge by now. A touch-down restores it to no
        // translation and full alpha.
        advance(2200);
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(0f, ball.getTranslationX(), 0.01f);
        assertEquals(1f, ball.getAlpha(), 0.01f);
        // A drop far below the screen is clamped so that the ball's bottom meets the screen's: y =
        // heightPixels - ball height.
        touch(MotionEvent.ACTION_MOVE, 100, 99999);
        assertEquals(height - params.height, params.y);
        // Dragging past the top-left corner clamps to (0,0). After release the ball snaps left and
        // half-hides leftward, with translation -width/2, and this drag opens no user centre.
        touch(MotionEvent.ACTION_MOVE, -500, -500);
        touch(MotionEvent.ACTION_UP, -500, -500);
        advance(2500);
        assertEquals(0, params.x);
        assertEquals(0, params.y);
        assertEquals(-params.width / 2f, ball.getTranslationX(), 0.01f);
        assertEquals(0.5f, ball.getAlpha(), 0.01f);
        assertTrue(showing(DkmFloatRootDialog.class) == null);
    }

    @Test
    public void realNamePageBindsAnIdThenShowsItMaskedAndReadOnly() throws Exception {
        login();
        DkmFloatRootDialog dialog = tapBall();
        // The page first loads the account's ID info (getFullInfoByUid); while the account is
        // unbound, the ID field is editable.
        final DkmFloatBindIdView page = open(dialog, "ll_bind_id", DkmFloatBindIdView.class);
        waitForRequests("user.getFullInfoByUid", 1);
        assertTrue(view(page, "et_id_card").isFocusable());
        type(page, "et_real_name", "张三");
        type(page, "et_id_card", "110101199001011234");
        click(page, "btn_confirm");
        // A successful bind closes the page with a success toast.
        waitForIdBound();
        assertEquals("实名认证成功", lastToast());
        assertFalse(page.isAttachedToWindow());

        // Reopened, the page shows the saved record read-only: the name as entered and the
        // 18-character number kept to its first 5 and last 3 characters. Confirm only closes the
        // page and sends no second bind request.
        open(dialog, "ll_bind_id", DkmFloatBindIdView.class);
        waitFor("record shown", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !view(page, "et_id_card").isFocusable();
            }
        });
        assertEquals("张三", text(page, "et_real_name"));
        assertEquals("11010**********234", text(page, "et_id_card"));
        click(page, "btn_confirm");
        assertFalse(page.isAttachedToWindow());
        assertEquals(1, server.received("user.editIdCheck").size());
    }

    @Test
    public void bindPhonePageBindsByCodeThenShowsTheMaskedNumberOnly() throws Exception {
        login();
        DkmFloatRootDialog dialog = tapBall();
        // Binding stores the phone and sets the user's bind-phone flag to 1.
        DkmFloatBindPhoneView page = bindPhone(dialog);
        DkmUserInfo user = AkSDK.getInstance().getUserInfo();
        assertEquals(PHONE, user.getPhone());
        assertEquals(1, user.getBindPhone());

        // Reopened, the page shows the number masked to its first 3 and last 4 digits, hides the
        // code row, and confirm just closes the page.
        open(dialog, "ll_bind_mobile", DkmFloatBindPhoneView.class);
        assertEquals("138****8000", text(page, "et_mobile"));
        assertEquals(View.GONE, view(page, "ll_code").getVisibility());
        click(page, "btn_confirm");
        assertFalse(page.isAttachedToWindow());
    }

    @Test
    public void idAndPhonePagesLetTheNextUserBindAfterTheGameSwitchesAccounts() throws Exception {
        // A second account for the switch below.
        server.addAccount("player02", "pass456");
        login();
        DkmFloatRootDialog dialog = tapBall();
        DkmFloatBindPhoneView phonePage = bindPhone(dialog);
        click(open(dialog, "ll_bind_mobile", DkmFloatBindPhoneView.class), "iv_exit");
        DkmFloatBindIdView idPage = open(dialog, "ll_bind_id", DkmFloatBindIdView.class);
        type(idPage, "et_real_name", "张三");
        type(idPage, "et_id_card", "110101199001011234");
        click(idPage, "btn_confirm");
        waitForIdBound();
        // The test keeps using the same page and field objects across reopenings, so after the
        // switch these very views must show player02's unbound state.
        final View idCard = view(open(dialog, "ll_bind_id", DkmFloatBindIdView.class), "et_id_card");
        waitFor("record shown", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !idCard.isFocusable();
            }
        });
        click(idPage, "iv_exit");

        // the game signs another account in while the user centre stays open
        bridge().lgoin();
        // The other-login link leads to the account login, and player02 signing in produces a
        // second result 3, which waitForCount awaits.
        click(waitForDialog(DkmFastLoginDialog.class), "tv_other_login");
        DkmLoginDialog login = waitForDialog(DkmLoginDialog.class);
        type(login, "et_username", "player02");
        type(login, "et_password", "pass456");
        click(login, "btn_login");
        waitForCount(3, 2);
        // After the switch, the ID page loads again (the third getFullInfoByUid) and is editable
        // for the new user. The phone page shows its code row and an editable number again.
        open(dialog, "ll_bind_id", DkmFloatBindIdView.class);
        waitForRequests("user.getFullInfoByUid", 3);
        assertTrue(idCard.isFocusableInTouchMode());
        type(idPage, "et_real_name", "李四");
        type(idPage, "et_id_card", "11010119900307123X");
        click(idPage, "btn_confirm");
        waitForIdBound();
        open(dialog, "ll_bind_mobile", DkmFloatBindPhoneView.class);
        assertEquals(View.VISIBLE, view(phonePage, "ll_code").getVisibility());
        assertTrue(view(phonePage, "et_mobile").isFocusableInTouchMode());
    }

    @Test
    public void passwordChangesByOldPasswordAndBySmsCode() throws Exception {
        login();
        DkmFloatRootDialog dialog = tapBall();
        bindPhone(dialog);
        DkmFloatChangePwdView page = open(dialog, "ll_change_pwd", DkmFloatChangePwdView.class);
        type(page, "et_pwd_old", "pass123");
        type(page, "et_pwd_new", "newpass1");
        click(page, "btn_confirm");
        // The old-password change sends the new password as a lowercase MD5 hex digest, then the
        // page closes with a success toast.
        waitForRequests("user.editPwdByOld", 1);
        waitFor("page closed", closed(page));
        assertEquals("修改密码成功", lastToast());
        assertEquals(md5("newpass1"), server.received("user.editPwdByOld").get(0).get("password"));

        open(dialog, "ll_change_pwd", DkmFloatChangePwdView.class);
        // With a phone bound, tv_change_mobile shows the SMS page. The code issued for PHONE
        // authorises editPwd, which is sent with the phone and the hashed new password.
        click(page, "tv_change_mobile");
        DkmFloatChangePwdMobileView sms = shown(dialog, DkmFloatChangePwdMobileView.class);
        type(sms, "et_mobile", PHONE);
        click(sms, "tv_get_code");
        String code = waitForSmsCode(PHONE);
        type(sms, "et_code", code);
        type(sms, "et_pwd_new", "smspass1");
        click(sms, "btn_confirm");
        waitFor("sms page closed", closed(sms));
        assertEquals("修改密码成功", lastToast());
        Map<String, String> sent = server.received("user.editPwd").get(0);
        assertEquals(PHONE, sent.get("phone"));
        assertEquals(md5("smspass1"), sent.get("password"));
    }

    @Test
    public void smsPageSendsAnUnboundUserToBindPhone() throws Exception {
        login();
        DkmFloatRootDialog dialog = tapBall();
        // With no phone bound, the SMS link warns but still shows the SMS page. Its confirm warns
        // again, closes that page and leaves the bind-phone page in its place, with no editPwd
        // sent.
        click(open(dialog, "ll_change_pwd", DkmFloatChangePwdView.class), "tv_change_mobile");
        assertEquals("请先绑定手机号！", lastToast());
        DkmFloatChangePwdMobileView sms = shown(dialog, DkmFloatChangePwdMobileView.class);
        click(sms, "btn_confirm");
        assertEquals("请先绑定手机", lastToast());
        assertFalse(sms.isAttachedToWindow());
        shown(dialog, DkmFloatBindPhoneView.class);
        assertTrue(server.received("user.editPwd").isEmpty());
    }

    @Test
    public void servicePageShowsLoginTextAndServicePhone() throws Exception {
        // The service phone comes from the init response. While the service page is open, the menu
        // root is hidden, and the exit icon shows it again.
        server.setInitField("service_phone", "400-123-4567");
        login();
        DkmFloatRootDialog dialog = tapBall();
        DkmFloatServiceView page = open(dialog, "ll_service", DkmFloatServiceView.class);
        assertEquals("客服工作时间 9:00-22:00", text(page, "text"));
        assertEquals("400-123-4567", text(page, "tv_phone"));
        assertEquals(View.GONE, view(dialog, "root").getVisibility());
        click(page, "iv_exit");
        assertFalse(page.isAttachedToWindow());
        assertEquals(View.VISIBLE, view(dialog, "root").getVisibility());
    }

    @Test
    public void exitDismissesPostsTheEventLogsOutAndRemovesTheBall() throws Exception {
        login();
        ImageView ball = ball();
        DkmFloatRootDialog dialog = tapBall();
        click(dialog, "tv_exit");
        // advance(0) runs the exit's posted work: the dialog closes, the last result is 5, the
        // ball leaves the window, and the usercenter_exit event is checked.
        advance(0);
        assertFalse(dialog.isShowing());
        assertEquals(Integer.valueOf(5), codes.get(codes.size() - 1));
        assertFalse(ball.isAttachedToWindow());
        event("usercenter_exit");
    }

    @Test
    public void customerServiceOpensFromAkSdkAndTheBridgeAndBackCloses() throws Exception {
        startApp();
        // Both AkSDK and the bridge open the customer-service activity; each open is checked and
        // closed before the next.
        AkSDK.getInstance().openCustomerServiceCenter();
        customerPageClosesOnBack();
        bridge().opencustomerservicecenter();
        customerPageClosesOnBack();
    }

    /**
     * Takes the next activity that the game activity started and builds it from that intent. It
     * checks that the WebView loaded a URL under the service URL and that tv_back finishes the
     * page. Each call consumes one started intent, so the two opens are checked in order.
     */
    private void customerPageClosesOnBack() {
        advance(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DkmCustomerActivity.class.getName(), intent.getComponent().getClassName());
        DkmCustomerActivity page = Robolectric.buildActivity(DkmCustomerActivity.class, intent).setup().get();
        WebView webView = page.findViewById(ResourcesUtil.getViewId(page, "webView"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(HttpContract.SDK_SERVICE_URL));
        assertTrue(page.findViewById(ResourcesUtil.getViewId(page, "tv_back")).performClick());
        assertTrue(page.isFinishing());
    }

    /** Signs an account in through the login dialog (the ball then shows); returns its user id. */
    private String login() {
        startApp();
        // addAccount returns the new account's user id, which the user centre later shows as "ID:"
        // plus that id.
        String uid = server.addAccount("player01", "pass123");
        logIn("player01", "pass123");
        return uid;
    }

    /**
     * Binds PHONE with the SMS code the test server issued, waits for the page to close and checks
     * the success toast. It returns the page so callers can reopen it and inspect it.
     */
    private DkmFloatBindPhoneView bindPhone(DkmFloatRootDialog dialog) throws Exception {
        DkmFloatBindPhoneView page = open(dialog, "ll_bind_mobile", DkmFloatBindPhoneView.class);
        type(page, "et_mobile", PHONE);
        click(page, "tv_get_code");
        type(page, "et_code", waitForSmsCode(PHONE));
        click(page, "btn_confirm");
        waitFor("phone bound", closed(page));
        assertEquals("绑定成功！", lastToast());
        return page;
    }

    /**
     * Condition for waitFor that turns true once the page has left the window, which is how these
     * pages close.
     */
    private static BooleanSupplier closed(final View page) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !page.isAttachedToWindow();
            }
        };
    }

    private Object floatView() throws Exception {
        // mFloatView is static, so it is read with no target instance.
        return field(null, DKM.class, "mFloatView");
    }

    private ImageView ball() throws Exception {
        return (ImageView) field(floatView(), "imageView");
    }

    /**
     * Builds a MotionEvent at the current uptime with equal down and event times and hands it to
     * onTouch as if it came from the ball. The event is recycled right after, so the handler must
     * not keep it.
     */
    private void touch(int action, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ((FloatView) floatView()).onTouch(ball(), event);
        event.recycle();
    }

    /**
     * A down and an up at the same point count as a tap; the 500 ms advance lets the dialog open.
     */
    private DkmFloatRootDialog tapBall() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        advance(500);
        return waitForDialog(DkmFloatRootDialog.class);
    }

    /** Clicks a menu row and returns the page it put in the dialog's container. */
    private <T extends View> T open(DkmFloatRootDialog dialog, String row, Class<T> type) {
        click(dialog, row);
        return shown(dialog, type);
    }

    /**
     * The newest page is the container's last child. An empty container gives getChildAt(-1),
     * which returns null and fails the assertion.
     */
    private <T extends View> T shown(DkmFloatRootDialog dialog, Class<T> type) {
        ViewGroup fragment = (ViewGroup) view(dialog, "fragment");
        View page = fragment.getChildAt(fragment.getChildCount() - 1);
        assertTrue("page " + type.getSimpleName(), type.isInstance(page) && page.isAttachedToWindow());
        return type.cast(page);
    }

    private static String md5(String text) {
        // Lowercases MD5Util's digest to match the password fields the server recorded.
        return MD5Util.md5(text).toLowerCase();
    }
}
