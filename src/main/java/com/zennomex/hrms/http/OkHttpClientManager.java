/*
 * Builds okhttp3 requests from HttpInfoBean and runs them on a shared client: request() sets the
 * URL and, for a non-empty token, the Bearer header, then getAsyn, postAsyn and uploadImage add
 * method and body and hand off to send(). send() enqueues the call, reads the body on okhttp's
 * worker thread and posts the outcome through a main-looper Handler, checking token status before
 * the callback. OkHttpLongTimeOutClientManager reuses request() and send() with its own client.
 */
package com.zennomex.hrms.http;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.zennomex.hrms.utils.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's JSON calls (okhttp3). Answers of any HTTP status reach onResponse with their body,
 * a failed connection reaches onError; both on the main thread. A null callback is allowed.
 * An expired token (for a call made with one) also ends the login through HttpUtils.
 */
public class OkHttpClientManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for every call made here, so connections and threads are shared; 15 s to connect,
     * 30 s to read or write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    /**
     * Bound to the main looper so callbacks can touch views, since okhttp reports on its own
     * threads.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * T drives no parsing: send() always passes the body String to onResponse, so callers declare
     * ResultCallback<String>.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onError(Call call, Exception e);

        public abstract void onResponse(T response);
    }

    public static void getAsyn(HttpInfoBean info, ResultCallback callback) {
        send(CLIENT, request(info).get().build(), info, callback);
    }

    public static void postAsyn(HttpInfoBean info, ResultCallback callback) {
        // A null body becomes an empty JSON-typed body, because a POST in okhttp needs a request
        // body.
        String body = info.getJsonBody() == null ? "" : info.getJsonBody();
        send(CLIENT, request(info).post(RequestBody.create(JSON, body)).build(), info, callback);
    }

    /** Posts the bitmap as a JPEG file part named "file" to the path, with the given headers. */
    public static void uploadImage(String path, Headers headers, Bitmap bitmap, ResultCallback callback) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("image/jpeg"), out.toByteArray()))
                .build();
        // Used for its URL and as the send() argument; its null token means no token check on the
        // answer, and the caller's headers replace any others.
        HttpInfoBean info = new HttpInfoBean(path, "POST", null);
        send(CLIENT, new Request.Builder().url(info.getUrl()).headers(headers).post(body).build(), info, callback);
    }

    static Request.Builder request(HttpInfoBean info) {
        Request.Builder builder = new Request.Builder().url(info.getUrl());
        // An empty token gets no header, though send() still checks token status for any non-null
        // token, empty included.
        if (info.getToken() != null && !info.getToken().isEmpty()) {
            builder.header("Authorization", "Bearer " + info.getToken());
        }
        return builder;
    }

    static void send(OkHttpClient client, Request request, final HttpInfoBean info, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(call, e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // string() consumes and closes the body, so it is read once here on the worker
                // thread before posting.
                final String body = response.body().string();
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // Token-less calls such as login never reach checkTokenStatus; the
                        // callback runs after the check either way.
                        if (info.getToken() != null) {
                            if (info.isShowTokenErrorTip()) {
                                HttpUtils.checkTokenStatus(code, body);
                            } else {
                                HttpUtils.checkTokenStatusNoTip(code, body);
                            }
                        }
                        if (callback != null) {
                            callback.onResponse(body);
                        }
                    }
                });
            }
        });
    }
}
