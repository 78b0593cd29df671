/*
 * Receives Rong push notifications and posts its own notifications through NotificationCompat.
 * System-type pushes get a fixed title and notification id 0, so each one replaces the previous
 * one. Other pushes take a name from the local contact database and use the push id's hash as
 * their id, so different pushes stack. On arrival and on click, the app's launch intent carries a
 * "BUNDLE_EXTRA" bundle. It holds either a PushBean parsed from the push data under "PUSH_BEAN" or
 * the raw push message under "MESSAGE_BEAN". pushBeanBiz is created on first use and reused.
 */
package com.zennomex.hrms.im.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.PushBean;
import com.zennomex.hrms.bean.PushBeanBiz;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.utils.Utils;

import io.rong.imlib.model.Conversation;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class NotificationReceiver extends PushMessageReceiver {
    private static final String TAG = "NotificationReceiver";
    /**
     * Created lazily by both the arrival and the click paths, then shared between them.
     */
    private PushBeanBiz pushBeanBiz;

    /**
     * System pushes take the fixed-id path and all others take the per-push-id path. Returning
     * true marks the arrival as handled here.
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        Log.e(TAG, "onNotificationMessageArrived messageArrayed");
        if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.SYSTEM) {
            showSystemNotification(pushNotificationMessage);
        } else {
            showMessageNotification(1, pushNotificationMessage);
        }
        return true;
    }

    /**
     * Opens the app's launch activity directly, with the same bundle keys the pending intents use,
     * so both entry paths deliver identical extras.
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        if (pushNotificationMessage.getConversationType() == RongPushClient.ConversationType.SYSTEM) {
            String pushData = pushNotificationMessage.getPushData();
            if (pushBeanBiz == null) {
                pushBeanBiz = new PushBeanBiz();
            }
            PushBean pushBean = pushBeanBiz.getBushByString(pushData);
            Bundle bundle = new Bundle();
            bundle.putParcelable("PUSH_BEAN", pushBean);
            String pkg = context.getPackageName();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intent.putExtra("BUNDLE_EXTRA", bundle);
            context.startActivity(intent);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("MESSAGE_BEAN", pushNotificationMessage);
            String pkg = context.getPackageName();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            intent.putExtra("BUNDLE_EXTRA", bundle);
            context.startActivity(intent);
        }
        return true;
    }

    private void showSystemNotification(PushNotificationMessage pushNotificationMessage) {

        String notification_title = "系统消息";
        String notification_content = pushNotificationMessage.getPushContent();
        String pushData = pushNotificationMessage.getPushData();
        Log.e("UNREAD RESPINSE", pushData + "--");
        if (pushBeanBiz == null) {
            pushBeanBiz = new PushBeanBiz();
        }
        PushBean pushBean = pushBeanBiz.getBushByString(pushData);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PUSH_BEAN", pushBean);
        String pkg = Utils.getContext().getPackageName();
        Intent intent = Utils.getContext().getPackageManager().getLaunchIntentForPackage(pkg);
        intent.putExtra("BUNDLE_EXTRA", bundle);
        // Request code 0 with FLAG_UPDATE_CURRENT means every system notification shares one
        // PendingIntent, whose extras are overwritten with the newest push data.
        PendingIntent pendingIntent = PendingIntent.getActivity(Utils.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager =
                (NotificationManager) Utils.getContext().getSystemService(Utils.getContext().NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(Utils.getContext());
        // The light blinks red for 300 ms on and 100 ms off, and the vibration uses the system
        // default.
        Notification notification = mBuilder.setContentTitle(notification_title)
                .setLights(Color.RED, 300, 100)
                .setContentText(notification_content)
                .setContentIntent(pendingIntent)
                .setTicker(notification_title).setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon)
                .build();
        // The fixed id 0 makes each new system notification replace the one before it.
        mNotificationManager.notify(0, notification);
    }

    private void showMessageNotification(int type, PushNotificationMessage pushNotificationMessage) {
        String notification_title = "消息通知";
        String notification_content = pushNotificationMessage.getPushContent();
        // The two ConversationType enums are compared by getValue because the push enum and the
        // imlib enum are different types. A group push takes the group's name as its title. A
        // private push keeps the default title, and its content gets the sender's name and a colon
        // in front.
        if (pushNotificationMessage.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
            // Both the group and the private branch look up the target id through getUserInfoById.
            // A null record or name leaves the defaults unchanged.
            ConversationInfo conversation = ContactDataBaseUtils.getUserInfoById(pushNotificationMessage.getTargetId());
            if (conversation != null && conversation.getTargetName() != null) {
                notification_title = conversation.getTargetName();
            }
        } else if (pushNotificationMessage.getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
            ConversationInfo conversation = ContactDataBaseUtils.getUserInfoById(pushNotificationMessage.getTargetId());
            if (conversation != null && conversation.getTargetName() != null) {
                notification_content = conversation.getTargetName() + ":" + notification_content;
            }
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("MESSAGE_BEAN", pushNotificationMessage);
        String pkg = Utils.getContext().getPackageName();
        Intent intent = Utils.getContext().getPackageManager().getLaunchIntentForPackage(pkg);
        intent.putExtra("BUNDLE_EXTRA", bundle);
        // The push id's hash gives each push its own PendingIntent. FLAG_UPDATE_CURRENT refreshes
        // the extras when the same push id comes again.
        PendingIntent pendingIntent = PendingIntent.getActivity(Utils.getContext(), pushNotificationMessage.getPushId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager =
                (NotificationManager) Utils.getContext().getSystemService(Utils.getContext().NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(Utils.getContext());
        Notification notification = mBuilder.setContentTitle(notification_title)
                .setLights(Color.RED, 300, 100)
                .setContentText(notification_content)
                .setContentIntent(pendingIntent)
                .setTicker(notification_content).setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon)
                .build();
        // Using the same hash as the notification id means a repeated push id replaces its
        // notification, while different push ids appear as separate entries.
        mNotificationManager.notify(pushNotificationMessage.getPushId().hashCode(), notification);
    }
}
