/*
 * Entry points for registering and for logging in by account, phone code, guest device id or saved
 * token. Each validates its input, posts the request and, on success, calls loadDone(true) and
 * then parserLogin. parserLogin may first show an identity-binding dialog; its result feeds
 * loginSuccess. loginSuccess either stops at a curfew dialog or builds the DkmUserInfo and stores
 * it in AkSDK and DbHelper. It then writes preferences, may show the float, reports statistics,
 * starts AlarmService and notifies CallbackManager.mLoginCallback.
 */
package com.quanenex.sdk.controller;

import android.content.Context;
import android.text.TextUtils;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.SdkHttpCallback;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.util.DeviceUtil;
import cc.sylerel.openapi.framework.util.MD5Util;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.DKM;
import com.quanenex.sdk.alarm.AlarmService;
import com.quanenex.sdk.callback.CallbackManager;
import com.quanenex.sdk.net.HttpContract;
import com.quanenex.sdk.ui.dialog.DkmBindIdDialog;
import com.quanenex.sdk.ui.dialog.DkmTimeOutDialog;

import org.json.JSONObject;

public class LoginController {

    /**注册
     * @param context
     * @param username  用户名
     * @param password  密码
     * @param callback
     */
    public static void register(final Context context, final String username, final String password, final ControllerCallback callback) {
        if(TextUtils.isEmpty(username)) {
            ToastUtil.show(context, "请输入用户名");
            return;
        }if(TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码");
            return;
        }if(username.length() < 6 || username.length() > 12) {
            ToastUtil.show(context, "用户名格式错误,用户名为6-12个字母或数字");
            return;
        }if(password.length() < 6 || password.length()>12) {
            ToastUtil.show(context, "密码格式错误,密码为6-12个字母或数字");
            return;
        }

        Http.url(HttpContract.SDK_REGISTER_URL)
            .param("username", username)
            .param("password", MD5Util.encode(password).toLowerCase())
            .post(new SdkHttpCallback(context, "账号注册中") {

                @Override
                public void onSuccess(JSONObject obj, String msg) {
                    callback.loadDone(true, null);
                    // Passing true makes loginSuccess report the registration statistic even if
                    // the server's is_new is not 1.
                    parserLogin(context, obj, true);
                }
            });
    }

    /**账号登录
     * @param context
     * @param username
     * @param password
     * @param callback
     */
    public static void login(final Context context, final String username, final String password, final ControllerCallback callback) {
        if(TextUtils.isEmpty(username)) {
            ToastUtil.show(context,"请输入用户名");
            return;
        }if(TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码");
            return;
        }

        // Only minimum lengths are checked, username first. A password that is too short gets a
        // generic "wrong username or password" toast.
        if (username.length() < 6) {
            ToastUtil.show(context,"用户名过短，用户名为6-12个字母或数字");
            return;

        } else if (password.length() < 6) {
            ToastUtil.show(context, "用户名或是密码错误");
            return;
        }

        // Recorded before the request is sent, so every attempt that passes validation is counted,
        // even if it fails.
        StatisticsImpl.getInstance().onLoginBtn("");
        Http http = Http.url(HttpContract.SDK_LOGIN_URL);
        // partner_out is sent only when AK_PARTNER_ID is not "1". The stored value defaults to "0"
        // when it is absent or empty.
        if(!"1".equals(AkSDKConfig.readSdkConfig("AK_PARTNER_ID"))) {
            String partner_out = SharedPreferencesUtil.getString(context, "partner_out");
            if(TextUtils.isEmpty(partner_out)) {
                partner_out = "0";
            }

            http.param("partner_out", partner_out);
        }
        http.param("username", username)
            .param("password", MD5Util.encode(password).toLowerCase())
            .post(new SdkHttpCallback(context, "用户登录") {

                @Override
                public void onSuccess(JSONObject obj, String msg) {
                    callback.loadDone(true, null);
                    parserLogin(context, obj);
                }

                @Override
                public void onFail(JSONObject obj, String data, String msg) {
                    // This method and tokenLogin also report failures to the caller with
                    // loadDone(false) after the default handling; the other login methods report
                    // only success.
                    super.onFail(obj, data, msg);
                    callback.loadDone(false, null);
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    callback.loadDone(false, null);
                }
            });
    }
    
