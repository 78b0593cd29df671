package com.zennomex.hrms.im.mymessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * The portal's message to a group: a group questionnaire has ended. The summary is the text shown for it.
 */
@MessageTag("HM:GrpQnrExpire")
public class GrpQnrExpireMessage extends MessageContent {
    private final String contentSummary;

    public GrpQnrExpireMessage(String contentSummary) {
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
