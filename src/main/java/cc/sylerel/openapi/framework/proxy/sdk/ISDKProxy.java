/*
 * Declares the contract that a channel SDK plugin fulfils and that SDKProxyImpl forwards to. It
 * covers application setup and channel initialization, and the activity lifecycle. It also covers
 * login, logout and payment, and role progress events that carry an AkRoleParam. The remaining
 * methods handle activity and permission results, back presses, saved state, configuration
 * changes, a floating window and a customer service center. Only onBackPressed returns a value.
 */
package cc.sylerel.openapi.framework.proxy.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;

public interface ISDKProxy {
    void attachBaseContext(Application application);

    void applicationOnCreate(Application context);

    void initChannelSDK();

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void login();

    void logout();

    void pay(AkPayParam akPayParam);

    void CheckUpdateStart(AkRoleParam akRoleParam);

    void CheckUpdateFinish(AkRoleParam akRoleParam);

    void ClickEnterGameButton(AkRoleParam akRoleParam);

    void createRole(AkRoleParam akRoleParam);

    void enterGame(AkRoleParam akRoleParam);

    void roleUpLevel(AkRoleParam akRoleParam);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    boolean onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void showFloat();

    void closeFloat();

    void openCustomerServiceCenter();
}
