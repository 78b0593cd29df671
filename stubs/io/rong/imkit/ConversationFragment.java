/*
 * Stand-in for the RongCloud IM SDK: the conversation pane a conversation screen embeds (a
 * <fragment> in its layout), a plain view built in code: the messages of the conversation named
 * by the activity's data URI (.../conversation/<type name>?targetId=<id>), oldest first with the
 * sender above each (ids android.R.id.list; in a row text1 sender, text2 text), over the input
 * (RongExtension). Taps and long presses go to the app's
 * RongIM.ConversationBehaviorListener. While shown, the conversation has no unread messages.
 */
package io.rong.imkit;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The conversation pane is plain text, with no voice input or emoji board. The SDK's RongExtension
 * has both.
 */
public class ConversationFragment extends Fragment {
    private final List<Message> messages = new ArrayList<>();
    private final Runnable refresh = this::refresh;
    private ConversationType conversationType;
    private String targetId;
    private ListView list;
    private RongExtension extension;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            String senderId = message.getSenderUserId();
            UserInfo found = RongIM.getInstance().getUserInfo(senderId);
            UserInfo user = found != null ? found : new UserInfo(senderId, senderId, null);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setGravity(senderId != null && senderId.equals(RongIM.getInstance().getCurrentUserId()) ? Gravity.END : Gravity.START);
            int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView sender = new TextView(parent.getContext());
            sender.setId(android.R.id.text1);
            sender.setText(user.getName());
            sender.setTextColor(Color.GRAY);
            sender.setOnClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null) {
                    listener.onUserPortraitClick(getActivity(), conversationType, user);
                }
            });
            sender.setOnLongClickListener(v -> {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                return listener != null && listener.onUserPortraitLongClick(getActivity(), conversationType, user);
            });
            TextView body = new TextView(parent.getContext());
            body.setId(android.R.id.text2);
            // Every content type is shown as its toString text, with a name but no portrait. The
            // SDK's fragment draws each content type with its own item layout.
            body.setText(message.getContent() == null ? "" : message.getContent().toString());
            body.setTextColor(Color.BLACK);
            row.addView(sender);
            row.addView(body);
            return row;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        if (uri != null) {
            targetId = uri.getQueryParameter("targetId");
            for (ConversationType type : ConversationType.values()) {
                if (type.getName().equals(uri.getLastPathSegment())) {
                    conversationType = type;
                }
            }
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        list.setAdapter(adapter);
        // Links inside a text are not detected, so this view never calls onMessageLinkClick. The
        // SDK's fragment calls it when a link in a message is tapped.
        list.setOnItemClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            if (listener != null) {
                listener.onMessageClick(getActivity(), view, messages.get(position));
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
            return listener != null && listener.onMessageLongClick(getActivity(), view, messages.get(position));
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(inflater.getContext());
        extension.setConversation(this, conversationType, targetId);
        root.addView(extension, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().setConversationWatcher(conversationType, targetId, refresh);
        refresh();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().setConversationWatcher(conversationType, targetId, null);
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        extension.onPluginResult(requestCode, resultCode, data);
    }

    private void refresh() {
        RongIM.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        // All stored messages are loaded at once (count Integer.MAX_VALUE) and reloaded in full on
        // every change. The SDK's fragment loads older history in pages as the user scrolls up.
        RongIM.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> newestFirst) {
                messages.clear();
                messages.addAll(newestFirst);
                Collections.reverse(messages);
                adapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    list.setSelection(messages.size() - 1);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                messages.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
