/*
 * Drives payment through the SDK after a login: the pay call first asks getPartnerPayStatus, then
 * places an order with pay.order or partner/order, and then shows the channel picker, the pay
 * page, and the tips, back or fail dialogs. Each test scripts the server's answers, acts on
 * dialogs through their view ids, and checks the codes the game receives, the requests the server
 * got, and the events that were logged. Native graphics mode makes channel icons decode into
 * bitmaps, which waitForIcons waits for.
 */
package cc.sylerel.openapi.framework.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.AppTestCase;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayBackDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayFailDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayTipsDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayTipsDialog2;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayWebView;
import cc.sylerel.openapi.framework.util.ResourcesUtil;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;

import com.quanenex.sdk.ui.dialog.DkmBindIdDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Natively drawn, so channel icons decode as on a phone. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayTest extends AppTestCase {

    /**
     * org.json accepts unquoted keys and single quotes; with price 6 the order is sent as money
     * "6.0" and the picker shows "6.0元".
     */
    private static final String ORDER = "{cpbill:'cp1',productid:'gold60',productname:'60元宝',productdesc:'60元宝',"
            + "serverid:'1',servername:'一区',roleid:'r1',rolename:'勇士',rolelevel:3,price:6}";

    @After
    public void dropPayType() {
        // This static outlives a test, so it is cleared after each one.
        DkmPayTipsDialog.PAY_TYPE = null;
    }

    @Test
    public void payAsksStatusThenOrderAndPicksAChannel() throws Exception {
        startApp();
        logIn();
        // Cached icons are removed so that this test fetches them from the server; the null check
        // covers a cache folder that does not exist yet.
        File[] cached = new File(activity.getCacheDir(), "imageCache").listFiles();
        for (int i = 0; cached != null && i < cached.length; i++) {
            assertTrue(cached[i].delete());
        }
        // The first wechat icon answer is JSON, not an image, so the icon has to be fetched again,
        // which gives two requests.
        server.answerNext("icon/wechat.png", new JSONObject("{\"state\":0}"));
        DkmPayDialog picker = pay();
        assertEquals(1, server.received("getPartnerPayStatus").size());
        Map<String, String> order = server.received("pay.order").get(0);
        assertEquals("cp1", order.get("cp_bill"));
        assertEquals("6.0", order.get("money"));
        assertEquals("H5 Demo", text(picker, "tv_game_name"));
        assertEquals("勇士", text(picker, "tv_role_name"));
        assertEquals("6.0元", text(picker, "tv_money"));
        assertEquals(2, ((ListView) view(picker, "listView")).getAdapter().getCount());
        // an answer that is no image is fetched again
        waitForIcons(picker);
        assertEquals(2, server.received("icon/wechat.png").size());
        // Paying before a channel is chosen only shows a toast and keeps the picker open.
        click(picker, "ll_pay");
        assertEquals("请选择支付方式", lastToast());
        assertTrue(picker.isShowing());
        // Row 1 opens the pay page for alipay with the latest order id and closes the picker.
        String url = payUrl(choose(picker, 1));
        assertTrue(url, url.contains("method=pay.pay&") && url.contains("order_id=" + server.lastOrderId() + "&")
                && url.contains("pay_channel=alipay&"));
        assertFalse(picker.isShowing());
        event("ActionUtils.onCheckout");
        // the next picker shows the icons from the cache
        waitForIcons(pay());
        assertEquals(2, server.received("icon/wechat.png").size());
        assertEquals(1, server.received("icon/alipay.png").size());
    }

    @Test
    public void unpaidPageOffersRetryOtherChannelAndFinished() throws Exception {
        startApp();
        logIn();
        DkmPayWebView page = choose(pay(), 0);
        // Row 0 is wechat; going back on an unpaid page closes it and shows tips that offer wechat
        // again.
        page.onBackPressed();
        DkmPayTipsDialog tips = waitForDialog(DkmPayTipsDialog.class);
        assertFalse(page.isShowing());
        assertEquals("前往微信", text(tips, "tv_pay_type"));
        // A retry places a new order, so there are two pay.order requests, and opens a fresh
        // wechat page without the picker.
        click(tips, "tv_pay_type");
        final DkmPayWebView retry = waitForNew(DkmPayWebView.class, page);
        assertEquals(2, server.received("pay.order").size());
        String url = payUrl(retry);
        assertTrue(url, url.contains("order_id=" + server.lastOrderId() + "&") && url.contains("pay_channel=wechat&"));
        assertNull(showing(DkmPayDialog.class));
        backGame(retry);
        DkmPayTipsDialog tips2 = waitForNew(DkmPayTipsDialog.class, tips);
        // Choosing another channel places a third order and reopens the picker; here paying
        // without picking a row goes straight to the wechat page.
        click(tips2, "tv_other_pay");
        DkmPayDialog picker = waitForDialog(DkmPayDialog.class);
        assertEquals(3, server.received("pay.order").size());
        click(picker, "ll_pay");
        DkmPayWebView page3 = waitForNew(DkmPayWebView.class, retry);
        assertTrue(payUrl(page3).contains("pay_channel=wechat&"));
        page3.onBackPressed();
        // Finishing an unpaid order shows the fail dialog; code 11 reaches the game only after
        // tv_exit.
        click(waitForNew(DkmPayTipsDialog.class, tips2), "tv_pay_finish");
        DkmPayFailDialog fail = waitForDialog(DkmPayFailDialog.class);
        assertFalse(codes.contains(11));
        click(fail, "tv_exit");
        assertEquals(Integer.valueOf(11), codes.get(codes.size() - 1));
        event("pay_close_by_no_success");
    }

    @Test
    public void paidPageReportsSuccessToGameEventsAndStatistics() throws Exception {
        startApp();
        logIn();
        DkmPayWebView page = choose(pay(), 0);
        // The order is marked paid before backGame, so the game receives code 10 with the order id
        // and cp bill, and no tips appear.
        server.markPaid(server.lastOrderId());
        backGame(page);
        JSONObject paid = waitForResult(10);
        assertEquals(server.lastOrderId(), paid.getString("order_id"));
        assertEquals("cp1", paid.getString("cp_bill"));
        assertEquals("支付成功", lastToast());
        assertNull(showing(DkmPayTipsDialog.class));
        event("pay_close_by_success");
        // A paid order also logs one event for each of the two statistics plugins.
        event("toutiao_setGamePayment");
        event("GDTAction.logAction_ActionType.PURCHASE");
    }

    @Test
    public void closingThePickerAsksBeforeCancelling() {
        startApp();
        logIn();
        DkmPayDialog picker = pay();
        click(picker, "iv_exit");
        // tv_back keeps the picker open and sends nothing; tv_exit closes it and sends code 13.
        click(waitForDialog(DkmPayBackDialog.class), "tv_back");
        assertTrue(picker.isShowing());
        assertFalse(codes.contains(13));
        click(picker, "iv_exit");
        click(waitForDialog(DkmPayBackDialog.class), "tv_exit");
        assertFalse(picker.isShowing());
        assertEquals(Integer.valueOf(13), codes.get(codes.size() - 1));
    }

    @Test
    public void code991AsksForIdThenShowsTheServerMessage() {
        startApp();
        logIn();
        // A status answer of 991 opens the ID dialog and sends 11; after binding, an order answer
        // of 991 shows the server's message and sends exactly one 11.
        server.failNext("getPartnerPayStatus", 991, "请先实名认证");
        AkSDK.getInstance().pay(param());
        DkmBindIdDialog bind = waitForDialog(DkmBindIdDialog.class);
        assertEquals(Integer.valueOf(11), codes.get(codes.size() - 1));
        type(bind, "et_name", "张三");
        type(bind, "et_code", "11010119900307123X");
        click(bind, "btn_confirm");
        waitForIdBound();
        codes.clear();
        server.failNext("pay.order", 991, "未成年人每月充值不能超过200元");
        AkSDK.getInstance().pay(param());
        DkmPayTipsDialog2 tips = waitForDialog(DkmPayTipsDialog2.class);
        assertEquals("未成年人每月充值不能超过200元", text(tips, "tv_tips"));
        assertEquals(Collections.singletonList(11), codes);
    }

    @Test
    public void channelOrderShowsPickerForPayType2ElseHandsTheOrderBack() throws Exception {
        startApp();
        logIn();
        // With partner id 2 and is_dkm_pay 0, the order goes to partner/order only, and the picker
        // lists two channels.
        partnerId("2");
        server.setPayField("is_dkm_pay", 0);
        DkmPayDialog picker = pay();
        assertEquals(1, server.received("partner/order").size());
        assertTrue(server.received("pay.order").isEmpty());
        assertEquals(2, ((ListView) view(picker, "listView")).getAdapter().getCount());
        picker.dismiss();
        // With payType 1, startPay hands the order back through the callback, success true with
        // its orderId, opens no picker, and sends the extra channel_uid.
        server.setPayField("payType", 1);
        final Object[] back = new Object[2];
        PayController.startPay(activity, param(), Collections.singletonMap("channel_uid", "u9"), new ControllerCallback() {
            @Override
            public void loadDone(boolean success, Object data) {
                back[0] = success;
                back[1] = data;
            }
        });
        waitFor("order handed back", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return back[0] != null;
            }
        });
        assertEquals(true, back[0]);
        assertEquals(server.lastOrderId(), ((JSONObject) back[1]).getString("orderId"));
        assertEquals("u9", server.received("partner/order").get(1).get("channel_uid"));
        assertNull(showing(DkmPayDialog.class));
    }

    @Test
    public void routingRules() throws Exception {
        startApp();
        logIn();
        partnerId("2");
        server.setPayField("is_dkm_pay", 0);
        // With partner id 2 and is_dkm_pay 0 the order goes to partner/order; partner_out 1 sends
        // it to pay.order, stores "1" in preferences and sends both flags; is_dkm_pay 1 or partner
        // id 1 also sends it to pay.order.
        assertEquals("partner/order", route());
        server.setPayField("partner_out", 1);
        assertEquals("pay.order", route());
        assertEquals("1", SharedPreferencesUtil.getString(activity, "partner_out"));
        Map<String, String> order = server.received("pay.order").get(0);
        assertEquals("1", order.get("partner_out"));
        assertEquals("0", order.get("is_dkm_pay"));
        server.setPayField("partner_out", 0);
        server.setPayField("is_dkm_pay", 1);
        assertEquals("pay.order", route());
        server.setPayField("is_dkm_pay", 0);
        partnerId("1");
        assertEquals("pay.order", route());
        // a failed status answer (not 991) tells the game 11 and opens nothing
        codes.clear();
        // A failed status answer other than 991 sends 11 and opens neither dialog.
        server.failNext("getPartnerPayStatus", 500, "busy");
        AkSDK.getInstance().pay(param());
        waitForResult(11);
        assertNull(showing(DkmBindIdDialog.class));
        assertNull(showing(DkmPayTipsDialog2.class));
    }

    // ---- helpers ----

    /** Logs in through the login dialog with a fresh account. */
    private void logIn() {
        // The account is created on the server first, so the dialog login succeeds.
        server.addAccount("payer01", "secret1");
        logIn("payer01", "secret1");
    }

    private DkmPayDialog pay() {
        bridge().pay(ORDER);
        return waitForDialog(DkmPayDialog.class);
    }

    private AkPayParam param() {
        AkPayParam param = new AkPayParam();
        param.setCpBill("cp2");
        param.setProductName("60元宝");
        param.setRoleName("勇士");
        param.setPrice(6);
        return param;
    }

    private void waitForIcons(DkmPayDialog picker) {
        final ListView list = (ListView) view(picker, "listView");
        waitFor("channel icons", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                for (int i = 0; i < 2; i++) {
                    // The wait holds only when the list has exactly two rows and each row's image
                    // is a bitmap; an icon that has not loaded or did not decode makes it wait
                    // again.
                    if (list.getChildCount() != 2 || !(((ImageView) list.getChildAt(i).findViewById(
                            ResourcesUtil.getViewId(list.getContext(), "imageView"))).getDrawable() instanceof BitmapDrawable)) {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private DkmPayWebView choose(DkmPayDialog picker, int position) {
        ListView list = (ListView) view(picker, "listView");
        // The row view is passed along with its position as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
        click(picker, "ll_pay");
        return waitForDialog(DkmPayWebView.class);
    }

    private String payUrl(DkmPayWebView page) {
        return shadowOf((WebView) view(page, "webView")).getLastLoadedUrl();
    }

    /** What the pay page's "返回游戏" button calls. */
    private void backGame(DkmPayWebView page) throws Exception {
        // backGame is called by reflection on the page's JS interface, as the page's button would
        // call it.
        Object plug = shadowOf((WebView) view(page, "webView")).getJavascriptInterface("androidPayJSPlug");
        Method method = plug.getClass().getDeclaredMethod("backGame");
        method.setAccessible(true);
        method.invoke(plug);
    }

    private <T extends android.app.Dialog> T waitForNew(final Class<T> type, final T old) {
        final Object[] found = new Object[1];
        waitFor("new " + type.getSimpleName(), new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                found[0] = showing(type);
                // Comparing identity skips the earlier dialog, so the wait lasts until a fresh
                // instance is showing.
                return found[0] != null && found[0] != old;
            }
        });
        return type.cast(found[0]);
    }

    @SuppressWarnings("unchecked")
    private void partnerId(String id) throws Exception {
        ((Map<String, String>) field(null, AkSDKConfig.class, "SDK_BUFFER_MAP")).put("AK_PARTNER_ID", id);
    }

    /** Starts a pay and tells which order endpoint it reached. */
    private String route() {
        // The counts taken before the call tell which endpoint grew; every route here must open a
        // picker, which is dismissed so the next call starts clean.
        final int platform = server.received("pay.order").size();
        final int channel = server.received("partner/order").size();
        PayController.startPay(activity, param(), null, new ControllerCallback() {
            @Override
            public void loadDone(boolean success, Object data) {
            }
        });
        waitFor("an order request", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return server.received("pay.order").size() + server.received("partner/order").size() > platform + channel;
            }
        });
        waitForDialog(DkmPayDialog.class).dismiss();
        return server.received("pay.order").size() > platform ? "pay.order" : "partner/order";
    }
}
