/*
 * Debug-only logging. Each method writes through android.util.Log only while AkSDKConfig.AK_DEBUG
 * is true. The tag is "AkSDK" unless the caller passes one.
 */
package cc.sylerel.openapi.framework.util;

import android.util.Log;

import cc.sylerel.openapi.framework.config.AkSDKConfig;

/**
 * 描述：日志工具类
 */
public class AKLogUtil {

    private static final String LOG_TAG = "AkSDK";

    public static void d(String msg) {
        if (AkSDKConfig.AK_DEBUG) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (AkSDKConfig.AK_DEBUG) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (AkSDKConfig.AK_DEBUG) {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * Passes the throwable to Log, so its stack trace is printed after the message.
     */
    public static void e(String msg, Throwable e) {
        if (AkSDKConfig.AK_DEBUG) {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * In the two-string overloads the first argument is the tag, not part of the message.
     */
    public static void d(String TAG, String msg) {
        if (AkSDKConfig.AK_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (AkSDKConfig.AK_DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (AkSDKConfig.AK_DEBUG) {
            Log.i(TAG, msg);
        }
    }
}
