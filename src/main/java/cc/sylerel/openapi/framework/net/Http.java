/*
 * Builds and sends signed requests to the SDK server: url starts a builder, param calls add
 * entries to a key-sorted map, and post, get or buildUrl first add the shared device, game and
 * time parameters plus an MD5 sign, then hand the request to OkHttpEngine or return the text.
 * Every terminal call re-adds the public parameters and recomputes the sign with a new time.
 */
package cc.sylerel.openapi.framework.net;

import android.net.Uri;
import android.os.Build;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.util.DeviceUtil;
import cc.sylerel.openapi.framework.util.MD5Util;
import cc.sylerel.openapi.framework.util.NetWorkUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.Request;

public class Http {
    /**
     * Public and mutable: its value is appended after the joined parameters when signing, so
     * changing it changes every later sign.
     */
    public static String KEY = "YOUR_SIGN_KEY";
    private String mUrl;
    /**
     * A TreeMap keeps keys in sorted order, which fixes the order both of the signed string and of
     * the sent parameters; a repeated key keeps its last value.
     */
    private Map<String, String> paramMap = new TreeMap<>();

    private Http(String url) {
        this.mUrl = url;
    }

    public static Http url(String url) {
        return new Http(url);
    }

    public Http param(String key, String value) {
        paramMap.put(key, value);

        return this;
    }

    public Http param(Map<String, String> paramMap) {
        // A null map is ignored; its entries overwrite existing keys.
        if (paramMap != null) {
            this.paramMap.putAll(paramMap);
        }

        return this;
    }

    /**
     * Appends "&" straight after the base URL and leaves a trailing "&". Values are URL-encoded.
     */
    public String buildUrl() {
        makePublicParams();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mUrl).append("&");

        Set<String> keySets = paramMap.keySet();

        for (String key : keySets) {
            stringBuilder.append(key).append("=").append(Uri.encode(paramMap.get(key))).append("&");
        }

        return stringBuilder.toString();
    }

    public void post(OkHttpEngine.Callback callback) {
        makePublicParams();

        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String value = entry.getValue();

            // Null values are left out of the form body, as createSign leaves them out for every
            // entry but the first.
            if (value != null) {
                formBodyBuilder.add(entry.getKey(), value);
            }
        }

        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url(mUrl)
                .post(formBody)
                .build();
        OkHttpEngine.getInstance().execute(request, callback);
    }

    /**
     * Values are URL-encoded, so '&', '=' or '#' in a value stay part of it.
     */
    public void get(OkHttpEngine.Callback callback) {
        makePublicParams();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mUrl).append("?");

        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            String value = entry.getValue();

            if (value != null) {
                stringBuilder.append(entry.getKey()).append("=").append(Uri.encode(value)).append("&");
            }
        }

        Request request = new Request.Builder()
                .url(stringBuilder.toString())
                .get()
                .build();
        OkHttpEngine.getInstance().execute(request, callback);
    }

    private void makePublicParams() {
        // Written after caller parameters, so these names always take the values set here.
        paramMap.put("game_id", AkSDKConfig.readSdkConfig("AK_GAME_ID"));
        paramMap.put("game_pkg", AkSDKConfig.readSdkConfig("AK_GAME_PKG"));
        paramMap.put("partner_id", AkSDKConfig.readSdkConfig("AK_PARTNER_ID"));
        paramMap.put("ad_code", AkSDKConfig.readSdkConfig("AK_CHANNEL_ID"));
        paramMap.put("uuid", DeviceUtil.getImei());
        paramMap.put("onekey", DeviceUtil.getOneDeviceId());
        paramMap.put("and_id", DeviceUtil.getAndroidId());
        paramMap.put("dname", DeviceUtil.getDeviceName());
        paramMap.put("mac", DeviceUtil.getMac());
        paramMap.put("net_type", NetWorkUtil.getNetWork(AkSDK.getInstance().getApplication()));
        paramMap.put("os_ver", Build.VERSION.RELEASE);
        paramMap.put("sdk_ver", AkSDKConfig.SDK_VERSION);
        paramMap.put("game_ver", DeviceUtil.getVersionCode());
        paramMap.put("device", "1");
        paramMap.put("frame_ver", AkSDKConfig.readSdkConfig("frame_version", "2.0.0.0"));
        paramMap.put("plugin_ver", AkSDKConfig.readSdkConfig("plugin_version","0"));
        paramMap.put("third_ver", AkSDKConfig.readSdkConfig("third_version","0"));
        // Milliseconds since the epoch, so two calls a millisecond apart already get different
        // signs.
        paramMap.put("time", System.currentTimeMillis() + "");
        paramMap.put("netserver", DeviceUtil.getWifiId());
        paramMap.put("service_flag", AkSDKConfig.readSdkConfig("AK_SERVICE_FLAG"));
        // Computed last, over all entries present at this point; a sign left by an earlier call is
        // skipped by createSign, since ad_code is always present and sorts before it.
        paramMap.put("sign", createSign());
    }
    /**
     * Joins entries in key order as k=v with & between, appends KEY with no separator and returns
     * the lower-cased MD5. The first entry is always written, even with a null value; later
     * entries are skipped when the value is null or the key is sign. E.g. {a=1, b=null, c=2} signs
     * "a=1&c=2" followed by KEY.
     */
    private String createSign() {

        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = paramMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            String k = entry.getKey();
            Object v = entry.getValue();

            if("".equals(sb.toString())){
                sb.append(k)
                        .append("=")
                        .append(v);
            }else{
                if(v!=null && !"sign".equals(k)){
                    sb.append("&")
                            .append(k)
                            .append("=")
                            .append(v);
                }
            }
        }
        sb.append(KEY);
        return MD5Util.md5(sb.toString()).toLowerCase();
    }
}
