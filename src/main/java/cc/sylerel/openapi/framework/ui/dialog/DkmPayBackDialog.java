/*
 * Shows the prompt that appears when the player leaves the payment dialog, with four choices. Each
 * button goes through postEvent. postEvent closes this prompt, posts a pay event tagged with the
 * Builder's order id and pay type, and reports result code 13 to the SDK for every choice except
 * the back button. The back button instead shows again the DkmPayDialog instance held by the
 * Builder, so that dialog must be set before the back button is tapped.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.EventController;

import org.json.JSONObject;

public class DkmPayBackDialog extends DkmBaseDialog {
    private Builder mBuilder;

    public DkmPayBackDialog(Context context,Builder builder) {
        super(context);
        mBuilder=builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_pay_back";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById("tv_pay_error").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent("pay_close_by_btn_3");
            }
        });
        findViewById("tv_pay_reset").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent("pay_close_by_btn_2");
            }
        });
        findViewById("tv_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent("pay_close_by_btn_1");
            }
        });
        findViewById("tv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEvent("pay_close_by_btn_0");
                mBuilder.mDkmPayDialog.show();
            }
        });
    }
    
    /**
     * The prompt is dismissed first, so when the back button shows the pay dialog again, that
     * dialog ends up alone on screen. For example, tv_pay_reset posts "pay_close_by_btn_2" and
     * then sends 13, while tv_back posts "pay_close_by_btn_0" and sends nothing.
     */
    private void postEvent(String event){
        dismiss();
        EventController.postPayEvent(event, AkSDK.getInstance().getEnterRoleParam(), mBuilder.mOrderId, mBuilder.mPayType);

        //如果是点击了小窗口的（继续支付）时，不回调结果
        if(!event.equals("pay_close_by_btn_0")){
            AkSDK.getInstance().sendResult(13, new JSONObject());
        }
    }

    /**
     * The dialog reads these fields directly. An order id or pay type that was never set stays
     * null and is passed to the event as it is.
     */
    public static class Builder{
        private String mOrderId;
        private String mPayType;
        private DkmPayDialog mDkmPayDialog;

        public Builder setOrderId(String orderId){
            mOrderId=orderId;
            return this;
        }

        public Builder setPayType(String payType){
            mPayType=payType;
            return this;
        }

        public Builder setDkmPayDialog(DkmPayDialog dkmPayDialog){
            mDkmPayDialog=dkmPayDialog;
            return this;
        }

        public DkmPayBackDialog build(Context context){ return new DkmPayBackDialog(context,this); }
    }
}
