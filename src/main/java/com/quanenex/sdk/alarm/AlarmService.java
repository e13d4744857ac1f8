/*
 * Polls the server every five minutes while a user is logged in, sending the user and, if one has
 * entered the game, the role and server. onStartCommand starts the loop on a main-thread Handler,
 * and run reschedules itself after each request. isRunning is shared by onStartCommand, run and
 * removeCallback to keep a single loop. The loop stops when no user is logged in, when a response
 * carries curfew_type 1 (a timeout dialog is then shown), or when the service is destroyed.
 */
package com.quanenex.sdk.alarm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.model.AkRoleParam;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.net.Http;
import cc.sylerel.openapi.framework.net.SdkHttpCallback;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import com.quanenex.sdk.net.HttpContract;
import com.quanenex.sdk.ui.dialog.DkmTimeOutDialog;

import org.json.JSONObject;

public class AlarmService extends Service implements Runnable {

    /**
     * 1000 ms × 60 × 5 = 300,000 ms between checks; the first check also waits this long after the
     * start.
     */
    private static final Long ALARM_TIME = 1000 * 60 * 5l;//5分钟

    private Handler mHandler;

    private boolean isRunning;

    private boolean isCheck;

    public static void actionStart(Context context) {
        context.startService(new Intent(context, AlarmService.class));
    }

    public static void stopService(Context context) {
        context.stopService(new Intent(context, AlarmService.class));
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated startService calls reach here, for example one after every login; the flag
        // keeps them from creating a second Handler and a parallel loop.
        if (!isRunning) {
            isRunning = true;
            mHandler = new Handler();
            mHandler.postDelayed(this, ALARM_TIME);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void run() {
        DkmUserInfo userInfo = AkSDK.getInstance().getUserInfo();
        // With no logged-in user the loop ends without rescheduling, and clearing the flag lets
        // the next actionStart re-arm it.
        if (userInfo == null) {
            isRunning = false;
            return;
        }

        Http http = Http.url(HttpContract.SDK_TIPS_ONLINE)
                .param("type", "auto")
                .param("user_id", userInfo.getUserId())
                .param("user_name", userInfo.getUserName());

        AkRoleParam roleParam = AkSDK.getInstance().getEnterRoleParam();
        if (roleParam != null) {
            http.param("role_id", roleParam.getRoleId())
                    .param("role_lev", String.valueOf(roleParam.getRoleLevel()))
                    .param("role_name", roleParam.getRoleName())
                    .param("server_id", roleParam.getServerId())
                    .param("server_name", roleParam.getServerName());
        }

        http.post(new SdkHttpCallback(getApplication(), "", false) {

            @Override
            public void onSuccess(JSONObject obj, String msg) {
                JSONObject jsonObject = obj.optJSONObject("data");
                if (jsonObject != null)
                    parserData(jsonObject);

            }
        });

        // The post is asynchronous, so this reschedule runs whatever the outcome and usually
        // before the response arrives; that lets removeCallback in parserData cancel it.
        mHandler.postDelayed(this, ALARM_TIME);
    }

    private void parserData(JSONObject jsonObject) {
        JSONObject curfew = jsonObject.optJSONObject("curfew");
        if (curfew == null)
            return;

        AKLogUtil.d("登录限制信息：" + curfew.toString());

        // Only type 1 acts: it cancels the pending check and shows the tips over the SDK's current
        // activity; any other value leaves polling running.
        int type = curfew.optInt("curfew_type");
        if (type == 1) {
            removeCallback();

            DkmTimeOutDialog timeOutDialog =
                    new DkmTimeOutDialog(AkSDK.getInstance().getActivity(), curfew.optString("curfew_tips"));
            timeOutDialog.show();

        }

    }

    @Override
    public void onDestroy() {
        // Pending runs are removed before the handler is dropped so a queued run cannot fire after
        // destruction.
        removeCallback();
        mHandler = null;
        super.onDestroy();
    }

    private void removeCallback() {
        // The handler is null if the service is destroyed before it was ever started.
        if (mHandler != null)
            mHandler.removeCallbacks(this);
        isRunning = false;
    }
}
