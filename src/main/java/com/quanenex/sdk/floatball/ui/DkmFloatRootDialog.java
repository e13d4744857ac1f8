/*
 * Account center dialog showing the user's name and ID, with entries for binding an ID, binding a
 * phone, changing the password, customer service, and logout. Each page is created on first use,
 * kept in a field and reused, and displayed through showView. showView lays pages out according to
 * the orientation captured in onCreate: in landscape, a full-height panel on the left holds one
 * page at a time; in portrait, a full-width sheet at the bottom hides the menu while a page is
 * attached. The two password pages reach each other and the phone-binding page through callbacks
 * that route back into this dialog's own click handlers.
 */
package com.quanenex.sdk.floatball.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.sylerel.openapi.AkSDK;
import cc.sylerel.openapi.framework.controller.EventController;
import cc.sylerel.openapi.framework.model.DkmUserInfo;
import cc.sylerel.openapi.framework.ui.dialog.DkmBaseDialog;
import cc.sylerel.openapi.framework.util.ResourcesUtil;

import com.quanenex.sdk.DKM;

public class DkmFloatRootDialog extends DkmBaseDialog {
    private FrameLayout fragment;
    /**
     * Read once in onCreate; showView branches on this stored value, not on the current
     * configuration.
     */
    private int orientation;
    /**
     * The menu root, hidden while a page is attached in portrait.
     */
    private View rootView;
    private DkmFloatBindIdView dkmFloatBindIdView;
    private DkmFloatBindPhoneView dkmFloatBindPhoneView;
    private DkmFloatChangePwdView dkmFloatChangePwdView;
    private DkmFloatChangePwdMobileView dkmFloatChangePwdMobileView;
    private DkmFloatServiceView dkmFloatServiceView;

    public DkmFloatRootDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "dkm_float_root";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        Window window = getWindow();
        orientation = getContext().getResources().getConfiguration().orientation;
        // In landscape the window spans the full height with content width at the left edge;
        // otherwise it spans the full width with content height at the bottom.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.LEFT);
        } else {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        window.setWindowAnimations(ResourcesUtil.getStyleId(getContext(), "dialog_float_animation"));
        rootView = findViewById("root");
        fragment = (FrameLayout) findViewById("fragment");
        DkmUserInfo dkmUserInfo = AkSDK.getInstance().getUserInfo();
        TextView tvUsername = (TextView) findViewById("tv_username");
        tvUsername.setText(dkmUserInfo.getUserName());
        TextView tvUserId = (TextView) findViewById("tv_user_id");
        tvUserId.setText("ID:" + dkmUserInfo.getUserId());
        findViewById("tv_exit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing, posting the exit event, and then logging out happen in that order.
                dismiss();
                EventController.postEvent("usercenter_exit", AkSDK.getInstance().getEnterRoleParam(), null);
                DKM.logout(getContext());
            }
        });
        findViewById("ll_bind_id").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each page is created on the first tap and the same instance is reused
                // afterwards, which is why the pages reset their inputs on attach.
                if (dkmFloatBindIdView == null) {
                    dkmFloatBindIdView = new DkmFloatBindIdView(getContext());
                }
                showView(dkmFloatBindIdView);
            }
        });
        findViewById("ll_bind_mobile").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dkmFloatBindPhoneView == null) {
                    dkmFloatBindPhoneView = new DkmFloatBindPhoneView(getContext());
                }
                showView(dkmFloatBindPhoneView);
            }
        });
        findViewById("ll_change_pwd").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dkmFloatChangePwdView == null) {
                    // This callback routes the password page's switch link to the SMS verification
                    // page.
                    dkmFloatChangePwdView = new DkmFloatChangePwdView(getContext(), new DkmFloatChangePwdView.Callback() {
                        @Override
                        public void changeView() {
                            changeMobileView();
                        }
                    });
                }
                showView(dkmFloatChangePwdView);
            }
        });
        findViewById("ll_service").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dkmFloatServiceView == null) {
                    dkmFloatServiceView = new DkmFloatServiceView(getContext());
                }
                showView(dkmFloatServiceView);
            }
        });
    }

    /**
     * Builds the SMS page once. Its callbacks simulate taps on menu rows, so switching pages goes
     * through the same lazy creation and showView path as a user tap.
     */
    private void changeMobileView() {
        if (dkmFloatChangePwdMobileView == null) {
            dkmFloatChangePwdMobileView = new DkmFloatChangePwdMobileView(getContext(), new DkmFloatChangePwdMobileView.Callback() {
                @Override
                public void changePwdView() {
                    findViewById("ll_change_pwd").performClick();
                }

                @Override
                public void changeMobileView() {
                    findViewById("ll_bind_mobile").performClick();
                }
            });
        }
        showView(dkmFloatChangePwdMobileView);
    }

    private void showView(View view) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The landscape container keeps at most one child: showing the page already at index 0
            // does nothing, and any other page replaces it.
            if (fragment.getChildCount() == 0) {
                fragment.addView(view);
            } else if (fragment.getChildAt(0) != view) {
                fragment.removeAllViews();
                fragment.addView(view);
            }
        } else {
            // in portrait the page replaces the menu while it is attached
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // If the stored orientation is neither landscape nor portrait, the page is
                    // still added but the menu stays visible.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rootView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        rootView.setVisibility(View.VISIBLE);
                    }
                    v.removeOnAttachStateChangeListener(this);
                }
            });
            // In portrait, pages are added to the container. The listener hides the menu root
            // while a page is attached and shows it again when the page detaches, then removes
            // itself, as the next showing adds a new one.
            fragment.addView(view);
        }
    }
}
