package cc.sylerel.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.sylerel.openapi.framework.callback.AkResultCallback;
import cc.sylerel.openapi.framework.callback.CallbackManager;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.controller.SdkController;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.proxy.extra.ExtraImpl;
import cc.sylerel.openapi.framework.proxy.push.PushImpl;
import cc.sylerel.openapi.framework.proxy.sdk.SDKProxyImpl;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK. Account, payment and role calls go to the plugin through
 * SDKProxyImpl; the activity lifecycle goes to the plugin, the statistics and the push plugins.
 * Results reach the game through CallbackManager.mAkResultCallback:
 * 1 init success, 2 init failed, 3 login success, 4 login failed, 5 logout success,
 * 10 pay success, 11 pay failed, 13 pay cancelled.
 */
public class AkSDK {

    /**
     * Created eagerly, so every caller shares one holder of the application, activity, user and
     * entered role.
     */
    private static final AkSDK INSTANCE = new AkSDK();

    public static AkSDK getInstance() {
        return INSTANCE;
    }

    /**
     * 1 when the server routes this account to the platform's own login and pay.
     */
    public int partner_out;

    private Application mApplication;
    /**
     * Set in onCreate and read by runOnUiThread; until then login, logout, pay and the service
     * center run on the caller's thread.
     */
    private Activity mActivity;
    /**
     * null until setUserInfo; roleEvent treats null as no one logged in.
     */
    private DkmUserInfo mUserInfo;
    private AkRoleParam mEnterRoleParam;

    private AkSDK() {
    }

    /**
     * Reads the config assets, which also loads the plugins, before the plugin sees the app.
     */
    public void attachBaseContext(Application application) {
        mApplication = application;
        AkSDKConfig.loadConfig(application);
        SDKProxyImpl.getInstance().attachBaseContext(application);
    }

    public void applicationOnCreate(Application application) {
        // The database is set up before any plugin below gets the application.
        DbHelper.getInstance().init(application);
        StatisticsImpl.getInstance().onApplicationCreate(application);
        PushImpl.getInstance().onApplicationCreate(application);
        SDKProxyImpl.getInstance().applicationOnCreate(application);
    }

    /**
     * Sets the game's result callback and asks the server for the init data. The answer reports 2
     * on failure; on success the plugin sets up its SDK and reports 1.
     */
    public void init(Activity activity, AkResultCallback callback) {
        // Set before the request starts, so the init result (1 or 2) has a receiver; a second init
        // replaces the callback.
        CallbackManager.mAkResultCallback = callback;
        SdkController.init(activity);
    }

