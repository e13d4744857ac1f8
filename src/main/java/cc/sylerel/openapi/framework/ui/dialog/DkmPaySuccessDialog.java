/*
 * Shows a payment-success dialog with a title, either a static success image or a WebView page,
 * and one of two button rows. The Builder's mIsShowAd flag picks the button row and its label
 * texts. mLoadUrl and the same flag decide whether a page is loaded. Every button only closes the
 * dialog.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class DkmPaySuccessDialog extends DkmBaseDialog {
    private Builder mBuilder;

    private DkmPaySuccessDialog(Context context, Builder builder) {
        super(context);

        mBuilder = builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_pay_success";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the back key cancel this dialog.
        setCancelable(true);

        TextView tvTitle = (TextView) findViewById("tv_title");
        tvTitle.setText(mBuilder.mTitle);

        // 支付成功的图片
        ImageView ivSuccess = (ImageView) findViewById("iv_success");

        // 用于加载广告
        WebView webView = (WebView) findViewById("webView");

        // 如果不显示广告，且广告url为空时，显示支付成功的图片
        if(!mBuilder.mIsShowAd && TextUtils.isEmpty(mBuilder.mLoadUrl)){
            // Reached only when the flag is false and mLoadUrl is null or empty; the WebView is
            // hidden and the success image is shown in its place.
            webView.setVisibility(View.GONE);
            ivSuccess.setVisibility(View.VISIBLE);
        }else{
            // Every other case loads mLoadUrl with the shared web settings. With the flag false
            // and a URL set, the page sits above the single-button row; with the flag true, it
            // sits above the positive/negative row.
            WebSettings webSettings = webView.getSettings();
            buildWebSetting(webSettings);

            webView.loadUrl(mBuilder.mLoadUrl);
        }


        // The two rows exclude each other: ll_button1 appears without an ad and ll_button2 with
        // one.
        findViewById("ll_button1").setVisibility(mBuilder.mIsShowAd?View.GONE:View.VISIBLE);
        findViewById("ll_button2").setVisibility(mBuilder.mIsShowAd?View.VISIBLE:View.GONE);

        // Label texts are applied only when the ad row is visible; otherwise those labels keep
        // their layout text.
        if(mBuilder.mIsShowAd) {
            TextView tvPositive = (TextView) findViewById("tv_positive");
            tvPositive.setText(mBuilder.mPositiveText);

            TextView tvNegative = (TextView) findViewById("tv_negative");
            tvNegative.setText(mBuilder.mNegativeText);
        }

        // Listeners are attached to all three buttons whichever row is visible, and each one only
        // dismisses.
        findViewById("btn_dialog_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById("tv_positive").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById("tv_negative").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The dialog reads these values directly. When not set, mOpenType stays 0 and mIsShowAd stays
     * false, which selects the single-button row.
     */
    public static class Builder {
        String mTitle;
        String mPkg;
        String mPositiveText;
        String mNegativeText;
        String mJumpUrl;
        int mOpenType;
        String mLoadUrl; // 待加载的url
        boolean mIsShowAd; // 是否展示广告

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setPositiveText(String value) {
            mPositiveText = value;
            return this;
        }

        public Builder setNegativeText(String value) {
            mNegativeText = value;
            return this;
        }

        public Builder setPkg(String value) {
            mPkg = value;
            return this;
        }

        public Builder setJumpUrl(String value) {
            mJumpUrl = value;
            return this;
        }

        public Builder setOpenType(int value) {
            mOpenType = value;
            return this;
        }

        public Builder setLoadUrl(String loadUrl) {
            mLoadUrl=loadUrl;
            return this;
        }

        public Builder setIsShowAd(boolean isShowAd) {
            mIsShowAd = isShowAd;
            return this;
        }

        public DkmPaySuccessDialog build(Context context) {
            return new DkmPaySuccessDialog(context, this);
        }
    }
}
