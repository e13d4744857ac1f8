/*
 * Forwards the game SDK's statistics hooks to the TeaAgent, EventUtils and AppLogNewUtils
 * analytics calls, and mirrors some of them to EventController. initChannel stores the flags that
 * later gate purchase reporting, and onCreate initialises TeaAgent from SDK config values, so
 * initChannel is expected to run before onCreate. onCreate saves the activity that onPause and
 * onResume pass to TeaAgent. setGamePayment picks between skipping, reporting every purchase or
 * reporting once, using flag, upToday, a price threshold and a stored preference. setGameEvent
 * turns role creation and level-up into analytics events.
 */
package com.obbenex.toutiao;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsProxy;
import cc.sylerel.openapi.framework.util.AKLogUtil;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TouTiaoPlugin extends StatisticsProxy {
    /**
     * Filled only by initChannel; they stay null or 0 until it runs.
     */
    private String flag,realAmount,upToday;
    private int upTodayMoney;
    private Activity mActivity;




    @Override
    public void initChannel(Context context, JSONObject initJson) {
        // A flag of "2" turns off purchase reporting in setGamePayment; any other value, including
        // the default "1", leaves it on.
        flag = initJson.optString("is_toutiao_sdk","1");
        realAmount=initJson.optString("toutiao_real_amount","0");
        // In setGamePayment, "1" reports every purchase and "2" reports only the first; any other
        // value reports none but still posts the payment event.
        upToday = initJson.optString("up_today","0");
        // optInt yields 0 when the key is absent, and 0 or less means no minimum price.
        upTodayMoney = initJson.optInt("up_today_money");
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {

           // Kept for onPause and onResume, which therefore need onCreate to have run first.
           mActivity = activity;
        String appID = AkSDKConfig.readSdkConfig("AK_TOUTIAO_ID");
        final String channel = AkSDKConfig.readSdkConfig("AK_CHANNEL_ID");
        final String appName = AkSDKConfig.readSdkConfig("AK_TOUTIAO_NAME");

        AKLogUtil.d("头条统计初始化,appId："+appID+"   "+"appName："+appName+"   "+"channel："+channel);

        Logger.setLogLevel(2);
        // Integer.parseInt needs AK_TOUTIAO_ID to be a decimal integer string; otherwise a
        // NumberFormatException stops both the TeaAgent init and the event below.
        TeaAgent.init(TeaConfigBuilder.create(activity)
                .setAppName(appName)
                .setChannel(channel)
                .setAid(Integer.parseInt(appID))
                .createTeaConfig());


        Map<String,String> params = new HashMap<>();
        params.put("aid",appID);
        params.put("mChannel",channel);
        params.put("name",appName);
        // Carries the flag read in initChannel, which is null if that has not run yet.
        params.put("flag",flag);


        EventController.postEvent("TeaAgent.init",null,params);


    }

    @Override
    public void onStart() {

    }

    @Override
    public void onPause() {
        TeaAgent.onPause(mActivity);
    }

    @Override
    public void onResume() {
        TeaAgent.onResume(mActivity);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onLoginInter(String des) {
    }

    @Override
    public void onLoginBtn(String des) {
    }

    @Override
    public void onRegisterInter(String des) {

    }

    @Override
    public void onRegisterBtn(String des) {

    }

    @Override
    public void setRegisterAccountID(String accountID) {
        // The account ID is not passed on; only a successful registration is recorded, with a
        // fixed method label.
        EventUtils.setRegister("官方sdk", true);
    }

    @Override
    public void setLoginSuccess(String uid) {
        // Like registration, the uid is dropped and only a successful login is recorded.
        EventUtils.setLogin("官方sdk", true);
    }

    @Override
    public void setPaymentStart(String orderId, String iapId, String currencyType
            , float currencyAmount) {

    }

    @Override
    public void setGamePaymentStart(AkRoleParam roleParam, AkPayParam payParam, String orderId, String currencyType, float currencyAmount, int gameId) {

    }

    @Override
    public void setPayment(String orderId, String iapId, String currencyType
            , float currencyAmount) {
    }


    @Override
    public void setGamePayment(AkRoleParam akRoleParam, AkPayParam akPayParam, String currencyType, float currencyAmount, int gameId) {

        // With purchase reporting off, only the EventController event is posted, without a price.
        if ("2".equals(flag)){
            AKLogUtil.e("toutiaoPlugin:setPayment -> flag: 2  不开启充值上报。");

            Map<String,String> params = new HashMap<>();
            params.put("flag",flag);
            params.put("realAmount",realAmount);


            EventController.postEvent("toutiao_setGamePayment",akRoleParam,params);

        }else {
            // The preference defaults to "1", meaning no purchase has been reported yet; only the
            // upToday "2" branch reads it.
            String canUP = SharedPreferencesUtil.getString(AkSDK.getInstance().getApplication(), "HotDogSdkTouTiaoUp", "1");

            // The cast drops the fraction, so a price of 6.99 is compared and reported as 6.
            int price = (int) akPayParam.getPrice();
            if (upToday.equals("1")) {     //每次都上报
                if (upTodayMoney > 0){    //如果有设置上报的金额的话，超过才上报，
                    if (price < upTodayMoney){   //小于设定的金额，不上报
                        // This return also skips the EventController post below; for example, with
                        // upTodayMoney 30 a price of 6 sends nothing, while 30 is reported.
                        return;
                    }
                }
                //大于的话，继续往下上报充值


                EventUtils.setPurchase(akPayParam.getProductDesc(), akPayParam.getProductName(), akPayParam.getProductId(), 1, "官方sdk",
                        currencyType, true, price);

            } else if (upToday.equals("2")) {     //只上报一次

                if (canUP.equals("1")){            //上报过就不在上报
                    AKLogUtil.d("toutiao uploadPurchaseEvent_2");
                    // The preference is written before the purchase is reported, so any later call
                    // sees "0" and skips reporting.
                    SharedPreferencesUtil.putValue(AkSDK.getInstance().getApplication(), "HotDogSdkTouTiaoUp", "0");

                    EventUtils.setPurchase(akPayParam.getProductDesc(), akPayParam.getProductName(), akPayParam.getProductId(), 1, "官方sdk",
                            currencyType, true, price);
                }
            }

            // Reached for upToday "2" whether or not a purchase was reported, and for any upToday
            // value other than "1" or "2".
            Map<String, String> params = new HashMap<>();
            params.put("price", String.valueOf(price));
            params.put("flag", flag);
            params.put("realAmount", realAmount);

            EventController.postEvent("toutiao_setGamePayment", akRoleParam, params);

        }

    }

    @Override
    public void setEvent(String event) {

    }

    @Override
    public void setGameEvent(AkRoleParam akRoleParam, String event) {
        if ("createRole".equals(event)){

            JSONObject jsonObject = new JSONObject();
            try {
                // If put fails, the trace is printed and the event is still sent without
                // gamerole_id.
                jsonObject.put("gamerole_id",akRoleParam.getRoleId());
            }catch (Exception e){
                e.printStackTrace();
            }
            AppLogNewUtils.onEventV3("create_gamerole",jsonObject);

        }else if ("roleUpLevel".equals(event)){
               // Only "createRole" and "roleUpLevel" are reported. Any other event is ignored.
               EventUtils.setUpdateLevel(akRoleParam.getRoleLevel());



        }

    }



    @Override
    public String[] getPermissions() {
        // Returns null rather than an empty array.
        return null;
    }

    @Override
    public void permissionResult() {

    }

    @Override
    public void exitSdk() {

    }




}
