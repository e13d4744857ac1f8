/*
 * Stand-in for the Toutiao AppLog SDK's EventUtils (register, login, purchase and level events).
 * It sends nothing: each call is kept in CALLS with its arguments (and logged) for tests.
 */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventUtils {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        CALLS.add(call);
        Log.i("EventUtils", call);
    }

    public static void setRegister(String method, boolean isSuccess) {
        record("setRegister " + method + " " + isSuccess);
    }

    public static void setLogin(String method, boolean isSuccess) {
        record("setLogin " + method + " " + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        record("setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNumber + " "
                + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }

    public static void setUpdateLevel(int level) {
        record("setUpdateLevel " + level);
    }
}
