/*
 * Opens each screen of the SDK on the app's real resources and checks that every view the code
 * looks up by name is there with the expected type. A signed-in user and a saved account row are
 * set first, before any dialog is built. Each dialog is shown, checked through has, then
 * dismissed. After that loop come the adapter rows of the pay list and the fast-login account
 * popup, the user-centre pages opened from the float menu, and named drawables and styles. Each
 * spec is a flat array of view names, each optionally followed by the Class it must be.
 */
package com.quanenex.sdk.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.AppTestCase;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayBackDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayFailDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPaySuccessDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayTipsDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayTipsDialog2;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayWebView;
import cc.sylerel.openapi.framework.ui.dialog.LoadingDialog;
import cc.sylerel.openapi.framework.ui.dialog.ProgressDialog;
import cc.sylerel.openapi.framework.ui.dialog.SecurityLoadingDialog;
import cc.sylerel.openapi.framework.ui.widget.NetImageView;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.obbenex.h5.MainActivity;
import com.quanenex.sdk.floatball.ui.DkmFloatBindIdView;
import com.quanenex.sdk.floatball.ui.DkmFloatBindPhoneView;
import com.quanenex.sdk.floatball.ui.DkmFloatChangePwdMobileView;
import com.quanenex.sdk.floatball.ui.DkmFloatChangePwdView;
import com.quanenex.sdk.floatball.ui.DkmFloatRootDialog;
import com.quanenex.sdk.floatball.ui.DkmFloatServiceView;
import com.quanenex.sdk.ui.activity.DkmCustomerActivity;
import com.quanenex.sdk.ui.dialog.DkmAuthDialog;
import com.quanenex.sdk.ui.dialog.DkmBindIdDialog;
import com.quanenex.sdk.ui.dialog.DkmExitDialog;
import com.quanenex.sdk.ui.dialog.DkmFastLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmForgetPwdDialog;
import com.quanenex.sdk.ui.dialog.DkmForgetPwdDialog2;
import com.quanenex.sdk.ui.dialog.DkmLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmLoginTipDialog;
import com.quanenex.sdk.ui.dialog.DkmMobileLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmRegisterDialog;
import com.quanenex.sdk.ui.dialog.DkmTimeOutDialog;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Every screen opens on the shipped resources, and each view its code looks up by name is there
 * with the type the code casts it to.
 */
public class ScreensTest extends AppTestCase {

