package com.zennomex.hrms.im.mymessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The portal's message to a group: a questionnaire was published in the group. The summary is the text shown for it.
 */
@MessageTag("HM:GrpQnr")
public class GrpQnrMessage extends MessageContent {
    private final String contentSummary;

    public GrpQnrMessage(String contentSummary) {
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
