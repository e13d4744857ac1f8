/*
 * Talks to the SDK server for start-up and partner login through Http.post, with callbacks that
 * run on the main thread. init sends version data and an install flag, then copies settings from
 * the reply's data object into AkSDKConfig, AkSDK and preferences, and starts statistics, push and
 * channel SDKs in that order; each failure it handles reports result 2. partnerLogin tells the
 * caller first, then parserLogin builds a DkmUserInfo for AkSDK and stores it locally unless the
 * partner_out value kept by init is 1.
 */
package cc.sylerel.openapi.framework.controller;

import android.content.Context;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.net.BaseHttpCallback;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.HttpContract;
import cc.sylerel.openapi.framework.net.OkHttpEngine;
import cc.sylerel.openapi.framework.proxy.push.PushImpl;
import cc.sylerel.openapi.framework.proxy.sdk.SDKProxyImpl;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.util.DeviceUtil;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONObject;

public class SdkController {

    public static void init(final Context context) {

        // Defaults to "1" until a successful init writes "0", so the server sees install=1 on
        // every start until one init gets a data object back.
        String install = SharedPreferencesUtil.getString(context, "dkm_install", "1");

        Http.url(HttpContract.SDK_INIT_URL)
                .param("vCode", DeviceUtil.getVersionCode())
                .param("vName", DeviceUtil.getVersionName())
                .param("install", install)
                .post(new BaseHttpCallback(context) {
                    // Runs on the main thread, posted there by OkHttpEngine, and only when the
                    // response has state == 1. Without a data object the init has failed.
                    @Override
                    public void onSuccess(JSONObject jsonObject, String data) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject == null) {
                            onError("获取不到data");
                            return;
                        }

                        SharedPreferencesUtil.putValue(context, "dkm_install", "0");

                        // 是否显示协议
                        AkSDKConfig.SHOW_AGREEMENT = dataObject.optString("show_privacy");
                        AkSDKConfig.SERVICE_PHONE = dataObject.optString("service_phone");

                        // optInt yields 0 for a missing or non-numeric value, so only a value of 1
                        // swaps the plugin.
                        int partner_out = dataObject.optInt("partner_out");
                        if (partner_out == 1) {
                            SDKProxyImpl.getInstance().replacePlugin();
                        }

                        // Kept both on AkSDK, where parserLogin reads it, and in preferences as
                        // text, e.g. 1 becomes "1".
                        AkSDK.getInstance().partner_out = partner_out;
                        SharedPreferencesUtil.putValue(context, "partner_out", String.valueOf(partner_out));

                        // Statistics and push each get the whole data object and pick their own
                        // keys from it; the third-party SDK is set up only after both.
                        StatisticsImpl.getInstance().initChannel(context, dataObject);

                        PushImpl.getInstance().initChannel(context, dataObject);

                        // 第三方SDK
                        SDKProxyImpl.getInstance().initChannelSDK();
                    }

                    // Replaces BaseHttpCallback's timeout toast. onFail reaches this too, through
                    // the base class, so a non-1 state, a missing data object and a network
                    // failure all report result 2.
                    @Override
                    public void onError(String msg) {
                        AkSDK.getInstance().sendResult(2, new JSONObject());
                    }
                });
    }

    /**
     * Caller parameters go into Http's sorted map before the shared device and game parameters are
     * added, so a caller key with the same name as one of those, such as game_id, is overwritten.
     */
    public static void partnerLogin(Map<String, String> param, final Callback callback) {

        Http.url(HttpContract.SDK_PARTNER_LOGIN_URL)
                .param(param)
                .post(new OkHttpEngine.Callback() {
                    @Override
                    public void showDialog() {

                    }

                    @Override
                    public void onError(String msg) {
                        // Network errors, non-200 replies and unparsable bodies land here; the
                        // caller is told, but unlike onFail no result 4 is sent.
                        callback.onFail(msg);
                    }

                    // The data object is checked before the caller hears anything, so the caller
                    // gets either onSuccess or onFail.
                    @Override
                    public void onSuccess(JSONObject jsonObject, String data) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        if (dataObject == null) {
                            // Goes through this callback's own onFail, so a missing data object
                            // produces the same caller failure and result 4 as a server rejection.
                            onFail(jsonObject, data, "获取不到data");
                        } else {
                            // The caller hears of success before parserLogin has set the user on
                            // AkSDK and sent the login success.
                            callback.onSuccess(jsonObject);
                            parserLogin(dataObject);
                        }
                    }

                    @Override
                    public void onFail(JSONObject jsonObject, String data, String msg) {
                        callback.onFail(msg);
                        AkSDK.getInstance().sendResult(4, null);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private static void parserLogin(JSONObject dataObject) {
        String userId = dataObject.optString("user_id");
        String username = dataObject.optString("username");
        String specialUser = dataObject.optString("specialUser");
        int userStatus = dataObject.optInt("userStatus");
        String nick_name = dataObject.optString("nick_name");
        String channelId = dataObject.optString("channelId");
        String gameId = dataObject.optString("gameId");
        String phone = dataObject.optString("phone");
        String token = dataObject.optString("token");
        String sdk_token = dataObject.optString("sdk_token");
        int bind_phone = dataObject.optInt("bind_phone");
        String user_type = dataObject.optString("user_type");
        int id_check = dataObject.optInt("id_check");

        DkmUserInfo dkmUserInfo = new DkmUserInfo();
        dkmUserInfo.setUserId(userId);
        dkmUserInfo.setUserName(username);
        dkmUserInfo.setSpecialUser(specialUser);
        dkmUserInfo.setUserStatus(userStatus);
        dkmUserInfo.setNickName(nick_name);
        dkmUserInfo.setChannelId(channelId);
        dkmUserInfo.setGameId(gameId);
        dkmUserInfo.setPhone(phone);
        dkmUserInfo.setToken(token);
        dkmUserInfo.setSdkToken(sdk_token);
        // optInt gives 0 for a missing, empty or non-numeric value.
        dkmUserInfo.setBindPhone(bind_phone);
        // user_type is read twice: as an int here and as text for UserData. A value of "3" gives 3
        // and "3"; a non-numeric value gives 0 here but keeps its text in UserData.
        dkmUserInfo.setUserType(dataObject.optInt("user_type"));
        dkmUserInfo.setIdCheck(id_check);

        AkSDK.getInstance().setUserInfo(dkmUserInfo);

        AkSDK.getInstance().sendLoginSuccess();

        // partner_out 不为1时，存储用户登录信息
        if(AkSDK.getInstance().partner_out != 1){
            UserData userData = new UserData(userId, sdk_token, user_type, username, "");
            DbHelper.getInstance().save(userData);
        }
    }
    /**
     * Both methods run on the main thread, and onSuccess receives the whole response object, not
     * just its data part.
     */
    public interface Callback {
        void onSuccess(JSONObject jsonObject);

        void onFail(String msg);
    }
}
