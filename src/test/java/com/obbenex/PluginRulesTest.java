/*
 * Drives the app through the AppTestCase harness and checks which payments the statistics
 * recorders receive as init fields change between payments. Each test sets fields on the fake
 * server and re-runs init through reinit so the plugins read the new values. It then pays and
 * compares the events the server received (waitForEvents) with the static CALLS lists that
 * EventUtils, GDTAction and ActionUtils fill. Those lists outlive a test, so they are emptied
 * before each one.
 */
package com.obbenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.AppTestCase;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.ss.android.common.lib.EventUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The statistics plugins' reporting rules: the init data flags decide which payments reach the
 * ad SDKs (TouTiao: is_toutiao_sdk, up_today, up_today_money in yuan; GDT: up_gdt, up_gdt_money in
 * cents); register is reported for new accounts only, login always.
 */
public class PluginRulesTest extends AppTestCase {

    @Before
    public void clearAdSdkCalls() {
        // The CALLS lists are static, so entries from an earlier test would otherwise break the
        // exact-list asserts here.
        for (List<?> calls : Arrays.asList(EventUtils.CALLS, GDTAction.CALLS, ActionUtils.CALLS)) {
            calls.clear();
        }
    }

    @Test
    public void touTiaoReportsPurchasesByItsInitFlags() {
        // With is_toutiao_sdk at 2 the payment still sends a toutiao_setGamePayment event, but
        // with flag 2 and no price. EventUtils gets no setPurchase for it; the final list holds
        // only the 30 and 6 purchases.
        server.setInitField("is_toutiao_sdk", "2");
        startApp();
        guestLogin();
        pay(6);
        Map<String, String> off = waitForEvents("toutiao_setGamePayment", 1).get(0);
        assertEquals("2", off.get("flag"));
        assertNull(off.get("price"));

        // The next five payments run under up_today 1 (threshold 30), then up_today 2, then
        // up_today 0. The expected prices and the two setPurchase entries together pin how these
        // flags filter payments.
        reinit("is_toutiao_sdk", "1", "up_today", "1", "up_today_money", 30);
        pay(6);
        pay(30);
        reinit("up_today", "2");
        pay(6);
        pay(6);
        reinit("up_today", "0");
        pay(6);
        List<String> prices = new ArrayList<>();
        for (Map<String, String> sent : waitForEvents("toutiao_setGamePayment", 5)) {
            prices.add(sent.get("price"));
        }
        assertEquals(Arrays.asList(null, "30", "6", "6", "6"), prices);
        // The register and login entries come from guestLogin creating a new account. Each
        // setPurchase ends with the price in yuan.
        assertEquals(Arrays.asList("setRegister 官方sdk true", "setLogin 官方sdk true",
                "setPurchase 60元宝 元宝 gold 1 官方sdk CNY true 30",
                "setPurchase 60元宝 元宝 gold 1 官方sdk CNY true 6"), EventUtils.CALLS);
    }

    @Test
    public void gdtReportsPurchasesByItsInitFlags() {
        // up_gdt 0 keeps the first payment away from GDTAction. Logging in to an existing account
        // gives setLogin and onLogin, and GDTAction gets no REGISTER, unlike a new guest.
        server.setInitField("up_gdt", "0");
        startApp();
        String uid = server.addAccount("player01", "secret01");
        logIn("player01", "secret01");
        assertEquals("[setLogin 官方sdk true]", EventUtils.CALLS.toString());
        assertEquals("[onLogin 官方sdk true]", ActionUtils.CALLS.toString());
        pay(6);

        // up_gdt_money is in cents. Under up_gdt 1 nothing is logged between setUserUniqueId and
        // 1200, so the 6 payment (600) is skipped and the 12 payment is logged. The 600 entry
        // comes after it, so it belongs to one of the two up_gdt 2 payments.
        reinit("up_gdt", "1", "up_gdt_money", 1000);
        pay(6);
        pay(12);
        reinit("up_gdt", "2");
        pay(6);
        pay(6);
        assertEquals(Arrays.asList("setUserUniqueId " + uid, "logAction PURCHASE {\"value\":\"1200\"}",
                "logAction PURCHASE {\"value\":\"600\"}"), GDTAction.CALLS);
        List<String> sent = new ArrayList<>();
        for (Map<String, String> event : waitForEvents("GDTAction.logAction_ActionType.PURCHASE", 4)) {
            // Each event carries either value, in cents, or ext1, the price in yuan.
            sent.add(event.containsKey("value") ? "value " + event.get("value") : "ext1 " + event.get("ext1"));
        }
        // Arrival order is not fixed, so the strings are sorted; string order puts "ext1 12"
        // before "ext1 6".
        Collections.sort(sent);
        assertEquals(Arrays.asList("ext1 12", "ext1 6", "value 1200", "value 600"), sent);
    }

    /** The game calls init again; the plugins get the init data with these fields changed. */
    private void reinit(Object... fields) {
        // Fields alternate name and value; the names must be Strings for the cast.
        for (int i = 0; i < fields.length; i += 2) {
            server.setInitField((String) fields[i], fields[i + 1]);
        }
        // Counts the code-1 init results already in codes so waitForCount waits for exactly one
        // more. Waiting for any code 1 would pass at once on the earlier init.
        int inits = Collections.frequency(codes, 1);
        AkSDK.getInstance().init(activity, activity);
        waitForCount(1, inits + 1);
    }
}
