/*
 * Process-wide singleton that POSTs JSON bodies with OkHttp and reports the outcome to an
 * onOkCallback on the main thread. getInstance lazily builds one client and a main-looper Handler.
 * doPostJson enqueues the call. On OkHttp's worker thread, the body is read as a string, or a
 * non-2xx status or read error becomes an IOException. The result then hops to the main thread
 * through the handler.
 */
package cn.raldaro.lib.network.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp 工具类：异步请求，回调在主线程执行
 */
public class OkHttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtil instance;
    private OkHttpClient client;
    private Handler mainHandler;

    private OkHttpUtil() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Posting through a main-looper Handler lets callbacks touch the UI even though OkHttp
        // invokes Callback on its own threads.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * synchronized stops concurrent first calls from building two clients.
     */
    public static synchronized OkHttpUtil getInstance() {
        if (instance == null) {
            instance = new OkHttpUtil();
        }
        return instance;
    }

    /**
     * POST 提交 Json 数据
     */
    public void doPostJson(String url, String json, final onOkCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json))
                .build();
        // enqueue returns at once; the request runs on OkHttp's dispatcher threads.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Declared final so the posted Runnable can capture it; it is assigned only when
                // the read succeeds.
                final String result;
                try {
                    // A non-2xx status such as 404 becomes an IOException, so it reaches failure
                    // with the message "Unexpected code 404".
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response.code());
                    }
                    result = response.body().string();
                } catch (final IOException e) {
                    // Reuses the failure path, so transport errors and bad responses both reach
                    // callback.failure on the main thread.
                    onFailure(call, e);
                    return;
                } finally {
                    // Closing in finally releases the connection on every path. string() has
                    // already consumed the body by the time this runs.
                    response.close();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(result);
                    }
                });
            }
        });
    }

    /**
     * 请求回调
     */
    public interface onOkCallback {
        void success(String result);

        void failure(Exception e);
    }
}
