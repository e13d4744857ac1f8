package cc.sylerel.openapi.framework.proxy.statistics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.AkRoleParam;

import org.json.JSONObject;

/**
 * Contract for a statistics plugin. StatisticsImpl also implements it and forwards every call to
 * each loaded plugin.
 */
public interface IStatisticsPlugin {

    /**
     * 初始化统计插件
     *
     * @param context 上下文
     * @param json    数据
     */
    void initChannel(Context context, JSONObject json);

    /**
     * 在application中回调
     *
     * @param application 实例
     */
    void onApplicationCreate(Application application);

    void onCreate(Bundle savedInstanceState, Activity activity);

    void onStart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onRestart();

    /**
     * May return null. StatisticsImpl skips null arrays when it merges the permissions of all
     * plugins.
     */
    String[] getPermissions();

    void permissionResult();

    /**
     * 注册成功后调用
     *
     * @param uid 用户渠道id或服id
     */
    void setRegisterAccountID(String uid);

    /**
     * 登录成功后调用
     *
     * @param uid 用户渠道id或服id
     */
    void setLoginSuccess(String uid);

    /**
     * 请求充值调用
     *
     * @param orderId         订单id
     * @param iapId           支付类型
     * @param currencyType    货币类型
     * @param currencyAmount  金额
     */
    void setPaymentStart(String orderId, String iapId, String currencyType, float currencyAmount);

    /**
     * Game-side variant of setPaymentStart that carries role and pay parameters. Unlike
     * setPaymentStart, it takes no iapId.
     */
    void setGamePaymentStart(AkRoleParam akRoleParam, AkPayParam akPayParam, String orderId, String currencyType, float currencyAmount, int gameId);

    /**
     * 充值完成调用
     *
     * @param orderId         订单id
     * @param iapId           支付类型
     * @param currencyType    货币类型
     * @param currencyAmount  金额
     */
    void setPayment(String orderId, String iapId, String currencyType, float currencyAmount);

    /**
     * Game-side variant of setPayment that carries role and pay parameters. Unlike
     * setGamePaymentStart, it takes no orderId.
     */
    void setGamePayment(AkRoleParam akRoleParam, AkPayParam akPayParam, String currencyType, float currencyAmount, int gameId);

    /**
     * 自定义埋点
     *
     * @param event 事件
     */
    void setEvent(String event);

    void setGameEvent(AkRoleParam akRoleParam, String event);

    void exitSdk();

    /**
     * 登入界面、添加文字
     *
     * @param des 描述
     */
    void onLoginInter(String des);

    /**
     * 登录按钮点击统计
     *
     * @param des 描述
     */
    void onLoginBtn(String des);

    /**
     * 注册界面文字改变
     *
     * @param des 描述
     */
    void onRegisterInter(String des);

    /**
     * 注册按钮点击统计
     *
     * @param des 描述
     */
    void onRegisterBtn(String des);

}
