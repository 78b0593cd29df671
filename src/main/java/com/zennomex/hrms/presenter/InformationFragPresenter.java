/*
 * Builds the single message list shown by an information fragment from three sources: notification
 * groups from MsgApi, channels from the local channel database, and RongCloud private, discussion
 * and group conversations. Each source is turned into MessageBean rows in its own list, and every
 * fetch, delete, pin change or late name lookup ends in updateDataList. That method merges the
 * three lists, marks pinned rows from the ids stored in SharedPreferences, sorts them and hands
 * the result to the fragment on the main thread. Pin entries are matched by title for notification
 * rows and by message id for all other rows.
 */
package com.zennomex.hrms.presenter;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zennomex.hrms.R;
import com.zennomex.hrms.bean.ChannelBean;
import com.zennomex.hrms.bean.InformationBean;
import com.zennomex.hrms.bean.MessageBean;
import com.zennomex.hrms.database.ChannelDateBaseUtils;
import com.zennomex.hrms.database.MsgApi;
import com.zennomex.hrms.fragment.IIformationFragment;
import com.zennomex.hrms.http.HttpInfoBean;
import com.zennomex.hrms.http.OkHttpClientManager;
import com.zennomex.hrms.im.model.ConversationInfo;
import com.zennomex.hrms.im.model.GroupInfo;
import com.zennomex.hrms.im.mymessage.GrpActExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpActMessage;
import com.zennomex.hrms.im.mymessage.GrpActModifyMessage;
import com.zennomex.hrms.im.mymessage.GrpInfoNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpNtfMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpQnrMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteExpireMessage;
import com.zennomex.hrms.im.mymessage.GrpVoteMessage;
import com.zennomex.hrms.utils.SharedPreferenceUtils;
import com.zennomex.hrms.utils.Utils;
import com.zennomex.message.IM;
import com.jrmf360.rylib.rp.extend.JrmfRedPacketMessage;
import com.jrmf360.rylib.rp.extend.JrmfRedPacketOpenedMessage;
import com.melink.bqmmplugin.rc.EmojiMessage;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.FileMessage;
import io.rong.message.GroupNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter that owns the per-source row lists and the merged list, and reports every change
 * through IIformationFragment.updateDataList.
 */
public class InformationFragPresenter {
    private static final String TAG = InformationFragPresenter.class.getName();
    /**
     * View callback given at construction; it receives the merged list on the main thread.
     */
    private IIformationFragment iIformationFragment;
    /**
     * Rows for each source are kept apart so one source can be rebuilt (clear then refill) without
     * touching the rows last loaded from the other two.
     */
    private ArrayList<MessageBean> imMessageBeans = new ArrayList<>();
    private ArrayList<MessageBean> notifyMessageBeans = new ArrayList<>();
    private ArrayList<MessageBean> channelMessageBeans = new ArrayList<>();
    /**
     * Merged, sorted list passed to the fragment; the same instance is cleared and refilled on
     * every update rather than replaced.
     */
    private ArrayList<MessageBean> messageBeens = new ArrayList<>();

    public InformationFragPresenter(IIformationFragment iIformationFragment) {
        this.iIformationFragment = iIformationFragment;
    }

    /**
     * The three loads run independently and each calls updateDataList when it finishes, so the
     * fragment may get several refreshes per call, each built from whatever the other lists held
     * at that moment. The channel load is a direct database query; the other two finish in
     * callbacks.
     */
    public void getMessages() {
        //获取通道消息
        getChannelMsgList();
        //获取通知消息
        getNotifyMessageList(true);
        //获取IM消息
        getRYConversationList();
    }

    /**
     * isFromNet is passed through to MsgApi; getMessages always asks for network data.
     */
    private void getNotifyMessageList(boolean isFromNet) {
        MsgApi.getInstance().getMsgGroupList(isFromNet, new MsgApi.CallBack<ArrayList<InformationBean>>() {
            @Override
            public void onResult(ArrayList<InformationBean> informationBeens) {
                // On a null result the previous notification rows are kept, but the list is still
                // refreshed so the other sources appear.
                if (informationBeens != null) {
                    addNotifyMsgData(informationBeens);
                }
                updateDataList();
            }
        });
    }

