package com.zennomex.hrms.im.mymessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The portal's message to a group: the group's information changed. The summary is the text shown for it.
 */
@MessageTag("HM:GrpInfoNtf")
public class GrpInfoNtfMessage extends MessageContent {
    private final String contentSummary;

    public GrpInfoNtfMessage(String contentSummary) {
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
