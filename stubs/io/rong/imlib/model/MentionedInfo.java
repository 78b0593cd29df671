/* Stand-in for the RongCloud IM SDK: who a message mentions (@). */
package io.rong.imlib.model;

import java.io.Serializable;
import java.util.List;

public class MentionedInfo implements Serializable {
    public enum MentionedType { ALL, PART }

    private final MentionedType type;
    private final List<String> mentionedUserIdList;

    public MentionedInfo(MentionedType type, List<String> mentionedUserIdList) {
        this.type = type;
        this.mentionedUserIdList = mentionedUserIdList;
    }

    public MentionedType getType() {
        return type;
    }

    public List<String> getMentionedUserIdList() {
        return mentionedUserIdList;
    }
}
