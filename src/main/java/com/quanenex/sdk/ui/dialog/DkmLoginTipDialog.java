/*
 * Banner at the top of the screen that names the saved account and logs it in automatically.
 * onCreate highlights the username inside a localized message and posts runnable on mHandler to
 * fire after TIME milliseconds. The dismiss listener removes that callback so a closed banner does
 * not log in. Tapping change closes the banner and opens DkmFastLoginDialog instead, and a failed
 * token login opens the same dialog as a fallback.
 */
package com.quanenex.sdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cc.sylerel.openapi.framework.controller.ControllerCallback;
import cc.sylerel.openapi.framework.sql.UserData;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.sdk.controller.LoginController;

public class DkmLoginTipDialog extends DkmBaseDialog {

    /**
     * Delay in milliseconds before the automatic login, so two seconds.
     */
    private static final int TIME = 2000;
    private Handler mHandler;
    private UserData mUserData;

    public DkmLoginTipDialog(Context context, UserData userData) {
        super(context);
        // Bound to the looper of the thread that builds the dialog; postDelayed and
        // removeCallbacks must use this same instance for the cancel to work.
        mHandler = new Handler();
        mUserData = userData;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_login_tip";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTips = (TextView) findViewById("tv_tips");

        String tips = getContext().getString(ResourcesUtil.getStringId(getContext(), "dkm_login_tips"), mUserData.username);
        // Finds where the username sits in the formatted text so only that range is colored; e.g.
        // "Welcome, bob" gives position 9 and a span from 9 to 12.
        int position = tips.indexOf(mUserData.username);

        SpannableString spannableString = new SpannableString(tips);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FF6E56"));

        spannableString.setSpan(span, position, position + mUserData.username.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        tvTips.setText(spannableString);

        findViewById("btn_change").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new DkmFastLoginDialog(getContext()).show();
            }
        });

        // Arms the automatic login, which runs once after TIME unless dismiss removes it first.
        mHandler.postDelayed(runnable, TIME);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHandler.removeCallbacks(runnable);
            }
        });
    }


    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            login();
        }
    };

    private void login() {
        // Dismissing here also fires the dismiss listener, but the runnable has already run, so
        // removing it has no effect.
        dismiss();
        LoginController.tokenLogin(getContext(), mUserData, new ControllerCallback() {
            @Override
            public void loadDone(boolean isSuccess, Object object) {
                if (!isSuccess) {
                    new DkmFastLoginDialog(getContext()).show();
                }
            }
        });
    }

    @Override
    public void show() {
        // Pins the dialog's window to the top edge of the screen after it is shown.
        super.show();
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
    }
}
