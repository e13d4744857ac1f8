/*
 * Runs as its own activity: the back text finishes it, and Http builds the page address from
 * HttpContract.SDK_SERVICE_URL, which is loaded once when the activity is created.
 */
package com.quanenex.sdk.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.sdk.net.HttpContract;

/**
 * 客服中心：shows the service-center page in a WebView, with a progress bar while it loads.
 */
public class DkmCustomerActivity extends Activity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "dkm_activity_customer"));
        findViewById(ResourcesUtil.getViewId(this, "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final ProgressBar progressBar = findViewById(ResourcesUtil.getViewId(this, "progressBar"));
        WebView webView = findViewById(ResourcesUtil.getViewId(this, "webView"));
        WebSettings webSettings = webView.getSettings();
        // Set directly, as DkmBaseDialog.buildWebSetting does for dialogs; this activity is not a
        // dialog and cannot use that helper.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Links open inside this page instead of a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Below 100 the bar stays visible (35, for example, keeps it shown); at 100 it is
                // hidden, and it reappears if a new page starts loading.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        // Nothing of the web view's state is saved, so each new instance of the activity loads the
        // page from the start.
        webView.loadUrl(Http.url(HttpContract.SDK_SERVICE_URL).buildUrl());
    }
}
