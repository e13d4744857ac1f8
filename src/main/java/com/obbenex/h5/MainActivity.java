/*
 * Hosts the game page and ties two callbacks together. The web view reports loading, progress and
 * errors through IWebViewCallback, and the SDK reports results through AkResultCallback. onCreate
 * builds the views and registers the activity with AkSDK, then loads the game address from the SDK
 * config. Each lifecycle callback is passed to AkSDK after the superclass call. SDK initialization
 * waits for hideLoading, so it runs only after a page has loaded.
 */
package com.obbenex.h5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.callback.AkResultCallback;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.web.web.IWebViewCallback;
import com.quanenex.web.web.impl.IWebView;
import com.quanenex.web.web.impl.SystemWebView;

import org.json.JSONObject;

/**
 * 游戏壳：全屏 WebView 加载游戏页，页面通过 JSBridge 调 SDK，SDK 结果以 javascript:onSdkResult(code, data) 回传页面。
 */
public class MainActivity extends Activity implements IWebViewCallback, AkResultCallback {

    private IWebView mWebView;
    private View mRoot, mError, mTip;
    private TextView mProgress;
    private boolean mInitStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "activity_main"));
        // The first child of the content frame is the root of activity_main; hideBackground clears
        // its background once a page finishes.
        mRoot = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mError = findViewById(ResourcesUtil.getViewId(this, "ll_error"));
        mTip = findViewById(ResourcesUtil.getViewId(this, "ll_tip"));
        mProgress = findViewById(ResourcesUtil.getViewId(this, "tv_progress"));
        // A reload starts a new page, and PublicWebViewClient.onPageStarted then calls
        // showLoading, which hides this error view again and shows the tip.
        mError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.againLoad();
            }
        });

        mWebView = new SystemWebView(this, this);
        FrameLayout root = findViewById(ResourcesUtil.getViewId(this, "fl_root"));
        root.addView(mWebView.getWebView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Registered before the page loads, so that login, logout, pay and service calls from the
        // page find the activity and are posted to the UI thread.
        AkSDK.getInstance().onCreate(savedInstanceState, this);
        mWebView.requestUrl(AkSDKConfig.readSdkConfig("AK_GAME_URL"));
    }

    @Override
    public void onResult(final int code, final JSONObject data) {
        // Results can arrive on any thread, but the web view must be used on the UI thread. The
        // data object prints as JSON, which the page reads as an object literal: init success
        // becomes javascript:onSdkResult(1,{}).
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.requestUrl("javascript:onSdkResult(" + code + "," + data + ")");
            }
        });
    }

    @Override
    public void changeProgress(int progress) {
        mProgress.setText(progress + "%");
    }

    @Override
    public void showLoading() {
        mError.setVisibility(View.GONE);
        mTip.setVisibility(View.VISIBLE);
    }

    /**
     * 页面加载完成：游戏页此时才能收到 SDK 初始化结果，故在此初始化；加载失败不算，重载成功后再初始化，且只初始化一次。
     */
    @Override
    public void hideLoading() {
        mTip.setVisibility(View.GONE);
        if (!mInitStarted && mError.getVisibility() != View.VISIBLE) {
            // Set before init, so a later hideLoading, such as a reload finishing, cannot start a
            // second init. The flag belongs to this instance, so a recreated activity initializes
            // again.
            mInitStarted = true;
            AkSDK.getInstance().init(this, this);
        }
    }

    @Override
    public void showError() {
        mTip.setVisibility(View.GONE);
        mError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBackground() {
        mRoot.setBackground(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AkSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AkSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AkSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AkSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AkSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AkSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AkSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AkSDK gives activity results to both the SDK plugin and the extra plugin.
        AkSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AkSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AkSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AkSDK.getInstance().onConfigurationChanged(newConfig);
    }

    /**
     * SDK 处理返回键（弹出退出框）；它不处理时才走系统默认。
     */
    @Override
    public void onBackPressed() {
        if (!AkSDK.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }
}
