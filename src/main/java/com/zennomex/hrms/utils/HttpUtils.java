package com.zennomex.hrms.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.zennomex.hrms.http.HttpInfoBean;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Form posts through okhttp 2 (the callback runs on okhttp's worker thread), the token checks
 * shared with OkHttpClientManager, and the network state.
 */
public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    static {
        CLIENT.setConnectTimeout(15, TimeUnit.SECONDS);
        CLIENT.setReadTimeout(30, TimeUnit.SECONDS);
    }

    /** POSTs the params as form fields to the path, with the saved token. */
    public static void OkHttpPost(String path, HashMap<String, String> params, Callback callback) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        HttpInfoBean info = new HttpInfoBean(path, "POST", SharedPreferenceUtils.getToken(), null);
        Request.Builder builder = new Request.Builder().url(info.getUrl()).post(form.build());
        if (!StringUtils.isEmpty(info.getToken())) {
            builder.header("Authorization", "Bearer " + info.getToken());
        }
        CLIENT.newCall(builder.build()).enqueue(callback);
    }

    /** false exactly when the server answered that the token is invalid or expired. */
    public static boolean isTokenValid(String body) {
        return body == null || !body.contains("invalid_token");
    }

    /** An expired login (HTTP 401 or an invalid-token answer): tells the user, then back to login. */
    public static void checkTokenStatus(int code, String body) {
        checkToken(code, body, true);
    }

    /** As checkTokenStatus, without the message. */
    public static void checkTokenStatusNoTip(int code, String body) {
        checkToken(code, body, false);
    }

    private static void checkToken(int code, String body, final boolean tip) {
        if (code != HttpURLConnection.HTTP_UNAUTHORIZED && isTokenValid(body)) {
            return;
        }
        SharedPreferenceUtils.clearToken();
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = Utils.getContext();
                if (tip) {
                    Toast.makeText(context, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                }
                Intent intent = new Intent();
                intent.setClassName(context, "com.zennomex.hrms.activity.LoginActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        });
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
