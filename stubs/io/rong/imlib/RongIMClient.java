/*
 * Stand-in for the RongCloud IM SDK: the IM client, working in-process. connect("RC:<userId>")
 * signs in as that user; each user's conversations, messages, unread and mention counts and
 * do-not-disturb settings are kept in memory; discussions are kept as the cloud would keep them.
 * Callbacks are answered at once on the caller's thread. Whoever plays the cloud (a test) hands
 * in what other users do through deliver, deliverTyping and deliverStatus.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.RongIM;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationNotificationStatus;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.SearchConversationResult;
import io.rong.message.CommandMessage;
import io.rong.message.RecallNotificationMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RongIMClient {

    /**
     * Only four codes with small values exist here. The SDK's ErrorCode has many more cases and
     * uses other numbers, so app code that compares getValue() against SDK numbers sees different
     * results.
     */
    public enum ErrorCode {
        NOT_CONNECTED(1, "not connected"), PARAMETER_ERROR(2, "parameter error"), NOT_FOUND(3, "not found"),
        NOT_IN_DISCUSSION(4, "not a member of the discussion");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token is not of the form "RC:" + user id. */
        public abstract void onTokenIncorrect();
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        /**
         * Only five statuses exist here. The SDK's ConnectionStatus has further ones, such as a
         * status for an incorrect token.
         */
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1), CONNECTED(0), CONNECTING(1), DISCONNECTED(2), KICKED_OFFLINE_BY_OTHER_CLIENT(3);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** @param left how many messages are still on their way after this one */
        boolean onReceived(Message message, int left);
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    /** One user's conversation: its messages oldest first. */
    private static final class Chat {
        final ConversationType type;
        final String targetId;
        final List<Message> messages = new ArrayList<>();
        long time = System.currentTimeMillis();
        int unread;
        int mentioned;

        Chat(ConversationType type, String targetId) {
            this.type = type;
            this.targetId = targetId;
        }
    }

    /** One user's local data. */
    private static final class Store {
        final Map<String, Chat> chats = new LinkedHashMap<>();
        final Set<String> doNotDisturb = new HashSet<>();
    }

    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener onReceiveMessageListener;
    private static TypingStatusListener typingStatusListener;
    private static final Set<Class<? extends MessageContent>> registeredTypes = new HashSet<>();

    private String currentUserId;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final Map<String, Store> stores = new HashMap<>();
    private final Map<String, Discussion> discussions = new HashMap<>();
    private final Map<String, Runnable> watchers = new HashMap<>();
    private int lastMessageId;

    protected RongIMClient() {
    }

    /**
     * This answers the RongIM singleton, so both entry points share one in-memory state. In the
     * SDK, RongIM is a separate class that does not extend RongIMClient.
     */
    public static RongIMClient getInstance() {
        return RongIM.getInstance();
    }

    // ---- connection ----

    /** Signs in as the user a token "RC:<userId>" stands for; any other token is refused. */
    public static void connect(String token, ConnectCallback callback) {
        // No server is asked. Any token longer than three characters that starts with "RC:" signs
        // in as the rest of the string, and the callback runs before connect returns. The SDK
        // treats the token as an opaque string issued by the RongCloud server and connects over
        // the network. For example, "RC:alice" signs in alice, while "RC:" or null reaches
        // onTokenIncorrect.
        String userId = token != null && token.startsWith("RC:") && token.length() > 3 ? token.substring(3) : null;
        if (userId == null) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        getInstance().setStatus(userId, ConnectionStatusListener.ConnectionStatus.CONNECTED);
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    public void logout() {
        setStatus(null, ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The signed-in user's id, null when not connected. */
    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    private void setStatus(String userId, ConnectionStatusListener.ConnectionStatus newStatus) {
        synchronized (this) {
            currentUserId = userId;
            status = newStatus;
        }
        ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            listener.onChanged(newStatus);
        }
        changed(null);
    }

    // ---- the cloud's side ----

    /** Makes an app's own message type (its object name not the SDK's "RC:…") readable by the client. */
    public static void registerMessageType(Class<? extends MessageContent> type) {
        registeredTypes.add(type);
    }

    /**
     * The cloud hands the signed-in user a message from someone else: it is stored (unread unless
     * its conversation is open on screen) and passed to the app's receive listener. A message
     * without a sent time gets the current time. Returns false, storing nothing, when no user is
     * connected, or when the message is of an app's own type that was never registered (the client
     * can't read it).
     */
    public static boolean deliver(Message message) {
        String objectName = message.getObjectName();
        if (objectName != null && !objectName.startsWith("RC:") && !registeredTypes.contains(message.getContent().getClass())) {
            return false;
        }
        RongIMClient client = getInstance();
        Message stored = client.store(message, true);
        if (stored == null) {
            return false;
        }
        client.changed(key(stored.getConversationType(), stored.getTargetId()));
        OnReceiveMessageListener listener = onReceiveMessageListener;
        if (listener != null) {
            listener.onReceived(stored, 0);
        }
        return true;
    }

    /**
     * The app's server tells a user's devices something through the cloud: a command (name, JSON
     * data) in a system conversation, kept in no conversation as the SDK keeps none, handed to the
     * app's receive listener on the main thread when that user is signed in here.
     */
    public static void deliverCommand(final String userId, String name, String data) {
        final Message message = Message.obtain("system", ConversationType.SYSTEM, new CommandMessage(name, data));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnReceiveMessageListener listener = onReceiveMessageListener;
                if (listener != null && userId.equals(getInstance().getCurrentUserId())) {
                    listener.onReceived(message, 0);
                }
            }
        });
    }

    /** The cloud tells who is typing in a conversation (an empty set: nobody any more). */
    public static void deliverTyping(ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
        TypingStatusListener listener = typingStatusListener;
        if (listener != null) {
            listener.onTypingStatusChanged(type, targetId, typingStatusSet);
        }
    }

    /** The cloud changes the connection; KICKED_OFFLINE_BY_OTHER_CLIENT and DISCONNECTED sign the user out. */
    public static void deliverStatus(ConnectionStatusListener.ConnectionStatus newStatus) {
        RongIMClient client = getInstance();
        boolean signedOut = newStatus == ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT
                || newStatus == ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        client.setStatus(signedOut ? null : client.getCurrentUserId(), newStatus);
    }

    // ---- messages ----

    /**
     * Sends a copy of the message (target, type and content) as the signed-in user: it is stored,
     * becomes its conversation's latest message, and the stored copy is answered.
     */
    public void sendMessage(Message message, String pushContent, String pushData, ResultCallback<Message> callback) {
        // The message never leaves the device, and onSuccess runs before sendMessage returns. The
        // pushContent and pushData arguments are ignored. In the SDK the message goes to the
        // RongCloud server, and the result arrives only after the server answers.
        Message stored = message == null ? null : store(message, false);
        if (stored == null) {
            fail(callback, getCurrentUserId() == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            return;
        }
        changed(key(stored.getConversationType(), stored.getTargetId()));
        if (callback != null) {
            callback.onSuccess(stored);
        }
    }

    private synchronized Message store(Message message, boolean incoming) {
        Store store = store();
        ConversationType type = message.getConversationType();
        if (store == null || type == null || type == ConversationType.NONE || message.getTargetId() == null
                || message.getContent() == null) {
            return null;
        }
        Message stored = Message.obtain(message.getTargetId(), type, message.getContent());
        // A single counter numbers the messages of every user signed in during the process. Ids
        // therefore never repeat across users, and getHistoryMessages can page by comparing ids.
        stored.setMessageId(++lastMessageId);
        stored.setSenderUserId(incoming ? message.getSenderUserId() : currentUserId);
        stored.setSentTime(incoming && message.getSentTime() > 0 ? message.getSentTime() : System.currentTimeMillis());
        Chat chat = chat(store, type, message.getTargetId(), true);
        chat.messages.add(stored);
        chat.time = Math.max(chat.time, stored.getSentTime());
        if (incoming && !watchers.containsKey(key(type, chat.targetId))) {
            chat.unread++;
            MentionedInfo mentioned = stored.getContent().getMentionedInfo();
            if (mentioned != null && (mentioned.getType() == MentionedInfo.MentionedType.ALL
                    || mentioned.getMentionedUserIdList() != null && mentioned.getMentionedUserIdList().contains(currentUserId))) {
                chat.mentioned++;
            }
        }
        return stored;
    }

    /** Messages of a conversation newest first: those older than oldestMessageId (-1: from the newest), at most count. */
    public void getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            Chat chat = chat(store, type, targetId, false);
            for (int i = chat == null ? -1 : chat.messages.size() - 1; i >= 0 && result.size() < count; i--) {
                Message message = chat.messages.get(i);
                if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                    result.add(message);
                }
            }
        }
        callback.onSuccess(result);
    }

    /** Messages of a conversation whose text contains the keyword, newest first, sent before beginTime (0: any), at most count (0: all). */
    public void searchMessages(ConversationType type, String targetId, String keyword, int count, long beginTime, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            Chat chat = chat(store, type, targetId, false);
            for (int i = chat == null ? -1 : chat.messages.size() - 1; i >= 0 && (count <= 0 || result.size() < count); i--) {
                Message message = chat.messages.get(i);
                if ((beginTime <= 0 || message.getSentTime() < beginTime) && matches(message, keyword, null)) {
                    result.add(message);
                }
            }
        }
        callback.onSuccess(result);
    }

    /** Conversations of the given types holding messages of the given object names whose text contains the keyword. */
    public void searchConversations(String keyword, ConversationType[] types, String[] objectNames, ResultCallback<List<SearchConversationResult>> callback) {
        List<Chat> chats = chats(callback, types);
        if (chats == null) {
            return;
        }
        List<String> names = objectNames == null ? null : Arrays.asList(objectNames);
        List<SearchConversationResult> result = new ArrayList<>();
        for (Chat chat : chats) {
            int matches = 0;
            synchronized (this) {
                for (Message message : chat.messages) {
                    if (matches(message, keyword, names)) {
                        matches++;
                    }
                }
            }
            if (matches > 0) {
                result.add(new SearchConversationResult(conversation(chat), matches));
            }
        }
        callback.onSuccess(result);
    }

    private static boolean matches(Message message, String keyword, List<String> objectNames) {
        String text = message.getContent() == null ? null : message.getContent().toString();
        return keyword != null && !keyword.isEmpty() && text != null && text.contains(keyword)
                && (objectNames == null || objectNames.contains(message.getObjectName()));
    }

    /** Deletes the messages with these ids; true when every one was found. */
    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        int deleted = 0;
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            for (int id : messageIds) {
                for (Chat chat : store.chats.values()) {
                    for (Iterator<Message> it = chat.messages.iterator(); it.hasNext(); ) {
                        if (it.next().getMessageId() == id) {
                            it.remove();
                            deleted++;
                        }
                    }
                }
            }
        }
        changed(null);
        if (callback != null) {
            callback.onSuccess(deleted == messageIds.length);
        }
    }

    /** Recalls one's own message: its content becomes a recall notice showing pushContent. */
    public void recallMessage(Message message, String pushContent) {
        // Only the signed-in user's stored copy is replaced here, and other users' conversations
        // are left as they are. In the SDK a recall goes through the server, so the other members'
        // copies change too. Unlike the other methods, this one takes no callback, so a message
        // that is not found, or was sent by someone else, is left unchanged with no error
        // reported.
        synchronized (this) {
            Store store = store();
            Chat chat = store == null ? null : chat(store, message.getConversationType(), message.getTargetId(), false);
            if (chat == null) {
                return;
            }
            for (Message stored : chat.messages) {
                if (stored.getMessageId() == message.getMessageId() && currentUserId.equals(stored.getSenderUserId())) {
                    stored.setContent(new RecallNotificationMessage(pushContent));
                    message.setContent(stored.getContent());
                }
            }
        }
        changed(key(message.getConversationType(), message.getTargetId()));
    }

    /** Deletes every message of a conversation; the conversation stays in the list. */
    public void clearMessages(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            Chat chat = chat(store, type, targetId, false);
            if (chat != null) {
                chat.messages.clear();
                chat.unread = chat.mentioned = 0;
            }
        }
        changed(key(type, targetId));
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public void clearMessagesUnreadStatus(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean found;
        synchronized (this) {
            Store store = store();
            Chat chat = store == null ? null : chat(store, type, targetId, false);
            found = chat != null;
            if (found) {
                chat.unread = chat.mentioned = 0;
            }
        }
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    // ---- conversations ----

    /** The conversations of the given types (all types when none given), latest first, in an ArrayList. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, ConversationType... types) {
        List<Chat> chats = chats(callback, types);
        if (chats == null) {
            return;
        }
        List<Conversation> result = new ArrayList<>();
        for (Chat chat : chats) {
            result.add(conversation(chat));
        }
        callback.onSuccess(result);
    }

    public void removeConversation(ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            removed = store.chats.remove(key(type, targetId)) != null;
        }
        changed(key(type, targetId));
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void removeConversation(ConversationType type, String targetId) {
        removeConversation(type, targetId, null);
    }

    public void getConversationNotificationStatus(ConversationType type, String targetId, ResultCallback<ConversationNotificationStatus> callback) {
        ConversationNotificationStatus result;
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            result = notificationStatus(store, key(type, targetId));
        }
        callback.onSuccess(result);
    }

    public void setConversationNotificationStatus(ConversationType type, String targetId, ConversationNotificationStatus status,
                                                  ResultCallback<ConversationNotificationStatus> callback) {
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            if (status == ConversationNotificationStatus.DO_NOT_DISTURB) {
                store.doNotDisturb.add(key(type, targetId));
            } else {
                store.doNotDisturb.remove(key(type, targetId));
            }
        }
        if (callback != null) {
            callback.onSuccess(status);
        }
    }

    private List<Chat> chats(ResultCallback<?> callback, ConversationType... types) {
        List<Chat> result = new ArrayList<>();
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return null;
            }
            List<ConversationType> wanted = types == null ? Collections.<ConversationType>emptyList() : Arrays.asList(types);
            for (Chat chat : store.chats.values()) {
                if (wanted.isEmpty() || wanted.contains(chat.type)) {
                    result.add(chat);
                }
            }
        }
        Collections.sort(result, (a, b) -> Long.compare(b.time, a.time));
        return result;
    }

    private Conversation conversation(Chat chat) {
        String title = titleOf(chat.type, chat.targetId);
        synchronized (this) {
            Message latest = chat.messages.isEmpty() ? null : chat.messages.get(chat.messages.size() - 1);
            return new Conversation(chat.type, chat.targetId, title, latest, chat.time, chat.unread, chat.mentioned,
                    notificationStatus(store(), key(chat.type, chat.targetId)));
        }
    }

    /** The title a conversation shows: here a discussion's name; RongIM adds user and group names. */
    protected String titleOf(ConversationType type, String targetId) {
        synchronized (this) {
            Discussion discussion = type == ConversationType.DISCUSSION ? discussions.get(targetId) : null;
            return discussion == null ? null : discussion.getName();
        }
    }

    // ---- discussions ----

    /** Creates a discussion of the signed-in user and the given users; its conversation appears in the list. */
    public void createDiscussion(String name, List<String> userIdList, CreateDiscussionCallback callback) {
        // The id is a random UUID made on the device, and the call succeeds at once. In the SDK
        // the discussion is created by the server, which assigns its id.
        String id = UUID.randomUUID().toString();
        synchronized (this) {
            Store store = store();
            if (store == null) {
                fail(callback, ErrorCode.NOT_CONNECTED);
                return;
            }
            List<String> members = new ArrayList<>(Collections.singletonList(currentUserId));
            addAbsent(members, userIdList);
            discussions.put(id, new Discussion(id, name, currentUserId, members));
            chat(store, ConversationType.DISCUSSION, id, true);
        }
        changed(null);
        callback.onSuccess(id);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, OperationCallback callback) {
        updateDiscussion(discussionId, null, userIdList, false, callback);
    }

    public void setDiscussionName(String discussionId, String name, OperationCallback callback) {
        updateDiscussion(discussionId, name, null, false, callback);
    }

    /** Leaves a discussion; its conversation is removed from the list. */
    public void quitDiscussion(String discussionId, OperationCallback callback) {
        updateDiscussion(discussionId, null, null, true, callback);
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        Discussion discussion;
        synchronized (this) {
            discussion = discussions.get(discussionId);
        }
        if (discussion == null) {
            // The error reaches the caller without a null check on callback, unlike the methods
            // that go through fail. This is also the only place where NOT_FOUND is given for a
            // discussion read.
            callback.onError(ErrorCode.NOT_FOUND);
        } else {
            callback.onSuccess(new Discussion(discussion.getId(), discussion.getName(), discussion.getCreatorId(), discussion.getMemberIdList()));
        }
    }

    private void updateDiscussion(String id, String name, List<String> add, boolean quit, OperationCallback callback) {
        ErrorCode error = null;
        synchronized (this) {
            Discussion discussion = discussions.get(id);
            if (currentUserId == null) {
                error = ErrorCode.NOT_CONNECTED;
            } else if (discussion == null) {
                error = ErrorCode.NOT_FOUND;
            } else if (!discussion.getMemberIdList().contains(currentUserId)) {
                error = ErrorCode.NOT_IN_DISCUSSION;
            } else {
                List<String> members = new ArrayList<>(discussion.getMemberIdList());
                if (add != null) {
                    addAbsent(members, add);
                }
                if (quit) {
                    members.remove(currentUserId);
                    store().chats.remove(key(ConversationType.DISCUSSION, id));
                }
                discussions.put(id, new Discussion(id, name != null ? name : discussion.getName(), discussion.getCreatorId(), members));
            }
        }
        if (error != null) {
            if (callback != null) {
                callback.onError(error);
            }
            return;
        }
        changed(null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static void addAbsent(List<String> members, List<String> add) {
        for (String userId : add) {
            if (userId != null && !members.contains(userId)) {
                members.add(userId);
            }
        }
    }

    // ---- the open conversation view ----

    /** The on-screen view of a conversation is told of its changes (null: it closed); while open, received messages there are not unread. */
    public synchronized void setConversationWatcher(ConversationType type, String targetId, Runnable watcher) {
        if (watcher == null) {
            watchers.remove(key(type, targetId));
        } else {
            watchers.put(key(type, targetId), watcher);
        }
    }

    /** Tells the view of that conversation (null: every view) on the main thread. */
    protected void changed(String key) {
        final List<Runnable> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<String, Runnable> entry : watchers.entrySet()) {
                if (key == null || key.equals(entry.getKey())) {
                    targets.add(entry.getValue());
                }
            }
        }
        for (Runnable target : targets) {
            // Watchers are run at once when the change happens on the main thread and posted
            // otherwise, so a view always refreshes on the main thread. This mechanism, like
            // deliver and the other cloud-side methods, has no counterpart in the SDK's public
            // RongIMClient.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                target.run();
            } else {
                new Handler(Looper.getMainLooper()).post(target);
            }
        }
    }

    // ---- store helpers ----

    private Store store() {
        if (currentUserId == null) {
            return null;
        }
        Store store = stores.get(currentUserId);
        if (store == null) {
            store = new Store();
            stores.put(currentUserId, store);
        }
        return store;
    }

    private static Chat chat(Store store, ConversationType type, String targetId, boolean create) {
        Chat chat = store.chats.get(key(type, targetId));
        if (chat == null && create) {
            chat = new Chat(type, targetId);
            store.chats.put(key(type, targetId), chat);
        }
        return chat;
    }

    private static ConversationNotificationStatus notificationStatus(Store store, String key) {
        return store != null && store.doNotDisturb.contains(key) ? ConversationNotificationStatus.DO_NOT_DISTURB : ConversationNotificationStatus.NOTIFY;
    }

    private static String key(ConversationType type, String targetId) {
        return (type == null ? "" : type.getName()) + ":" + targetId;
    }

    private static void fail(ResultCallback<?> callback, ErrorCode errorCode) {
        if (callback != null) {
            callback.onError(errorCode);
        }
    }
}
