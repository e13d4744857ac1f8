/*
 * Shows the prompt after a payment attempt, with three choices: go back to the same channel,
 * switch channel, or confirm the payment is done. onCreate labels the first button by pay type and
 * stores that type in the static PAY_TYPE, which DkmPayDialog reads as its starting choice.
 * Retrying writes the old pay type into the shared AkPayParam before calling AkSDK.pay. Switching
 * clears that value and pays again only when the order check fails. Finishing only runs the order
 * check.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.controller.PayController;
import cc.sylerel.openapi.framework.model.AkPayParam;

public class DkmPayTipsDialog extends DkmBaseDialog {
    private Builder mBuilder;
    /**
     * Shared across instances and kept after the dialog closes. It is overwritten on every
     * onCreate of this dialog.
     */
    public static String PAY_TYPE;//支付的渠道
    private DkmPayTipsDialog(Context context,Builder builder){
        super(context);
        mBuilder=builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_pay_tips";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvPayType = (TextView) findViewById("tv_pay_type");
        // mPayType must be non-null here. "wechat" is tested before "alipay", so a type containing
        // both gets "前往微信". A type containing neither leaves the layout's text unchanged.
        if(mBuilder.mPayType.contains("wechat")){
            tvPayType.setText("前往微信");
        }else if(mBuilder.mPayType.contains("alipay")){
            tvPayType.setText("前往支付宝");
        }
        PAY_TYPE = mBuilder.mPayType;
        tvPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                mBuilder.mAkPayParam.setOldPayType(mBuilder.mPayType);

                // 使用原支付方式重新支付
                AkSDK.getInstance().pay(mBuilder.mAkPayParam);
            }
        });
        findViewById("tv_other_pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                mBuilder.mAkPayParam.setOldPayType("");

                // The callback starts a new payment only when the check does not succeed. On
                // success, nothing more happens here.
                PayController.checkOrderId(getContext(), mBuilder.mPayType, mBuilder.mAkPayParam, true, new ControllerCallback() {
                    @Override
                    public void loadDone(boolean isSuccess, Object object) {
                        if(!isSuccess){
                            AkSDK.getInstance().pay(mBuilder.mAkPayParam);
                        }
                    }
                });
            }
        });
        findViewById("tv_pay_finish").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // 检查订单的支付结果
                PayController.checkOrderId(getContext(), mBuilder.mPayType, mBuilder.mAkPayParam, true, null);
            }
        });
    }

    public static class Builder{
        AkPayParam mAkPayParam;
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

        public Builder setAkPayParam(AkPayParam akPayParam){
            mAkPayParam=akPayParam;
            return this;
        }

        public DkmPayTipsDialog build(Context context){
            return new DkmPayTipsDialog(context,this);
        }
    }
}
