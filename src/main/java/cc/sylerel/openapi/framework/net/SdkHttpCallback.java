/*
 * Adds a loading dialog to BaseHttpCallback: showDialog creates it once with the given text and
 * shows it unless turned off, onFinish dismisses it, and onFail toasts the server's message
 * instead of passing to onError.
 */
package cc.sylerel.openapi.framework.net;

import android.app.Dialog;
import android.content.Context;

import cc.sylerel.openapi.framework.ui.dialog.LoadingDialog;
import cc.sylerel.openapi.framework.util.ToastUtil;

import org.json.JSONObject;

public abstract class SdkHttpCallback extends BaseHttpCallback {
    protected Dialog mLoadingDialog;
    private String mText;
    /**
     * Overwritten by every constructor; the two-argument form passes true.
     */
    private boolean mIsShowLoading = true;

    public SdkHttpCallback(Context context, String text) {
        this(context, text, true);
    }

    public SdkHttpCallback(Context context, String text, boolean isShowLoading) {
        super(context);

        this.mText = text;
        this.mIsShowLoading = isShowLoading;
    }

    @Override
    public void showDialog() {
        if (mIsShowLoading) {
            // Created once and reused if the same callback instance runs again.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(mContext, mText);
            }

            if (!mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        }
    }


    @Override
    public void onError(String msg) {
        ToastUtil.show(mContext, "服务器连接超时");
    }

    @Override
    public void onFail(JSONObject jsonObject, String data, String msg) {
        // msg may be empty when the server reply had no message field.
        ToastUtil.show(mContext, msg);
    }


    @Override
    public void onFinish() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
