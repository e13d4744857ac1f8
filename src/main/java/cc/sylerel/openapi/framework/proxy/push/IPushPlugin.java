package cc.sylerel.openapi.framework.proxy.push;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Contract of a push plugin; PushImpl forwards each of these calls to every loaded plugin.
 */
public interface IPushPlugin {
    /**
     * Reached from AkSDK.applicationOnCreate, before any activity exists, so no Activity is
     * passed.
     */
    void onApplicationCreate(Application application);

    void initChannel(Context context, JSONObject channelConfig);

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();
}
