/*
 * Stand-in for the Toutiao (Ocean Engine) AppLog SDK's TeaAgent, which is not served by any
 * registry here. It sends nothing: it keeps each call in CALLS (and logs it) so a test can see
 * what the TouTiao plugin reported.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeaAgent {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());
    /** The config the last init received. */
    public static TeaConfig sConfig;

    private static void record(String call) {
        CALLS.add(call);
        Log.i("TeaAgent", call);
    }

    public static void init(TeaConfig config) {
        sConfig = config;
        record("init " + config);
    }

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getName());
    }
}
