/*
 * Stand-in for Tencent's GDT (Guangdiantong) user-action SDK, which is not served by any registry
 * here. It sends nothing: each call is kept in CALLS with its arguments (and logged) so a test can
 * see what the GDT plugin reported.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class GDTAction {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        CALLS.add(call);
        Log.i("GDTAction", call);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        record("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String actionType) {
        record("logAction " + actionType);
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        record("logAction " + actionType + " " + actionParam);
    }

    public static void setUserUniqueId(String userUniqueId) {
        record("setUserUniqueId " + userUniqueId);
    }
}
