/*
 * Stand-in for the RongCloud IM SDK: base of every message content. A content travels inside a
 * Message by Java serialization, so subclasses keep their data in plain serializable fields and
 * name their object name with @MessageTag. toString() is the text the conversation view shows and
 * the message search looks in.
 */
package io.rong.imlib.model;

import java.io.Serializable;

public abstract class MessageContent implements Serializable {
    private MentionedInfo mentionedInfo;

    public MentionedInfo getMentionedInfo() {
        return mentionedInfo;
    }

    public void setMentionedInfo(MentionedInfo mentionedInfo) {
        this.mentionedInfo = mentionedInfo;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + "]";
    }
}
