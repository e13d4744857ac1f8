/*
 * Builds a ready-to-use Android WebView for the game page. The constructor stores an
 * IWebViewCallback, then applies settings, installs a WebViewClient and a WebChromeClient, and
 * registers the JSBridge. Both clients hand each event to the static helpers in
 * PublicWebViewClient and PublicWebChromeClient, passing the shared callback so loading, progress
 * and error changes reach the host. The IWebView methods load a URL, reload, and return the view
 * itself.
 */
package com.quanenex.web.web.impl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import com.quanenex.web.web.IWebViewCallback;
import com.quanenex.web.web.JSBridge;
import com.quanenex.web.web.PublicWebChromeClient;
import com.quanenex.web.web.PublicWebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class SystemWebView extends WebView implements IWebView{
    /**
     * Set once in the constructor and read by both clients each time an event fires.
     * PublicWebChromeClient.onProgressChanged calls it without a null check.
     */
    private IWebViewCallback mCallback;
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            AKLogUtil.e("onPageStartedonPageStarted:");
            PublicWebViewClient.onPageStarted(webView, url, favicon, mCallback);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            PublicWebViewClient.onPageFinished(webView, url, mCallback);
            AKLogUtil.e("onPageFinishedonPageFinished:");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return PublicWebViewClient.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            AKLogUtil.e("onReceivedError1111:");
            PublicWebViewClient.onReceivedError(view, errorCode, description, failingUrl, mCallback);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            AKLogUtil.e("onReceivedError222:");
            PublicWebViewClient.onReceivedError(view, request, error, mCallback);
        }
    };
    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {

            boolean ret = PublicWebChromeClient.onJsAlert(webView, url, message);
            // The JsResult is confirmed at once, so the page's alert() returns immediately while
            // the native dialog stays on screen. Left unconfirmed, the page's JavaScript would
            // stay blocked.
            jsResult.confirm();

            return ret;

        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return PublicWebChromeClient.onJsPrompt(view, url, message, defaultValue);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return PublicWebChromeClient.onCreateWindow(webView,isDialog,isUserGesture,resultMsg);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            PublicWebChromeClient.onProgressChanged(webView, newProgress, mCallback);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Formats level, text, source and line, e.g. "onConsoleMessage=>[ERROR] x is
            // undefined(app.js:10)".
            AKLogUtil.e("onConsoleMessage=>["+consoleMessage.messageLevel()+"] "+consoleMessage.message()+"("+consoleMessage.sourceId()+":"+ consoleMessage.lineNumber()+")");

            return super.onConsoleMessage(consoleMessage);
                }

        @SuppressWarnings("deprecation")
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                    super.onConsoleMessage(message,lineNumber, sourceID);

                    AKLogUtil.e("onConsoleMessage=>"+ message +"("+sourceID+":"+ lineNumber +")");

        }
    };

    public SystemWebView(Context context, IWebViewCallback callback) {
        super(context);
        // The callback is stored before initialize() installs the clients that read it.
        this.mCallback = callback;
        initialize();
    }

    private void initialize(){
        initWebViewSettings();
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);

        // Registered before any URL is loaded, so window.akopenapi exists on the first page. An
        // object added later would only appear after the next page load.
        addJavascriptInterface(new JSBridge(), "akopenapi");
    }

    private void initWebViewSettings() {

        WebSettings webSettings = getSettings();

        webSettings.setJavaScriptEnabled(true);// 设置支持Javascript，通过window.本地方法名调用Android方法
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持对window的操作（window.open...）
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 自适应屏幕布局

        webSettings.setUseWideViewPort(true); // 自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);// 自适应屏幕大小
        webSettings.setSupportZoom(false); // Disable the built in zoom
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        webSettings.setAppCacheEnabled(true); // HTML5 Appcache
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
        // setMixedContentMode exists from LOLLIPOP. Compatibility mode lets an HTTPS page load
        // some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);

        // The null check sends a missing game id to the else branch instead of throwing.
        String gameID = AkSDKConfig.readSdkConfig("AK_GAME_ID");
        String useragentstr = webSettings.getUserAgentString();
        if (null != gameID && gameID.equals("20")){
            //OC要单独给个自定义的UA
            webSettings.setUserAgentString(useragentstr+"akocweb");
        }else{
            // The suffix is appended with no separator. A default agent ending in "Safari/537.36"
            // becomes "Safari/537.36akopenapi-1.0" for any game id other than "20", including a
            // null one.
            webSettings.setUserAgentString(useragentstr+"akopenapi-1.0");
        }
    }

    @Override
    public void requestUrl(String url) {
        AKLogUtil.e("url:"+url);
        loadUrl(url);
    }

    @Override
    public void againLoad() {
        reload();
    }

    @Override
    public View getWebView() {
        // The class is itself the WebView, so callers receive this same instance.
        return this;
    }
}
