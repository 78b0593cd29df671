package com.zennomex.hrms.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.zennomex.hrms.base.BaseCordovaActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives JSON messages from page script and sends results back by calling a named script
 * function. The activity passed in must be a BaseCordovaActivity, or the constructor fails with a
 * ClassCastException.
 */
public class HandBridge implements IBridge {
    private String successCallBack;
    private String errorCallBack;
    private Activity activity;
    private WebView webView;
    /**
     * Bound to the main looper so that work posted from the JavaScript interface thread reaches
     * the WebView on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public HandBridge(Activity activity) {
        this.activity = activity;
        this.webView = ((BaseCordovaActivity) activity).getWebView();
    }

    /**
     * 所有调用Activity都会执行该方法
     * 通过参数params，反射到相应类，创建实例，并把该Activity传过去
     * @param params
     */
    @JavascriptInterface
    public void postMessage(String params){
        try {
            JSONObject paramsObject = new JSONObject(params);
            String className = paramsObject.getString("className");
            className = String.format("com.zennomex.bridge.%s",className);
            String action = paramsObject.getString("function");
            // Each message gets its own reply bridge, so a late answer still reports to the names
            // of the message that asked. optString gives an empty string when a key is absent,
            // and toJS then drops the call because an empty name fails its pattern.
            HandBridge reply = new HandBridge(activity);
            reply.successCallBack = paramsObject.optString("successCallBack");
            reply.errorCallBack = paramsObject.optString("failureCallBack");
            JSONObject args = paramsObject.optJSONObject("params");
            final Class clazz = Class.forName(className, false, HandBridge.class.getClassLoader());
            // Only subclasses of HandJSBridge are created; any other class found under that name
            // is ignored without a reply.
            if (!HandJSBridge.class.isAssignableFrom(clazz)) {
                return;
            }
            HandJSBridge handJSBridge = (HandJSBridge) clazz.newInstance();
            handJSBridge.setActivity(activity);
            handJSBridge.execute(action,args,reply);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(String param) {
        if (successCallBack != null) {
            toJS(successCallBack, param);
        }
    }

    @Override
    public void error(String param) {
        if (errorCallBack != null) {
            toJS(errorCallBack, param);
        }
    }

    @Override
    public void toJS(String function, String param) {
        // Only a dotted identifier such as "app.onDone" is accepted as the function name. Anything
        // else, including null or an empty name, sends nothing.
        if (function == null || !function.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
            return;
        }
        // escape the argument so it stays inside the single-quoted JS string literal
        String escaped = param == null ? null : param.replace("\\", "\\\\")
                .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // A null param is formatted as the text "null" inside the quotes, so the script receives
        // the string 'null'. For example, it's becomes 'it\'s'.
        final String js = String
                .format("javascript:%s('%s')", function, escaped);
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
