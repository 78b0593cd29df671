/*
 * Stand-in for the RongCloud IM SDK: @-mentions. The app's listener hears "@" typed in a group or
 * discussion input; mentionMember puts the picked member into that input, and the text message
 * sent from it then mentions every member whose "@name" it still holds.
 */
package io.rong.imkit.mention;

import io.rong.imkit.RongExtension;
import io.rong.imlib.model.Conversation;

public class RongMentionManager {
    private static final RongMentionManager INSTANCE = new RongMentionManager();
    private IMentionedInputListener mentionedInputListener;

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public void setMentionedInputListener(IMentionedInputListener listener) {
        mentionedInputListener = listener;
    }

    public IMentionedInputListener getMentionedInputListener() {
        return mentionedInputListener;
    }

    /** Mentions a member in the input of that conversation, when it is on screen; false otherwise. */
    public boolean mentionMember(Conversation.ConversationType conversationType, String targetId, String userId) {
        RongExtension input = RongExtension.getShown(conversationType, targetId);
        return input != null && input.mention(userId);
    }
}
