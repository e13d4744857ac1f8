package cc.sylerel.openapi.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：本地存储工具类，所有数据存在同一个文件中
 */
public class SharedPreferencesUtil {

    /**
     * Every key shares this file, so key names must be unique across the SDK.
     */
    private static final String NAME = "dkm_sdk";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putValue(Context context, String key, boolean value) {
        // apply writes in the background; a read right after already sees the new value in memory.
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static void putValue(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static void putValue(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * false when the key is absent.
     */
    public static boolean getBoolean(Context context, String key) {
        // Throws ClassCastException if the key holds a value that is not a boolean.
        return getSp(context).getBoolean(key, false);
    }

    /**
     * "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * Reads the stored value whatever its type ("partner_out" is written both as an int and as a
     * String), so a non-String value comes back as its text instead of throwing.
     */
    public static String getString(Context context, String key, String defValue) {
        // getAll copies every entry of the file on each read.
        Object value = getSp(context).getAll().get(key);
        // An int 1 stored under partner_out reads back as "1", the same as the String "1".
        return value == null ? defValue : String.valueOf(value);
    }
}
