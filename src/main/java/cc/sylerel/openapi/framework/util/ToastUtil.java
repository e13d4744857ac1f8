/*
 * Shows a short toast; it must be called on a thread with a Looper, normally the UI thread.
 */
package cc.sylerel.openapi.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 描述：提示工具类
 */
public class ToastUtil {

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
