/*
 * Shows one message passed to the constructor, with a confirm button that only closes the dialog.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DkmPayTipsDialog2 extends DkmBaseDialog {
    private String mTips;

    /**
     * The message is stored and set on tv_tips when the dialog's views are created.
     */
    public DkmPayTipsDialog2(Context context,String tips) {
        super(context);

        mTips = tips;
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_pay_tips2";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTips = (TextView) findViewById("tv_tips");
        tvTips.setText(mTips);

        findViewById("btn_confirm").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
