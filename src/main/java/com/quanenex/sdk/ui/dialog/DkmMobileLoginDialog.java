/*
 * Phone-number login dialog: the user requests an SMS code for the typed number and logs in with
 * the number and code, or switches to registration, account login or guest login. The agreement
 * checkbox is set up from AkSDKConfig.SHOW_AGREEMENT, as in the account login dialog, and gates
 * both login paths in login. A successful code request runs startTime, which disables the code
 * button during a 60-second countdown.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;
import com.quanenex.sdk.controller.LoginController;

public class DkmMobileLoginDialog extends DkmBaseDialog {

    private EditText etCode;
    /**
     * Its text serves as the phone number for both the SMS request and mobileLogin.
     */
    private EditText etUsername;
    private TextView tvGetCode;
    private CheckBox checkAuth;

    public DkmMobileLoginDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_mobile_login";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        etCode = (EditText) findViewById("et_code");
        etUsername = (EditText) findViewById("et_username");
        checkAuth = (CheckBox) findViewById("check_auth");

        // Same three-way setup as account login: "1" ticks the box, "2" leaves it clear, and other
        // values hide ll_auth.
        if (AkSDKConfig.SHOW_AGREEMENT.equals("1")) {
            checkAuth.setChecked(true);
        } else if (AkSDKConfig.SHOW_AGREEMENT.equals("2")) {
            checkAuth.setChecked(false);
        } else {
            findViewById("ll_auth").setVisibility(View.GONE);
        }

        findViewById("tv_register").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new DkmRegisterDialog(getContext()).show();
            }
        });

        findViewById("tv_auth").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DkmAuthDialog.Builder()
                        .setCallback(new DkmAuthDialog.Callback() {
                            @Override
                            public void onResult(boolean isReceive) {
                                // The agreement dialog's answer replaces the current tick state
                                // either way.
                                checkAuth.setChecked(isReceive);
                            }
                        }).build(getContext()).show();

            }
        });

        findViewById("tv_tourist_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(true);
            }
        });

        findViewById("btn_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login(false);
            }
        });

        tvGetCode = (TextView) findViewById("tv_get_code");
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a code of type "general" for the number typed at click time, without a
                // uid; the countdown starts only when the controller reports success.
                CommonController.sendSms(getContext(), etUsername.getText().toString(), "general",
                        new ControllerCallback() {
                            @Override
                            public void loadDone(boolean isSuccess, Object object) {
                                if (isSuccess) {
                                    startTime();
                                }
                            }
                        });

            }
        });

        // 登陆
        findViewById("tv_account_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new DkmLoginDialog(getContext()).show();
            }
        });
    }

    /**
     * Each call builds a new 60-second timer that ticks once a second and is held only in a local
     * variable. The button stays unclickable until onFinish relabels it and enables clicks again.
     */
    private void startTime() {
        tvGetCode.setClickable(false);
        CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds, e.g. 30999 ms left shows "30秒".
                tvGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tvGetCode.setText("重新获取");
                tvGetCode.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Passes the agreement check when SHOW_AGREEMENT is "3" or the box is ticked; otherwise it
     * only shows a toast. Guest login and phone login both dismiss the dialog once the controller
     * reports back, whether or not the call succeeded.
     */
    private void login(boolean isGuest) {
        if (AkSDKConfig.SHOW_AGREEMENT.equals("3")
                || checkAuth.isChecked()) {
            if (isGuest) {
                LoginController.guestLogin(getContext(), new ControllerCallback() {
                    @Override
                    public void loadDone(boolean isSuccess, Object object) {
                        dismiss();
                    }
                });
            } else {
                // Sends the number and code exactly as typed; an empty field goes out as an empty
                // string.
                LoginController.mobileLogin(getContext(), etUsername.getText().toString(), etCode.getText().toString(),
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
