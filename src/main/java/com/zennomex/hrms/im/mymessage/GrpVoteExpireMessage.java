package com.zennomex.hrms.im.mymessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The portal's message to a group: a group vote has ended. The summary is the text shown for it.
 */
@MessageTag("HM:GrpVoteExpire")
public class GrpVoteExpireMessage extends MessageContent {
    private final String contentSummary;

    public GrpVoteExpireMessage(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    @Override
    public String toString() {
        return contentSummary;
    }
}
