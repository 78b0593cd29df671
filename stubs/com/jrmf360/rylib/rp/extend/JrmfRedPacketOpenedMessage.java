/*
 * Stand-in for the JRMF red-packet plugin's message content
 * com.jrmf360.rylib.rp.extend.JrmfRedPacketOpenedMessage (not served by any registry): who sent
 * and who opened a red packet, by nickname and user id.
 */
package com.jrmf360.rylib.rp.extend;

import io.rong.imlib.model.MessageContent;

public class JrmfRedPacketOpenedMessage extends MessageContent {
    private final String sendNickName;
    private final String sendPacketId;
    private final String openNickName;
    private final String openPacketId;

    public JrmfRedPacketOpenedMessage(String sendNickName, String sendPacketId, String openNickName, String openPacketId) {
        this.sendNickName = sendNickName;
        this.sendPacketId = sendPacketId;
        this.openNickName = openNickName;
        this.openPacketId = openPacketId;
    }

    public String getSendNickName() {
        return sendNickName;
    }

    public String getSendPacketId() {
        return sendPacketId;
    }

    public String getOpenNickName() {
        return openNickName;
    }

    public String getOpenPacketId() {
        return openPacketId;
    }
}
