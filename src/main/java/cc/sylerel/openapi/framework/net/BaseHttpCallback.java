/*
 * Default OkHttpEngine callback that keeps a Context for toasts: errors show one fixed timeout
 * toast whatever the message, onFail forwards to onError, and showDialog and onFinish do nothing.
 */
package cc.sylerel.openapi.framework.net;

import android.content.Context;

import cc.sylerel.openapi.framework.util.ToastUtil;

import org.json.JSONObject;

public abstract class BaseHttpCallback implements OkHttpEngine.Callback {
    protected Context mContext;

    public BaseHttpCallback(Context context) {
        this.mContext = context;

    }

    @Override
    public void showDialog() {

    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(mContext, "服务器连接超时");
    }

    @Override
    public void onFail(JSONObject jsonObject, String data, String msg) {
        onError(msg);
    }

    @Override
    public void onFinish() {

    }
}
