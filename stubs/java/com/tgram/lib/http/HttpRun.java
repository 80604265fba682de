// Stand-in for the com.tgram.lib.http HttpRun: runs an HttpRequest with OkHttp 2 off the main thread, answers on it; written from this app's calls.
package com.tgram.lib.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.tgram.lib.http.methods.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends an {@link HttpRequest} on a background thread and reports the outcome to its
 * {@link OnHttpRunCallBack} on the main thread: the body of a 2xx reply, the HTTP status of any
 * other reply, or {@link #ERROR_NO_CONNECTION} when no reply came.
 */
public class HttpRun {

    /** Error code reported when the request fails without a reply (no connection, timeout). */
    public static final int ERROR_NO_CONNECTION = -1;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "HttpRun");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OnHttpRunCallBack callBack;

    public HttpRun(Context context, OnHttpRunCallBack callBack) {
        this.callBack = callBack;
    }

    public void sendRequest(HttpRequest request) {
        EXECUTOR.execute(() -> run(request));
    }

    private void run(HttpRequest request) {
        try {
            Request.Builder builder = new Request.Builder().url(request.getUrl());
            if ("POST".equalsIgnoreCase(request.getMethod())) {
                builder.post(body(request.getEntity()));
            }
            Response response = CLIENT.newCall(builder.build()).execute();
            if (response.isSuccessful()) {
                String content = response.body().string();
                main.post(() -> callBack.onResponseSuccess(request, content));
            } else {
                int code = response.code();
                response.body().close();
                main.post(() -> callBack.onResponseError(request, code));
            }
        } catch (IOException e) {
            main.post(() -> callBack.onResponseError(request, ERROR_NO_CONNECTION));
        }
    }

    private static RequestBody body(HttpEntity entity) throws IOException {
        if (entity == null) {
            return RequestBody.create(null, new byte[0]);
        }
        Header contentType = entity.getContentType();
        MediaType type = contentType == null ? null : MediaType.parse(contentType.getValue());
        return RequestBody.create(type, EntityUtils.toByteArray(entity));
    }

    /** The caller's answers; all are called on the main thread. */
    public interface OnHttpRunCallBack {

        /** A 2xx reply with its body. */
        void onResponseSuccess(HttpRequest request, String content);

        /** A reply handed on as a stream; this implementation always reads the body as text instead. */
        void onResponseSuccess(HttpRequest request, InputStream inputStream, long contentLength);

        /** The HTTP status of a non-2xx reply, or {@link HttpRun#ERROR_NO_CONNECTION}. */
        void onResponseError(HttpRequest request, int code);
    }
}
