/*
 * Sends asynchronous HTTP GET requests through one shared OkHttp client and delivers each outcome
 * to a ResultCallback on the main thread. OkHttp calls back on its own worker thread, so getAsyn
 * posts every result through a Handler on the main Looper, and callbacks may touch views directly.
 */
package com.tordero.ggl.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * OkHttp 的异步 GET，结果回到主线程
 */
public class OkHttpClientManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * A reply other than 2xx reaches onError, like a failed connection; but a gateway's 502 (the server behind
     * it does not answer) reaches onResponse as "502", which the home fragments check for.
     */
    public static void getAsyn(String url, final ResultCallback<String> callback) {
        final Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the request built above, not the one OkHttp hands back.
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read here, on OkHttp's thread, because string() reads the whole
                // stream. It is read before the code is checked, so error bodies are read too and
                // then dropped.
                final String body = response.body().string();
                final int code = response.code();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            callback.onResponse(body);
                        } else if (code == 502) {
                            callback.onResponse("502");
                        } else {
                            // Other codes, e.g. 404, become an IOException with the message "HTTP
                            // 404".
                            callback.onError(request, new IOException("HTTP " + code));
                        }
                    }
                });
            }
        });
    }
}