    /**
     * Rebuilds the notification rows, one per InformationBean. Each row uses the group code as its
     * message id and the push title as its subtitle.
     */
    private void addNotifyMsgData(ArrayList<InformationBean> informationBeens) {
        notifyMessageBeans.clear();
        for (InformationBean informationBean : informationBeens) {
            MessageBean messageBean = new MessageBean();
            messageBean.setType(MessageBean.TYPE.IMFORMATION);
            messageBean.setImgUrl(informationBean.getMessageGroupIconUrl());
            messageBean.setTitle(informationBean.getMessageGroupName());
            messageBean.setSubTitle(informationBean.getPushListTitle());
            messageBean.setMessageId(informationBean.getMessageGroupCode());
            // The count is stored as text, for example 3 becomes "3"; removeMsg parses it back
            // with Integer.parseInt to decide whether the server must be told the group was read.
            messageBean.setUnReadNum(String.valueOf(informationBean.getUnreadCount()));
            // The creation date string is parsed with the pattern yyyy-MM-dd HH:mm:ss into a long,
            // which is the time value the rows carry.
            messageBean.setTime(Utils.TimeString2Long(informationBean.getCreationDate(), "yyyy-MM-dd HH:mm:ss"));
            notifyMessageBeans.add(messageBean);
        }
    }

    /**
     * Reads every channel that is not marked deleted from the local database, synchronously on the
     * calling thread, then refreshes the list.
     */
    private void getChannelMsgList() {
        List<ChannelBean> channelBeanList = new ArrayList<>();
        //数据库
        channelBeanList = ChannelDateBaseUtils.queryChannelWithoutDelete();
        // When the query returns null the old channel rows stay as they were.
        if (channelBeanList != null) {
            addChannelMsgData(channelBeanList);
        }
        updateDataList();
    }

    /**
     * Rebuilds the channel rows, keeping a reference to the source ChannelBean on each row.
     */
    private void addChannelMsgData(List<ChannelBean> channelBeanList) {
        channelMessageBeans.clear();
        for (ChannelBean channelBean : channelBeanList) {
            MessageBean messageBean = new MessageBean();
            messageBean.setType(MessageBean.TYPE.CHANNEL);
            messageBean.setImgUrl(channelBean.getChannelIconUrl());
            messageBean.setTitle(channelBean.getChannelName());
            messageBean.setSubTitle(channelBean.getNewestMessageTitle());
            messageBean.setMessageId(channelBean.getChannelId());
            messageBean.setUnReadNum(String.valueOf(channelBean.getUnreadCount()));
            // Do-not-disturb is on only for the exact string "Y"; any other value, including null,
            // leaves it off.
            if ("Y".equals(channelBean.getNotDisturb())) {
                messageBean.setNoDisturb(true);
            } else {
                messageBean.setNoDisturb(false);
            }
            // The row time comes from ChannelDateBaseUtils.getChannelDetailNewestDate, which is
            // given the channel id and its creation date; the resulting string is parsed with the
            // same yyyy-MM-dd HH:mm:ss pattern.
            messageBean.setTime(Utils.TimeString2Long(ChannelDateBaseUtils.getChannelDetailNewestDate(channelBean.getChannelId(), channelBean.getCreationDate()), "yyyy-MM-dd HH:mm:ss"));
            messageBean.setChannelBean(channelBean);
            channelMessageBeans.add(messageBean);
        }
    }


