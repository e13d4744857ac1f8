/*
 * Password-change page that works through SMS verification: the user requests a code, then enters
 * it with a new password, and the change is sent for the account's bound phone. The host builds
 * one instance and shows it again later, so onAttachedToWindow resets the inputs and reloads the
 * role and user info on every attach. changePwd depends on that load having happened. getCode
 * starts a 60-second countdown only when the send succeeds, and detaching cancels it and restores
 * the button. Switching to the old-password page or to phone binding goes through the Callback
 * supplied by the host.
 */
package com.quanenex.sdk.floatball.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.util.ResourcesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;

public class DkmFloatChangePwdMobileView extends DkmFloatBaseView {
    /**
     * Host hooks for switching pages; they are called without a null check, so a null callback
     * fails only when a switch is triggered.
     */
    private Callback mCallback;
    private EditText etMobile;
    private EditText etCode;
    private EditText etPwdNew;
    private TextView tvGetCode;
    /**
     * Created on the first successful code send and reused for every later send.
     */
    private CountDownTimer countDownTimer;
    /**
     * roleParam and dkmUserInfo are both loaded in onAttachedToWindow, so they stay null until the
     * view is first attached.
     */
    private AkRoleParam roleParam;
    private DkmUserInfo dkmUserInfo;

    public DkmFloatChangePwdMobileView(Context context, Callback callback) {
        super(context);
        mCallback = callback;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(getContext(), "dkm_float_change_pwd_mobile"), this);
        TextView tvTitle = findViewById(ResourcesUtil.getViewId(getContext(), "tv_title"));
        // The user name is read once at construction and is not refreshed on later attaches.
        tvTitle.setText("您正在修改账号：" + AkSDK.getInstance().getUserInfo().getUserName() + "的密码");
        findViewById(ResourcesUtil.getViewId(getContext(), "iv_exit")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etMobile = findViewById(ResourcesUtil.getViewId(getContext(), "et_mobile"));
        etCode = findViewById(ResourcesUtil.getViewId(getContext(), "et_code"));
        etPwdNew = findViewById(ResourcesUtil.getViewId(getContext(), "et_pwd_new"));
        tvGetCode = findViewById(ResourcesUtil.getViewId(getContext(), "tv_get_code"));
        tvGetCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        findViewById(ResourcesUtil.getViewId(getContext(), "btn_confirm")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
        findViewById(ResourcesUtil.getViewId(getContext(), "tv_change")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called before handing over to the host, which then shows the
                // old-password page.
                finish();
                mCallback.changePwdView();
            }
        });
    }

    private void changePwd() {
        EventController.postEvent("usercenter_pswmodify_phone_sure", roleParam, null);
        // A bind flag of 0 means no phone is bound, so the user is sent to the binding page
        // instead of submitting.
        if (dkmUserInfo.getBindPhone() == 0) {
            ToastUtil.show(getContext(), "请先绑定手机");
            finish();
            mCallback.changeMobileView();
        } else {
            // The request uses the stored bound number, not the number typed into etMobile, and
            // the code and new password are trimmed.
            CommonController.changePwdMobile(getContext(), dkmUserInfo.getPhone(), etCode.getText().toString().trim(), etPwdNew.getText().toString().trim(), new ControllerCallback() {
                @Override
                public void loadDone(boolean isSuccess, Object object) {
                    ToastUtil.show(getContext(), "修改密码成功");
                    finish();
                }
            });
        }
    }

    private void getCode() {
        EventController.postEvent("usercenter_pswmodify_phone_code", roleParam, null);
        // The code is requested for the untrimmed number typed into etMobile, with the purpose
        // "editpwd". The countdown only begins on success, so a failed send leaves the button
        // usable.
        CommonController.sendSms(getContext(), AkSDK.getInstance().getUserInfo().getUserId(), etMobile.getText().toString(), "editpwd", new ControllerCallback() {
            @Override
            public void loadDone(boolean isSuccess, Object object) {
                if (isSuccess) {
                    startTime();
                }
            }
        });
    }

    private void startTime() {
        // Because one timer is reused, calling start() on it again restarts the full 60 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvGetCode.setClickable(false);
                    // Whole seconds come from integer division; for example, 59999 ms left shows
                    // as 59秒.
                    tvGetCode.setText(millisUntilFinished / 1000 + "秒");
                }

                @Override
                public void onFinish() {
                    tvGetCode.setClickable(true);
                    tvGetCode.setText("重新获取");
                }
            };
        }
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The fields are cleared on each attach because the host caches this view and shows the
        // same instance again.
        etMobile.setText("");
        etCode.setText("");
        etPwdNew.setText("");
        tvGetCode.setText("获取验证码");
        roleParam = AkSDK.getInstance().getEnterRoleParam();
        dkmUserInfo = AkSDK.getInstance().getUserInfo();
        EventController.postEvent("usercenter_pswmodify_psw_phone", roleParam, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            // cancel does not invoke onFinish on its own, which is why the call below is made
            // manually.
            countDownTimer.cancel();
            // reset the code button to its clickable state
            countDownTimer.onFinish();
        }
    }


    public interface Callback {
        void changePwdView();

        void changeMobileView();
    }
}
