/*
 * Lets the player pick a payment channel for one order and then opens the pay page. The header
 * shows the app label, role name and price from the Builder. The list is filled from the Builder's
 * JSON array, where each entry supplies "pay", "name" and "ico_url". mPayType holds the chosen
 * channel: it starts from the value last stored by DkmPayTipsDialog, changes on each row tap, and
 * is handed to the web view or to the leave prompt. The exit button passes this instance to
 * DkmPayBackDialog, so that prompt can show it again with mPayType unchanged.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.HttpContract;
import cc.sylerel.openapi.framework.ui.widget.NetImageView;
import cc.sylerel.openapi.framework.util.ResourcesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class DkmPayDialog extends DkmBaseDialog {
    private Builder mBuilder;
    /**
     * Read once, when the dialog is constructed, so it picks up the channel the last
     * DkmPayTipsDialog stored, or null if none has been created yet. Later writes to that static
     * do not reach this instance.
     */
    private String mPayType = DkmPayTipsDialog.PAY_TYPE;

    private DkmPayDialog(Context context,Builder builder){
        super(context);
        mBuilder=builder;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_pay";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvGameName = (TextView) findViewById("tv_game_name");

        // Falls back to an empty label when the package lookup fails, so the header still renders.
        String appName;
        try {
            PackageManager packageManager = getContext().getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getContext().getPackageName(),0);
            appName = applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            appName="";
        }
        tvGameName.setText(appName);

        TextView tvRoleName = (TextView) findViewById("tv_role_name");
        tvRoleName.setText(mBuilder.mRoleName);
        TextView tvMoney = (TextView) findViewById("tv_money");
        // The price is shown as given: "6" becomes "6元" here and "立即充值6元" on the pay button.
        tvMoney.setText(mBuilder.mPrice+"元");
        TextView tvPrice = (TextView) findViewById("tv_price");
        tvPrice.setText("立即充值"+mBuilder.mPrice+"元");

        ListView listView = (ListView) findViewById("listView");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int radioId = ResourcesUtil.getViewId(DkmPayDialog.this.getContext(),"radio");
                // Only visible rows exist as children, so radios are set by child index. For
                // example, with first visible position 3 and a tap on position 5, child 2 is
                // checked and every other child is cleared.
                for(int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    RadioButton radioButton = v.findViewById(radioId);
                    // Exactly one visible radio is checked: child i shows the row at the first
                    // visible position plus i.
                    radioButton.setChecked(position==parent.getFirstVisiblePosition()+i);
                }
                JSONObject jsonObject = (JSONObject) parent.getAdapter().getItem(position);
                // optString returns "" for a missing key, so an entry without "pay" leaves
                // mPayType empty, and the pay button then asks for a choice.
                mPayType = jsonObject.optString("pay");
                // 切换支付方式
                EventController.postPayEvent("pay_click_pay", AkSDK.getInstance().getEnterRoleParam(), mBuilder.mOrderId, mPayType);
            }
        });
        // The adapter field is initialised at construction, before onCreate runs, so it is ready
        // here.
        listView.setAdapter(adapter);
        findViewById("ll_pay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Catches both null (no stored channel and no tap yet) and an empty channel value.
                if(TextUtils.isEmpty(mPayType)){
                    ToastUtil.show(getContext(), "请选择支付方式");
                }else{
                    // This dialog closes before the web view opens. The web view gets this
                    // Builder's order id and pay param, plus the current channel.
                    dismiss();

                    // The pay page URL carries the order id and the chosen channel as the order_id
                    // and pay_channel query parameters.
                    String payUrl = Http.url(HttpContract.SDK_PAY_URL)
                            .param("order_id",mBuilder.mOrderId)
                            .param("pay_channel",mPayType)
                            .buildUrl();

                    new DkmPayWebView.Builder()
                            .setUrl(payUrl)
                            .setAkPayParam(mBuilder.mAkPayParam)
                            .setOrderId(mBuilder.mOrderId)
                            .setPayType(mPayType)
                            .build(getContext())
                            .show();
                    //点击支付按钮
                    EventController.postPayEvent("pay_make_order_success", AkSDK.getInstance().getEnterRoleParam(), mBuilder.mOrderId, mPayType);
                }
            }
        });
        findViewById("iv_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // 弹出支付取消的小窗口
                new DkmPayBackDialog.Builder()
                        .setOrderId(mBuilder.mOrderId)
                        .setPayType(mPayType)
                        .setDkmPayDialog(DkmPayDialog.this)
                        .build(getContext())
                        .show();
            }
        });

    }

    /**
     * Inflates a fresh row on every call, so a row's radio state comes only from comparing its
     * "pay" value with mPayType. Rows scrolled back into view therefore match the current choice.
     * mData must be set before the list is shown, because getCount reads its length.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mBuilder.mData.length();
        }
        @Override
        public Object getItem(int position) {
            return mBuilder.mData.optJSONObject(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getLayoutId(getContext(),"dkm_list_pay_item"),null);

            JSONObject jsonObject = (JSONObject) getItem(position);

            TextView textView = view.findViewById(ResourcesUtil.getViewId(getContext(),"tv_desc"));
            textView.setText(jsonObject.optString("name"));

            NetImageView imageView = view.findViewById(ResourcesUtil.getViewId(getContext(),"imageView"));
            String iconUrl = jsonObject.optString("ico_url");
            imageView.setImageUrl(iconUrl);

            // Nothing is marked until a channel is known. After that, only the row whose "pay"
            // equals mPayType gets its radio checked.
            if(null!=mPayType){
                if(jsonObject.optString("pay").equals(mPayType)){
                    RadioButton radioButton = view.findViewById(ResourcesUtil.getViewId(getContext(),"radio"));
                    radioButton.setChecked(true);
                }
            }

            return view;
        }
    };

    /**
     * The fields are package-private and read straight by the dialog. Nothing checks that they
     * were set.
     */
    public static class Builder{
        String mPrice;
        String mRoleName;
        AkPayParam mAkPayParam;
        JSONArray mData;
        String mOrderId;

        public Builder setPrice(String price){
            mPrice=price;
            return this;
        }

        public Builder setOrderId(String orderId){
            mOrderId=orderId;
            return this;
        }

        public Builder setRoleName(String roleName){
            mRoleName=roleName;
            return this;
        }

        public Builder setAkPayParam(AkPayParam akPayParam){
            mAkPayParam=akPayParam;
            return this;
        }

        public Builder setData(JSONArray data){
            mData=data;
            return this;
        }

        public DkmPayDialog build(Context context){
            return new DkmPayDialog(context,this);
        }
    }
}
