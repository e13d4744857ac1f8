/*
 * Phone binding page. onAttachedToWindow checks whether the user already has a phone; if so, the
 * code row is hidden, the number is shown masked and locked, and confirm only closes the page. If
 * not, the user types a number, and getCode asks the server for a code with the purpose bind; on
 * success, startTime runs a 60-second countdown on the label. Confirm then calls bindPhone, which
 * on success stores the number and the bound flag in the user info and closes. Detaching cancels
 * the countdown and applies its finished state.
 */
package com.quanenex.sdk.floatball.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.util.ResourcesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;

public class DkmFloatBindPhoneView extends DkmFloatBaseView {
    private Button btnConfirm;
    private EditText etMobile, etCode;
    private TextView tvGetCode;

    /**
     * Set on each attach from whether the user info has a phone.
     */
    private boolean hasMobile;
    private CountDownTimer countDownTimer;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(getContext(), "dkm_float_bind_phone"), this);

        findViewById(ResourcesUtil.getViewId(getContext(), "iv_exit")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        etMobile = findViewById(ResourcesUtil.getViewId(getContext(), "et_mobile"));
        etCode = findViewById(ResourcesUtil.getViewId(getContext(), "et_code"));
        tvGetCode = findViewById(ResourcesUtil.getViewId(getContext(), "tv_get_code"));
        tvGetCode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getCode();
            }

        });

        btnConfirm = findViewById(ResourcesUtil.getViewId(getContext(), "btn_confirm"));

        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasMobile) {
                    finish();
                } else {
                    bindPhone();
                }
            }

        });

    }

    public DkmFloatBindPhoneView(Context context) {
        super(context);

        init(context);
    }

    private void bindPhone() {
        // bindPhone only runs when hasMobile is false, so the field holds the typed number rather
        // than the masked one, and that number is what gets stored on success.
        final String phone = etMobile.getText().toString().trim();
        CommonController.bindPhone(getContext(),
                phone,
                etCode.getText().toString().trim(),
                new ControllerCallback() {
                    @Override
                    public void loadDone(boolean isSuccess, Object object) {
                        // On failure the page stays open with the entered values.
                        if (isSuccess) {
                            ToastUtil.show(getContext(), "绑定成功！");
                            AkSDK.getInstance().getUserInfo().setPhone(phone);
                            AkSDK.getInstance().getUserInfo().setBindPhone(1);
                            finish();
                        }

                    }
                });
    }

    private void getCode() {
        EventController.postEvent("usercenter_bind_code", AkSDK.getInstance().getEnterRoleParam(), null);
        CommonController.sendSms(getContext(),
                etMobile.getText().toString().trim(),
                "bind", new ControllerCallback() {
                    @Override
                    public void loadDone(boolean isSuccess, Object object) {
                        // The countdown starts only after the server accepts the request.
                        if (isSuccess) {
                            startTime();
                        }
                    }
                });
    }

    private void startTime() {
        // A new timer replaces the field once the old one is cancelled. Pressing again is blocked
        // after the first tick, through setClickable(false).
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvGetCode.setClickable(false);
                // Integer division truncates; for example, 45800 ms left shows 45秒.
                tvGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tvGetCode.setClickable(true);
                tvGetCode.setText("重新获取");
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        etCode.setText("");
        etMobile.setText("");
        // Clickability was already restored by onFinish in onDetachedFromWindow, so only the label
        // text needs resetting.
        tvGetCode.setText("获取验证码");
        DkmUserInfo dkmUserInfo = AkSDK.getInstance().getUserInfo();
        hasMobile = !TextUtils.isEmpty(dkmUserInfo.getPhone());
        if (hasMobile) {
            // The code row is needed only for a new binding.
            findViewById(ResourcesUtil.getViewId(getContext(), "ll_code")).setVisibility(GONE);
            // Example: 12345678901 shows as 123****8901.
            etMobile.setText(dkmUserInfo.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            etMobile.setFocusable(false);
            btnConfirm.setBackgroundColor(Color.parseColor("#8E8E8E"));
        } else {
            findViewById(ResourcesUtil.getViewId(getContext(), "ll_code")).setVisibility(VISIBLE);
            // Also makes the field focusable again after an earlier bound display turned it off.
            etMobile.setFocusableInTouchMode(true);
            btnConfirm.setBackgroundResource(ResourcesUtil.getDrawableId(getContext(), "dkm_button_bg"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // cancel does not call onFinish, so it is called directly to re-enable the label and
            // reset its text.
            countDownTimer.onFinish();
        }
    }
}
