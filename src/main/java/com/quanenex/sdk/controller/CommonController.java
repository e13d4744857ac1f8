/*
 * Static helpers for account actions: SMS codes, identity verification, phone binding, password
 * changes and phone lookup. Each method checks its input in a fixed order, shows a toast and
 * returns at the first failure, and only then posts to an HttpContract endpoint. Only the success
 * path calls callback.loadDone(true, …); failures are left to SdkHttpCallback's own handling. The
 * password-changing methods also update the password stored locally through DbHelper. bindPhone,
 * changePwd and the short changePwdMobile overload read the current user from AkSDK, so a user
 * must be logged in.
 */
package com.quanenex.sdk.controller;

import android.content.Context;
import android.text.TextUtils;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.SdkHttpCallback;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.util.MD5Util;
import cc.sylerel.openapi.framework.util.ParamsUtil;
import cc.sylerel.openapi.framework.util.ToastUtil;

import com.quanenex.sdk.net.HttpContract;

import org.json.JSONObject;

public class CommonController {

    /**发送短信验证码
     * @param context
     * @param phone 手机号码
     * @param type 短信验证码类型
     * @param callback 回调接口
     */
    public static void sendSms(Context context, String phone, String type, ControllerCallback callback){
        // Delegates with an empty uid, so the request still carries a uid parameter, set to "".
        sendSms(context, "", phone, type, callback);
    }

