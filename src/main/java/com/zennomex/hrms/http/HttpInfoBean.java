package com.zennomex.hrms.http;

import com.zennomex.hrms.BuildConfig;

/**
 * One request to the app's server: a path (relative to the base URL, or absolute), its method,
 * the login token (null for calls made before login) and its body.
 */
public class HttpInfoBean {
    private final String path;
    private final String method;
    private final String token;
    private final String jsonBody;
    private boolean showTokenErrorTip = true;

    public HttpInfoBean(String path, String method, String token, String jsonBody) {
        this.path = path;
        this.method = method;
        this.token = token;
        this.jsonBody = jsonBody;
    }

    /** A call without a token (login, password check). */
    public HttpInfoBean(String path, String method, String jsonBody) {
        this(path, method, null, jsonBody);
    }

    /** The server's base URL: the system property hrms.baseUrl, else BuildConfig.BASEURL; ends in "/". */
    public static String getBaseUrl() {
        String base = System.getProperty("hrms.baseUrl", BuildConfig.BASEURL);
        return base.endsWith("/") ? base : base + "/";
    }

    /** The base URL joined to the path; a leading "/" is dropped and an absolute URL is kept. */
    public String getUrl() {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return getBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public String getMethod() {
        return method;
    }

    public String getToken() {
        return token;
    }

    public String getJsonBody() {
        return jsonBody;
    }

    public boolean isShowTokenErrorTip() {
        return showTokenErrorTip;
    }

    /** false: an expired token still ends the login, but without the toast. */
    public void setShowTokenErrorTip(boolean showTokenErrorTip) {
        this.showTokenErrorTip = showTokenErrorTip;
    }
}
