/*
 * Real-name binding page for the current user. Each time it is attached, onAttachedToWindow clears
 * the form and asks the server for the user's id_check record. When a record comes back, the name
 * and masked ID are shown, the fields are locked, the button is greyed and hasBind is set. The
 * confirm button then closes the page; when nothing is bound, it calls bindId, which sends the
 * typed name and ID with the user's ID and token through CommonController and closes on reply.
 */
package com.quanenex.sdk.floatball.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.SdkHttpCallback;
import cc.sylerel.openapi.framework.util.ResourcesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.controller.CommonController;
import com.quanenex.sdk.net.HttpContract;

import org.json.JSONObject;

public class DkmFloatBindIdView extends DkmFloatBaseView {

    private Button btnConfirm;
    private EditText etRealName, etIdCard;
    /**
     * Set only by a returned id_check record; decides whether confirm closes the page or submits.
     */
    private boolean hasBind;
    /**
     * Assigned on attach, before the page can be tapped; bindId takes the user ID and token from
     * it.
     */
    private DkmUserInfo dkmUserInfo;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutId(getContext(), "dkm_float_bind_id"), this);

        findViewById(ResourcesUtil.getViewId(getContext(), "iv_exit")).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });

        etRealName = findViewById(ResourcesUtil.getViewId(getContext(), "et_real_name"));
        etIdCard = findViewById(ResourcesUtil.getViewId(getContext(), "et_id_card"));
        btnConfirm = findViewById(ResourcesUtil.getViewId(getContext(), "btn_confirm"));

        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (hasBind) {
                    finish();
                } else {
                    bindId();
                }
            }

        });

    }

    public DkmFloatBindIdView(Context context) {
        super(context);
        init(context);
    }

    private void bindId() {
        // The analytics event is posted before the request, with the role parameters.
        EventController.postEvent("usercenter_realname_sure", AkSDK.getInstance().getEnterRoleParam(), null);
        CommonController.bindId(getContext(),
                dkmUserInfo.getUserId(),
                dkmUserInfo.getSdkToken(),
                etRealName.getText().toString().trim(),
                etIdCard.getText().toString().trim(), new ControllerCallback() {
                    @Override
                    public void loadDone(boolean isSuccess, Object object) {
                        ToastUtil.show(getContext(), "实名认证成功");
                        AkSDK.getInstance().getUserInfo().setIdCheck(1);
                        finish();
                    }
                });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Fields and the bound state are reset on each attach, because the page can be attached
        // again and should show only the current user's data.
        etRealName.setText("");
        etIdCard.setText("");
        // setFocusableInTouchMode(true) also makes the fields focusable again, undoing
        // setFocusable(false) from an earlier bound display.
        etRealName.setFocusableInTouchMode(true);
        etIdCard.setFocusableInTouchMode(true);
        // Restores the normal drawable that the bound state replaced with grey.
        btnConfirm.setBackgroundResource(ResourcesUtil.getDrawableId(getContext(), "dkm_button_bg"));
        hasBind = false;

        dkmUserInfo = AkSDK.getInstance().getUserInfo();
        Http.url(HttpContract.SDK_GET_ID_URL)
                .param("user_id", dkmUserInfo.getUserId())
                .post(new SdkHttpCallback(getContext(), "") {
                    @Override
                    public void onSuccess(JSONObject response, String message) {
                        JSONObject idObject = response.optJSONObject("data").optJSONObject("id_check");
                        // When id_check is absent, the cleared, editable form stays and hasBind
                        // stays false.
                        if (idObject != null) {
                            String name = idObject.optString("truename");
                            String idno = idObject.optString("idno");
                            etRealName.setText(name);
                            etIdCard.setText(replaceId(idno));
                            etRealName.setFocusable(false);
                            etIdCard.setFocusable(false);
                            btnConfirm.setBackgroundColor(Color.parseColor("#8E8E8E"));
                            hasBind = true;
                        }
                    }
                });


    }

    /**
     * Masks an ID number, keeping the first 5 and last 3 characters. A 15-digit value keeps 5+3
     * around 7 stars; any other length is treated as 18 characters with 10 stars, the last one a
     * digit or the check letter X.
     */
    private String replaceId(String idno) {
        // Example: the 15 digits 123456789012345 become 12345*******345, and the 18 digits
        // 123456789012345678 become 12345**********678.
        if (idno.length() == 15) {
            return idno.replaceAll("(\\d{5})\\d{7}(\\d{3})", "$1*******$2");
        } else {
            return idno.replaceAll("(\\d{5})\\d{10}(\\d{2}[\\dXx])", "$1**********$2");
        }
    }
}