    /**
     * Once the activity exists, the statistics plugins ask for the permissions they still miss.
     */
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
        SDKProxyImpl.getInstance().onCreate(savedInstanceState, activity);
        StatisticsImpl.getInstance().onCreate(savedInstanceState, activity);
        PushImpl.getInstance().onCreate(savedInstanceState, activity);
        StatisticsImpl.getInstance().permissionResult();
    }

    /**
     * Each lifecycle call goes to the SDK plugin first, then statistics, then push.
     */
    public void onStart() {
        SDKProxyImpl.getInstance().onStart();
        StatisticsImpl.getInstance().onStart();
        PushImpl.getInstance().onStart();
    }

    public void onPause() {
        SDKProxyImpl.getInstance().onPause();
        StatisticsImpl.getInstance().onPause();
        PushImpl.getInstance().onPause();
    }

    public void onResume() {
        SDKProxyImpl.getInstance().onResume();
        StatisticsImpl.getInstance().onResume();
        PushImpl.getInstance().onResume();
    }

    public void onStop() {
        SDKProxyImpl.getInstance().onStop();
        StatisticsImpl.getInstance().onStop();
        PushImpl.getInstance().onStop();
    }

    public void onDestroy() {
        SDKProxyImpl.getInstance().onDestroy();
        StatisticsImpl.getInstance().onDestroy();
        PushImpl.getInstance().onDestroy();
    }

    public void onRestart() {
        SDKProxyImpl.getInstance().onRestart();
        StatisticsImpl.getInstance().onRestart();
        PushImpl.getInstance().onRestart();
    }

    public void onNewIntent(Intent intent) {
        // Only the SDK plugin gets the new intent; statistics and push do not.
        SDKProxyImpl.getInstance().onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKProxyImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        // Both receive every result; nothing here filters by request code.
        ExtraImpl.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKProxyImpl.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean onBackPressed() {
        // true means the plugin handled the key and the activity must not finish (see
        // MainActivity.onBackPressed).
        return SDKProxyImpl.getInstance().onBackPressed();
    }

    public void onSaveInstanceState(Bundle outState) {
        SDKProxyImpl.getInstance().onSaveInstanceState(outState);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SDKProxyImpl.getInstance().onConfigurationChanged(newConfig);
    }

    /*
     * The page script calls login, logout, pay and the service center from the WebView's bridge
     * thread; they open dialogs, so they run on the UI thread (at once when already there).
     */

    public void login() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKProxyImpl.getInstance().login();
            }
        });
    }

    public void logout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKProxyImpl.getInstance().logout();
            }
        });
    }

    public void pay(final AkPayParam akPayParam) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKProxyImpl.getInstance().pay(akPayParam);
            }
        });
    }

    public void openCustomerServiceCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKProxyImpl.getInstance().openCustomerServiceCenter();
            }
        });
    }

    public void showFloat() {
        // Unlike login and pay, these run on the caller's thread.
        SDKProxyImpl.getInstance().showFloat();
    }

    public void closeFloat() {
        SDKProxyImpl.getInstance().closeFloat();
    }

    public void CheckUpdateStart(AkRoleParam akRoleParam) {
        SDKProxyImpl.getInstance().CheckUpdateStart(akRoleParam);
        // The plugin is told first, then the statistics plugins and the sdk log.
        roleEvent(akRoleParam, "checkUpdateStart");
    }

    public void CheckUpdateFinish(AkRoleParam akRoleParam) {
        SDKProxyImpl.getInstance().CheckUpdateFinish(akRoleParam);
        roleEvent(akRoleParam, "checkUpdateFinish");
    }

    public void ClickEnterGameButton(AkRoleParam akRoleParam) {
        SDKProxyImpl.getInstance().ClickEnterGameButton(akRoleParam);
        roleEvent(akRoleParam, "clickEnterGameButton");
    }

    public void createRole(AkRoleParam akRoleParam) {
        SDKProxyImpl.getInstance().createRole(akRoleParam);
        roleEvent(akRoleParam, "createRole");
    }

    /**
     * The role is kept for the events and payments that follow (getEnterRoleParam).
     */
    public void enterGame(AkRoleParam akRoleParam) {
        // Stored before the plugin call, so a plugin reading getEnterRoleParam during enterGame
        // already sees this role; each call replaces the previous one.
        mEnterRoleParam = akRoleParam;
        SDKProxyImpl.getInstance().enterGame(akRoleParam);
        roleEvent(akRoleParam, "enterGame");
    }

    public void roleUpLevel(AkRoleParam akRoleParam) {
        SDKProxyImpl.getInstance().roleUpLevel(akRoleParam);
        roleEvent(akRoleParam, "roleUpLevel");
    }

    /**
     * The statistics plugins act on "createRole" and "roleUpLevel". The sdk log names a user, so
     * it is sent only once someone is logged in (postSdkEvent reads the user unchecked).
     */
    private void roleEvent(AkRoleParam akRoleParam, String event) {
        StatisticsImpl.getInstance().setGameEvent(akRoleParam, event);
        if (mUserInfo != null) {
            EventController.postSdkEvent(event, akRoleParam);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        // Before onCreate no activity is known, so the runnable runs at once on the calling
        // thread.
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public DkmUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(DkmUserInfo userInfo) {
        // Setting null stops the sdk log in roleEvent until a user is set again.
        mUserInfo = userInfo;
    }

    /**
     * null until the game calls enterGame.
     */
    public AkRoleParam getEnterRoleParam() {
        return mEnterRoleParam;
    }

    /**
     * Hands the result to the game's callback; without one it is only logged.
     */
    public void sendResult(int code, JSONObject data) {
        AKLogUtil.d("sendResult：" + code + " " + data);
        // Without a callback the result is dropped after logging; nothing is queued for a callback
        // set later.
        if (CallbackManager.mAkResultCallback != null) {
            CallbackManager.mAkResultCallback.onResult(code, data);
        }
    }

    public void sendInitSuccess() {
        sendResult(1, new JSONObject());
    }

    public void sendLoginSuccess() {
        JSONObject data = new JSONObject();
        try {
            // Reads mUserInfo unchecked, so call only after setUserInfo. A null field drops its
            // key from the data, since JSONObject.put removes the mapping for a null value.
            data.put("user_id", mUserInfo.getUserId());
            data.put("user_name", mUserInfo.getUserName());
            data.put("sdk_token", mUserInfo.getSdkToken());
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, which string values here
            // cannot cause.
            e.printStackTrace();
        }
        sendResult(3, data);
    }

    public void sendLogoutSuccess() {
        sendResult(5, new JSONObject());
    }

    public void sendPaySuccess(AkPayParam akPayParam) {
        JSONObject data = new JSONObject();
        try {
            // Without an order id the key is left out of the data.
            data.put("order_id", akPayParam.getOrderID());
            data.put("cp_bill", akPayParam.getCpBill());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendResult(10, data);
    }
}
