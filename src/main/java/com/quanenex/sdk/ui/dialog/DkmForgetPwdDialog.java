/*
 * Starts password recovery. The user confirms an account name and the server is asked for the
 * phone bound to it; on success this dialog hands the uid, phone, masked phone and name to
 * DkmForgetPwdDialog2. Side actions dial the support number or go back to the login dialog.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;

import org.json.JSONObject;

public class DkmForgetPwdDialog extends DkmBaseDialog {

    private EditText etAccount;
    private String mUsername;

    public DkmForgetPwdDialog(Context context, String username) {
        super(context);
        mUsername = username;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_forget_pwd";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etAccount = (EditText) findViewById("et_account");
        // Pre-fills the account passed in by the caller; the user may edit it before pressing
        // Next.
        etAccount.setText(mUsername);
        findViewById("btn_next").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findPhone();
            }
        });
        findViewById("tv_phone").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. If no app can
                // handle it, startActivity throws, and the exception is printed rather than
                // crashing the dialog.
                try {
                    // 联系客服拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AkSDKConfig.SERVICE_PHONE));
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById("tv_prev").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving goes back to a fresh login dialog rather than just closing this one.
                dismiss();
                new DkmLoginDialog(getContext()).show();
            }
        });
    }

    private void findPhone() {
        // Trimmed and final, because the callback passes the same name on to the next step.
        final String username = etAccount.getText().toString().trim();
        CommonController.findPhoneByName(getContext(), username, new ControllerCallback() {
            @Override
            public void loadDone(boolean isSuccess, Object object) {
                // loadDone runs only for an answer with state 1, as a JSONObject. Without its
                // "data" member this step stays open; else it closes and the next one opens.
                JSONObject dataObject = ((JSONObject) object).optJSONObject("data");
                if (dataObject == null) {
                    ToastUtil.show(getContext(), "获取不到data");
                    return;
                }
                dismiss();
                // optString yields an empty string for any missing key, so the next dialog may
                // receive an empty uid, phone or masked phone.
                String uid = dataObject.optString("uid");
                String phone = dataObject.optString("phone");
                String maskPhone = dataObject.optString("maskPhone");
                new DkmForgetPwdDialog2.Builder().setUid(uid).setPhone(phone).setMaskPhone(maskPhone).setUsername(username).build(getContext()).show();
            }
        });
    }
}
