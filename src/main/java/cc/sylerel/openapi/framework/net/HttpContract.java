package cc.sylerel.openapi.framework.net;

import cc.sylerel.openapi.framework.config.AkSDKConfig;

/**
 * Endpoint addresses. They are non-final statics built once at class load from the configured
 * hosts (AK_URLV2, AK_URLEVENTV2), which AkSDKConfig.loadConfig has read by the time it first
 * touches this class; changing SDK_BASE_HOST later does not update the derived URLs.
 */
public class HttpContract {
    public static String SDK_BASE_HOST = AkSDKConfig.readSdkConfig("AK_URLV2", "https://sdk.gamesdk.example/");
    public static String SDK_EVENT_HOST = AkSDKConfig.readSdkConfig("AK_URLEVENTV2", "https://event.gamesdk.example/");
    // 初始化
    public static String SDK_INIT_URL = SDK_BASE_HOST + "?method=user.init";
    // 事件统计
    public static String SDK_EVENT_URL = SDK_EVENT_HOST + "?method=user.log";
    // 日志上报
    public static String SDK_LOG_URL = SDK_BASE_HOST + "?method=user.log";
    // 登录地址 （自有）
    public static String SDK_PARTNER_LOGIN_URL = SDK_BASE_HOST + "partner/auth";
    // 查询支付状态 （自有）
    public static String SDK_GET_PARTNER_PAY_STATUS_URL = SDK_BASE_HOST + "game/?ct=Games&ac=getPartnerPayStatus";
    // 支付获取订单号（自有和渠道）
    public static String SDK_ORDER_ID_URL = SDK_BASE_HOST + "?method=pay.order";
    // 支付下单 （自有）
    public static String SDK_PAY_URL = SDK_BASE_HOST + "?method=pay.pay";
    // 支付回调 （自有和渠道）
    public static String SDK_PAY_CHECK_URL = SDK_BASE_HOST + "?method=pay.check";
    // 支付获取订单号（自有和渠道）
    public static String SDK_PARTNER_ORDER_URL = SDK_BASE_HOST + "partner/order";
    // 支付下单 （自有）
    public static String SDK_PARTNER_PAY_URL = SDK_BASE_HOST + "partner/pay";
}
