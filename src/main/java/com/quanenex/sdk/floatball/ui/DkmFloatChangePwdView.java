/*
 * Password-change page that checks the old password. The user enters the old and new passwords,
 * each of which can be unmasked with its own eye toggle, and confirm sends both to the controller.
 * The host caches the instance, so onAttachedToWindow clears the fields and reloads the role used
 * for analytics events every time the page is shown. A link hands control back to the host through
 * Callback to switch to the SMS-based page.
 */
package com.quanenex.sdk.floatball.ui;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.util.ResourcesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;

public class DkmFloatChangePwdView extends DkmFloatBaseView {
    private EditText etPwdOld;
    private EditText etPwdNew;
    /**
     * Null until the first attach, when onAttachedToWindow fills it in.
     */
    private AkRoleParam roleParam;
    /**
     * Host hook; the root dialog uses it to open the SMS verification page.
     */
    private Callback mCallback;

    public DkmFloatChangePwdView(Context context, Callback callback) {
        super(context);
        mCallback = callback;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(getContext(), "dkm_float_change_pwd"), this);
        findViewById(ResourcesUtil.getViewId(getContext(), "iv_exit")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(ResourcesUtil.getViewId(getContext(), "tv_title"));
        // The user name is read once at construction and is not refreshed when the page is shown
        // again.
        tvTitle.setText("您正在修改账号：" + AkSDK.getInstance().getUserInfo().getUserName() + "的密码");
        etPwdOld = findViewById(ResourcesUtil.getViewId(getContext(), "et_pwd_old"));
        etPwdNew = findViewById(ResourcesUtil.getViewId(getContext(), "et_pwd_new"));
        CheckBox ivEyeOld = findViewById(ResourcesUtil.getViewId(getContext(), "iv_eye_old"));
        ivEyeOld.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeEditType(isChecked, etPwdOld);
            }
        });
        CheckBox ivEyeNew = findViewById(ResourcesUtil.getViewId(getContext(), "iv_eye_new"));
        ivEyeNew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                changeEditType(isChecked, etPwdNew);
            }
        });
        findViewById(ResourcesUtil.getViewId(getContext(), "btn_confirm")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changePwd();
            }
        });
        findViewById(ResourcesUtil.getViewId(getContext(), "tv_change_mobile")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a bound phone, only a toast is shown and the page still switches. The
                // SMS page then runs its own bind check when confirm is pressed.
                if (TextUtils.isEmpty(AkSDK.getInstance().getUserInfo().getPhone())) {
                    ToastUtil.show(getContext(), "请先绑定手机号！");
                }
                finish();
                mCallback.changeView();
            }
        });
    }

    /**
     * When checked, the text is shown plainly; when unchecked, it is masked. The cursor is then
     * moved to the end of the text so typing continues after the last character.
     */
    private void changeEditType(boolean isChecked, EditText editText) {
        if (isChecked) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().toString().length());
    }

    private void changePwd() {
        EventController.postEvent("usercenter_pswmodify_psw_sure", roleParam, null);
        // Both inputs are trimmed, so leading or trailing spaces in a password are dropped before
        // sending.
        CommonController.changePwd(getContext(), etPwdOld.getText().toString().trim(), etPwdNew.getText().toString().trim(), new ControllerCallback() {
            @Override
            public void loadDone(boolean isSuccess, Object object) {
                ToastUtil.show(getContext(), "修改密码成功");
                finish();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Both fields are cleared on every attach because the cached instance is shown again.
        etPwdOld.setText("");
        etPwdNew.setText("");
        roleParam = AkSDK.getInstance().getEnterRoleParam();
        // Both events are posted each time the page is attached, not only on first creation.
        EventController.postEvent("usercenter_pswmodify_phone_psw", roleParam, null);
        EventController.postEvent("usercenter_pswmodify_tips_psw", roleParam, null);
    }


    public interface Callback {
        void changeView();
    }
}
