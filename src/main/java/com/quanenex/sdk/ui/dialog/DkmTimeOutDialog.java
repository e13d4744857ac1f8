/*
 * Informational dialog that shows a message supplied by the caller in tv_desc and offers a single
 * exit button, which dismisses the dialog and calls DKM.logout with its context. The constructor
 * stores the message and onCreate applies it, so the text is fixed once the dialog is created.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;

import com.quanenex.sdk.DKM;

public class DkmTimeOutDialog extends DkmBaseDialog {

    private String mContent;

    public DkmTimeOutDialog(Context context, String content) {
        super(context);
        mContent = content;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_game_time_out";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById("btn_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Logout runs after dismiss and uses the context the dialog still holds.
                DKM.logout(getContext());
            }
        });

        TextView tvDesc = (TextView) findViewById("tv_desc");
        tvDesc.setText(mContent);
    }
}
