/*
 * Asks the user to confirm quitting: back only closes the dialog, while exit ends the SDK session,
 * the activity and the process.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.proxy.statistics.StatisticsImpl;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;

public class DkmExitDialog extends DkmBaseDialog {

    public DkmExitDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_exit";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById("tv_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Exit statistics and logout are sent before the activity finishes and killProcess
                // ends the app, because any step placed after killProcess would never run.
                StatisticsImpl.getInstance().exitSdk();
                AkSDK.getInstance().logout();
                AkSDK.getInstance().getActivity().finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        findViewById("tv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