    @Test
    public void everyScreenFindsTheViewsItsCodeLooksUp() throws Exception {
        MainActivity a = startApp();
        // A name with no Class after it only has to be some View; here ll_error and ll_tip are
        // checked that way.
        has("activity_main", a.getWindow().getDecorView(), "fl_root", FrameLayout.class, "ll_error", "ll_tip", "tv_progress", TextView.class);
        DkmCustomerActivity customer = Robolectric.buildActivity(DkmCustomerActivity.class).setup().get();
        has("customer", customer.getWindow().getDecorView(), "tv_back", "progressBar", ProgressBar.class, "webView", WebView.class);

        // The user and the saved row are in place before the dialogs below are constructed; the
        // login-tip dialog takes the row directly.
        DkmUserInfo user = new DkmUserInfo();
        user.setUserId("9");
        user.setUserName("alice");
        user.setSdkToken("t9");
        user.setPhone("13800001234");
        AkSDK.getInstance().setUserInfo(user);
        UserData saved = new UserData("9", "t9", "1", "alice", null);
        DbHelper.getInstance().save(saved);
        AkPayParam pay = new AkPayParam();

        // Each row holds the dialog, then its view spec. Positions matter below: row 11 is the pay
        // dialog and row 3 the fast-login dialog, whose list rows are checked after the loop.
        Object[][] screens = {
                {new DkmLoginDialog(a), "et_username", EditText.class, "et_password", EditText.class, "check_auth", CheckBox.class,
                        "ll_auth", "tv_register", "iv_ask", "btn_login", "tv_tourist_login", "tv_auth", "tv_mobile_login"},
                {new DkmMobileLoginDialog(a), "et_code", EditText.class, "et_username", EditText.class, "check_auth", CheckBox.class,
                        "ll_auth", "tv_register", "tv_auth", "tv_tourist_login", "btn_login", "tv_get_code", TextView.class, "tv_account_login"},
                {new DkmRegisterDialog(a), "check_auth", CheckBox.class, "ll_auth", "iv_eye", CheckBox.class, "et_username", EditText.class,
                        "et_password", EditText.class, "tv_login", "tv_tourist_login", "btn_register", "tv_auth"},
                {new DkmFastLoginDialog(a), "tv_username", TextView.class, "btn_login", "tv_other_login", "iv_more", ImageView.class},
                {new DkmLoginTipDialog(a, saved), "tv_tips", TextView.class, "btn_change"},
                {new DkmForgetPwdDialog(a, "alice"), "et_account", EditText.class, "btn_next", "tv_phone", "tv_prev"},
                {new DkmForgetPwdDialog2.Builder().setUid("9").setPhone("13800001234").setUsername("alice").setMaskPhone("138****1234").build(a),
                        "tv_prev", "et_code", EditText.class, "et_password", EditText.class, "tv_desc", TextView.class,
                        "checkBox", CheckBox.class, "tv_get_code", TextView.class, "btn_confirm"},
                {new DkmBindIdDialog.Builder().setUid("9").setToken("t9").show(a), "et_name", EditText.class, "et_code", EditText.class,
                        "tv_exit", TextView.class, "btn_confirm"},
                {new DkmAuthDialog.Builder().build(a), "iv_callback", "tv_refuse", "tv_allow", "webView", WebView.class},
                {new DkmExitDialog(a), "tv_exit", "tv_back"},
                {new DkmTimeOutDialog(a, "今日游戏时间已用完"), "btn_exit", "tv_desc", TextView.class},
                {new DkmPayDialog.Builder().setPrice("6").setRoleName("r1").setOrderId("o1").setAkPayParam(pay)
                        .setData(new JSONArray("[{\"pay\":\"alipay\",\"name\":\"支付宝\",\"ico_url\":\"\"}]")).build(a),
                        "tv_game_name", TextView.class, "tv_role_name", TextView.class, "tv_money", TextView.class,
                        "tv_price", TextView.class, "listView", ListView.class, "ll_pay", "iv_exit"},
                {new DkmPayBackDialog.Builder().setOrderId("o1").setPayType("alipay").build(a), "tv_pay_error", "tv_pay_reset", "tv_exit", "tv_back"},
                {new DkmPayFailDialog.Builder().setOrderId("o1").setPayType("alipay").build(a), "tv_exit"},
                {new DkmPaySuccessDialog.Builder().setTitle("支付成功").setIsShowAd(true).setLoadUrl("about:blank")
                        .setPositiveText("去看看").setNegativeText("关闭").build(a), "tv_title", TextView.class, "iv_success", ImageView.class,
                        "webView", WebView.class, "ll_button1", "ll_button2", "tv_positive", TextView.class, "tv_negative", TextView.class, "btn_dialog_ok"},
                {new DkmPayTipsDialog.Builder().setPayType("alipay").setOrderId("o1").setAkPayParam(pay).build(a),
                        "tv_pay_type", TextView.class, "tv_other_pay", "tv_pay_finish"},
                {new DkmPayTipsDialog2(a, "请完成支付"), "tv_tips", TextView.class, "btn_confirm"},
                {new DkmPayWebView.Builder().setUrl("about:blank").setOrderId("o1").setPayType("alipay").setAkPayParam(pay).build(a),
                        "webView", WebView.class},
                {new LoadingDialog(a, "加载中"), "imageView", ImageView.class, "text", TextView.class},
                {new SecurityLoadingDialog(a, "请稍候..."), "imageView", ImageView.class, "text", TextView.class},
                {new ProgressDialog(a)},
        };
        // The finally clears the static PAY_TYPE even when an assertion fails.
        try {
            for (Object[] screen : screens) {
                Dialog dialog = (Dialog) screen[0];
                dialog.show();
                // copyOfRange drops the dialog from the row and leaves only its spec. The
                // ProgressDialog row leaves an empty spec, so that dialog is only shown and
                // dismissed.
                has(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView(), Arrays.copyOfRange(screen, 1, screen.length));
                // The loading dialogs' imageView background must be a running frame animation with
                // more than one frame.
                if (dialog instanceof LoadingDialog || dialog instanceof SecurityLoadingDialog) {
                    AnimationDrawable frames = (AnimationDrawable) view(dialog, "imageView").getBackground();
                    assertTrue(dialog + " animates", frames.getNumberOfFrames() > 1 && frames.isRunning());
                }
                dialog.dismiss();
            }
        } finally {
            DkmPayTipsDialog.PAY_TYPE = null;
        }
        // The pay list's first row comes from the one-entry JSON array; building it with no
        // convertView checks the row layout itself.
        ListView payList = (ListView) view((Dialog) screens[11][0], "listView");
        has("pay row", payList.getAdapter().getView(0, null, payList), "tv_desc", TextView.class, "imageView", NetImageView.class, "radio", RadioButton.class);
        // The fast-login dialog keeps its account popup in the private popView, and the list is
        // the first child of the popup's content.
        ListView accounts = (ListView) ((ViewGroup) ((PopupWindow) field(screens[3][0], "popView")).getContentView()).getChildAt(0);
        has("account row", accounts.getAdapter().getView(0, null, accounts), "iv_logo", ImageView.class, "tv_username", TextView.class, "iv_delete");

        DkmFloatRootDialog root = new DkmFloatRootDialog(a);
        root.show();
        // Idling the main looper lets work the dialog posted on show finish before its views are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        has("float menu", root.getWindow().getDecorView(), "root", "fragment", FrameLayout.class, "tv_username", TextView.class,
                "tv_user_id", TextView.class, "tv_exit", "ll_bind_id", "ll_bind_mobile", "ll_change_pwd", "ll_service");
        FrameLayout fragment = (FrameLayout) view(root, "fragment");
        // menu row (or the previous page's link) that opens each page, the page, then its views
        Object[][] pages = {
                {"ll_bind_id", DkmFloatBindIdView.class, "iv_exit", "et_real_name", EditText.class, "et_id_card", EditText.class,
                        "btn_confirm", Button.class},
                {"ll_bind_mobile", DkmFloatBindPhoneView.class, "iv_exit", "et_mobile", EditText.class, "et_code", EditText.class,
                        "tv_get_code", TextView.class, "btn_confirm", Button.class, "ll_code"},
                {"ll_change_pwd", DkmFloatChangePwdView.class, "iv_exit", "tv_title", TextView.class, "et_pwd_old", EditText.class,
                        "et_pwd_new", EditText.class, "iv_eye_old", CheckBox.class, "iv_eye_new", CheckBox.class, "btn_confirm", "tv_change_mobile"},
                {"tv_change_mobile", DkmFloatChangePwdMobileView.class, "tv_title", TextView.class, "iv_exit", "et_mobile", EditText.class,
                        "et_code", EditText.class, "et_pwd_new", EditText.class, "tv_get_code", TextView.class, "btn_confirm", "tv_change"},
                {"ll_service", DkmFloatServiceView.class, "iv_exit", "text", TextView.class, "tv_phone", TextView.class},
        };
        // Each click makes its page the container's last child. The SMS password page opens
        // through tv_change_mobile on the change-password page opened just before it, so the order
        // of the rows matters.
        for (Object[] page : pages) {
            click(root, (String) page[0]);
            View shown = fragment.getChildAt(fragment.getChildCount() - 1);
            assertTrue(page[0] + " opens " + page[1], ((Class<?>) page[1]).isInstance(shown));
            has(shown.getClass().getSimpleName(), shown, Arrays.copyOfRange(page, 2, page.length));
        }
        root.dismiss();

