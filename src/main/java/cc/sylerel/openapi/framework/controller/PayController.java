/*
 * Runs the payment flow for a logged-in user as a chain of server calls, where each callback picks
 * the next step. startPay asks for the partner pay status. It then requests an order either from
 * the SDK order endpoint or through the channel route. Both routes store the returned order id on
 * the shared AkPayParam and usually pass the pay-channel list to pay, which opens a web view or a
 * channel picker. checkOrderId queries an order on its own. On success it notifies AkSDK and
 * statistics; otherwise it hands the result to the caller or shows a dialog.
 */
package cc.sylerel.openapi.framework.controller;

import android.content.Context;
import android.text.TextUtils;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.config.AkSDKConfigContract;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.HttpContract;
import cc.sylerel.openapi.framework.net.SdkHttpCallback;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayFailDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayTipsDialog;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayWebView;
import cc.sylerel.openapi.framework.ui.dialog.ProgressDialog;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付控制器
 */
public class PayController {


    /**
     * 支付
     */
    public static void startPay(final Context context,
                                final AkPayParam akPayParam, final Map<String, String> param, final ControllerCallback callback) {

        // getUserInfo() is dereferenced directly, so a user must be logged in; showDialog fills
        // the inherited mLoadingDialog with a new ProgressDialog.
        Http.url(HttpContract.SDK_GET_PARTNER_PAY_STATUS_URL).param("user_id", AkSDK.getInstance().getUserInfo().getUserId()).post(new SdkHttpCallback(context, "") {
            @Override
            public void showDialog() {
                mLoadingDialog = new ProgressDialog(context);
                mLoadingDialog.show();
            }

            @Override
            public void onFail(JSONObject data, String code, String msg) {
                try {
                    // The try/catch means a throwing or null callback still lets sendResult(11,
                    // null) run below.
                    callback.loadDone(false, data);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                AkSDK.getInstance().sendResult(11, null);
            }

            @Override
            public void onSuccess(JSONObject data, String msg) {
                // The payload sits under the response's "data" key, and optInt yields 0 for a
                // missing flag.
                JSONObject dataObj = data.optJSONObject("data");
                int is_dkm_pay = dataObj.optInt("is_dkm_pay");
                int partner_out = dataObj.optInt("partner_out");
                akPayParam.setIs_dkm_pay(is_dkm_pay);
                akPayParam.setPartner_out(partner_out);

                // Either flag equal to 1 selects requestOrderId; for example, partner_out 0 and
                // is_dkm_pay 1 gives isDkm true.
                boolean isDkm = false;
                if (partner_out == 1 || is_dkm_pay == 1) {
                    isDkm = true;
                }
                // Only a value of 1 is persisted; this method never clears a stored 1.
                if (partner_out == 1) {
                    SharedPreferencesUtil.putValue(context,"partner_out",partner_out);
                }
                // An absent AK_PARTNER_ID reads as "", so equals is never called on null; a
                // partner id of "1" forces the direct route even when both flags are 0.
                String partnerId = AkSDKConfig.readSdkConfig(AkSDKConfigContract.SDK_PARTNER_ID_NAME);
                if (isDkm || partnerId.equals("1")) {
                    PayController.requestOrderId(context,akPayParam,callback);
                } else {
                    // Only the channel route forwards the caller's extra param map.
                    PayController.requestChannelOrderId(context,akPayParam,param,callback);

                }
            }
        });
    }



    private static void requestOrderId(final Context context, final AkPayParam payParam, final ControllerCallback callback) {
        // Sends the two flags that startPay stored on payParam, so this must run after
        // setIs_dkm_pay and setPartner_out.
        Http.url(HttpContract.SDK_ORDER_ID_URL)
                .param("user_id",
                        AkSDK.getInstance().getUserInfo().getUserId())
                .param("partner_out", String.valueOf(payParam.getPartner_out()))
                .param("is_dkm_pay", String.valueOf(payParam.getIs_dkm_pay()))
                .param("product_id", payParam.getProductId())
                .param("product_name", payParam.getProductName())
                .param("product_desc", payParam.getProductDesc()).param("money", payParam.getPrice() + "")
                .param("role_id", payParam.getRoleId()).param("role_name", payParam.getRoleName())
                .param("cp_bill", payParam.getCpBill())
                .param("extension", payParam.getExtension())
                .param("server_id", payParam.getServerId())
                .param("server_name", payParam.getServerName())
                .post(new SdkHttpCallback(context, "") {
                    @Override
                    public void showDialog() {
                        mLoadingDialog = new ProgressDialog(context);
                        mLoadingDialog.show();
                    }

                    @Override
                    public void onSuccess(JSONObject data, String msg) {
                        JSONObject dataObj = data.optJSONObject("data");
                        // Without a "data" object nothing else happens, neither a dialog nor a
                        // callback; otherwise the order id is stored on payParam before pay reads
                        // it.
                        if (dataObj != null) {
                            String orderId = dataObj.optString("orderId");
                            payParam.setOrderID(orderId);
                            JSONArray jsonArray = dataObj.optJSONArray("payChannel");
                            pay(context,jsonArray,payParam);
                        }
                    }

                    @Override
                    public void onFail(JSONObject data, String code, String msg) {
                        // Unlike startPay's failure path, this passes the server data with code 11
                        // and calls the callback without a try/catch.
                        AkSDK.getInstance().sendResult(
                                11, data);
                        callback.loadDone(false, data);

                    }
                });
    }

    /**
     * The caller's map is added to the request last, after the fixed order fields.
     */
    private static void requestChannelOrderId(final Context context, final AkPayParam payParam, final Map<String, String> param, final ControllerCallback callback) {
        Http.url(HttpContract.SDK_PARTNER_ORDER_URL)
                .param("user_id",
                        AkSDK.getInstance().getUserInfo().getUserId())
                .param("product_id", payParam.getProductId())
                .param("product_name", payParam.getProductName())
                .param("product_desc", payParam.getProductDesc()).param("money", String.valueOf(payParam.getPrice()))
                .param("role_id", payParam.getRoleId()).param("role_name", payParam.getRoleName())
                .param("cp_bill", payParam.getCpBill())
                .param("extension", payParam.getExtension())
                .param("server_id", payParam.getServerId())
                .param("server_name", payParam.getServerName())
                .param(param)
                .post(new SdkHttpCallback(context, "") {

                    @Override
                    public void onSuccess(JSONObject data, String msg) {
                        JSONObject dataObj = data.optJSONObject("data");
                        if (dataObj != null) {
                            String orderId = dataObj.optString("orderId");
                            payParam.setOrderID(orderId);
                            // payType 2 sends the pay-channel list to pay, as on the direct route.
                            // Any other value, including a missing one read as 0, hands dataObj to
                            // loadDone(true, ...) so the caller can continue.
                            int payType = dataObj.optInt("payType");
                            if (payType == 2) {
                                JSONArray jsonArray = dataObj.optJSONArray("payChannel");
                                pay(context, jsonArray, payParam);

                            } else {
                                callback.loadDone(true, dataObj);
                            }
                        }
                    }

                    @Override
                    public void onFail(JSONObject data, String code, String msg) {
                        // Runs SdkHttpCallback's default failure handling before reporting false;
                        // unlike the direct route, there is no sendResult(11) here.
                        super.onFail(data, code, msg);
                        callback.loadDone(false, data);
                    }
                });
    }


    /**
     * Queries one order's status. A non-null callback takes over the unpaid case; without one,
     * isFinish chooses between the fail dialog and the tips dialog.
     */
    public static void checkOrderId(final Context context,final String payType,final AkPayParam payParam,final boolean isFinish,final ControllerCallback callback) {
        Http.url(HttpContract.SDK_PAY_CHECK_URL)
                .param("order_id", payParam.getOrderID())
                .post(new SdkHttpCallback(context, "请稍候...") {
                    @Override
                    public void onSuccess(JSONObject data, String msg) {
                        // A missing or empty data array does nothing; only the first entry's
                        // status is read, and any non-zero status takes the success branch.
                        JSONArray dataArr = data.optJSONArray("data");
                        if (dataArr != null && dataArr.length() > 0) {
                            try {
                                JSONObject statusObj = dataArr.getJSONObject(0);
                                int status = statusObj.optInt("status");
                                // status:支付状态(0-未支付)
                                if (status == 0) {
                                    // The callback receives only the unpaid case; the success
                                    // branch below never calls it.
                                    if (callback != null) {
                                        callback.loadDone(false, statusObj);
                                    } else {
                                        if (isFinish) {
                                            DkmPayFailDialog dialog = new DkmPayFailDialog.Builder()
                                                    .setOrderId(payParam.getOrderID())
                                                    .setPayType(payType)
                                                    .build(context);
                                            dialog.show();
                                        } else {
                                            DkmPayTipsDialog dialog = new DkmPayTipsDialog.Builder()
                                                    .setPayType(payType)
                                                    .setOrderId(payParam.getOrderID())
                                                    .setAkPayParam(payParam)
                                                    .build(context);
                                            dialog.show();
                                        }

                                    }

                                    // 支付成功，回调CP
                                } else {
                                    // Success runs in this order: notify the game through
                                    // sendPaySuccess, post the pay event, record statistics, then
                                    // show a toast.
                                    AkRoleParam param = AkSDK.getInstance().getEnterRoleParam();
                                    AkSDK.getInstance().sendPaySuccess(payParam);
                                    // 数据上报
                                    EventController.postPayEvent("pay_close_by_success",
                                            param, payParam.getOrderID(), payType);
                                    String curr = "CNY";
                                    float currmoney = 0.00f;

                                    // setPayment gets the real price, while setGamePayment
                                    // receives currmoney, which stays 0.00.
                                    StatisticsImpl.getInstance().setPayment(payParam.getOrderID(),payParam.getPayType(),curr,payParam.getPrice());
                                    StatisticsImpl.getInstance().setGamePayment(param,payParam,curr,currmoney,1);

                                    ToastUtil.show(context, "支付成功");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private static void pay(Context context,   JSONArray jsonArray,AkPayParam akPayParam){
        // Payment-start statistics are recorded on every call, before the web view or the dialog
        // is shown.
        StatisticsImpl.getInstance().setPaymentStart(akPayParam.getOrderID(), akPayParam.getPayType(), "CNY", akPayParam.getPrice());
        StatisticsImpl.getInstance().setGamePaymentStart(AkSDK.getInstance().getEnterRoleParam(), akPayParam, akPayParam.getOrderID(), "CNY", akPayParam.getPrice(), 1);
        String oldPayType = akPayParam.getOldPayType();
        // A non-empty old pay type skips the picker: the pay URL is built for that channel, opened
        // in a web view, and a pay_continue_pay event is posted. Otherwise jsonArray, which may be
        // null, goes to DkmPayDialog.
        if (!TextUtils.isEmpty(oldPayType)) {
            String url = Http
                    .url(HttpContract.SDK_PAY_URL)
                    .param("order_id", akPayParam.getOrderID())
                    .param("pay_channel", oldPayType)
                    .buildUrl();
            new DkmPayWebView.Builder().setUrl(url).setAkPayParam(akPayParam).setOrderId(akPayParam.getOrderID()).setPayType(oldPayType)
                    .build(context)
                    .show();

            AkRoleParam param = AkSDK.getInstance().getEnterRoleParam();
            EventController.postPayEvent("pay_continue_pay",
                    param, akPayParam.getOrderID(), oldPayType);
        } else {
            new DkmPayDialog.Builder().setData(jsonArray).setPrice(String.valueOf(akPayParam.getPrice())).setRoleName(akPayParam.getRoleName()).setOrderId(akPayParam.getOrderID())
                    .setAkPayParam(akPayParam).build(context).show();
        }
    }

}
