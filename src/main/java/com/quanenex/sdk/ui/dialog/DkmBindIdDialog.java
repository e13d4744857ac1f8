/*
 * Collects a real name and ID card number and submits them, with the builder's uid and token,
 * through CommonController.bindId. On success it shows a toast, closes, and passes the trimmed ID
 * number to the optional Callback. On failure it stays open so the user can correct the input.
 * When the check mode is "3" the exit button is hidden, so the user cannot skip binding from this
 * dialog's buttons.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;

public class DkmBindIdDialog extends DkmBaseDialog {

    private Builder mBuilder;
    private EditText etName;
    private EditText etCode;

    private DkmBindIdDialog(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_bind_id";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etName = (EditText) findViewById("et_name");
        etCode = (EditText) findViewById("et_code");
        final TextView tvExit = (TextView) findViewById("tv_exit");
        // Any value other than "3", including null, keeps the exit button, which closes the dialog
        // and reports failure with a null ID number.
        if ("3".equals(mBuilder.mSdkCheckId)) {
            tvExit.setVisibility(View.GONE);
        } else {
            tvExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (mBuilder.mCallback != null) {
                        mBuilder.mCallback.onResult(false, null);
                    }
                }
            });
        }
        findViewById("btn_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private void bind() {
        String name = etName.getText().toString().trim();
        final String idcard = etCode.getText().toString().trim();
        // idcard is final because the callback reads it after the request returns; name is only
        // sent.
        CommonController.bindId(getContext(), mBuilder.mUid, mBuilder.mToken, name, idcard, new ControllerCallback() {
            @Override
            public void loadDone(boolean isSuccess, Object object) {
                // A failed request leaves the dialog open with the fields still filled, so the
                // user can retry with Confirm.
                if (!isSuccess) {
                    return;
                }
                ToastUtil.show(getContext(), "实名认证成功");
                dismiss();
                if (mBuilder.mCallback != null) {
                    mBuilder.mCallback.onResult(true, idcard);
                }
            }
        });
    }

    public static class Builder {

        /**
         * Compared only with "3", to decide whether the exit button is offered.
         */
        private String mSdkCheckId;
        private Callback mCallback;
        private String mUid;
        private String mToken;

        public Builder setSdkCheckId(String sdkCheckId) {
            mSdkCheckId = sdkCheckId;
            return this;
        }

        public Builder setCallback(Callback callback) {
            mCallback = callback;
            return this;
        }

        public Builder setUid(String uid) {
            mUid = uid;
            return this;
        }

        public Builder setToken(String token) {
            mToken = token;
            return this;
        }

        /**
         * Creates and shows the dialog in one step, and returns it so the caller can dismiss it
         * later.
         */
        public DkmBindIdDialog show(Context context) {
            DkmBindIdDialog dkmBindIdDialog = new DkmBindIdDialog(context, this);
            dkmBindIdDialog.show();
            return dkmBindIdDialog;
        }
    }

    public interface Callback {

        void onResult(boolean success, String idcard);
    }
}
