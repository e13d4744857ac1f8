/*
 * Hosts the payment page for one order inside a dialog. The page loads from the Builder's URL with
 * the shared web settings, and a loading dialog covers each page load. shouldOverrideUrlLoading
 * keeps http(s) links in the WebView and hands other schemes to outside apps. The back key and the
 * page's backGame call end the same way: an order check with the Builder's pay type and pay param,
 * then dismissal.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.controller.PayController;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.util.AKLogUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

public class DkmPayWebView extends DkmBaseDialog{
    private Builder mBuilder;
    private SecurityLoadingDialog securityLoadingDialog;

    DkmPayWebView(Context context,Builder builder) {
        super(context);
        mBuilder=builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_pay_web";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = (WebView) findViewById("webView");

        WebSettings webSettings = webView.getSettings();
        buildWebSetting(webSettings);

        // The client is installed before loadUrl, so the first navigation already goes through the
        // loading dialog and the scheme handling.
        webView.setWebViewClient(webViewClient);

        //注入JS
        webView.addJavascriptInterface(new JSBridge(),"androidPayJSPlug");

        webView.loadUrl(mBuilder.mUrl);

        // onPageStarted and onPageFinished show and hide this dialog, so it has to exist before
        // the first page callback arrives.
        securityLoadingDialog = new SecurityLoadingDialog(getContext(), "请稍候...");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed(), so the order is checked once the user leaves with the
        // back key.
        PayController.checkOrderId(getContext(),mBuilder.mPayType, mBuilder.mAkPayParam, false, null);
        dismiss();
    }

    private WebViewClient webViewClient = new WebViewClient(){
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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AKLogUtil.d("shouldOverrideUrlLoading : " + url);

            // Defaults to handled. Only http(s) URLs fall through to super, which leaves them to
            // load in the WebView.
            boolean flag = true;

            if(!url.startsWith("http") && !url.startsWith("https")){
                // dkmweb协议只记录日志
                if(url.startsWith("dkmweb")){
                    AKLogUtil.d("dkmweb："+"-> "+url);
                }else{
                    try{

                        // FLAG_ACTIVITY_NEW_TASK is set because the dialog's context may not be an
                        // Activity. For example, a "weixin" URL opens whatever app is registered
                        // for that scheme.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getContext().startActivity(intent);
                    }catch (Exception e){
                        // When no app can take the URL, only "weixin" links get extra handling:
                        // two pay events, a toast, and closing this dialog. Other failed schemes
                        // only print the stack trace, and the page stays open.
                        e.printStackTrace();

                        if(url.startsWith("weixin")){
                            AkRoleParam roleParam = AkSDK.getInstance().getEnterRoleParam();
                            EventController.postPayEvent("pay_open_paynowwx_error", roleParam, mBuilder.mOrderId, mBuilder.mPayType);
                            // 微信打开失败
                            EventController.postPayEvent("pay_close_by_wx_error", roleParam, mBuilder.mOrderId, mBuilder.mPayType);

                            ToastUtil.show(getContext(), "请先安装微信");
                            DkmPayWebView.this.dismiss();
                        }
                    }
                }
            }else{
                flag = super.shouldOverrideUrlLoading(view, url);
            }

            return flag;
        }
    };

    /**
     * The dialog and the bridge read these values directly; mUrl is the first page the WebView
     * loads.
     */
    public static class Builder {
        AkPayParam mAkPayParam;
        String mUrl;
        String mOrderId;
        String mPayType;

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setOrderId(String orderId){
            mOrderId=orderId;
            return this;
        }

        public Builder setPayType(String payType){
            mPayType=payType;
            return this;
        }

        public Builder setAkPayParam(AkPayParam akPayParam) {
            mAkPayParam = akPayParam;
            return this;
        }

        public DkmPayWebView build(Context activity) {
            return new DkmPayWebView(activity, this);
        }
    }

    /**
     * Exposed to page script as androidPayJSPlug. Its methods run on the WebView's bridge thread,
     * not the main thread.
     */
    private class JSBridge{

        /**
         * Does the same as onBackPressed: checks the order, then closes the dialog.
         */
        @JavascriptInterface
        public void backGame() {

            PayController.checkOrderId(getContext(), mBuilder.mPayType, mBuilder.mAkPayParam, false, null);
            DkmPayWebView.this.dismiss();
        }
    }
}
