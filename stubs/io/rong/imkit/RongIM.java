/*
 * Stand-in for the RongCloud IM SDK: the IM kit's entry point. Everything of the in-process client
 * (RongIMClient) plus opening a conversation screen, the user and group names the app provides,
 * a group's members, and the listener for taps on the conversation view's messages and portraits.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM extends RongIMClient {
    /** The app's screen that hosts a conversation (it embeds ConversationFragment). */
    private static final String CONVERSATION_ACTIVITY = "com.zennomex.hrms.activity.ConversationActivity";

    private static final RongIM INSTANCE = new RongIM();
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static UserInfoProvider userInfoProvider;
    private static GroupInfoProvider groupInfoProvider;
    private static GroupMembersProvider groupMembersProvider;
    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Gives a user's name and portrait; may answer null and call refreshUserInfoCache later. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    /** Gives a group's name and portrait; may answer null and call refreshGroupInfoCache later. */
    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Gives a group's members (for mentions) through the callback; null members when unknown. */
    public interface GroupMembersProvider {
        void getGroupMembers(String groupId, GroupMembersCallback callback);
    }

    public interface GroupMembersCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider) {
        groupInfoProvider = provider;
    }

    public static void setGroupMembersProvider(GroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    /** A group's members from the app's provider (null without one). */
    public void getGroupMembers(String groupId, GroupMembersCallback callback) {
        if (groupMembersProvider == null) {
            callback.onGetGroupMembersResult(null);
        } else {
            groupMembersProvider.getGroupMembers(groupId, callback);
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (this) {
            users.put(userInfo.getUserId(), userInfo);
        }
        changed(null);
    }

    public void refreshGroupInfoCache(Group group) {
        synchronized (this) {
            groups.put(group.getId(), group);
        }
        changed(null);
    }

    /** A user's info from the cache, else from the provider (kept when it answers); null when unknown. */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            if (users.containsKey(userId)) {
                return users.get(userId);
            }
        }
        UserInfo info = userInfoProvider == null || userId == null ? null : userInfoProvider.getUserInfo(userId);
        if (info != null) {
            synchronized (this) {
                users.put(userId, info);
            }
        }
        return info;
    }

    private Group getGroupInfo(String groupId) {
        synchronized (this) {
            if (groups.containsKey(groupId)) {
                return groups.get(groupId);
            }
        }
        Group group = groupInfoProvider == null || groupId == null ? null : groupInfoProvider.getGroupInfo(groupId);
        if (group != null) {
            synchronized (this) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    @Override
    protected String titleOf(Conversation.ConversationType type, String targetId) {
        if (type == Conversation.ConversationType.PRIVATE) {
            UserInfo user = getUserInfo(targetId);
            return user == null ? null : user.getName();
        } else if (type == Conversation.ConversationType.GROUP) {
            Group group = getGroupInfo(targetId);
            return group == null ? null : group.getName();
        }
        return super.titleOf(type, targetId);
    }

    /**
     * Opens the app's conversation screen with the data URI
     * rong://&lt;package&gt;/conversation/&lt;type name&gt;?targetId=&lt;id&gt;&amp;title=&lt;title&gt; (title "" when null).
     */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setClassName(context, CONVERSATION_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
