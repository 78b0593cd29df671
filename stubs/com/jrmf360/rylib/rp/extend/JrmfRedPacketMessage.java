/*
 * Stand-in for the JRMF red-packet plugin's message content
 * com.jrmf360.rylib.rp.extend.JrmfRedPacketMessage (not served by any registry).
 */
package com.jrmf360.rylib.rp.extend;

import io.rong.imlib.model.MessageContent;

public class JrmfRedPacketMessage extends MessageContent {
    private final String content;

    public JrmfRedPacketMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
