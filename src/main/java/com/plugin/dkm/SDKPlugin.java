/*
 * Connects the DKM channel SDK to the SdkProxy hooks that AkSDK drives. Lifecycle, login, logout,
 * pay and back-press calls are forwarded to DKM's static methods, using the activity stored in
 * mActivity. initChannelSDK registers login and logout callbacks that report success back to
 * AkSDK, then initialises DKM and reports init success. mActivity comes from onCreate, or from
 * AkSDK if it is still null when init runs, so login, pay and customer service need one of those
 * to have run first.
 */
package com.plugin.dkm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.proxy.sdk.SdkProxy;

import com.quanenex.sdk.DKM;
import com.quanenex.sdk.callback.ILoginCallback;
import com.quanenex.sdk.callback.ILogoutCallback;
import com.quanenex.sdk.ui.activity.DkmCustomerActivity;

public class SDKPlugin extends SdkProxy {

    /**
     * Activity passed to every DKM call; it stays null until onCreate or initChannelSDK sets it.
     */
    private Activity mActivity;

    public SDKPlugin() {

    }

     @Override
     public void attachBaseContext(Application app) {

     }

     @Override
     public void applicationOnCreate(Application app) {

     }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.mActivity = activity;
        DKM.onCreate(activity);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        DKM.onDestroy();
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void initChannelSDK() {
        // Falls back to AkSDK's activity when init runs before onCreate, so DKM.init does not
        // receive null.
        if (mActivity == null) {
            mActivity = AkSDK.getInstance().getActivity();
        }
        // 初始化
        DKM.setLoginCallback(new ILoginCallback() {
            @Override
            public void loginSuccess(DkmUserInfo dkmUserInfo) {
                // 登录成功
                AkSDK.getInstance().sendLoginSuccess();
            }

            @Override
            public void loginFail() {
                // 登录失败
            }
        });

        DKM.setLogoutCallback(new ILogoutCallback() {
            @Override
            public void logoutSuccess() {
                // 注销成功
                AkSDK.getInstance().sendLogoutSuccess();
            }

            @Override
            public void logoutFail() {
                // 注销失败
            }
        });
        DKM.init(mActivity);
        // Init success is reported as soon as DKM.init returns, without waiting for any DKM
        // callback.
        AkSDK.getInstance().sendInitSuccess();
    }

    @Override
    public void login() {
        DKM.login(mActivity);
    }

    @Override
    public void logout() {
        DKM.logout(mActivity);
    }

    @Override
    public void pay(AkPayParam param) {
        DKM.pay(mActivity, param);
    }

    @Override
    public void CheckUpdateStart(AkRoleParam param) {
    }

    @Override
    public void CheckUpdateFinish(AkRoleParam param) {
    }

    @Override
    public void ClickEnterGameButton(AkRoleParam param) {
    }

    @Override
    public void createRole(AkRoleParam param) {

    }

    @Override
    public void enterGame(AkRoleParam param) {

    }

    @Override
    public void roleUpLevel(AkRoleParam param) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public boolean onBackPressed() {
        // Always returns true after forwarding, whatever DKM does with the back press.
        DKM.onBackPressed(mActivity);
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {

    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void showFloat() {

    }

    @Override
    public void closeFloat() {

    }

    @Override
    public void openCustomerServiceCenter() {
        // Opens the DKM customer screen from mActivity, so onCreate or initChannelSDK must have
        // set it first.
        Intent intent = new Intent(mActivity, DkmCustomerActivity.class);
        mActivity.startActivity(intent);
    }
}
