/*
 * Turns each download broadcast into one call on the listener given at construction, chosen by its
 * TYPE extra, with the MENU_ID extra passed on so the screen can find which package's row to
 * update.
 */
package com.zennomex.hrms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the download service's "progress" broadcasts to a ReceiverListener. Extras: MENU_ID, TYPE
 * (SHOW, PROGRESS with the int extra PROGRESS 0..100, PAUSE, DISMISS, SUCCESS or FAIL).
 */
public class ProgressReveiver extends BroadcastReceiver {
    public static final String TYPE = "type";
    public static final String MENU_ID = "menuId";
    public static final String PROGRESS = "progress";
    public static final String SHOW = "show";
    public static final String PAUSE = "pause";
    public static final String DISMISS = "dismiss";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

    /**
     * Set once in the constructor; every broadcast is handed to this one listener.
     */
    private final ReceiverListener listener;

    public ProgressReveiver(ReceiverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without MENU_ID passes null on to the listener unchanged.
        String menuId = intent.getStringExtra(MENU_ID);
        String type = intent.getStringExtra(TYPE);
        // The constant is compared against the extra, so a broadcast with no TYPE, or an unknown
        // one, matches no branch and is ignored.
        if (SHOW.equals(type)) {
            listener.showProgressBar(menuId);
        } else if (PROGRESS.equals(type)) {
            // A PROGRESS broadcast lacking the int extra reports 0.
            listener.updateProgress(menuId, intent.getIntExtra(PROGRESS, 0));
        } else if (PAUSE.equals(type)) {
            listener.onDownloadPause(menuId);
        } else if (DISMISS.equals(type)) {
            listener.dismissProgressBar(menuId);
        } else if (SUCCESS.equals(type)) {
            listener.onSuccess(menuId);
        } else if (FAIL.equals(type)) {
            listener.onFail(menuId);
        }
    }
}
