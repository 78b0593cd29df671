package com.zennomex.hrms.bridge;

import android.content.Intent;

/**
 * Lifecycle, activity results and permission answers of the page's activity, passed on to a
 * bridge. Every hook does nothing unless overridden.
 */
public class BridgeActivityListener {

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestory() {
    }

    public void onBridgeActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBridgePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
