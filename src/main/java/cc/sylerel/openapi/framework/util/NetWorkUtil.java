package cc.sylerel.openapi.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 描述：网络工具类
 */
public class NetWorkUtil {

    /**
     * The active network's kind: "wifi", "mobile", another type's name, or "" when there is none.
     * Needs the ACCESS_NETWORK_STATE permission.
     */
    public static String getNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // The platform's own upper-case name, e.g. "ETHERNET", unlike the lower-case literals
        // above.
        return info.getTypeName();
    }
}