    /**发送短信验证码
     * @param context
     * @param uid
     * @param phone  手机号码
     * @param type   短信验证码类型
     * @param callback 回调接口
     */
    public static void sendSms(Context context, String uid, String phone, String type, ControllerCallback callback){
        // Only emptiness and a minimum of 8 characters are checked here. For example, "1234567"
        // has 7 characters and is rejected, while any 8-character string passes.
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "手机号码不能为空");
            return;
        }if(phone.length()<8) {
            ToastUtil.show(context, "手机号码不正确");
            return;
        }
        Http.url(HttpContract.SDK_SMS_URL)
                .param("phone", phone)
                .param("type", type)
                .param("uid", uid)
                .post(new SdkHttpCallback(context, "短信发送中") {

                    @Override
                    public void onSuccess(JSONObject obj, String msg) {
                        // The callback gets no data, only the success flag.
                        callback.loadDone(true, null);
                    }
                });
    }

    /**实名认证
     * @param context
     * @param userId     //用户id
     * @param token      //登录token
     * @param realName   //真实姓名
     * @param idno       // 用户身份证号
     * @param callback
     */
    public static void bindId(Context context, String userId,String token,String realName,String idno, ControllerCallback callback){
        // realName and idno must not be null, since equals is called on them. The checks run in
        // order: empty name, name format, empty ID, ID format.
        if(realName.equals("")){
            ToastUtil.show(context, "请输入名字！");
            return;
        }else if(!ParamsUtil.checkRealName(realName)){
            ToastUtil.show(context, "请输入正确的真实姓名！");
            return;
        }else if(idno.equals("")){
            ToastUtil.show(context, "请输入身份证号码！");
            return;
        }else if(!ParamsUtil.checkIdCard(idno)){
            ToastUtil.show(context, "请输入正确的身份证号码！");
            return;
        }
        Http.url(HttpContract.SDK_BIND_ID_URL)
                .param("user_id", userId)
                .param("sdk_token", token)
                .param("truename", realName)
                .param("idno", idno)
                .post(new SdkHttpCallback(context, "认证中") {

                    @Override
                    public void onSuccess(JSONObject obj, String msg) {
                        callback.loadDone(true, null);
                    }
                });
    }

    /**手机号码绑定
     * @param context
     * @param phone
     * @param code
     * @param callback
     */
    public static void bindPhone(Context context, String phone, String code, ControllerCallback callback) {
        // Unlike sendSms, the phone number is checked with ParamsUtil.checkMobile rather than by
        // length.
        if(TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "请输入手机号码");
            return;
        }if(!ParamsUtil.checkMobile(phone)) {
            ToastUtil.show(context, "请输入正确的手机号码");
            return;
        }if(TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "请输入验证码");
            return;
        }

        // userInfo is used without a null check, so this requires a logged-in user.
        DkmUserInfo userInfo = AkSDK.getInstance().getUserInfo();
        Http.url(HttpContract.SDK_BIND_PHONE_GUEST_URL)
            .param("phone", phone)
            .param("code", code)
            .param("user_id", userInfo.getUserId())
            .param("sdk_token", userInfo.getSdkToken())
            .post(new SdkHttpCallback(context, "绑定中") {

                @Override
                public void onSuccess(JSONObject obj, String msg) {
                    callback.loadDone(true, null);
                }
            });
    }

    /**游戏中修改密码
     * @param context
     * @param oldPwd
     * @param newPwd
     * @param callback
     */
    public static void changePwd(Context context, final String oldPwd, final String newPwd, ControllerCallback callback) {
        if(TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show(context,"请输入旧密码");
            return;
        }
        if(TextUtils.isEmpty(newPwd)) {
            ToastUtil.show(context, "请输入新密码");
            return;
        }if(newPwd.length()<6) {
            ToastUtil.show(context, "请输入6-12个字母或数字的新密码！");
            return;
        }

        DkmUserInfo userInfo = AkSDK.getInstance().getUserInfo();
        Http.url(HttpContract.SDK_CHANGE_PWD_URL)
                .param("user_id", userInfo.getUserId())
                .param("sdk_token", userInfo.getSdkToken())
                .param("old_password", MD5Util.encode(oldPwd).toLowerCase())
                .param("password", MD5Util.encode(newPwd).toLowerCase())
                .post(new SdkHttpCallback(context, "正在提交") {

                    @Override
                    public void onSuccess(JSONObject obj, String msg) {
                        // The caller is notified before the local record is updated. The stored
                        // password is the plain newPwd, keyed by the user id captured before the
                        // request.
                        callback.loadDone(true, null);
                        DbHelper.getInstance().resetPassword(userInfo.getUserId(), newPwd);
                    }
                });
    }

    /**
     * 根据手机号修改密码
     * @param context
     * @param phone
     * @param code
     * @param password
     * @param callback
     */
    public static void changePwdMobile(Context context, String phone, String code, String password, ControllerCallback callback){
        // Takes the uid from the logged-in user, so this overload fails if getUserInfo returns
        // null.
        changePwdMobile(context, AkSDK.getInstance().getUserInfo().getUserId(), phone, code, password, callback);
    }

    /**根据手机号码修改密码
     * @param context
     * @param uid
     * @param phone
     * @param code
     * @param password
     * @param callback
     */
    public static void changePwdMobile(Context context, String uid, String phone, String code, final String password, ControllerCallback callback){
        if(!ParamsUtil.checkMobile(phone)) {
            ToastUtil.show(context, "请输入正确的手机号码");
            return;
        }if(TextUtils.isEmpty(code)) {
            ToastUtil.show(context, "请输入验证码");
            return;
        }if(TextUtils.isEmpty(password)) {
            ToastUtil.show(context, "请输入密码");
            return;
        }if(password.length()<6) {
            ToastUtil.show(context, "新密码的长度不能少于6位");
            return;
        }

        // uid is not sent to the server; it only picks which local record resetPassword updates
        // once the request succeeds.
        Http.url(HttpContract.SDK_CHANGE_PWD_MOBILE_URL)
                .param("phone", phone)
                .param("code", code)
                .param("password", MD5Util.encode(password).toLowerCase())
                .post(new SdkHttpCallback(context, "正在提交") {

                    @Override
                    public void onSuccess(JSONObject obj, String msg) {
                        callback.loadDone(true, null);
                        DbHelper.getInstance().resetPassword(uid, password);
                    }
                });
    }

    /**根据用户用户名获取手机号码是
     * @param userName
     * @param callback
     */
    public static void findPhoneByName(Context context, String userName, ControllerCallback callback) {
        if(TextUtils.isEmpty(userName)) {
            ToastUtil.show(context, "请输入账号");
            return;
        }

        Http.url(HttpContract.SDK_GET_PHONE_BY_NAME_URL)
            .param("username", userName)
            .post(new SdkHttpCallback(context, "请稍后") {
                @Override
                public void onSuccess(JSONObject obj, String msg) {
                    // Unlike the other methods, this passes the whole response object to the
                    // caller, so the caller can read the phone data from it.
                    callback.loadDone(true, obj);
                }
            });
    }
}
