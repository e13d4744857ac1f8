/*
 * Works like the plain loading dialog but uses the "dkm_dialog_loading_security" layout. After the
 * base onCreate, it starts the background animation on "imageView" and shows the constructor's
 * caption in "text".
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

public class SecurityLoadingDialog extends DkmBaseDialog {
    private String mText;

    public SecurityLoadingDialog(Context context, String text) {
        super(context);
        mText = text;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_loading_security";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView loadingImg = (ImageView) findViewById("imageView");
        // The cast fails unless this layout gives the image view an AnimationDrawable background.
        AnimationDrawable drawable = (AnimationDrawable) loadingImg.getBackground();
        drawable.start();
        TextView textView = (TextView) findViewById("text");
        textView.setText(mText);
    }
}
