/*
 * Robolectric tests of the app's chat features built on the RongIM SDK classes, run against a
 * local HrmsServer while signed in as zhangsan, account 10001. signIn fetches an OAuth token and
 * the IM token over HTTP, connects IM, removes every existing conversation and builds
 * MainActivity, so each test starts connected, with no chats and with the main screen's listeners
 * in place. Incoming traffic is simulated with RongIMClient.deliver and deliverTyping. Outcomes
 * are checked in views, started intents, dialogs, toasts, notifications, IM history and the
 * server's JSON data. The helpers open chats, drive option dialogs and list rows, and poll the
 * main looper until a condition holds.
 */
package com.zennomex.hrms.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.MessagesTestSupport;
import com.zennomex.hrms.R;
import com.zennomex.hrms.activity.ConversationActivity;
import com.zennomex.hrms.base.BaseOpenNetViewActivity;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.bean.TopContactBean;
import com.zennomex.hrms.constants.Constants;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.activity.ATListActivity;
import com.zennomex.hrms.im.activity.ContactActivity;
import com.zennomex.hrms.im.activity.DiscussionInfoActivity;
import com.zennomex.hrms.im.activity.GroupInfoActivity;
import com.zennomex.hrms.im.activity.IMSearchActivity;
import com.zennomex.hrms.im.activity.PrivateInfoActivity;
import com.zennomex.hrms.im.activity.ReSendMsgActivity;
import com.zennomex.hrms.im.model.DeptInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.mymessage.GrpActMessage;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.zennomex.message.IM;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.HrmsServer;

