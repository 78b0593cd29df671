/*
 * Drives the app's push receiver with broadcasts under Robolectric and checks the notifications it
 * posts and the activities their taps start. Each test signs in against a local test server first
 * and stops it at the end. Broadcasts are delivered only when the main looper is idled, so every
 * assertion on notifications or started activities comes after an idle call. The first test
 * follows one system push from arrival, through the tap, to the page the main screen opens. The
 * second checks that two chat pushes from different senders give two separate notifications, each
 * carrying its own sender.
 */
package com.zennomex.hrms.im.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.PushBean;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.HrmsServer;

/** D6: a pushed system message shows a notification; its tap opens the app (Splash, then main) on the message's page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    /**
     * Kept as a string because the test only compares the component class names of intents.
     */
    private static final String SPLASH = "com.zennomex.hrms.activity.SplashActivity";

    @Test
    public void showsThePushAndOpensItsPage() throws Exception {
        HrmsServer server = MessagesTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The extra field holds the JSON the app is expected to parse into a PushBean. The last
        // argument is the push id; the second test looks notifications up by the hash of that id.
        PushNotificationMessage push = new PushNotificationMessage(RongPushClient.ConversationType.SYSTEM, "SYSTEM", "",
                "点击查看本周公司新闻。", "{\"messageLineId\":\"ml3\",\"menuType\":\"ONLINE\",\"menuName\":\"公司新闻\","
                + "\"menuResource\":\"http://127.0.0.1/h5/news/index.html\"}", "p1");
        // Sending ACTION_ARRIVED with the message as an extra simulates the push library
        // delivering it.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).putExtra(PushMessageReceiver.EXTRA_MESSAGE, push));
        // Idling runs the queued broadcast; until then nothing has been posted.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, so a single arrival must not post duplicates.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // The expected title is not among the push's fields, so the receiver must supply it for
        // system conversations.
        assertEquals("系统消息", shadowOf(shown).getContentTitle().toString());
        assertEquals("点击查看本周公司新闻。", shadowOf(shown).getContentText().toString());
        // getSavedIntent unwraps the PendingIntent to the Intent it would launch. A tap should go
        // to the splash screen first, with the parsed bean under BUNDLE_EXTRA and PUSH_BEAN.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SPLASH, open.getComponent().getClassName());
        PushBean page = open.getBundleExtra("BUNDLE_EXTRA").getParcelable("PUSH_BEAN");
        assertEquals("ONLINE", page.getMenuType());
        assertEquals("http://127.0.0.1/h5/news/index.html", page.getMenuResource());

        // The click broadcast is checked separately from the content intent. It must also start
        // Splash, with the same messageLineId.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_CLICKED).putExtra(PushMessageReceiver.EXTRA_MESSAGE, push));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SPLASH, started.getComponent().getClassName());
        assertEquals("ml3", ((PushBean) started.getBundleExtra("BUNDLE_EXTRA").getParcelable("PUSH_BEAN")).getMessageLineId());

        // Passing the started intent's extras to MainActivity mimics the hand-off from Splash. For
        // the ONLINE menu type, main should open the web view activity with menuResource as
        // target_url.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtras(started)).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseOpenNetViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/news/index.html", opened.getStringExtra("target_url"));
        server.stop();
    }

    @Test
    public void eachChatPushOpensItsOwnChat() throws Exception {
        HrmsServer server = MessagesTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // Both pushes are private, with distinct senders and push ids, and are queued before a
        // single idle.
        for (String sender : new String[]{"10002", "10006"}) {
            app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                    new PushNotificationMessage(RongPushClient.ConversationType.PRIVATE, sender, "", "在吗", "", "push-" + sender)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        for (String sender : new String[]{"10002", "10006"}) {
            // Each notification is found by the hash of its push id, so distinct ids must give
            // distinct notification ids. Its content intent carries the original message under
            // MESSAGE_BEAN.
            Intent open = shadowOf(shadowOf(manager).getNotification(("push-" + sender).hashCode()).contentIntent).getSavedIntent();
            PushNotificationMessage chat = open.getBundleExtra("BUNDLE_EXTRA").getParcelable("MESSAGE_BEAN");
            assertEquals(sender, chat.getTargetId());
        }
        server.stop();
    }
}
