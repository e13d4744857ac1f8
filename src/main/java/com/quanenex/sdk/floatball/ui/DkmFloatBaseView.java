/*
 * FrameLayout base for float-ball pages; finish detaches the page and returns its former parent.
 */
package com.quanenex.sdk.floatball.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 浮标弹窗基类
 */

public class DkmFloatBaseView extends FrameLayout {
    public DkmFloatBaseView(@NonNull Context context) {
        super(context);
    }

    public ViewGroup finish() {
        // Requires the page to be attached to a ViewGroup.
        ViewGroup viewGroup = (ViewGroup) getParent();
        viewGroup.removeView(this);
        return viewGroup;
    }
}
