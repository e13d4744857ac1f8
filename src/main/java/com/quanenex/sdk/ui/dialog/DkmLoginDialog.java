/*
 * Account-and-password login dialog that also routes to registration, password recovery, phone
 * login and guest login. onCreate sets up the agreement checkbox from AkSDKConfig.SHOW_AGREEMENT
 * and wires each link to dismiss this dialog and show the next one. Both login buttons go through
 * login, which checks the agreement before calling LoginController. The agreement text opens
 * DkmAuthDialog, whose result sets the checkbox.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.LoginController;

public class DkmLoginDialog extends DkmBaseDialog {

    private EditText etUsername;
    private EditText etPassword;
    private CheckBox checkAuth;

    public DkmLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        etUsername = (EditText) findViewById("et_username");
        etPassword = (EditText) findViewById("et_password");
        checkAuth = (CheckBox) findViewById("check_auth");
        // SHOW_AGREEMENT picks the start state: "1" ticks the box, "2" leaves it clear, and any
        // other value hides the ll_auth row.
        if (AkSDKConfig.SHOW_AGREEMENT.equals("1")) {
            checkAuth.setChecked(true);
        } else if (AkSDKConfig.SHOW_AGREEMENT.equals("2")) {
            checkAuth.setChecked(false);
        } else {
            findViewById("ll_auth").setVisibility(View.GONE);
        }

        // 去注册
        findViewById("tv_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new DkmRegisterDialog(getContext()).show();
            }
        });
        // 忘记密码
        findViewById("iv_ask").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // An empty string is passed as the username; whatever is typed in etUsername is
                // not carried over to recovery.
                new DkmForgetPwdDialog(getContext(), "").show();
            }
        });
        // 登陆
        findViewById("btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(false);
            }
        });
        // 游客登陆
        findViewById("tv_tourist_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(true);
            }
        });
        // 勾选条约
        findViewById("tv_auth").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DkmAuthDialog.Builder().setCallback(new DkmAuthDialog.Callback() {
                    @Override
                    public void onResult(boolean isReceive) {
                        // The agreement dialog's answer overwrites the checkbox, so declining
                        // there clears a box the user had ticked.
                        checkAuth.setChecked(isReceive);
                    }
                }).build(getContext()).show();

            }
        });
        // 去手机登陆
        findViewById("tv_mobile_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new DkmMobileLoginDialog(getContext()).show();
            }
        });
    }

    /**
     * Proceeds only when SHOW_AGREEMENT is "3" or the box is ticked; otherwise a toast asks the
     * user to accept the agreement and no request is made. Guest login dismisses once the
     * controller reports back, whatever the result, while account login dismisses only on success
     * and leaves the dialog open for another try.
     */
    private void login(boolean isGuest) {

        if (AkSDKConfig.SHOW_AGREEMENT.equals("3") ||
                checkAuth.isChecked()) {

            if (isGuest) {
                LoginController.guestLogin(getContext(), new ControllerCallback() {
                    @Override
                    public void loadDone(boolean isSuccess, Object object) {
                        dismiss();
                    }
                });
            } else {
                // Field text is read at click time, so an empty field is sent as an empty string.
                LoginController.login(getContext(), etUsername.getText().toString(), etPassword.getText().toString(),
                        new ControllerCallback() {
                            @Override
                            public void loadDone(boolean isSuccess, Object object) {
                                if (isSuccess) {
                                    dismiss();
                                }
                            }
                        });
            }
        } else {
            ToastUtil.show(getContext(), "请同意用户协议和隐私政策");
        }
    }
}
