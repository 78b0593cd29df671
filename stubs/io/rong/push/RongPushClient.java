/* Stand-in for the RongCloud push SDK: the push side's conversation types, valued as the IM's. */
package io.rong.push;

import io.rong.imlib.model.Conversation;

public class RongPushClient {
    public enum ConversationType {
        NONE(Conversation.ConversationType.NONE), PRIVATE(Conversation.ConversationType.PRIVATE),
        DISCUSSION(Conversation.ConversationType.DISCUSSION), GROUP(Conversation.ConversationType.GROUP),
        SYSTEM(Conversation.ConversationType.SYSTEM);

        private final int value;

        ConversationType(Conversation.ConversationType imType) {
            this.value = imType.getValue();
        }

        public int getValue() {
            return value;
        }
    }
}
