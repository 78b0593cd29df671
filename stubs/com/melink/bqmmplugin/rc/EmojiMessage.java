/*
 * Stand-in for the BQMM emoji plugin's message content com.melink.bqmmplugin.rc.EmojiMessage
 * (not served by any registry).
 */
package com.melink.bqmmplugin.rc;

import io.rong.imlib.model.MessageContent;

public class EmojiMessage extends MessageContent {
    private final String bqmmContent;

    public EmojiMessage(String bqmmContent) {
        this.bqmmContent = bqmmContent;
    }

    public String getBqmmContent() {
        return bqmmContent;
    }
}