        // Each drawable must resolve to a nonzero id and must load; getDrawable throws if the
        // resource can't be loaded.
        for (String name : new String[]{"dkm_icon_panda", "dkm_float_edge_left", "dkm_float_edge_right", "dkm_pop_bg",
                "dkm_icon_user", "dkm_icon_mobile", "dkm_icon_guest"}) {
            assertTrue("drawable " + name, ResourcesUtil.getDrawableId(a, name) != 0);
            a.getDrawable(ResourcesUtil.getDrawableId(a, name));
        }
        // Each style name must resolve to a nonzero id.
        for (String name : new String[]{"public_dialog", "dialog_float_animation", "myCorDialog"}) {
            assertTrue("style " + name, ResourcesUtil.getStyleId(a, name) != 0);
        }
    }

    /** Each name (optionally followed by the class the code casts it to) is a view of that type under root. */
    private void has(String where, View root, Object... names) {
        for (int i = 0; i < names.length; i++) {
            String name = (String) names[i];
            // A Class right after a name is consumed by ++i. For {"tv_back", "webView",
            // WebView.class}, tv_back is checked as a View and webView as a WebView. A view that
            // is not found is null, which isInstance rejects.
            Class<?> type = i + 1 < names.length && names[i + 1] instanceof Class ? (Class<?>) names[++i] : View.class;
            View found = root.findViewById(ResourcesUtil.getViewId(activity, name));
            assertTrue(name + " is a " + type.getSimpleName() + " in " + where + ", found " + found, type.isInstance(found));
        }
    }
}
