/*
 * Builds the float menu's service page by inflating its layout into this view and filling two
 * texts from AkSDKConfig; the exit icon calls the base view's finish.
 */
package com.quanenex.sdk.floatball.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

/**
 * Float-menu page with the customer-service text the login answer gave ("kf_text", kept as
 * "ke_fu_text") and the service phone from init.
 */
public class DkmFloatServiceView extends DkmFloatBaseView {

    public DkmFloatServiceView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(getContext(), "dkm_float_service"), this);
        findViewById(ResourcesUtil.getViewId(getContext(), "iv_exit")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both texts are read once, in the constructor, so a value that changes later shows only
        // on a view created after the change.
        TextView tvDesc = findViewById(ResourcesUtil.getViewId(getContext(), "text"));
        tvDesc.setText(AkSDKConfig.readSdkConfig("ke_fu_text"));
        TextView tvPhone = findViewById(ResourcesUtil.getViewId(getContext(), "tv_phone"));
        tvPhone.setText(AkSDKConfig.SERVICE_PHONE);
    }
}
