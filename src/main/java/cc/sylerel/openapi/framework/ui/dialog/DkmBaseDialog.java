package cc.sylerel.openapi.framework.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import cc.sylerel.openapi.framework.util.ResourcesUtil;

/**
 * Base of every SDK dialog: the "public_dialog" style, the layout named by getLayoutName, and
 * views looked up by id name. Not cancelable unless a subclass turns it on after super.onCreate.
 */
public abstract class DkmBaseDialog extends Dialog {

    public DkmBaseDialog(Context context) {
        // The style is found by name at run time; renaming the resource affects every dialog.
        super(context, ResourcesUtil.getStyleId(context, "public_dialog"));
    }

    protected abstract String getLayoutName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(getContext(), getLayoutName()));
        setCancelable(false);
    }

    /**
     * An overload taking an id name; the int-id findViewById of Dialog is still there.
     */
    public View findViewById(String name) {
        return findViewById(ResourcesUtil.getViewId(getContext(), name));
    }

    /**
     * The pay, ad and agreement pages run script and keep state in DOM storage.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void buildWebSetting(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }
}