    /**
     * 获取会话列表
     */
    private void getRYConversationList() {
        // Asks RongIMClient for private, discussion and group conversations only. On error nothing
        // is changed and no refresh is sent, so the previous IM rows stay on screen.
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null list clears the IM rows, so conversations that have gone away vanish from
                // the screen instead of staying stale.
                if (conversations != null) {
                    addIMData(conversations);
                } else {
                    imMessageBeans.clear();
                }
                updateDataList();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION, Conversation.ConversationType.GROUP);
    }

    /**
     * Turns each conversation into an IM row. The subtitle is a short text chosen from the type of
     * the latest message, and the title and avatar come from the IM cache when that has the
     * target, otherwise from an asynchronous lookup.
     */
    private void addIMData(List<Conversation> conversations) {
        imMessageBeans.clear();
        for (Conversation conversation : conversations) {
            MessageBean messageBean = new MessageBean();
            ConversationInfo conversationInfo = null;
            // Cache lookup keyed by target id; a null result triggers the fallback at the end of
            // the loop.
            conversationInfo = IM.getInstance().getInfoFromCache(conversation.getTargetId());
            messageBean.setConversationType(conversation.getConversationType());
            messageBean.setType(MessageBean.TYPE.IM);
            messageBean.setMessageId(conversation.getTargetId());
            messageBean.setTime(conversation.getReceivedTime());
            messageBean.setUnReadNum(String.valueOf(conversation.getUnreadMessageCount()));
            MessageContent messageContent = conversation.getLatestMessage();

            // Notification status is compared by its integer value, so only DO_NOT_DISTURB turns
            // the flag on.
            Conversation.ConversationNotificationStatus status = conversation.getNotificationStatus();
            if (status.getValue() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB.getValue()) {
                messageBean.setNoDisturb(true);
            } else {
                messageBean.setNoDisturb(false);
            }
            String preLastMsg = "";
            // The red HTML-font mention marker is built when the user was mentioned at least once,
            // but it is only put in front of text messages and the generic fallback subtitle.
            if (conversation.getMentionedCount() > 0) {
                preLastMsg = "<font color='#FF0000'>" + "[有人@我]" + "</font>";
            }
            Log.e("Message", conversation.getObjectName() + "--");
            // The instanceof chain is checked in order and the first match wins. Media types get
            // fixed resource strings; red packet, emoji and the app's own group message types
            // supply their own summary text.
            if (messageContent instanceof TextMessage) {
                TextMessage txtMsg = ((TextMessage) messageContent);
                messageBean.setSubTitle(preLastMsg + txtMsg.getContent());
            } else if (messageContent instanceof ImageMessage) {
                messageBean.setSubTitle(Utils.getString(R.string.im_img));
            } else if (messageContent instanceof VoiceMessage) {
                messageBean.setSubTitle(Utils.getString(R.string.im_voice));
            } else if (messageContent instanceof FileMessage) {
                messageBean.setSubTitle(Utils.getString(R.string.im_file));
            } else if (messageContent instanceof LocationMessage) {
                messageBean.setSubTitle(Utils.getString(R.string.im_location));
            } else if (messageContent instanceof GroupNotificationMessage) {
                messageBean.setSubTitle(Utils.getString(R.string.im_group_notify));
            } else if (messageContent instanceof JrmfRedPacketMessage) {
                JrmfRedPacketMessage redPacketMessage = (JrmfRedPacketMessage) messageContent;
                String content = redPacketMessage.getContent();
                messageBean.setSubTitle(content);
            } else if (messageContent instanceof JrmfRedPacketOpenedMessage) {
                // For an opened red packet both nicknames are shown, but a nickname is replaced
                // with the localized "you" string when its packet id equals the saved user
                // account.
                JrmfRedPacketOpenedMessage redPacketOpenedMessage = (JrmfRedPacketOpenedMessage) messageContent;
                String sendNickName = redPacketOpenedMessage.getSendNickName();
                //判断发送者是否是自己
                if (redPacketOpenedMessage.getSendPacketId() != null) {
                    // The null check above guards the equals call, since the sender id may be
                    // missing.
                    if (redPacketOpenedMessage.getSendPacketId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
                        sendNickName = Utils.getString(R.string.you);
                    }
                }
                //判断领取者是否是自己
                String openNickName = redPacketOpenedMessage.getOpenNickName();
                if (redPacketOpenedMessage.getOpenPacketId() != null
                        && redPacketOpenedMessage.getOpenPacketId().equals(SharedPreferenceUtils.getSavedUserAcount())) {
                    openNickName = Utils.getString(R.string.you);
                }
                // The format string gets the opener's name first and then the sender's name.
                messageBean.setSubTitle(String.format(Utils.getString(R.string.jrm_red_packet_open), openNickName, sendNickName));
            } else if (messageContent instanceof EmojiMessage) {
                EmojiMessage emojiMessage = (EmojiMessage) messageContent;
                messageBean.setSubTitle(emojiMessage.getBqmmContent());
            } else if (messageContent instanceof GrpInfoNtfMessage) {
                GrpInfoNtfMessage grpInfoNtfMessage = (GrpInfoNtfMessage) messageContent;
                messageBean.setSubTitle(grpInfoNtfMessage.getContentSummary());
            } else if (messageContent instanceof GrpNtfMessage) {
                GrpNtfMessage grpNtfMessage = (GrpNtfMessage) messageContent;
                messageBean.setSubTitle(grpNtfMessage.getContentSummary());
            } else if (messageContent instanceof GrpActMessage) {
                GrpActMessage grpActMessage = (GrpActMessage) messageContent;
                messageBean.setSubTitle(grpActMessage.getContentSummary());
            } else if (messageContent instanceof GrpVoteMessage) {
                // Vote messages use a fixed label instead of the message's own summary.
                messageBean.setSubTitle("[发起投票]");
            } else if (messageContent instanceof GrpVoteExpireMessage) {
                GrpVoteExpireMessage grpVoteExpireMessage = (GrpVoteExpireMessage) messageContent;
                messageBean.setSubTitle(grpVoteExpireMessage.getContentSummary());
            } else if (messageContent instanceof GrpQnrMessage) {
                GrpQnrMessage grpQnrMessage = (GrpQnrMessage) messageContent;
                messageBean.setSubTitle(grpQnrMessage.getContentSummary());
            } else if (messageContent instanceof GrpActExpireMessage) {
                GrpActExpireMessage grpActExpireMessage = (GrpActExpireMessage) messageContent;
                messageBean.setSubTitle(grpActExpireMessage.getContentSummary());
            } else if (messageContent instanceof GrpActModifyMessage) {
                GrpActModifyMessage grpActModifyMessage = (GrpActModifyMessage) messageContent;
                messageBean.setSubTitle(grpActModifyMessage.getContentSummary());
            } else if (messageContent instanceof GrpQnrExpireMessage) {
                GrpQnrExpireMessage grpQnrExpireMessage = (GrpQnrExpireMessage) messageContent;
                messageBean.setSubTitle(grpQnrExpireMessage.getContentSummary());
            } else {
                // Any message type not listed falls back to a generic label (with the mention
                // marker, if any) and logs the object name.
                Log.e(TAG, conversation.getObjectName() + "---------");
                messageBean.setSubTitle(preLastMsg + "[消息]");
            }

            // Cached info gives the final title and avatar at once. Otherwise the row first shows
            // the raw target id and no image, and is filled in later.
            if (conversationInfo != null) {
                messageBean.setImgUrl(conversationInfo.getTargetUrl());
                messageBean.setTitle(conversationInfo.getTargetName());
            } else {
                messageBean.setImgUrl(null);
                messageBean.setTitle(conversation.getTargetId());

                // Conversation types are compared by integer value. Private targets are looked up
                // as users and groups as groups; discussions take the title the conversation
                // carries, with no lookup.
                if (conversation.getConversationType().getValue() == Conversation.ConversationType.PRIVATE.getValue()) {
                    asynUserInfo(messageBean);
                } else if (conversation.getConversationType().getValue() == Conversation.ConversationType.GROUP.getValue()) {
                    asynGroupInfo(messageBean);
                } else if (conversation.getConversationType().getValue() == Conversation.ConversationType.DISCUSSION.getValue()) {
                    messageBean.setTitle(conversation.getConversationTitle());
                }
            }
            imMessageBeans.add(messageBean);
        }
    }

    /**
     * 异步获取用户信息
     *
     * @param messageBean
     */
    private void asynUserInfo(final MessageBean messageBean) {
        // Looks up the user whose id is the row's message id. On a non-null answer it writes the
        // name and avatar into the same MessageBean object and refreshes the list; a null answer
        // leaves the target id as the title.
        IM.getInstance().findUserById(messageBean.getMessageId(), new IM.CallBack<ConversationInfo>() {
            @Override
            public void onSuccess(ConversationInfo response) {
                if (response != null) {
                    messageBean.setTitle(response.getTargetName());
                    messageBean.setImgUrl(response.getTargetUrl());
                    updateDataList();
                }
            }
        });

    }

    /**
     * 异步获取组信息
     *
     * @param messageBean
     */
    private void asynGroupInfo(final MessageBean messageBean) {
        // Same pattern as the user lookup, but for groups, using the group name and portrait URI;
        // null is passed as the second lookup argument.
        IM.getInstance().findGroupById(messageBean.getMessageId(), null, new IM.CallBack<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo response) {
                if (response != null) {
                    messageBean.setTitle(response.getGroupName());
                    messageBean.setImgUrl(response.getGroupPortraitUri());
                    updateDataList();
                }
            }
        });
    }


    private void updateDataList() {
        //对Message进行排序
        messageBeens.clear();
        // Rows are appended as notifications, then channels, then IM conversations; the final
        // order is set by the sort below.
        messageBeens.addAll(notifyMessageBeans);
        messageBeens.addAll(channelMessageBeans);
        messageBeens.addAll(imMessageBeans);

        // The pin list is read once per update, and each row's top flag is recomputed from it, so
        // pins added or removed elsewhere show up on the next update.
        JSONArray topArray = SharedPreferenceUtils.getMessagesTop();
        for (MessageBean messageBean : messageBeens) {
            messageBean.setTop(isMsgTop(messageBean, topArray));
        }
        // A fresh MessageBean serves as the Comparator, so the ordering rules, including how the
        // top flag just set is weighed, are defined in MessageBean.
        Collections.sort(messageBeens, new MessageBean());

        // Callers may run on database, network or IM callback threads; posting to the main Looper
        // makes the fragment update always run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                iIformationFragment.updateDataList(messageBeens);
            }
        });
    }


    /**
     * 删除消息
     *
     * @param messageBean
     */
    public void removeMsg(final MessageBean messageBean) {
        // A pinned row is unpinned first, and that call reloads the lists before the deletion
        // below runs.
        if (messageBean.isTop()) {
            removeMsgTop(messageBean);
        }
        // Each row type is deleted in its own store; every branch reloads through getMessages only
        // after its deletion is done.
        switch (messageBean.getType()) {
            case IM:
                // The conversation is removed by type and target id; the list is reloaded only
                // when RongIM reports it was removed.
                RongIM.getInstance().removeConversation(messageBean.getConversationType(), messageBean.getMessageId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean removed) {
                        if (removed) {
                            getMessages();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
                break;
            case CHANNEL:
                // With unread messages the channel is first marked read on the server. Only a JSON
                // reply with success true leads to the local delete, so on a failed call or an
                // unparsable reply the row stays.
                if (Integer.parseInt(messageBean.getUnReadNum()) > 0) {
                    setChannelRead(messageBean.getMessageId(), new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            // A reply without a success field counts as false through optBoolean's
                            // default.
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean success = obj.optBoolean("success", false);
                                if (success) {
                                    ChannelDateBaseUtils.deleteChannelByChannelId(messageBean.getMessageId());
                                    getMessages();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // A channel with nothing unread is deleted locally at once, with no server
                    // call.
                    ChannelDateBaseUtils.deleteChannelByChannelId(messageBean.getMessageId());
                    getMessages();
                }
                break;
            case IMFORMATION:
                // Notification groups follow the same rule as channels: mark read on the server
                // when unread, then delete the group locally by its group code.
                if (Integer.parseInt(messageBean.getUnReadNum()) > 0) {
                    setInformationRead(messageBean.getMessageId(), new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e) {

                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                boolean success = obj.optBoolean("success", false);
                                if (success) {
                                    MsgApi.getInstance().deleteMsgGroupByGropCode(messageBean.getMessageId());
                                    getMessages();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // No unread notifications, so the group is deleted locally and the list
                    // reloaded without a request.
                    MsgApi.getInstance().deleteMsgGroupByGropCode(messageBean.getMessageId());
                    getMessages();
                }
                break;
        }
    }


    /**
     * 设置信息已读
     */
    private void setInformationRead(String messageGroupCode, OkHttpClientManager.ResultCallback callback) {
        // Sends a POST with a JSON body holding only messageGroupCode, authorized with the saved
        // token; the reply goes straight to the caller's callback.
        JSONObject object = new JSONObject();
        try {
            object.put("messageGroupCode", messageGroupCode);
            // If building the JSON fails, the request is never sent and the callback is never
            // called.
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/userMessage/setMessageRead", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置频道消息已读
     */
    private void setChannelRead(String channelId, OkHttpClientManager.ResultCallback callback) {
        // Channel counterpart of setInformationRead: the body holds only channelId, and it goes to
        // the corporate channel read endpoint.
        JSONObject object = new JSONObject();
        try {
            object.put("channelId", channelId);
            HttpInfoBean httpInfoBean = new HttpInfoBean("i/api/corpMessage/setChannelMessageRead", "POST", SharedPreferenceUtils.getToken(), object.toString());
            OkHttpClientManager.postAsyn(httpInfoBean, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置消息顶置
     *
     * @param messageBean
     */
    public void setMsgToTop(MessageBean messageBean) {
        // Appends a pin entry to the stored array and saves it; calling this twice for one row
        // stores two entries.
        JSONArray array = SharedPreferenceUtils.getMessagesTop();
        JSONObject object = new JSONObject();
        try {
            object.put("type", messageBean.getType().name());
            // Notification rows are pinned by title; all other types use their message id.
            // isMsgTop and removeMsgTop pick the key the same way.
            if (messageBean.getType() == MessageBean.TYPE.IMFORMATION) {
                object.put("msgId", messageBean.getTitle());
            } else {
                object.put("msgId", messageBean.getMessageId());
            }
            // The type and time are stored with each entry, but only msgId is read when checking
            // or removing pins.
            object.put("time", System.currentTimeMillis());
            array.put(object);
            SharedPreferenceUtils.setMessagesTop(array);
            getMessages();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除消息顶置
     *
     * @param messageBean
     */
    public void removeMsgTop(MessageBean messageBean) {
        // Key for this row, chosen the same way as when the pin was set.
        String targetMsgId = "";
        if (messageBean.getType() == MessageBean.TYPE.IMFORMATION) {
            targetMsgId = messageBean.getTitle();
        } else {
            targetMsgId = messageBean.getMessageId();
        }

        // Every entry with a matching msgId is removed, so duplicate pins are all cleared.
        JSONArray array = SharedPreferenceUtils.getMessagesTop();

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // Null slots, which the pre-KitKat branch below leaves behind, are skipped here
                // and in isMsgTop.
                if (object == null) {
                    continue;
                }
                if (object.getString("msgId").equals(targetMsgId)) {
                    // JSONArray.remove is used only on KitKat and later. Stepping i back keeps the
                    // entry that slides into slot i from being skipped: with [A, B, A] and target
                    // A, slot 0 is removed, B moves to slot 0 and is checked next, then the second
                    // A is removed, leaving [B].
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        array.remove(i);
                        i--;
                    } else {
                        // On older versions the slot is set to null instead of removed, so the
                        // array keeps its length.
                        array.put(i, null);
                    }
                }
            }
            // The changed array is saved and the lists reloaded, which clears the top flag on the
            // row.
            SharedPreferenceUtils.setMessagesTop(array);
            getMessages();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 判断当前消息是否置顶
     *
     * @param messageBean
     * @param array
     */
    private boolean isMsgTop(MessageBean messageBean, JSONArray array) {
        // Compares the row's key against each stored msgId.
        String targetMsgId = "";
        if (messageBean.getType() == MessageBean.TYPE.IMFORMATION) {
            targetMsgId = messageBean.getTitle();
        } else {
            targetMsgId = messageBean.getMessageId();
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                // A missing msgId in an entry makes getString throw; the exception ends the scan
                // and the row counts as not pinned.
                JSONObject object = array.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                if (object.getString("msgId").equals(targetMsgId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached when the array is empty or no entry matches.
        return false;
    }
}
