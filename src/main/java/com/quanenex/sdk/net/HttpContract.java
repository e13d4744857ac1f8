/*
 * Holds the server endpoints that the SDK's account, verification and help screens call. Each one
 * is built by appending either a "?method=user.…" query or a page path with a ct=goUrl query to
 * the shared base host. The values are computed once, when the class is initialized, from whatever
 * SDK_BASE_HOST holds at that moment, and later changes to the base host do not reach these
 * strings unless they are reassigned. Callers such as the agreement dialog read a field and add
 * their own parameters on top.
 */
package com.quanenex.sdk.net;

/**
 * The fields are public, static and not final, so any code may replace an endpoint at run time. No
 * separator is inserted between the host and the suffix, so whether "?method=…" or
 * "game/?ct=goUrl" forms a valid address depends on how SDK_BASE_HOST ends.
 */
public class HttpContract {

    /**
     * 登录地址
     */
    public static String SDK_LOGIN_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.login";
    /**
     * 注册地址
     */
    public static String SDK_REGISTER_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.userReg";
    /**
     * 游客登录地址
     */
    public static String SDK_GUEST_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.guestLogin";
    /**
     * 公共页面地址
     */
    public static String SDK_GO_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "game/?ct=goUrl";
    /**
     * 客服中心
     */
    public static String SDK_SERVICE_NORMAL_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "qidai.html?ct=goUrl";
    /**
     * 查看客服中心
     */
    public static String SDK_SERVICE_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "53kf.html?ct=goUrl";
    /**
     * 获取短信验证码
     */
    public static String SDK_SMS_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.sendSmsCode";
    /**
     * 手机号登录地址
     */
    public static String SDK_MOBILE_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.loginV4";
    /**
     * 令牌登录地址
     */
    public static String SDK_TOKEN_LOGIN_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.tokenLogin";
    /**
     * 绑定id，真实姓名、身份证
     */
    public static String SDK_BIND_ID_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.editIdCheck";
    /**
     * 游客绑定手机号
     */
    public static String SDK_GUEST_BIND_PHONE_GUEST_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.guestBindPhoneV4";
    /**
     * 绑定手机号地址
     */
    public static String SDK_BIND_PHONE_GUEST_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.bindPhone";
    /**
     * 修改用户密码
     */
    public static String SDK_CHANGE_PWD_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.editPwdByOld";
    /**
     * 手机找回密码
     */
    public static String SDK_CHANGE_PWD_MOBILE_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.editPwd";


    /**
     * 温馨提示
     */
    public static String SDK_TIPS_ONLINE = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.tipsOnline";
    /**
     * 查询身份证
     */
    public static String SDK_GET_ID_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.getFullInfoByUid";
    /**
     * 通过用户名获取手机号
     */
    public static String SDK_GET_PHONE_BY_NAME_URL = cc.sylerel.openapi.framework.net.HttpContract.SDK_BASE_HOST + "?method=user.getBindPhoneByUserName";
}
