/*
 * Stand-in for the Toutiao AppLog SDK's AppLogNewUtils. It sends nothing: each custom event is
 * kept in CALLS as "name params" (and logged) for tests.
 */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AppLogNewUtils {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventV3(String event, JSONObject params) {
        String call = event + " " + params;
        CALLS.add(call);
        Log.i("AppLogNewUtils", call);
    }
}
