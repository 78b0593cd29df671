package com.zennomex.hrms.im.mymessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The portal's message to a group: a group activity has ended. The summary is the text shown for it.
 */
@MessageTag("HM:GrpActExpire")
public class GrpActExpireMessage extends MessageContent {
    private final String contentSummary;

    public GrpActExpireMessage(String contentSummary) {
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
