/*
 * Handles each incoming Rong IM message. Group notifications and command messages are handled
 * first: they can re-fetch a group, remove a dismissed group's conversation or change a
 * conversation's mute status. Every message then goes through mention, background and
 * system-channel checks. These decide between an "updateMessage" broadcast and a system
 * notification. A message that mentions the saved user account, or mentions all with no user id
 * list, broadcasts, notifies and stops handling there. Otherwise the app's background state picks
 * the path, and showNotification builds one notification per conversation, keyed by the target
 * id's hash.
 */
package com.zennomex.hrms.im.receiver;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zennomex.hrms.MainActivity;
import com.zennomex.hrms.R;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.database.ContactDataBaseUtils;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;
import com.melink.bqmmplugin.rc.EmojiMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.CommandMessage;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云接收外部信息监听处理类
 */
public class RongMessageListener implements RongIMClient.OnReceiveMessageListener {
    private static final String TAG = RongMessageListener.class.getName();
    @Override
    public boolean onReceived(Message message, int left) {

        //收到  解散 / 重命名 群组消息
        MessageContent msgContent = message.getContent();
        // The type-specific handling below runs before the mention and notification logic, not
        // instead of it, so a group notification or command message can still produce a broadcast
        // or notification.
        if (msgContent instanceof GroupNotificationMessage) {
            GroupNotificationMessage groupNotificationMessage = (GroupNotificationMessage) msgContent;
            String operation = groupNotificationMessage.getOperation();
            String operationId = groupNotificationMessage.getOperatorUserId();
            // Only the exact operations "Rename" and "Dismiss" are acted on; any other operation
            // string gets no group-specific handling. A dismissal removes the conversation only
            // when the operator is the saved user account.
            if (operation != null && operation.equals("Rename")) {
                //群组重新编辑推送
                IM im = IM.getInstance();
                // The lookup is asynchronous and the refresh broadcast is sent only from
                // onSuccess, so a failed lookup sends no broadcast.
                im.findGroupById(message.getTargetId(), null, new IM.CallBack<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo response) {
                        //发送广播通知列表更新
                        Intent intent = new Intent();
                        intent.putExtra("TYPE", Conversation.ConversationType.GROUP);
                        intent.setAction("updateMessage");
                        // Limiting the broadcast to this app's own package keeps it away from
                        // receivers in other apps.
                        intent.setPackage(Utils.getContext().getPackageName());
                        Utils.getContext().sendBroadcast(intent);
                    }
                });
            } else if (operation != null && operation.equals("Dismiss") && operationId.equals(SharedPreferenceUtils.getSavedUserAcount())) {
                //解散消息推送,删除会话
                RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, message.getTargetId());
            }


        } else if (msgContent instanceof CommandMessage){
            CommandMessage commandMessage = (CommandMessage) msgContent;
            Log.e(TAG, commandMessage.getData()+"-"+commandMessage.getName()+"-"+commandMessage.describeContents());
            // Command names are compared exactly: "uploadGroupAvatar" re-fetches the group the
            // same way a rename does, and "setMessageFree" hands the command's JSON data to
            // setMute.
            if("uploadGroupAvatar".equals(commandMessage.getName())){
                IM.getInstance().findGroupById(message.getTargetId(), null, new IM.CallBack<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo response) {
                        Intent intent = new Intent();
                        intent.putExtra("TYPE", Conversation.ConversationType.GROUP);
                        intent.setAction("updateMessage");
                        intent.setPackage(Utils.getContext().getPackageName());
                        Utils.getContext().sendBroadcast(intent);
                    }
                });
            } else if("setMessageFree".equals(commandMessage.getName())){
                setMute(commandMessage.getData());
            }
        }

        // Mention handling runs for every message, after any group or command handling above.
        MentionedInfo mentionedInfo = message.getContent().getMentionedInfo();
        if (mentionedInfo != null) {
            Log.e(TAG,mentionedInfo.getType().name());//设置为mentioned则为被@消息，all为@所有人消息。
            List<String> mentiones = mentionedInfo.getMentionedUserIdList();
            if(mentiones != null){
                // The first list entry equal to the saved account broadcasts, notifies and
                // returns. An @-mention therefore notifies even in the foreground, and skips the
                // do-not-disturb lookup used further down.
                for(int j = 0;j<mentiones.size();j++){
                    if(mentiones.get(j) != null){
                        if(mentiones.get(j).equals(SharedPreferenceUtils.getSavedUserAcount())){
                            //发送广播通知列表更新
                            Intent intent = new Intent();
                            // Here the TYPE extra is the conversation type's name string, whereas
                            // the group refreshes above put the enum value itself.
                            intent.putExtra("TYPE", message.getConversationType().getName());
                            intent.setAction("updateMessage");
                            intent.setPackage(Utils.getContext().getPackageName());
                            Utils.getContext().sendBroadcast(intent);
                            // 在被@到的时候 通知用户
                            showNotification("消息通知", "您有一条新消息", message);
                            return true;
                        }
                    }
                }
            }else{
                // With no user id list, only the ALL mention type triggers the immediate
                // notification; any other type falls through to the checks below.
                if("ALL".equals(mentionedInfo.getType().name())){
                    //发送广播通知列表更新
                    Intent intent = new Intent();
                    intent.putExtra("TYPE", message.getConversationType().getName());
                    intent.setAction("updateMessage");
                    intent.setPackage(Utils.getContext().getPackageName());
                    Utils.getContext().sendBroadcast(intent);
                    // 在被@到的时候 通知用户
                    showNotification("消息通知", "您有一条新消息", message);
                    return true;
                }
            }
        }
        // 如果应用处于后台，则通知消息
        if (Utils.isApplicationBroughtToBackground(Utils.getContext()) && message.getConversationType() != Conversation.ConversationType.SYSTEM) {
            // For background, non-system messages, whether to notify depends on the conversation's
            // do-not-disturb status, which is read asynchronously.
            notifyUnlessDoNotDisturb(message);
        } else if (Utils.isApplicationBroughtToBackground(Utils.getContext()) && message.getConversationType() == Conversation.ConversationType.SYSTEM) {
            // Only a TextMessage supplies text for a system notification. Other content types
            // still notify, but with empty text, because showNotification rewrites only the
            // default text.
            String content = "";//消息内容
            if (message.getContent() instanceof TextMessage) {
                TextMessage msg = (TextMessage) message.getContent();
                content = msg.getContent();
            }
            // A system channel marked no-disturb in the local channel database gets no
            // notification at all.
            if (!ChannelDateBaseUtils.isNoDisturbChannel(message.getTargetId())) {
                showNotification("系统消息", content, message);
            }
        } else if (!Utils.isApplicationBroughtToBackground(Utils.getContext())) {
            //发送广播通知列表更新
            Intent intent = new Intent();
            // In the foreground no notification is shown; only the list refresh broadcast goes
            // out.
            intent.putExtra("TYPE", message.getConversationType().getName());
            intent.setAction("updateMessage");
            intent.setPackage(Utils.getContext().getPackageName());
            Utils.getContext().sendBroadcast(intent);
        }
        // Every path through this method returns true.
        return true;
    }

    /**
     * 根据命令消息设置会话免打扰
     * */
    private void setMute(String data) {
        try {
            // Expects JSON with targetId, conversationType as an integer and isMuted. A missing
            // key or malformed text throws JSONException, which is caught below, and the
            // conversation's status is left unchanged.
            JSONObject object = new JSONObject(data);
            String targetId = object.getString("targetId");
            Conversation.ConversationType conversationType = Conversation.ConversationType.setValue(object.getInt("conversationType"));
            String isMute = object.getString("isMuted");
            Conversation.ConversationNotificationStatus status;
            // "1" gives DO_NOT_DISTURB; any other value, for example "0", gives NOTIFY.
            if ("1".equals(isMute)) {
                status = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            } else {
                status = Conversation.ConversationNotificationStatus.NOTIFY;
            }
            RongIM.getInstance().setConversationNotificationStatus(conversationType, targetId, status, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A failed status update is only logged, together with the raw command data.
                    Log.e(TAG, "onError: "+data );
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知
     */

    private void notifyUnlessDoNotDisturb(Message message) {
        // The status arrives in a callback, so any notification is shown after this method has
        // returned; on error nothing is shown.
        RongIM.getInstance().getConversationNotificationStatus(message.getConversationType(), message.getTargetId(), new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (!conversationNotificationStatus.equals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB)) {//是否设置了免打扰
                    showNotification("消息通知", "您有一条新消息", message);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * 通知
     *
     * @param currentContentTitle
     * @param currentContentText
     * @param message
     */
    private void showNotification(String currentContentTitle, String currentContentText, Message message) {
        String contentTitle = currentContentTitle;
        String contentText = currentContentText;
        // Only the default text is rewritten into a sender-prefixed preview; other text, such as
        // system message content, is shown as given. For example, a TextMessage "hello" from a
        // sender whose stored target name is Anna becomes "Anna:hello", and an ImageMessage from
        // that sender becomes "Anna:[图片]".
        if (contentText != null && contentText.equals("您有一条新消息")) {
            String tipName = "";
            // If the sender is not found or has no name, tipName stays empty and the preview
            // carries no prefix.
            ConversationInfo conversationInfo = ContactDataBaseUtils.getUserInfoById(message.getSenderUserId());
            if (conversationInfo != null) {
                if (conversationInfo.getTargetName() != null) {
                    tipName += conversationInfo.getTargetName() + ":";
                }
            }

            // Content types not matched in this chain keep the default text unchanged.
            if (message.getContent() instanceof TextMessage) {//文本消息
                TextMessage txtContent = (TextMessage) message.getContent();
                contentText = tipName + txtContent.getContent();
            } else if (message.getContent() instanceof ImageMessage) {//图片消息
                contentText = tipName + "[图片]";
            } else if (message.getContent() instanceof VoiceMessage) {//语音消息
                contentText = tipName + "[语音]";
            } else if (message.getContent() instanceof FileMessage) {//文件消息
                contentText = tipName + "[文件]";
            } else if (message.getContent() instanceof LocationMessage) {//位置消息
                contentText = tipName + "[位置]";
            } else if (message.getContent() instanceof EmojiMessage) {//emoji消息
                contentText = tipName + "[表情]";
            }
            // For group conversations the title becomes the group's stored name, looked up by
            // target id; otherwise the title passed in is kept.
            if (message.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                ConversationInfo groupConversationInfo = ContactDataBaseUtils.getUserInfoById(message.getTargetId());

                if (groupConversationInfo != null) {
                    if (groupConversationInfo.getTargetName() != null) {
                        contentTitle = groupConversationInfo.getTargetName();
                    }
                }
            }
        }

        Intent intent = new Intent(Utils.getContext(), MainActivity.class);
        intent.putExtra("MESSAGE_BEAN", message);
        // The target id's hash is both the PendingIntent request code and the notification id. A
        // newer message in the same conversation therefore replaces the earlier notification, and
        // FLAG_UPDATE_CURRENT swaps in the newer MESSAGE_BEAN extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(Utils.getContext(), message.getTargetId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager mNotificationManager = (NotificationManager) Utils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                Utils.getContext());
        // Tapping the notification opens MainActivity and auto-cancel removes it; vibration is the
        // only default applied.
        mBuilder.setContentTitle(contentTitle)
                .setLights(Color.RED, 300, 100).setContentText(contentText)
                .setContentIntent(pendingIntent).setTicker(contentText)
                .setWhen(System.currentTimeMillis()).setDefaults(android.app.Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon);// 小图标

        android.app.Notification notification = mBuilder.build();
        mNotificationManager.notify(message.getTargetId().hashCode(), notification);
    }
}
