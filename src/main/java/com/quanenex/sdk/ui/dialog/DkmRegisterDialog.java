/*
 * Registration dialog that creates an account from a username and password, or falls back to guest
 * login, with links back to account login and to the agreement text. onCreate applies the
 * SHOW_AGREEMENT checkbox setup, wires a show/hide toggle for the password and reports a
 * registration-page event to StatisticsImpl. Both action buttons then go through login, which
 * reports a register-button event before checking the agreement. Registration and guest login both
 * dismiss the dialog once LoginController reports back.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.LoginController;

public class DkmRegisterDialog extends DkmBaseDialog {

    private CheckBox checkAuth;
    private EditText etUsername;
    private EditText etPassword;

    public DkmRegisterDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_register";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkAuth = (CheckBox) findViewById("check_auth");
        // "1" ticks the box, "2" leaves it clear, and any other value hides ll_auth; login still
        // checks for "3" or a ticked box.
        if (AkSDKConfig.SHOW_AGREEMENT.equals("1")) {
            checkAuth.setChecked(true);
        } else if (AkSDKConfig.SHOW_AGREEMENT.equals("2")) {
            checkAuth.setChecked(false);
        } else {
            findViewById("ll_auth").setVisibility(View.GONE);
        }
        // 隐藏密码按钮
        CheckBox checkBox = (CheckBox) findViewById("iv_eye");
        // The listener reads etPassword, which is assigned a few lines below; it works because the
        // listener runs only on a later check change, after onCreate has finished.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end after the swap, e.g. index 8 for an eight-character
                // password.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });


        etUsername = (EditText) findViewById("et_username");
        etPassword = (EditText) findViewById("et_password");

        // 登陆
        findViewById("tv_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new DkmLoginDialog(getContext()).show();
            }
        });

        // 游客登陆
        findViewById("tv_tourist_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(true);
            }
        });

        // 注册按钮
        findViewById("btn_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(false);
            }
        });

        // 勾选条约
        findViewById("tv_auth").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DkmAuthDialog.Builder()
                        .setCallback(new DkmAuthDialog.Callback() {
                            @Override
                            public void onResult(boolean isReceive) {
                                checkAuth.setChecked(isReceive);
                            }
                        })
                        .build(getContext())
                        .show();
            }
        });

        // 统计注册的的挂点
        StatisticsImpl.getInstance().onRegisterInter("");
    }

    /**
     * Handles both buttons despite its name. The register-button event is sent on every click,
     * even when the agreement check then blocks the request. With SHOW_AGREEMENT "3" or a ticked
     * box, guest mode calls guestLogin and otherwise register; without either, only a toast is
     * shown.
     */
    private void login(boolean isGuest) {
        // 统计注册点击事件
        StatisticsImpl.getInstance().onRegisterBtn("");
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
                // Username and password are read at click time; the dialog closes once the
                // controller reports back, on success or failure.
                LoginController.register(getContext(), etUsername.getText().toString(), etPassword.getText().toString(),
                        new ControllerCallback() {
                            @Override
                            public void loadDone(boolean isSuccess, Object object) {
                                dismiss();
                            }
                        });
            }
        } else {
            ToastUtil.show(getContext(), "请同意用户协议和隐私政策");
        }
    }
}
