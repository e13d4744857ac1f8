/*
 * Forwards the host SDK's lifecycle, login, registration, role and payment callbacks to the
 * GDTAction and ActionUtils tracking calls, and mirrors each forwarded call as one or more
 * EventController events. initChannel must run before setGamePayment, because the reporting mode
 * and threshold it stores decide which purchases are reported. onCreate stores the activity that
 * permissionResult later uses to ask for permission. Both onResume and permissionResult check the
 * same single-permission list from getPermissions. Purchases in both reporting modes go through
 * postEvent.
 */
package com.obbenex.gdt;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.permission.DkmPermission;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsProxy;
import cc.sylerel.openapi.framework.util.AKLogUtil;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTPlugin extends StatisticsProxy {
    private String upGdt; // 0:不上报  1:按金额门槛上报每笔订单  2:只上报第一笔订单
    /**
     * Threshold in the same unit as the amount computed in setGamePayment, which is price times
     * 100. optInt gives 0 when the key is missing, and 0 turns the threshold off.
     */
    private int upGdtMoney;
    /**
     * Stays null until onCreate runs; permissionResult hands it to requestPermission.
     */
    private Activity mActivity;

    @Override
    public void initChannel(Context context, JSONObject json) {
        // A missing key becomes "0", so no purchases are reported. upGdt is dereferenced in
        // setGamePayment, so this must run first.
        upGdt = json.optString("up_gdt", "0");
        upGdtMoney = json.optInt("up_gdt_money");
    }

    @Override
    public void onApplicationCreate(Application app) {
        // The same id and key are also copied into the mirror event posted after init.
        String appId = AkSDKConfig.readSdkConfig("AK_GDT_ID");
        String appKey = AkSDKConfig.readSdkConfig("AK_GDT_KEY");
        AKLogUtil.d("广点通统计初始化,appId：" + appId);
        GDTAction.init(app, appId, appKey);

        Map<String, String> map = new HashMap<>();
        map.put("mGDT_userActionSetId", appId);
        map.put("mGDT_AppSecretKey", appKey);
        // The init event has no role, so null is passed.
        EventController.postEvent("GDTAction.init", null, map);
    }


    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {//游戏页面恢复时调用
        // checkPermissions yields the permissions still missing, so an empty list means all are
        // granted. This runs on every resume, so START_APP is logged each time the game returns to
        // the foreground.
        String[] permissions = getPermissions();
        List<String> permissionList = DkmPermission.checkPermissions(AkSDK.getInstance().getApplication(), permissions);
        if (permissionList.size() == 0) {//已同意权限
            JSONObject logActionData = new JSONObject();
            try {
                logActionData.put("length_of_stay", 1);//停留时间
            } catch (Exception e) {
                e.printStackTrace();
            }
            GDTAction.logAction("START_APP", logActionData);
            AKLogUtil.d("guangDianTong:GDTAction.logAction(ActionType.START_APP);");

            EventController.postEvent("GDTAction.logAction_ActionType.START_APP", null, null);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void exitSdk() {

    }

    @Override
    public void setEvent(String eventName) {

    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String orderId, String currencyType,
                                    float currencyAmount, int gameId) {
        // Quantity is fixed at 1 and currency at "CNY", whatever currencyType says.
        ActionUtils.onCheckout(payParam.getProductDesc(), payParam.getProductName(), payParam.getProductId(), 1, false, payParam.getProductName(), "CNY", true);
        // Only the role is attached; no product data is mirrored.
        EventController.postEvent("ActionUtils.onCheckout", roleParam, null);
    }//开始充值

    @Override
    public void setGamePayment(AkRoleParam roleParam, AkPayParam payParam, String currencyType, float currencyAmount, int gameId) {
        //根据 up_gdt 配置进行不同类型的上报
        float amount = payParam.getPrice() * 100;
        //标记是否还未上报过，用于只上报一次
        String isUpFirstPay = SharedPreferencesUtil.getString(AkSDK.getInstance().getApplication(), "HotDogSdkGdtUp", "1");

        // The amount is price times 100, so a price of 6 gives 600. isUpFirstPay is read before
        // branching and defaults to "1" when the key was never stored.
        if (upGdt.equals("1")) {    //上报每个不低于 upGdtMoney 的订单
            // With upGdtMoney 1000, a price of 6 gives 600 and is skipped, while a price of 10
            // gives 1000, which is not below the threshold, so it is reported.
            if (upGdtMoney > 0 && amount < upGdtMoney) {
                return;
            }
            postEvent(amount, roleParam);
        } else if (upGdt.equals("2")) {  //只上报第一次的订单

            // Mode "2" keeps a persisted flag that starts at "1" and is set to "0" before the
            // first report. After that, later payments on this install are never reported, even if
            // logAction fails. Any other upGdt value, including the default "0", reports nothing.
            if (isUpFirstPay.equals("1")) {
                AKLogUtil.d("guangDianTong uploadPurchaseEvent_2");
                SharedPreferencesUtil.putValue(AkSDK.getInstance().getApplication(), "HotDogSdkGdtUp", "0");   //只上报一次
                postEvent(amount, roleParam);
            }
        }

    }

    /**
     * 上报支付事件
     *
     * @param value 金额，单位为分
     * @param roleParam
     */
    private void postEvent(float value, AkRoleParam roleParam) {
        JSONObject logActionData = new JSONObject();
        // The cast truncates toward zero, dropping any fractional part of the float amount, so
        // 600.0 becomes 600.
        int finalValue = (int) value;
        try {
            // The amount is sent as a string, not as a JSON number.
            logActionData.put("value", String.valueOf(finalValue));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GDTAction.logAction("PURCHASE", logActionData);

        Map<String, String> map = new HashMap<>();
        map.put("value", String.valueOf(finalValue));
        // Two events are posted under the same name. This first one carries the value in cents.
        EventController.postEvent("GDTAction.logAction_ActionType.PURCHASE", roleParam, map);

        // Clearing the shared map means the second event carries only ext1.
        map.clear();
        // Integer division gives whole units, so 650 becomes "6" and 1000 becomes "10".
        map.put("ext1", String.valueOf(finalValue / 100));
        EventController.postEvent("GDTAction.logAction_ActionType.PURCHASE", roleParam, map);
    }

    @Override
    public void setPaymentStart(String orderId, String iapId, String currencyType, float currencyAmount) {

    }

    @Override
    public void setPayment(String orderId, String iapId, String currencyType, float currencyAmount) {

    }

    /**
     * @param roleParam
     * @param eventName createRole：创建角色 , roleUpLevel：角色升级
     */
    @Override
    public void setGameEvent(AkRoleParam roleParam, String eventName) {
        AKLogUtil.d("guangDianTong:setGameEvent:" + eventName);

        // Event names other than the two handled below are only logged.
        if ("createRole".equals(eventName)) {
            ActionUtils.onCreateRole(roleParam.getRoleName());

            Map<String, String> map = new HashMap<>();
            map.put("setGameEvent_name", roleParam.getRoleName());
            EventController.postEvent("ActionUtils.onCreateRole", roleParam, map);

        } else if ("roleUpLevel".equals(eventName)) {
            ActionUtils.onUpdateLevel(roleParam.getRoleLevel());

            Map<String, String> map = new HashMap<>();
            map.put("setGameEvent_roleLevel", "" + roleParam.getRoleLevel());
            EventController.postEvent("ActionUtils.onUpdateLevel", roleParam, map);

        }
    }

    @Override
    public void setRegisterAccountID(String accountId) {
        AKLogUtil.d("guangDianTong:setRegisterWithAccountID:" + accountId);

        // No account id is passed to GDTAction. The id appears only in the mirror event.
        GDTAction.logAction("REGISTER");
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        EventController.postEvent("GDTAction.logAction_ActionType.REGISTER", null, map);
    }//注册完成

    @Override
    public void onRegisterInter(String keyInter) {

    }//注册界面

    @Override
    public void onRegisterBtn(String keyBtn) {

    }//注册界面点击

    @Override
    public void onLoginInter(String keyInter) {

    }//登陆界面

    @Override
    public void onLoginBtn(String keyBtn) {

    }//登陆界面点击

    @Override
    public void setLoginSuccess(String accountId) {
        // The account id is set as the user id before the login action is logged.
        GDTAction.setUserUniqueId(accountId);//accountId 即用户唯一标识
        // The channel label is fixed and the success flag is always true.
        ActionUtils.onLogin("官方sdk", true);
        Map<String, String> map = new HashMap<>();
        map.put("accountId", accountId);
        EventController.postEvent("ActionUtils.onLogin", null, map);
    }//登陆成功

    @Override
    public void permissionResult() {
        String[] permissions = getPermissions();
        List<String> permissionList = DkmPermission.checkPermissions(AkSDK.getInstance().getApplication(), permissions);
        // Returns early when nothing is missing, so the prompt appears only while the permission
        // is still denied.
        if (permissionList.size() == 0) {
            return;
        }
        AKLogUtil.d("guangDianTong:onResume -> not READ_PHONE_STATE permission;");
        // Uses the activity stored in onCreate.
        DkmPermission.requestPermission(mActivity, true, new DkmPermission.PermissionCallback() {
            @Override
            public void onResult(boolean success, List<String> permissions, List<String> noPermissions) {
                // Denial only shows a toast and there is no retry. START_APP stays unlogged until
                // a later onResume finds the permission granted.
                if (!success) {
                    ToastUtil.show(AkSDK.getInstance().getApplication(), "亲爱的玩家，强烈建议您打开“电话状态”权限！否则会出现无法登陆游戏的问题！");
                }
            }
        }, permissions);
    }

    @Override
    public String[] getPermissions() {
        // A fresh single-entry array is returned on each call. Both onResume and permissionResult
        // check this list.
        return new String[]{"android.permission.READ_PHONE_STATE"};
    }
}
