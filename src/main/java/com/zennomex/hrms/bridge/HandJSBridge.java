/*
 * Serves as the base for handlers that page script reaches through HandBridge.postMessage. That
 * method loads a subclass by name, creates it with its no-argument constructor, calls setActivity
 * and then execute. setActivity captures the activity, its WebView and its parsed extras. It also
 * registers a listener that passes activity lifecycle, result and permission events to the empty
 * protected hooks that subclasses override.
 */
package com.zennomex.hrms.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;

import com.zennomex.hrms.base.BaseCordovaActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class HandJSBridge {
    private Activity activity;
    private WebView webView;
    private JSONObject extras;
    private JSONObject contactExtras;

    /**
     * Does nothing here, and subclasses override it to act on the function name and send results
     * through callback.success or callback.error. params is null when the message carried no
     * params object.
     */
    public void execute(String function, JSONObject params, IBridge callback) {

    }


    /**
     * The activity must be a BaseCordovaActivity, or the cast throws. Extras that are absent or
     * are not valid JSON leave the matching field null, so subclasses must check getExtras and
     * getContactExtras before use.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        this.webView = ((BaseCordovaActivity) activity).getWebView();
        // Extras are parsed only here, once per setActivity call, so later changes to the
        // activity's extras are not seen.
        String extra = ((BaseCordovaActivity) activity).getExtras();
        if (extra != null) {
            try {
                extras = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String contactExtra = ((BaseCordovaActivity) activity).getContactExtras();
        if (contactExtra != null) {
            try {
                contactExtras = new JSONObject(contactExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ((BaseCordovaActivity) activity).setBridgeActivityListener(new HDBridgeActivityListener());
    }

    /**
     * This hook and those below are empty by default and run only after setActivity has registered
     * the listener.
     */
    protected void onStart() {

    }

    protected void onResume() {

    }

    protected void onPause() {

    }

    protected void onStop() {

    }

    protected void onDestory() {

    }

    /**
     * Reached through the listener's onBridgeActivityResult, with the arguments passed on
     * unchanged.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Returns null until setActivity has run, and the same holds for the WebView and both extras
     * getters.
     */
    protected Activity getActivity() {
        return activity;
    }

    protected WebView getWebView() {
        return webView;
    }

    protected JSONObject getExtras() {
        return extras;
    }

    protected JSONObject getContactExtras() {
        return contactExtras;
    }
    /**
     * Returns true if either the GPS or the network provider is enabled, so a device with only
     * network location on still counts as open.
     */
    protected boolean isGPSOpen(){
        LocationManager locationManager
                = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//GPS
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//网络
        if (!gps && !network){
            return false;
        }else {
            return  true;
        }
    }

    /**
     * As an inner class, it calls the hooks on the enclosing bridge instance that created it.
     */
    private class HDBridgeActivityListener extends BridgeActivityListener {
        @Override
        public void onActivityStart() {
            HandJSBridge.this.onStart();
        }

        @Override
        public void onActivityResume() {
            HandJSBridge.this.onResume();
        }

        @Override
        public void onActivityPause() {
            HandJSBridge.this.onPause();
        }

        @Override
        public void onActivityStop() {
            HandJSBridge.this.onStop();
        }

        @Override
        public void onActivityDestory() {
            HandJSBridge.this.onDestory();
        }

        @Override
        public void onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
            HandJSBridge.this.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onBridgePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
            HandJSBridge.this.onPermissionResult(requestCode, permissions, grantResults);
        }
    }
}
