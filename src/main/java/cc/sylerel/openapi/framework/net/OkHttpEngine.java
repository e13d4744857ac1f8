/*
 * Runs all SDK HTTP calls through one lazily created OkHttpClient and turns each reply into one
 * Callback outcome. execute calls showDialog on the caller's thread, enqueues the call, calls
 * onFinish on OkHttp's worker thread when it ends, then posts the result to the main thread:
 * onSuccess for a JSON reply with state 1, onFail for other JSON replies, and onError for network
 * failures, non-200 statuses and bodies that are not a JSON object.
 */
package cc.sylerel.openapi.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import cc.sylerel.openapi.framework.config.AkSDKConfig;
import cc.sylerel.openapi.framework.util.AKLogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpEngine {
    private final OkHttpClient okClient;
    /**
     * Bound to the main looper, so every onSuccess, onFail and onError runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The holder class is initialized on the first call, and the JVM runs that initialization once
     * even with concurrent callers.
     */
    public static OkHttpEngine getInstance() {
        return OkHttpEngineHolder.sInstance;
    }

    private OkHttpEngine() {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                // Checked per line, so switching AK_DEBUG at run time takes effect at once; BODY
                // level passes headers and full bodies here.
                if (AkSDKConfig.AK_DEBUG) {
                    AKLogUtil.d(s);
                }
            }
        });

        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        okClient = builder
                .addNetworkInterceptor(interceptor)
                .build();
    }

    public OkHttpClient getOkClient() {
        return okClient;
    }

    public void execute(Request request, final Callback callback) {
        callback.showDialog();
        okClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                // Runs on OkHttp's thread before the outcome is posted, so onFinish comes ahead of
                // onError, onFail or onSuccess.
                callback.onFinish();
                sendError(e.toString());
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull final Response response) throws IOException {
                callback.onFinish();

                // Only HTTP 200 is parsed. Every other status goes to onError with a fixed
                // message, and the response is closed unread.
                if (response.code() == 200) {
                    // string() reads the whole body into memory and closes it.
                    final String data = response.body().string();

                    try {
                        final JSONObject jsonObject = new JSONObject(data);
                        // A missing or non-numeric state counts as 0 and goes to onFail; a reply
                        // like {"state":1} goes to onSuccess.
                        if (jsonObject.optInt("state") == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(jsonObject, data);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // optString gives an empty string when the reply has no
                                    // message.
                                    callback.onFail(jsonObject, data, jsonObject.optString("message"));
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AKLogUtil.e("数据解析失败：" + e);
                        sendError("数据解析失败");
                    }
                } else {
                    response.close();
                    sendError("服务器异常");
                }
            }

            // Posts onError to the main thread, like the success and fail paths.
            void sendError(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(msg);
                    }
                });
            }
        });
    }

    private static class OkHttpEngineHolder {
        private static final OkHttpEngine sInstance = new OkHttpEngine();
    }

    public interface Callback {
        void showDialog();

        void onError(String msg);

        void onFail(JSONObject jsonObject, String data, String msg);

        void onSuccess(JSONObject jsonObject, String data);

        void onFinish();
    }
}
