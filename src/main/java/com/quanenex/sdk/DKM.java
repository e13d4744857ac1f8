/*
 * Offers a static entry point for login, logout, payment, the exit dialog and a floating view,
 * sharing process-wide flags. onCreate builds the float view and sets SDK_INIT_FLAG, and login
 * checks that flag. logout and pay go through isInitAndLoggedIn, so they also need SDK_LOGIN_FLAG,
 * which is public and only read in this class. login chooses among three dialogs based on a stored
 * user and the auto-login setting. pay hands off to PayController and handles failures with code
 * 991 by asking for ID binding or showing the server message.
 */
package com.quanenex.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.controller.PayController;
import cc.sylerel.openapi.framework.model.AkPayParam;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.sql.DbHelper;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.ui.dialog.DkmPayTipsDialog2;
import cc.sylerel.openapi.framework.util.AKLogUtil;
import cc.sylerel.openapi.framework.util.SharedPreferencesUtil;

import com.quanenex.sdk.alarm.AlarmService;
import com.quanenex.sdk.callback.CallbackManager;
import com.quanenex.sdk.callback.ILoginCallback;
import com.quanenex.sdk.callback.ILogoutCallback;
import com.quanenex.sdk.floatball.FloatView;
import com.quanenex.sdk.ui.dialog.DkmBindIdDialog;
import com.quanenex.sdk.ui.dialog.DkmExitDialog;
import com.quanenex.sdk.ui.dialog.DkmFastLoginDialog;
import com.quanenex.sdk.ui.dialog.DkmLoginTipDialog;
import com.quanenex.sdk.ui.dialog.DkmRegisterDialog;

import org.json.JSONObject;

public class DKM {

    public static boolean SDK_LOGIN_FLAG = false;
    public static boolean SDK_LOGOUT_FLAG = false;
    public static boolean SDK_INIT_FLAG = false;
    /**
     * Holds an activity-backed view statically; showFloat, hideFloat and onDestroy throw
     * NullPointerException unless onCreate ran and onDestroy has not.
     */
    @SuppressLint("StaticFieldLeak")
    private static FloatView mFloatView;

    public static void onCreate(Activity activity) {
        mFloatView = new FloatView(activity);

        // onDestroy does not reset this flag.
        SDK_INIT_FLAG = true;
    }

    public static void onDestroy() {
        mFloatView.onDestroy();
        mFloatView = null;
    }

    public static void init(Context activity) {
    }

    public static void login(Context activity) {
        if (!SDK_INIT_FLAG) {
            AKLogUtil.e("未初始化");
            return;
        }
        // logout sets SDK_LOGOUT_FLAG but leaves SDK_LOGIN_FLAG true, so once logged in, autoLogin
        // below is always false.
        if (SDK_LOGIN_FLAG && !SDK_LOGOUT_FLAG) {
            logout(activity);
        }
        StatisticsImpl.getInstance().onLoginInter("");

        UserData firstUserData = DbHelper.getInstance().getFirst();//尝试从数据库拿用户数据

        boolean hasUser = firstUserData != null;//判断有没有记录用户信息
        // partner_out equal to 1 turns auto-login on even when the stored preference is false, but
        // only while SDK_LOGIN_FLAG is false.
        boolean autoLogin = (SharedPreferencesUtil.getBoolean(activity, "autoLogin") || AkSDK.getInstance().partner_out == 1) && !SDK_LOGIN_FLAG;//有没有开启自动登录
        AKLogUtil.d("hasUser==>"+hasUser);
        AKLogUtil.d("autoLogin==>"+autoLogin);
        //如果之前记录过用户信息且自动登录为真
        if (autoLogin && hasUser) {
            AKLogUtil.d("username==>"+firstUserData.username);
            new DkmLoginTipDialog(activity, firstUserData).show();
        } else{
            if(!hasUser){
                new DkmRegisterDialog(activity).show();
            }else{
                new DkmFastLoginDialog(activity).show();
            }
        }

    }

    public static void logout(Context context) {
        if (isInitAndLoggedIn()) {
            // The next login will not auto-login unless partner_out is 1.
            SharedPreferencesUtil.putValue(context, "autoLogin", false);
            hideFloat();
            AlarmService.stopService(context);

            // SDK_LOGIN_FLAG stays true, so later logout and pay calls still pass
            // isInitAndLoggedIn.
            SDK_LOGOUT_FLAG=true;
            if(CallbackManager.mLogoutCallback!=null){
                CallbackManager.mLogoutCallback.logoutSuccess();
            }
        }
    }

    public static void pay(final Context context, AkPayParam payParam) {
        if (isInitAndLoggedIn()) {
            PayController.startPay(context, payParam, null, new ControllerCallback() {
                @Override
                public void loadDone(boolean success, Object data) {
                    // Success needs no handling here; on failure, data must be a JSONObject or the
                    // cast throws, and a missing code reads as 0.
                    if (!success) {

                        JSONObject jsonObject = (JSONObject) data;
                        int errorCode = jsonObject.optInt("code");
                        // Failures with any other code show nothing here.
                        if (errorCode == 991) {
                            DkmUserInfo userInfo = AkSDK.getInstance().getUserInfo();
                            // An idCheck of 0 leads to the bind dialog; any other value shows the
                            // server's message.
                            if (userInfo.getIdCheck() == 0) {
                                new DkmBindIdDialog.Builder()
                                        .setUid(userInfo.getUserId())
                                        .setToken(userInfo.getSdkToken())
                                        .setCallback(new DkmBindIdDialog.Callback() {
                                            @Override
                                            public void onResult(boolean success, String msg) {
                                                if (success) {
                                                    // After a successful bind, the next 991 failure
                                                    // shows the message dialog instead of the bind
                                                    // dialog.
                                                    AkSDK.getInstance().getUserInfo().setIdCheck(1);
                                                }
                                            }
                                        })
                                        .show(context);
                            } else {
                                String message = jsonObject.optString("message");
                                new DkmPayTipsDialog2(context, message).show();
                            }

                        }
                    }
                }
            });
        }
    }

    public static void onBackPressed(Context activity) {
        // Shown with no init or login check.
        new DkmExitDialog(activity).show();
    }

    public static void setLoginCallback(ILoginCallback callback) {
        // Stored statically in CallbackManager.
        CallbackManager.mLoginCallback = callback;
    }

    public static void setLogoutCallback(ILogoutCallback callback) {
        // Called by logout only when it is set.
        CallbackManager.mLogoutCallback = callback;
    }

    /**
     * Logs which condition failed, checking init first and then login.
     */
    private static boolean isInitAndLoggedIn() {
        boolean result = false;
        if (!SDK_INIT_FLAG) {
            AKLogUtil.d("未初始化");
        } else if (!SDK_LOGIN_FLAG) {
            AKLogUtil.d("用户未登录");
        }else{
            result = true;
        }
        return result;
    }

    public static void showFloat() {
        mFloatView.show();
    }

    public static void hideFloat() {
        mFloatView.hide();
    }
}
