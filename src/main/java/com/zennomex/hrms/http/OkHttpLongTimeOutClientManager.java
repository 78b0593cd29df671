/*
 * Sends JSON POSTs like OkHttpClientManager.postAsyn but on a separate client with 30 s connect
 * and 120 s read and write timeouts; this static method hides the parent's, so the class named at
 * the call site decides which client is used.
 */
package com.zennomex.hrms.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** OkHttpClientManager for slow calls (creating or joining a group): longer timeouts. */
public class OkHttpLongTimeOutClientManager extends OkHttpClientManager {
    private static final OkHttpClient LONG_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).writeTimeout(120, TimeUnit.SECONDS).build();

    public static void postAsyn(HttpInfoBean info, ResultCallback callback) {
        String body = info.getJsonBody() == null ? "" : info.getJsonBody();
        send(LONG_CLIENT, request(info).post(RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), body)).build(), info, callback);
    }
}
