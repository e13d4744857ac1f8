package cc.sylerel.openapi.framework.callback;

import org.json.JSONObject;

/**
 * The game's result listener; AkSDK.sendResult hands every result code and its data here.
 */
public interface AkResultCallback {
    /**
     * Codes are listed on AkSDK; data is an empty object for codes that carry nothing.
     */
    void onResult(int code, JSONObject data);
}