    /**手机登录
     * @param context
     * @param phone  手机号码
     * @param code   验证码
     * @param callback
     */
    public static void mobileLogin(final Context context, String phone, String code, final ControllerCallback callback) {

        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(context,"手机号码不能为空");
            return;
        }if(phone.length()<8) {
            ToastUtil.show(context,"手机号码不正确");
            return;
        }if(phone.length()>12) {
            ToastUtil.show(context,"请输入正确格式的手机号码");
            return;
        }if(TextUtils.isEmpty(code)) {
            ToastUtil.show(context,"验证码不能为空");
            return;
        }

        StatisticsImpl.getInstance().onLoginBtn("");
        Http.url(HttpContract.SDK_MOBILE_URL)
                .param("phone", phone)
                .param("code", code)
                .post(new SdkHttpCallback(context, "加载中...") {

                    @Override
                    public void onSuccess(JSONObject obj, String msg) {
                        callback.loadDone(true, null);
                        parserLogin(context, obj);
                    }
                });
    }
    
    /**游客登录
     * @param context
     * @param callback
     */
    public static void guestLogin(final Context context, final ControllerCallback callback) {
        StatisticsImpl.getInstance().onLoginBtn("");
        Http.url(HttpContract.SDK_GUEST_URL)
                .param("dkm_device", DeviceUtil.getAppDkmDeviceId())
                .post(new SdkHttpCallback(context, "游客登录") {

                    @Override
                    public void onSuccess(JSONObject obj, String msg) {
                        callback.loadDone(true, null);
                        parserLogin(context, obj);
                    }
                });
    }
    
    /**
     * token登录，没有token时改用账号密码登录
     * @param context
     * @param userData
     * @param callback
     */
    public static void tokenLogin(final Context context, final UserData userData, final ControllerCallback callback) {
        StatisticsImpl.getInstance().onLoginBtn("");
        // Without a saved token, it falls back to a password login with the stored username and
        // password. That path validates them again and calls onLoginBtn a second time.
        if(TextUtils.isEmpty(userData.token)) {
            login(context, userData.username, userData.password, callback);
            return;
        }

        Http.url(HttpContract.SDK_TOKEN_LOGIN_URL)
            .param("user_id", String.valueOf(userData.uid))
            .param("sdk_token", userData.token)
            .post(new SdkHttpCallback(context, "用户登录") {

                @Override
                public void onSuccess(JSONObject obj, String msg) {
                    callback.loadDone(true, null);
                    parserLogin(context, obj);
                }

                @Override
                public void onFail(JSONObject obj, String data, String msg) {
                    super.onFail(obj, data, msg);
                    callback.loadDone(false, null);
                }

                @Override
                public void onError(String errorMsg) {
                    super.onError(errorMsg);
                    callback.loadDone(false, null);
                }
            });
    }
    
    /**
     * Used by every login path except register, so isRegister is false.
     */
    private static void parserLogin(Context context, JSONObject obj) {
        parserLogin(context, obj, false);
    }
    
    private static void parserLogin(final Context context, JSONObject obj, final boolean isRegister) {
        final JSONObject jsonObject = obj.optJSONObject("data");
        // A success response without a data object throws inside the success callback, after
        // loadDone(true) has already been called.
        if (jsonObject == null) {
            throw new NullPointerException("获取登录信息异常");
        }

        String id_check = jsonObject.optString("id_check");
        String sdk_check_id = jsonObject.optString("sdk_check_id");

        // The binding dialog appears only when id_check is "0" and sdk_check_id is "1" or "3". For
        // example, id_check "0" with sdk_check_id "2" goes straight to loginSuccess with isIdBind
        // false.
        if(id_check.equals("0")){
            if(sdk_check_id.equals("1") || sdk_check_id.equals("3")){
                String user_id = jsonObject.optString("user_id");
                String sdk_token = jsonObject.optString("sdk_token");
                new DkmBindIdDialog.Builder()
                        .setUid(user_id)
                        .setToken(sdk_token)
                        .setSdkCheckId(sdk_check_id)
                        .setCallback(new DkmBindIdDialog.Callback() {
                            @Override
                            public void onResult(boolean isSuccess, String data) {
                                // The dialog's isSuccess becomes isIdBind, so login continues
                                // whether or not binding succeeded.
                                loginSuccess(context, jsonObject, isRegister,  isSuccess);
                            }
                        })
                        .show(context);
            }else{
                loginSuccess(context, jsonObject, isRegister, false);
            }
        }else{
            loginSuccess(context, jsonObject, isRegister, false);
        }
    }

    private static void loginSuccess(Context context, JSONObject jsonObject, boolean isRegister, boolean isIdBind) {
        // The flags are set before the curfew check, so even a login blocked by curfew marks the
        // SDK as logged in.
        DKM.SDK_LOGOUT_FLAG = false;
        DKM.SDK_LOGIN_FLAG = true;
        JSONObject curfew = jsonObject.optJSONObject("curfew");       //登录限制
        // A type-1 curfew blocks login unless identity was bound in this same flow. In that case
        // the user info is never stored and no listener is called.
        if (curfew != null && curfew.optInt("curfew_type") == 1 && !isIdBind) {
            DkmTimeOutDialog timeOutDialog = new DkmTimeOutDialog(context, curfew.optString("curfew_tips"));
            timeOutDialog.show();
        } else {
            String user_id = jsonObject.optString("user_id");
            String username = jsonObject.optString("username");
            String specialUser = jsonObject.optString("specialUser");
            int userStatus = jsonObject.optInt("userStatus");
            String nick_name = jsonObject.optString("nick_name");
            String channelId = jsonObject.optString("channelId");
            String gameId = jsonObject.optString("gameId");
            String phone = jsonObject.optString("phone");
            String token = jsonObject.optString("token");
            String sdk_token = jsonObject.optString("sdk_token");
            String bind_phone = jsonObject.optString("bind_phone");
            String user_type = jsonObject.optString("user_type");

            String id_check = jsonObject.optString("id_check");
            int is_new = jsonObject.optInt("is_new");

            AkSDKConfig.saveSdkConfig("ke_fu_text", jsonObject.optString("kf_text"));

            DkmUserInfo userInfo = new DkmUserInfo();
            userInfo.setUserId(user_id);
            userInfo.setUserName(username);
            userInfo.setSpecialUser(specialUser);
            userInfo.setUserStatus(userStatus);
            userInfo.setNickName(nick_name);
            userInfo.setChannelId(channelId);
            userInfo.setGameId(gameId);
            userInfo.setPhone(phone);
            userInfo.setToken(token);
            userInfo.setSdkToken(sdk_token);
            // These fields are parsed with Integer.parseInt. A missing or non-numeric value, for
            // which optString returns "", throws NumberFormatException.
            userInfo.setBindPhone(Integer.parseInt(bind_phone));
            userInfo.setUserType(Integer.parseInt(user_type));
            userInfo.setIdCheck(Integer.parseInt(id_check));

            // A binding completed in this flow overrides the server's id_check with 1.
            if(isIdBind)
                userInfo.setIdCheck(1);

            AkSDK.getInstance().setUserInfo(userInfo);

            // The account is persisted locally through DbHelper with an empty string as the last
            // constructor argument.
            UserData data = new UserData(user_id, sdk_token, user_type, username, "");
            DbHelper.getInstance().save(data);

            SharedPreferencesUtil.putValue(context, "autoLogin", true);
            SharedPreferencesUtil.putValue(context, "loginType", user_type);

            // The float is shown when close_float is "1" or the SDK's partner_out is 1.
            if (jsonObject.optString("close_float").equals("1") || AkSDK.getInstance().partner_out == 1) {
                DKM.showFloat();
            }

            // Registration is counted when the user came through register or the server flags the
            // account as new.
            if (isRegister || is_new == 1) {
                StatisticsImpl.getInstance().setRegisterAccountID(user_id);
            }

            StatisticsImpl.getInstance().setLoginSuccess(user_id);

            // Starts or keeps the online polling; AlarmService's isRunning guard keeps repeated
            // logins from adding loops.
            AlarmService.actionStart(context);
            // The login listener is optional; when none is set, the login still completes with no
            // notification.
            if(CallbackManager.mLoginCallback != null)
                CallbackManager.mLoginCallback.loginSuccess(userInfo);
        }
    }

}
