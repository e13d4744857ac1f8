/*
 * Second step of a password reset: it shows which masked phone the account is bound to, lets the
 * user request an SMS code, and then submits that code with a new password. A Builder collects the
 * uid, real phone, username and masked phone, and onCreate reads them when wiring the views. The
 * code request and the confirm button both send the builder's uid and phone to CommonController. A
 * successful code request starts a 60-second countdown held in countDownTimer, which the dismiss
 * listener cancels. Going back reopens DkmForgetPwdDialog with the username, and a finished reset
 * call opens DkmLoginDialog.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;

public class DkmForgetPwdDialog2 extends DkmBaseDialog {

    private EditText etCode;
    private EditText etPassword;
    private TextView tvGetCode;
    /**
     * Created lazily on the first successful code request and reused for later ones; it stays null
     * until then, which is why the dismiss listener checks it before cancelling.
     */
    private CountDownTimer countDownTimer;
    private Builder mBuilder;

    /**
     * Private, so instances come only from Builder.build, which always passes a non-null builder
     * that onCreate then dereferences.
     */
    private DkmForgetPwdDialog2(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_forget_pwd2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cancels a running countdown on dismiss so its ticks stop writing to tvGetCode after the
        // dialog has closed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        });

        findViewById("tv_prev").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Returns to the first step, passing only the username; the uid and phone held by
                // the builder are not carried back.
                new DkmForgetPwdDialog(getContext(), mBuilder.mUsername).show();
            }
        });

        etCode = (EditText) findViewById("et_code");
        etPassword = (EditText) findViewById("et_password");

        TextView tvDesc = (TextView) findViewById("tv_desc");
        // Wraps the username in a font tag with a highlight color and appends the masked phone;
        // the real phone in mBuilder.mPhone is never displayed, only sent in requests.
        tvDesc.setText(Html.fromHtml("账号<font color='#F44B61'>" + mBuilder.mUsername + "</font>绑定手机为 " + mBuilder.mMaskPhone));

        // 隐藏密码按钮
        CheckBox checkBox = (CheckBox) findViewById("checkBox");
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Places the cursor after the last character once the transformation is swapped,
                // e.g. at index 6 for a six-character password.
                etPassword.setSelection(etPassword.getText().toString().length());
            }
        });

        // 获取验证码
        tvGetCode = (TextView) findViewById("tv_get_code");
        findViewById("tv_get_code").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a code of type "editpwd" for the bound phone; the countdown starts only
                // when the controller reports success, so a failed request leaves the button
                // clickable.
                CommonController.sendSms(getContext(), mBuilder.mUid, mBuilder.mPhone, "editpwd",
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

        // 修改密码
        findViewById("btn_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the code and new password at click time and sends them with the builder's
                // uid and phone; the callback shows the success toast, dismisses this dialog and
                // opens account login.
                CommonController.changePwdMobile(getContext(), mBuilder.mUid, mBuilder.mPhone, etCode.getText().toString()
                        , etPassword.getText().toString(), new ControllerCallback() {
                            @Override
                            public void loadDone(boolean isSuccess, Object object) {
                                ToastUtil.show(getContext(), "找回密码成功！");
                                dismiss();
                                new DkmLoginDialog(getContext()).show();
                            }
                        });
            }
        });
    }

    /**
     * Disables the code button, then runs a 60-second count with one-second ticks, and onFinish
     * restores the label and clickability. Reusing one timer lets the dismiss listener cancel
     * whatever count is running.
     */
    private void startTime() {
        tvGetCode.setClickable(false);
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(1000 * 60, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division gives whole seconds, e.g. 59400 ms left shows "59秒".
                    tvGetCode.setText(millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    tvGetCode.setText("重新获取");
                    tvGetCode.setClickable(true);
                }
            };

        }
        countDownTimer.start();
    }


    /**
     * Collects the four values the dialog reads in onCreate; any setter left uncalled leaves its
     * field null.
     */
    public static class Builder {

        private String mUid;
        private String mPhone;
        private String mUsername;
        private String mMaskPhone;

        public Builder setUid(String uid) {
            mUid = uid;
            return this;
        }

        public Builder setPhone(String phone) {
            mPhone = phone;
            return this;
        }

        public Builder setUsername(String username) {
            mUsername = username;
            return this;
        }

        public Builder setMaskPhone(String maskPhone) {
            mMaskPhone = maskPhone;
            return this;
        }

        /**
         * Each call returns a new dialog that keeps a reference to this builder and reads its
         * fields only when onCreate runs.
         */
        public DkmForgetPwdDialog2 build(Context context) {
            return new DkmForgetPwdDialog2(context, this);
        }
    }
}
