/*
 * Stand-in for the RongCloud IM SDK: the conversation input, a plain view built in code: a text
 * field with "+" (shows the plugins of the registered extension modules for this conversation
 * type) and send (ids android.R.id.edit, button2, button1). "@" typed in a group or discussion goes to the app's mention listener.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.mention.IMentionedInputListener;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The input is text and plugins only. There is no voice input or emoji board as in the SDK's
 * RongExtension, and the plugins sit in a single row rather than the SDK's paged board.
 */
public class RongExtension extends LinearLayout {
    private static WeakReference<RongExtension> shown = new WeakReference<>(null);
    private final EditText input;
    private final LinearLayout pluginBar;
    private final List<IPluginModule> plugins = new ArrayList<>();
    /** Mentioned user id to the "@name" put in the text. */
    private final Map<String, String> mentions = new LinkedHashMap<>();
    private Fragment fragment;
    private ConversationType conversationType;
    private String targetId;

    public RongExtension(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setId(android.R.id.edit);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button more = new Button(context);
        more.setId(android.R.id.button2);
        more.setText("+");
        more.setOnClickListener(v -> togglePlugins());
        bar.addView(more);
        Button send = new Button(context);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(v -> send());
        bar.addView(send);
        addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pluginBar = new LinearLayout(context);
        pluginBar.setVisibility(GONE);
        addView(pluginBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                IMentionedInputListener listener = RongMentionManager.getInstance().getMentionedInputListener();
                if (count > 0 && s.charAt(start + count - 1) == '@' && listener != null
                        && (conversationType == ConversationType.GROUP || conversationType == ConversationType.DISCUSSION)) {
                    // The listener's boolean answer is ignored. In the SDK a false answer lets the
                    // kit open its own member picker.
                    listener.onMentionedInput(conversationType, targetId);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    void setConversation(Fragment fragment, ConversationType conversationType, String targetId) {
        this.fragment = fragment;
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    /** The input on screen for that conversation, null when none is. */
    public static RongExtension getShown(ConversationType conversationType, String targetId) {
        RongExtension extension = shown.get();
        return extension != null && extension.conversationType == conversationType
                && extension.targetId != null && extension.targetId.equals(targetId) ? extension : null;
    }

    /** Puts "@name " at the cursor (after an "@" just typed) and mentions the user when the text is sent with it. */
    public boolean mention(String userId) {
        UserInfo user = RongIM.getInstance().getUserInfo(userId);
        String tag = "@" + (user != null && user.getName() != null ? user.getName() : userId);
        Editable text = input.getText();
        int at = Math.max(input.getSelectionStart(), 0);
        text.insert(at, (at > 0 && text.charAt(at - 1) == '@' ? tag.substring(1) : tag) + " ");
        mentions.put(userId, tag);
        return true;
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        TextMessage content = new TextMessage(text);
        List<String> mentioned = new ArrayList<>();
        for (Map.Entry<String, String> mention : mentions.entrySet()) {
            if (text.contains(mention.getValue())) {
                mentioned.add(mention.getKey());
            }
        }
        if (!mentioned.isEmpty()) {
            content.setMentionedInfo(new MentionedInfo(MentionedInfo.MentionedType.PART, mentioned));
        }
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                mentions.clear();
                input.setText("");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private void togglePlugins() {
        if (pluginBar.getVisibility() == VISIBLE) {
            pluginBar.setVisibility(GONE);
            return;
        }
        pluginBar.removeAllViews();
        plugins.clear();
        Context context = getContext();
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(conversationType);
            for (IPluginModule plugin : list == null ? new ArrayList<IPluginModule>() : list) {
                plugins.add(plugin);
                TextView item = new TextView(context);
                item.setText(plugin.obtainTitle(context));
                item.setGravity(Gravity.CENTER);
                item.setPadding(size / 4, size / 4, size / 4, size / 4);
                Drawable icon = plugin.obtainDrawable(context);
                if (icon != null) {
                    icon.setBounds(0, 0, size, size);
                }
                item.setCompoundDrawables(null, icon, null, null);
                item.setOnClickListener(v -> plugin.onClick(fragment, this));
                pluginBar.addView(item);
            }
        }
        pluginBar.setVisibility(VISIBLE);
    }

    void onPluginResult(int requestCode, int resultCode, Intent data) {
        // Every plugin currently shown gets every result. The SDK's RongExtension instead routes a
        // result only to the plugin that started the activity through
        // startActivityForPluginResult, which this stub does not offer.
        for (IPluginModule plugin : plugins) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        shown = new WeakReference<>(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shown.get() == this) {
            shown = new WeakReference<>(null);
        }
    }
}
