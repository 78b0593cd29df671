/* Stand-in for the RongCloud IM SDK: told when "@" is typed in a group or discussion input. */
package io.rong.imkit.mention;

import io.rong.imlib.model.Conversation;

public interface IMentionedInputListener {
    /** @return true when the app handles the @ (picks the member and calls mentionMember) */
    boolean onMentionedInput(Conversation.ConversationType conversationType, String targetId);
}
