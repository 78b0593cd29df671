/* Stand-in for the RongCloud IM SDK: what a recalled message turns into; shows the recall notice text. */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:RcNtf")
public class RecallNotificationMessage extends MessageContent {
    private final String text;

    public RecallNotificationMessage(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
