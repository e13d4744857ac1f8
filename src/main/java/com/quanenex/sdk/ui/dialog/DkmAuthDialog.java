/*
 * Shows the user agreement in a web view and asks the user to accept or refuse it, reporting the
 * choice through a Callback set on the Builder. A loading dialog covers the page while it loads.
 * The allow and refuse buttons close the dialog before reporting, while the close icon only
 * dismisses it and reports nothing.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.ui.dialog.SecurityLoadingDialog;

import com.quanenex.sdk.net.HttpContract;

public class DkmAuthDialog extends DkmBaseDialog {

    private Builder mBuilder;

    /**
     * Private, so instances come only from Builder.build, which hands over the builder that holds
     * the callback.
     */
    private DkmAuthDialog(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_auth";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById("iv_callback").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Refuse and allow call the callback without a null check, so setCallback must be called
        // before either button is used.
        findViewById("tv_refuse").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mBuilder.mCallback.onResult(false);
            }
        });
        findViewById("tv_allow").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mBuilder.mCallback.onResult(true);
            }
        });
        initWebview();
    }

    private void initWebview() {
        WebView webView = (WebView) findViewById("webView");
        WebSettings webSettings = webView.getSettings();
        buildWebSetting(webSettings);
        // One loading dialog is shared by every page load in this web view: each page start shows
        // it and each page finish hides it.
        final SecurityLoadingDialog securityLoadingDialog = new SecurityLoadingDialog(getContext(), "请稍候...");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                securityLoadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                securityLoadingDialog.dismiss();
            }
        });
        // Adds a page parameter of "agreement" to the common page address; loading it triggers
        // onPageStarted and so shows the loading dialog.
        String url = Http.url(HttpContract.SDK_GO_URL).param("page", "agreement").buildUrl();
        webView.loadUrl(url);
    }

    public static class Builder {

        private Callback mCallback;

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Only creates the dialog; the caller still has to show it.
         */
        public DkmAuthDialog build(Context context) {
            return new DkmAuthDialog(context, this);
        }
    }

    public interface Callback {

        void onResult(boolean allow);
    }
}
