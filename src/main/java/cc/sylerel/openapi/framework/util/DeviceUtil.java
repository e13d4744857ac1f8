/*
 * Produces device and app identifiers, each falling back to another source when the platform value
 * is empty. getImei tries the telephony device ID, then the Android ID, then a random UUID kept in
 * a FileUtil config file under the app cache. getOneDeviceId hashes the cached imei with the fixed
 * MAC and a hardware-derived pseudo ID, then saves the result in the same file. getAppDkmDeviceId
 * adds a timestamp to that ID and keeps the result in shared preferences. Every lookup goes
 * through the AkSDK application, so that application must be set before this class is first used.
 */
package cc.sylerel.openapi.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.permission.DkmPermission;

import java.util.UUID;

/**
 * 描述：获取设备唯一码
 */
public class DeviceUtil {

    /**
     * Process-wide cache filled by getImei; getOneDeviceId reads this field directly rather than
     * calling getImei.
     */
    private static String _imei;
    private static final String platformKey = "gamesdkhotdogshxil";

    /**
     * Evaluated when the class loads, so AkSDK must already hold its application; otherwise class
     * initialization fails.
     */
    private static final String CACHE_PATH = AkSDK.getInstance().getApplication().getCacheDir().getAbsolutePath();
    private static String ROOT_PATH = CACHE_PATH + "/Android/data/" + platformKey + "/";

    private static String CONFIG_PATH     = ROOT_PATH + "Config/";
    /**
     * A single file holds both the GUID and the one-key-register ID as JSON entries managed by
     * FileUtil.
     */
    private static final String CONFIG_FILE     = CONFIG_PATH + platformKey +"_config.cfg";

    /**
     * 获取手机唯一标识imei
     */
    @SuppressLint("MissingPermission")
    public static String getImei(){
        // Once a non-empty value is cached, the lookups below never run again in this process.
        if(!TextUtils.isEmpty(_imei)){
            return _imei;
        }

        if (DkmPermission.checkPermission(AkSDK.getInstance().getApplication(),
                Manifest.permission.READ_PHONE_STATE)) {
            // The telephony device ID is requested only below Android Q; from Q on, this step is
            // skipped and the Android ID is used instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TelephonyManager tm = (TelephonyManager) AkSDK.getInstance().getApplication()
                        .getSystemService(Context.TELEPHONY_SERVICE);
                _imei = tm.getDeviceId();
            }

            if (TextUtils.isEmpty(_imei)){
                _imei = getAndroidId();
            }
        }
        AKLogUtil.d("_imei=" + _imei);

        // Also reached when READ_PHONE_STATE is denied, since nothing above sets _imei in that
        // case; "0" counts as empty. A generated UUID is saved so that later process starts read
        // it back instead of making a new one.
        if (TextUtils.isEmpty(_imei) || _imei.equals("0")){
            _imei = FileUtil.readConfig(CONFIG_FILE, "hotdogsdk_guid", "");
            if (TextUtils.isEmpty(_imei)) {
                _imei = UUID.randomUUID().toString();
                FileUtil.saveConfig(CONFIG_FILE, "hotdogsdk_guid", _imei);
            }
        }

        return _imei;
    }


    /**
     * 获取统一唯一标识符
     * @return 一键注册 id,由mac地址+设备属性+imei 生成一个唯一的id，做游戏账号字段
     */
    public static String getOneDeviceId() {
        // Once an ID is saved, it is returned as is, so later changes to its inputs do not change
        // the result.
        String OneId = FileUtil.readConfig(CONFIG_FILE, "onekeyregisterid", "");
        if (TextUtils.isEmpty(OneId)) {
            String id = "";
            String mac = getMac();
            if (!TextUtils.isEmpty(mac)) {
                id += mac;
            }
            String deviceId = getUniquePseudoID();
            if (!TextUtils.isEmpty(deviceId)) {
                id += deviceId;
            }
            // Relies on getImei having run first to fill _imei. The joined string is hashed, so
            // any change in its sources gives a different ID.
            id = _imei + id;
            id = MD5Util.md5(id);
            OneId = id;
            FileUtil.saveConfig(CONFIG_FILE, "onekeyregisterid", OneId);
        }
        return OneId;
    }

    /**
     * 由硬件标识获得
     * 与上次不同了则变化
     */
    private static String getUniquePseudoID() {
        //根据设备硬件特征INFO，生成一段数字
        String m_szDevIDShort = "35"
                + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        String serial = "serial";
        // If reading SERIAL by reflection fails for any reason, the literal "serial" is used
        // instead.
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) { }

        // The short ID is "35" followed by 13 digits, each the length of one Build field mod 10;
        // for example, a 12-character MODEL adds "2". The short ID's hash code and the serial's
        // hash code become the UUID's high and low halves.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }


    /**
     * 获取设备的唯一标识，deviceId
     */
    public static String getAndroidId() {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(
                    AkSDK.getInstance().getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // On an exception this returns the marker "and_id_err" rather than an empty string, so
            // getImei's empty check does not replace it.
            android_id = "and_id_err";
        }
        return android_id;
    }

    /**
     * 获取mac地址（固定返回默认值）
     *
     * @return mac
     */
    public static String getMac() {
        // Always returns the same value, so it adds the same fixed text to every one-key ID.
        return "02:00:00:00:00:00";
    }


    public static String getVersionCode() {
        String versionCode = "";
        try {
            PackageManager pm = AkSDK.getInstance().getApplication().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AkSDK.getInstance().getApplication().getPackageName(), 0);
            versionCode = String.valueOf(pi.versionCode);
        } catch (Exception e) {
        }
        // Returns an empty string if the package lookup fails.
        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageManager pm = AkSDK.getInstance().getApplication().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(AkSDK.getInstance().getApplication().getPackageName(), 0);
            versionName = pi.versionName;
        }
        catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 字符串将wifi名称返回
     */
    @SuppressLint("MissingPermission")
    public static String getWifiId() {
        try {
            WifiManager wifiMgr = (WifiManager) AkSDK.getInstance().getApplication().getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            WifiInfo info = wifiMgr.getConnectionInfo();
            // Returns an empty string when there is no connection info and "wifiId_err" on an
            // exception; getSSID's result is passed through unchanged.
            return info != null ? info.getSSID() : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "wifiId_err";
    }

    /**
     * 拿到一个app中的唯一的devicesid
     * 同一个app中不会改变
     */
    public static String getAppDkmDeviceId(){
        String deviceId = SharedPreferencesUtil.getString(AkSDK.getInstance().getApplication(), "dkm_device_id");
        if(TextUtils.isEmpty(deviceId)){
            // Appending the current time in milliseconds makes the value differ for each new
            // preferences store, even on the same device; once saved, it stays fixed.
            deviceId = getOneDeviceId() + System.currentTimeMillis();
            SharedPreferencesUtil.putValue(AkSDK.getInstance().getApplication(), "dkm_device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * 获取手机设备型号
     * @return String 设备型号
     */
    public static String getDeviceName() {
        return Build.MODEL;
    }

}
