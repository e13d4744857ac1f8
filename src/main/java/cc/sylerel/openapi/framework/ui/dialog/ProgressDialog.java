/*
 * Plain dialog that only supplies the layout name "dkm_dialog_progress" to the base dialog and
 * adds no views, state or behavior of its own.
 */
package cc.sylerel.openapi.framework.ui.dialog;

import android.content.Context;
import android.os.Bundle;

public class ProgressDialog extends DkmBaseDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected String getLayoutName() {
        return "dkm_dialog_progress";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
