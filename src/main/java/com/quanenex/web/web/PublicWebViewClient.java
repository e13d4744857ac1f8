package com.quanenex.web.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cc.sylerel.openapi.framework.util.AKLogUtil;

/**
 * Shared WebViewClient steps as static calls, so each web view implementation reports to its
 * IWebViewCallback the same way.
 */
public class PublicWebViewClient {
    public static void onPageStarted(WebView view, String url, Bitmap favicon, IWebViewCallback callback) {
        // Runs for every page start, including reloads from the error view.
        callback.showLoading();
    }

    public static void onPageFinished(WebView view, String url, IWebViewCallback callback) {
        // onPageFinished also fires after a failed load, so hideLoading runs then too;
        // MainActivity checks the error view before starting init.
        callback.hideLoading();
        callback.hideBackground();
    }

    /**
     * Web addresses stay in the view; any other scheme (weixin://, alipays://, tel:, ...) is
     * handed to the app that opens it, and a missing app is only logged.
     */
    public static boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix match is case-sensitive, so "HTTP:" goes to the intent branch.
        if (url.startsWith("http:") || url.startsWith("https:")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK because the view's context need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (Exception e) {
            // Typically no app handles the scheme; true is still returned, so the page stays where
            // it was.
            AKLogUtil.e("无法打开：" + url);
        }
        return true;
    }

    /**
     * The older form is called only for the main page, so it always shows the error view.
     */
    public static void onReceivedError(WebView view, int errorCode, String description, String failingUrl, IWebViewCallback callback) {
        AKLogUtil.e("onReceivedError：" + errorCode + " " + description + " " + failingUrl);
        callback.showError();
    }

    /**
     * Called for every failed resource; only a failed main page shows the error view, so a missing
     * image does not hide a page that loaded.
     */
    public static void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error, IWebViewCallback callback) {
        if (request.isForMainFrame()) {
            onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString(), callback);
        }
    }
}
