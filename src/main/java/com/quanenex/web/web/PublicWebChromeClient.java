/*
 * Holds the static handlers that SystemWebView's WebChromeClient delegates to. An alert is shown
 * as a native dialog titled with the configured game name. Prompts whose url carries the bridge
 * prefix are claimed. Every new-window request is claimed, and progress is passed on to the
 * IWebViewCallback.
 */
package com.quanenex.web.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Message;
import android.view.View;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

public class PublicWebChromeClient {
    public static boolean onJsAlert(View view, String url, String message){
        Context context = view.getContext();
        AlertDialog.Builder b;
        // The two-argument Builder needs HONEYCOMB, so the themed dialog style is applied only
        // from that level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            b = new AlertDialog.Builder(context, ResourcesUtil.getStyleId(context, "myCorDialog"));
        }else{
            b = new AlertDialog.Builder(context);
        }

        b.setTitle(AkSDKConfig.readSdkConfig("AK_GAME_NAME"));
        b.setMessage(message);

        b.setCancelable(true);
        b.setPositiveButton("确定", new AlertDialog.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                dialog.dismiss();
            }
        });

        b.show();
        return true;
    }

    public static boolean onJsPrompt(View view, String url, String message, String defaultValue){
        // Returning true tells the WebView the prompt was handled, so it shows no default dialog.
        // A null url or any other prefix returns false, and the WebView handles the prompt itself.
        if (url != null && url.startsWith("local_js_bridge::")){
            return true;
        }else{
            return false;
        }

    }

    public static boolean onCreateWindow(View view, boolean isDialog, boolean isUserGesture, Message resultMsg){
        return true;
    }

    public static void onProgressChanged(View view, int progress, IWebViewCallback callback){
        // The callback is used without a null check, so it must be set before progress events
        // arrive.
        callback.changeProgress(progress);
    }
}
