/*
 * Posts analytics events through the Http builder, fire-and-forget: the callbacks only log, and
 * nothing reaches the caller. postPayEvent and the three-argument postEvent both lead into the
 * four-argument postEvent. That method puts the logged-in user, the caller's extra fields, the
 * role fields, msg and event into one request. postSdkEvent sends a fixed set of user and role
 * fields to a separate log URL.
 */
package cc.sylerel.openapi.framework.controller;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.HttpContract;
import cc.sylerel.openapi.framework.net.OkHttpEngine;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventController {

    /**
     * 用户支付时调用数据上报接口
     */
    public static void postPayEvent(String event, AkRoleParam param,
                                    String orderId, String payType) {
        // The order id and pay type travel in the generic ext1 and ext2 slots of the event
        // payload.
        Map<String, String> data = new HashMap<>();
        data.put("ext1", orderId);
        data.put("ext2", payType);
        postEvent(event, param, data);
    }

    public static void postEvent(String event, AkRoleParam param,
                                 Map<String, String> data) {
        // Sends an empty msg field rather than leaving the field out.
        postEvent(event, "", param, data);
    }

    /**
     * @param msg   ,异常时传入msg
     */
    public static void postEvent(String event, String msg, AkRoleParam param,
                                 Map<String, String> data) {
        // When getUserInfo returns null, user_id and user_name are left out of the request.
        DkmUserInfo info = AkSDK.getInstance().getUserInfo();
        Http http = Http.url(HttpContract.SDK_EVENT_URL).param("type", "event");
        // 如果已登录，则传入用户信息
        if (info != null) {
            http.param("user_id", info.getUserId()).param("user_name",
                    info.getUserName());
        }
        // data and param may each be null; each block is skipped on its own.
        if (data != null) {
            http.param(data);
        }
        if (param != null) {
            // The role level is sent as text, so level 35 becomes "35".
            http.param("role_id", param.getRoleId())
                    .param("role_lev", param.getRoleLevel() + "")
                    .param("role_name", param.getRoleName())
                    .param("server_id", param.getServerId())
                    .param("server_name", param.getServerName());
        }
        // type is always "event" on this path; event names the action, such as
        // "pay_close_by_success" from PayController.
        http.param("msg", msg).param("event", event)
                .post(new OkHttpEngine.Callback() {
                    @Override
                    public void showDialog() {

                    }

                    @Override
                    public void onError(String msg) {
                        AKLogUtil.e("数据上报异常：" + msg);
                    }

                    @Override
                    public void onSuccess(JSONObject data, String msg) {
                        AKLogUtil.e("数据上报成功");
                    }

                    @Override
                    public void onFail(JSONObject data, String code, String msg) {
                        AKLogUtil.e("数据上报失败：" + msg);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    public static void postSdkEvent(String type, AkRoleParam param) {
        // Needs a logged-in user and a non-null param, because both are dereferenced without a
        // check.
        DkmUserInfo info = AkSDK.getInstance().getUserInfo();
        // Goes to SDK_LOG_URL instead of SDK_EVENT_URL, with the caller's type in place of "event"
        // and no msg or event field.
        Http.url(HttpContract.SDK_LOG_URL)
                .param("type", type)
                .param("user_id", info.getUserId())
                .param("user_name", info.getUserName())
                .param("role_id", param.getRoleId())
                .param("role_lev", String.valueOf(param.getRoleLevel()))
                .param("role_name", param.getRoleName())
                .param("server_id", param.getServerId())
                .param("server_name", param.getServerName())
                .post(new OkHttpEngine.Callback() {
                    @Override
                    public void showDialog() {

                    }

                    @Override
                    public void onError(String msg) {
                        AKLogUtil.e("sdk_log数据上报异常：" + msg);
                    }

                    @Override
                    public void onSuccess(JSONObject data, String msg) {
                        AKLogUtil.e("sdk_log数据上报成功");
                    }

                    @Override
                    public void onFail(JSONObject data, String code, String msg) {
                        AKLogUtil.e("sdk_log数据上报失败：" + msg);
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

}
