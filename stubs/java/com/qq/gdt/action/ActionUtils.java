/*
 * Stand-in for the GDT user-action SDK's ActionUtils (login, checkout, role and level actions).
 * It sends nothing: each call is kept in CALLS with its arguments (and logged) for tests.
 */
package com.qq.gdt.action;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActionUtils {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        CALLS.add(call);
        Log.i("ActionUtils", call);
    }

    public static void onLogin(String method, boolean isSuccess) {
        record("onLogin " + method + " " + isSuccess);
    }

    public static void onCheckout(String contentType, String contentName, String contentId, int contentNumber,
                                  boolean isVirtualCurrency, String virtualCurrencyType, String currency, boolean isSuccess) {
        record("onCheckout " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + isVirtualCurrency + " " + virtualCurrencyType + " " + currency + " " + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        record("onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        record("onUpdateLevel " + level);
    }
}
