/*
 * Shows the payment-failed notice for one order. Showing it posts "pay_close_by_no_success" with
 * the Builder's order id and pay type. The exit button closes it and reports result code 11 to the
 * SDK with a null payload.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.EventController;

public class DkmPayFailDialog extends DkmBaseDialog {
    private Builder mBuilder;

    private DkmPayFailDialog(Context context,Builder builder){
        super(context);
        mBuilder=builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_pay_fail";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById("tv_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AkSDK.getInstance().sendResult(11, null);
            }
        });
    }

    /**
     * The event is posted after super.show(), so it goes out every time the dialog is shown, not
     * only when it is first created.
     */
    @Override
    public void show() {
        super.show();
        
        EventController.postPayEvent("pay_close_by_no_success", AkSDK.getInstance().getEnterRoleParam(), mBuilder.mOrderId, mBuilder.mPayType);
    }

    public static class Builder{
        String mPayType;
        String mOrderId;

        public Builder setPayType(String payType){
            mPayType=payType;
            return this;
        }

        public Builder setOrderId(String orderId){
            mOrderId=orderId;
            return this;
        }

        public DkmPayFailDialog build(Context context){
            return new DkmPayFailDialog(context,this);
        }
    }
}
