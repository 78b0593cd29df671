package com.zennomex.hrms.im.mymessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The portal's message to a group: an activity was published in the group. The summary is the text shown for it.
 */
@MessageTag("HM:GrpAct")
public class GrpActMessage extends MessageContent {
    private final String contentSummary;

    public GrpActMessage(String contentSummary) {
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