/** F1-F11: chat, signed in as zhangsan (10001), against the RongCloud stand-in and the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;
    private static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;
    private HrmsServer server;
    private Application app;
    /**
     * Set by the connect callback to the user id the IM reports; f1 expects 10001.
     */
    private String connectedAs;
    /**
     * Built at the end of signIn, after the IM connection exists.
     */
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        server = HrmsServer.start(0);
        // Publishes the server's base URL as the hrms.baseUrl system property before any app
        // screen is built.
        System.setProperty("hrms.baseUrl", server.baseUrl());
        app = RuntimeEnvironment.getApplication();
        // IM's static CACHE map is reached by reflection and cleared, so entries from an earlier
        // test in the same JVM do not carry over.
        Field cache = IM.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A password grant yields the access token, which http() then sends as a bearer header on
        // every later call.
        SharedPreferenceUtils.putToken(new JSONObject(http("oauth/token?grant_type=password&username=zhangsan&password=123456", "{}")).getString("access_token"));
        SharedPreferenceUtils.saveUserAcount("10001");
        SharedPreferenceUtils.saveUserName("张三");
        // What the start path does: the IM token from the server, then connect.
        String token = new JSONObject(http("i/api/thirdparty/getToken", "{\"appCode\":\"RONGCLOUD\"}")).getJSONArray("rows").getJSONObject(0).getString("token");
        SharedPreferenceUtils.putRongYunToken(token);
        // Connects with the IM token just stored; the callback only records the user id, and
        // failures are ignored here.
        IM.getInstance().connect(app, SharedPreferenceUtils.getRongYunToken(), new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                connectedAs = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Each listed conversation is removed, so every test starts without earlier chat history.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                for (Conversation c : conversations) {
                    RongIM.getInstance().removeConversation(c.getConversationType(), c.getTargetId());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        // Signed in, the app opens its main screen, which joins the IM's listeners and plugins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * POSTs a JSON body with the current token and returns the whole reply; the \A delimiter makes
     * next() read the stream to its end. An error status makes getInputStream throw, which fails
     * the caller.
     */
    private String http(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("Authorization", "Bearer " + SharedPreferenceUtils.getToken());
        c.getOutputStream().write(body.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 10 ms between checks, about four
     * seconds in all, then asserts the condition so a timeout fails the test.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * Twenty rounds of idling with 10 ms pauses, for steps that have no single condition to wait
     * on.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private Intent nextStarted() {
        // Chats are started from the application context, so started activities are read from the
        // application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens a chat as the app does; the first opening swaps in HandExtenModule and restarts once. */
    private ConversationActivity open(Conversation.ConversationType type, String targetId, String title) {
        RongIM.getInstance().startConversation(app, type, targetId, title);
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup();
        // If the first built activity finished itself during setup, the next started intent is the
        // restarted chat, and that one is built instead.
        if (controller.get().isFinishing()) {
            controller.destroy();
            controller = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup();
        }
        return controller.get();
    }

    private static Message from(String sender, Conversation.ConversationType type, String targetId, MessageContent content) {
        // The sender is set separately so that a delivered message appears to come from another
        // user.
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(sender);
        return message;
    }

    private static List<Message> history(Conversation.ConversationType type, String targetId) {
        final List<Message> result = new ArrayList<>();
        // Asks for up to 100 messages with -1 as the starting message id and returns whatever the
        // callback added.
        RongIM.getInstance().getHistoryMessages(type, targetId, -1, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                result.addAll(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return result;
    }

    private static void send(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(android.R.id.edit)).append(text);
        chat.findViewById(android.R.id.button1).performClick();
    }

    /** A local picture file of the QR code of text. */
    private Uri qrPicture(String text) throws Exception {
        // Encodes text as a 200 by 200 QR matrix and paints it pixel by pixel, black for set
        // cells, into a PNG in the cache directory; each call overwrites the same code.png.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static void longPress(ConversationActivity chat, int position) {
        ListView list = chat.findViewById(android.R.id.list);
        // The adapter builds a fresh row view for the position, which is passed as the pressed
        // view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps the option of the latest options dialog with that text. */
    private static void option(String text) {
        ListView list = options();
        // Items are matched with equals against the text, so the adapter items must be strings; a
        // missing option fails with its text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** The list of the latest options dialog (the SDK's or the app's growable one). */
    private static ListView options() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(android.R.id.list);
        // A dialog without android.R.id.list is the app's own, whose list is the first child of
        // its content view.
        return list != null ? list : (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void confirmTip() {
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOK).performClick();
    }

    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            // The row itself is read if it is a TextView, otherwise its text1 child; the trimmed
            // text must match exactly, and -1 means no row matches yet.
            TextView first = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(android.R.id.text1);
            if (first.getText().toString().trim().equals(text)) {
                return i;
            }
        }
        return -1;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private JsonObject group(String groupId) {
        // Looks the group up in the server data; null when it is absent, as after a group is
        // dismissed.
        for (JsonElement g : server.data().getAsJsonArray("groups")) {
            if (groupId.equals(g.getAsJsonObject().get("groupId").getAsString())) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    /** In the colleague picker of that mode, ticks 李四 among the frequent contacts and confirms; answers the chat opened. */
    private Intent pickLisiAndConfirm(int mode) throws Exception {
        TopContactBean often = new TopContactBean();
        often.setTargetId("10002");
        often.setAccountNumber("lisi");
        often.setTargetName("李四");
        often.setMenuId(Constants.INNER);
        // Seeds 李四 (10002) as the only frequent contact in the local database, so the picker's
        // often list has exactly one row.
        ContactDataBaseUtils.replace(often);
        Intent intent = new Intent(app, ContactActivity.class).putExtra("mode", mode);
        ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        final ListView oftenList = picker.findViewById(R.id.lsv_often_contact);
        waitFor(() -> oftenList.getAdapter().getCount() == 1);
        // Ticking the checkbox must raise the selected count to 1 人 before confirming.
        oftenList.getAdapter().getView(0, null, oftenList).findViewById(R.id.checkbox).performClick();
        assertEquals("1 人", ((TextView) picker.findViewById(R.id.txt_selected_num)).getText().toString());
        picker.findViewById(R.id.txt_ok).performClick();
        confirmTip();
        // The picker finishes after the confirmed action; the chat it opens is the next started
        // activity.
        waitFor(picker::isFinishing);
        return nextStarted();
    }

    @Test
    public void f1_afterLoginTheImConnectsAndAPrivateChatSendsReceivesAndShowsTyping() throws Exception {
        // connectedAs was set during signIn, and the status must already read CONNECTED.
        assertEquals("10001", connectedAs);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        // With an empty title, the chat fills in the name 李四 by itself.
        ConversationActivity chat = open(PRIVATE, "10002", "");
        final TextView title = chat.findViewById(R.id.txt_title);
        waitFor(() -> "李四".equals(title.getText().toString()));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.img_private).getVisibility());

        // A typing status from 10002 replaces the title; an empty status list restores the name.
        RongIMClient.deliverTyping(PRIVATE, "10002", Collections.singletonList(new TypingStatus("10002", "RC:TxtMsg")));
        idle();
        assertEquals("对方正在输入...", title.getText().toString());
        RongIMClient.deliverTyping(PRIVATE, "10002", Collections.<TypingStatus>emptyList());
        idle();
        assertEquals("李四", title.getText().toString());

        send(chat, "你好");
        assertTrue(RongIMClient.deliver(from("10002", PRIVATE, "10002", new TextMessage("在吗"))));
        idle();
        ListView list = chat.findViewById(android.R.id.list);
        // The sent message is listed first, then the incoming one from 10002.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("你好", ((Message) list.getAdapter().getItem(0)).getContent().toString());
        assertEquals("10002", ((Message) list.getAdapter().getItem(1)).getSenderUserId());
    }

    @Test
    public void f1_theTypeComesFromThePathNotFromATitleThatNamesAnotherType() throws Exception {
        // The title names a discussion, but the GROUP type decides what shows: the group icon, the
        // member count (3), and the icon opening GroupInfoActivity.
        ConversationActivity chat = open(GROUP, "g1", "discussion of the group");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.img_group).getVisibility());
        final TextView count = chat.findViewById(R.id.txt_title_count);
        waitFor(() -> "(3)".equals(count.getText().toString()));
        chat.findViewById(R.id.img_group).performClick();
        assertEquals(GroupInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void f2_aMemberPickedForAnAtIsMentionedInTheMessageSent() throws Exception {
        ConversationActivity chat = open(GROUP, "g1", "");
        final TextView title = chat.findViewById(R.id.txt_title);
        waitFor(() -> "移动开发群".equals(title.getText().toString()));
        ((EditText) chat.findViewById(android.R.id.edit)).append("@");
        // Typing @ in a group chat starts ATListActivity for a result, passing the GroupInfo of
        // g1.
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("g1", ((GroupInfo) request.getParcelableExtra("groupInfo")).getGroupId());
        ATListActivity picker = Robolectric.buildActivity(ATListActivity.class, request).setup().get();
        final ListView members = picker.findViewById(R.id.lsv_list);
        waitFor(() -> members.getAdapter().getCount() == 2);
        click(members, row(members, "李四"));
        // The picker's result is handed back to the chat by hand, since Robolectric does not
        // deliver it on its own.
        shadowOf(chat).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        send(chat, "开会");
        Message sent = history(GROUP, "g1").get(0);
        // The text gains the @李四 prefix, and the mentioned info lists only 10002.
        assertEquals("@李四 开会", sent.getContent().toString());
        assertEquals(Collections.singletonList("10002"), sent.getContent().getMentionedInfo().getMentionedUserIdList());

        shadowOf(app).clearNextStartedActivities();
        // For a discussion id the server does not know, typing @ must not start the member picker;
        // every started intent is checked.
        ConversationActivity unknown = open(Conversation.ConversationType.DISCUSSION, "gone", "讨论");
        ((EditText) unknown.findViewById(android.R.id.edit)).append("@");
        for (Intent next = nextStarted(); next != null; next = nextStarted()) {
            assertTrue(!ATListActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void f3_ownRecentMessagesCanBeRecalledOthersOnlyDeleted() throws Exception {
        ConversationActivity chat = open(PRIVATE, "10002", "李四");
        send(chat, "撤回我");
        RongIMClient.deliver(from("10002", PRIVATE, "10002", new TextMessage("删掉我")));
        idle();
        // The own message at position 0 offers recall; afterwards history item 1 reads 撤回了一条消息.
        longPress(chat, 0);
        option("撤回消息");
        assertEquals("撤回了一条消息", history(PRIVATE, "10002").get(1).getContent().toString());

        longPress(chat, 1);
        // Another user's message offers three options, none of them recall; deleting it leaves one
        // message both in history and in the list.
        assertEquals(3, options().getAdapter().getCount());
        option("删除消息");
        assertEquals(1, history(PRIVATE, "10002").size());
        assertEquals(1, ((ListView) chat.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void f4_aGroupCodeInAPictureJoinsTheGroupAndOpensItsChat() throws Exception {
        // zhangsan is removed from g2 first, so that joining can be seen on the server.
        group("g2").getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive("10001"));
        ConversationActivity chat = open(PRIVATE, "10002", "李四");
        // The picture holds a QR code with a join link for group g2, invited by 10002.
        ImageMessage picture = new ImageMessage(qrPicture("hrms://join?type=group&gid=g2&oid=10002"), null);
        RongIMClient.deliver(from("10002", PRIVATE, "10002", picture));
        idle();
        longPress(chat, 0);
        waitFor(() -> picture.getExtra() != null); // the local picture is loaded and its code read
        option("识别二维码");
        // Joining shows the success toast, adds 10001 to g2's members and opens the g2 group chat.
        waitFor(() -> "加入群组成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(group("g2").getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive("10001")));
        Intent opened = nextStarted();
        assertEquals("g2", opened.getData().getQueryParameter("targetId"));
        assertEquals("group", opened.getData().getLastPathSegment());
    }

    @Test
    public void f4_theMessageTabScansAGroupCodeAndJoinsTheGroup() throws Exception {
        group("g2").getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive("10001"));
        // Granting CAMERA lets the plus menu start the scanner.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.img_add).performClick();
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lsv_items);
        // The first menu item starts CaptureActivity for a result; its SCAN_RESULT is fed back
        // directly with the same join link.
        menu.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "hrms://join?type=group&gid=g2&oid=10002"));
        waitFor(() -> group("g2").getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive("10001")));
        Intent[] opened = new Intent[1];
        // Started intents without data are skipped until one with a chat URI appears, which is
        // kept in opened[0].
        waitFor(() -> {
            for (Intent next = nextStarted(); opened[0] == null && next != null; next = nextStarted()) {
                opened[0] = next.getData() != null ? next : null;
            }
            return opened[0] != null;
        });
        assertEquals("g2", opened[0].getData().getQueryParameter("targetId"));
        assertEquals("group", opened[0].getData().getLastPathSegment());
    }

    @Test
    public void f5_aForwardedMessageIsSentToThePickedChat() throws Exception {
        // An earlier message from 10006 makes that chat appear among the forward targets.
        RongIMClient.deliver(from("10006", PRIVATE, "10006", new TextMessage("收到")));
        ConversationActivity chat = open(PRIVATE, "10002", "李四");
        send(chat, "转发我");
        longPress(chat, 0);
        option("转发消息");
        Intent forward = nextStarted();
        assertEquals(ReSendMsgActivity.class.getName(), forward.getComponent().getClassName());
        ReSendMsgActivity picker = Robolectric.buildActivity(ReSendMsgActivity.class, forward).setup().get();
        final ListView targets = picker.findViewById(R.id.lsv_list);
        // The target shows as 周八 or, while the name is unknown, as 10006; the sum exceeds -2 once
        // either is found, and the click uses whichever index is not -1.
        waitFor(() -> row(targets, "周八") + row(targets, "10006") > -2);
        click(targets, Math.max(row(targets, "周八"), row(targets, "10006")));
        assertEquals("转发我", history(PRIVATE, "10006").get(0).getContent().toString());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void f6_aGroupIsCreatedFromThePickedColleaguesAndOpened() throws Exception {
        // Group creation opens the new group chat; its title joins both names, and the server
        // group lists the creator before 李四.
        Intent opened = pickLisiAndConfirm(ContactActivity.MODE_GROUP_CREATE);
        String groupId = opened.getData().getQueryParameter("targetId");
        assertEquals("[formcontact]张三、李四", opened.getData().getQueryParameter("title"));
        assertEquals("[\"10001\",\"10002\"]", group(groupId).getAsJsonArray("members").toString());
    }

    @Test
    public void f6_aDiscussionIsStartedFromThePickedColleaguesAndItsChatShowsItsTitle() throws Exception {
        // Discussion mode opens a discussion URI, and the chat must show that URI's title
        // unchanged.
        Intent opened = pickLisiAndConfirm(ContactActivity.MODE_CREATE);
        assertEquals("discussion", opened.getData().getLastPathSegment());
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, opened).setup().get();
        String title = ((TextView) chat.findViewById(R.id.txt_title)).getText().toString();
        assertEquals(opened.getData().getQueryParameter("title"), title);
        assertTrue(title, title.contains("李四"));
        send(chat, "讨论一下");
        assertEquals(1, history(Conversation.ConversationType.DISCUSSION, opened.getData().getQueryParameter("targetId")).size());
    }

    @Test
    public void f6_aFailedInviteLeavesTheSelectionAsItWas() throws Exception {
        Intent intent = new Intent(app, ContactActivity.class).putExtra("mode", ContactActivity.MODE_INVITE).putExtra("targetId", "gone");
        ContactActivity picker = Robolectric.buildActivity(ContactActivity.class, intent).setup().get();
        // Checking department 3 selects its members, and the prompt must count two of them.
        picker.setDeptCheck(new DeptInfo("3", "移动开发部", "2"));
        // Two rounds show that a failed invite to the unknown target gone keeps the same two
        // members selected; resetting the toast makes the second wait see a new one.
        for (int attempt = 0; attempt < 2; attempt++) {
            picker.findViewById(R.id.txt_ok).performClick();
            assertEquals("您将邀请2位成员加入到讨论组中", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_content)).getText().toString());
            confirmTip();
            waitFor(() -> "邀请新成员至讨论组失败".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
    }

    /** The owner's (zhangsan's) info screen of group g1, once its members and bulletin show. */
    private GroupInfoActivity ownGroupInfo() throws Exception {
        GroupInfo g1 = new GroupInfo();
        g1.setGroupId("g1");
        g1.setGroupName("移动开发群");
        // Only id and name are passed; the screen loads the rest itself, and g1 is expected to
        // show five grid cells.
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class,
                new Intent(app, GroupInfoActivity.class).putExtra("GROUP_INFO", g1)).setup().get();
        final ViewGroup grid = info.findViewById(R.id.grl_members);
        waitFor(() -> grid.getChildCount() == 5);
        final TextView bulletin = info.findViewById(R.id.txt_bulletin);
        waitFor(() -> bulletin.getText().toString().contains("每周一上午 10 点例会。"));
        return info;
    }

    @Test
    public void f7_theOwnerPostsABulletinAndHandsTheGroupOver() throws Exception {
        GroupInfoActivity info = ownGroupInfo();
        info.findViewById(R.id.txt_bulletin).performClick();
        // The bulletin editor is an AlertDialog whose view is the EditText.
        AlertDialog post = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(post).getView()).setText("周五聚餐");
        post.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final TextView bulletin = info.findViewById(R.id.txt_bulletin);
        waitFor(() -> bulletin.getText().toString().contains("周五聚餐"));
        assertTrue(group("g1").getAsJsonArray("bulletins").toString().contains("周五聚餐"));

        // Transfer lists the members as options; picking 李四 must make 10002 the owner on the
        // server.
        info.findViewById(R.id.txt_transfer).performClick();
        option("李四");
        waitFor(() -> "10002".equals(group("g1").get("ownerId").getAsString()));
    }

    @Test
    public void f7_theOwnerRenamesMutesAndDismissesAGroup() throws Exception {
        GroupInfoActivity info = ownGroupInfo();

        info.findViewById(R.id.txt_group_name).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("移动端");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "移动端".equals(group("g1").get("groupName").getAsString()));
        idle();
        // Result code 5 with groupName reports the rename to the caller.
        assertEquals(5, shadowOf(info).getResultCode());
        assertEquals("移动端", shadowOf(info).getResultIntent().getStringExtra("groupName"));

        info.findViewById(R.id.switch_no_disturb).performClick();
        // The mute state is read back from the server's getMessageFree, here for conversation type
        // 3 and target g1.
        waitFor(() -> new JSONObject(http("i/api/rongCloudGroup/getMessageFree", "{\"conversationType\":3,\"targetId\":\"g1\"}"))
                .getJSONArray("rows").getJSONObject(0).getInt("isMuted") == 1);

        // The owner quitting dismisses the group: the screen finishes with result 101 and g1 is
        // gone from the server.
        info.findViewById(R.id.txt_quit).performClick();
        confirmTip();
        waitFor(info::isFinishing);
        assertEquals(101, shadowOf(info).getResultCode());
        assertEquals(null, group("g1"));
    }

    @Test
    public void f8_aDiscussionIsRenamedAndLeft() throws Exception {
        final String[] id = new String[1];
        // The discussion is created directly through the SDK, and id[0] is used right after the
        // call.
        RongIM.getInstance().createDiscussion("讨论", Collections.singletonList("10002"), new RongIMClient.CreateDiscussionCallback() {
            @Override
            public void onSuccess(String discussionId) {
                id[0] = discussionId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        DiscussionInfoActivity info = Robolectric.buildActivity(DiscussionInfoActivity.class,
                new Intent(app, DiscussionInfoActivity.class).putExtra("targetId", id[0])).setup().get();
        final ViewGroup grid = info.findViewById(R.id.grl_members);
        // Three cells are expected, the second showing 李四; the cell at index 2 starts the invite
        // picker.
        waitFor(() -> grid.getChildCount() == 3 && "李四".equals(((TextView) grid.getChildAt(1)).getText().toString()));
        grid.getChildAt(2).performClick();
        Intent invite = nextStarted();
        assertEquals(ContactActivity.MODE_INVITE, invite.getIntExtra("mode", 0));
        // The invite picker receives the two current members in baseStaffs.
        assertEquals(2, invite.getParcelableArrayListExtra("baseStaffs").size());

        info.findViewById(R.id.txt_group_name).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("周会");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Renaming returns result 3 with the new title; quitting then returns 4 and finishes the
        // screen.
        assertEquals(3, shadowOf(info).getResultCode());
        assertEquals("周会", shadowOf(info).getResultIntent().getStringExtra("title"));

        info.findViewById(R.id.txt_quit).performClick();
        assertEquals(4, shadowOf(info).getResultCode());
        assertTrue(info.isFinishing());
    }

    @Test
    public void f8_aPrivateChatIsMutedOnTheServerAndItsHistoryCleared() throws Exception {
        RongIMClient.deliver(from("10002", PRIVATE, "10002", new TextMessage("旧消息")));
        // The pin list already names 10002, so the top switch starts checked and the list keeps
        // one entry.
        SharedPreferenceUtils.setMessagesTop(new JSONArray("[{\"type\":\"IM\",\"msgId\":\"10002\",\"time\":1}]"));
        PrivateInfoActivity info = Robolectric.buildActivity(PrivateInfoActivity.class,
                new Intent(app, PrivateInfoActivity.class).putExtra("targetId", "10002")).setup().get();
        assertTrue(((CompoundButton) info.findViewById(R.id.switch_top)).isChecked());
        assertEquals(1, SharedPreferenceUtils.getMessagesTop().length());
        // Waits for the loading dialog to close before toggling mute.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        info.findViewById(R.id.switch_no_disturb).performClick();
        waitFor(() -> new JSONObject(http("i/api/rongCloudGroup/getMessageFree", "{\"conversationType\":1,\"targetId\":\"10002\"}"))
                .getJSONArray("rows").getJSONObject(0).getInt("isMuted") == 1);
        idle(); // the server tells the IM
        // The app is reported as a background process, where an incoming message would notify;
        // since the chat is muted, no notification with id 10002.hashCode() may appear.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        RongIMClient.deliver(from("10002", PRIVATE, "10002", new TextMessage("免打扰")));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("10002".hashCode()));
        // Clearing needs the tip confirmation; history becomes empty and the 删除成功 toast appears.
        info.findViewById(R.id.rlt_clear_message).performClick();
        confirmTip();
        assertEquals(0, history(PRIVATE, "10002").size());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void f9_searchFindsColleaguesGroupsAndChatRecords() throws Exception {
        // A message containing 周 gives a chat-record hit besides the colleague and the group.
        RongIMClient.deliver(from("10002", PRIVATE, "10002", new TextMessage("周报已发")));
        IMSearchActivity search = Robolectric.buildActivity(IMSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edt_search)).setText("周");
        final ListView results = search.findViewById(R.id.lsv_list);
        waitFor(() -> row(results, "周八") >= 0 && row(results, "移动开发群") >= 0 && row(results, "聊天记录") >= 0);
        View group = results.getAdapter().getView(row(results, "移动开发群"), null, results);
        // A group matched through one of its members names that member in text2.
        assertEquals("包含：周八", ((TextView) group.findViewById(android.R.id.text2)).getText().toString());
        click(results, row(results, "周八"));
        Intent opened = nextStarted();
        assertEquals("10006", opened.getData().getQueryParameter("targetId"));
    }

    @Test
    public void f10_theActivityPluginOpensThePortalPageOfTheGroup() throws Exception {
        ConversationActivity chat = open(GROUP, "g1", "移动开发群");
        // button2 opens the plugin panel, found as the second child of the input field's
        // grandparent, which must hold four plugins.
        chat.findViewById(android.R.id.button2).performClick();
        ViewGroup plugins = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.edit).getParent().getParent()).getChildAt(1);
        assertEquals(4, plugins.getChildCount());
        plugins.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(BaseOpenNetViewActivity.class.getName(), page.getComponent().getClassName());
        // The first plugin opens the portal activity page for g1; the URL carries client_id but
        // never client_secret.
        assertTrue(page.getStringExtra("target_url").endsWith("/portal220/active/index.html?groupId=g1"));
        assertTrue(page.getStringExtra("target_url").contains("client_id=") && !page.getStringExtra("target_url").contains("client_secret"));
    }

    @Test
    public void f10_anActivityThePortalPostsToAGroupShowsInTheMessagesTab() throws Exception {
        // A group activity message delivered to g1 must show as a row subtitle in the main
        // messages list.
        assertTrue(RongIMClient.deliver(from("10002", GROUP, "g1", new GrpActMessage("李四发起了活动：周五团建"))));
        ListView list = main.findViewById(R.id.lsv_messages);
        waitFor(() -> {
            for (int i = 0; i < list.getCount(); i++) {
                if ("李四发起了活动：周五团建".equals(((MessageBean) list.getItemAtPosition(i)).getSubTitle())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void f11_inTheForegroundTheListIsToldInTheBackgroundEachChatGetsANotificationThatOpensIt() throws Exception {
        // In the foreground, an incoming message is broadcast as updateMessage for the list
        // instead of being notified.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        RongIMClient.deliver(from("10005", PRIVATE, "10005", new TextMessage("在")));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("updateMessage", broadcasts.get(broadcasts.size() - 1).getAction());
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // 李四 is stored locally so that the notification text can use his name.
        ContactDataBaseUtils.replace("10002", "李四", "");
        RongIMClient.deliver(from("10002", PRIVATE, "10002", new TextMessage("下午开会")));
        RongIMClient.deliver(from("10006", PRIVATE, "10006", new TextMessage("收到")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are keyed by the target id's hashCode, one per chat, and each content
        // intent carries the Message of the chat it opens.
        Notification first = shadowOf(manager).getNotification("10002".hashCode());
        Notification second = shadowOf(manager).getNotification("10006".hashCode());
        assertEquals("李四:下午开会", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Message opens = shadowOf(first.contentIntent).getSavedIntent().getParcelableExtra("MESSAGE_BEAN");
        assertEquals("10002", opens.getTargetId());
        assertEquals("10006", ((Message) shadowOf(second.contentIntent).getSavedIntent().getParcelableExtra("MESSAGE_BEAN")).getTargetId());
    }
}
