/*
 * Stand-in for the RongCloud push SDK: the app's receiver of pushes. The push service (here
 * whoever plays it) broadcasts ACTION_ARRIVED or ACTION_CLICKED with the PushNotificationMessage
 * in EXTRA_MESSAGE; the receiver hands it to the matching method.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setExtrasClassLoader(PushNotificationMessage.class.getClassLoader());
        PushNotificationMessage message = intent.getParcelableExtra(EXTRA_MESSAGE);
        if (message == null) {
            return;
        }
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, message);
        } else if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        }
    }

    /** @return true when the app shows the notification itself */
    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    /** @return true when the app opens what was tapped itself */
    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
