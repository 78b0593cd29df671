/*
 * One row of a merged message list that can stand for an IM conversation, a message group or a
 * channel, tagged by type. It also serves as the Comparator that orders those rows.
 */
package com.zennomex.hrms.bean;

import io.rong.imlib.model.Conversation;

import java.util.Comparator;

public class MessageBean implements Comparator<MessageBean>{
    private String imgUrl;
    private String title;

    private String subTitle;
    private long time;
    private String messageId;

    //消息类型,Information消息组，IM一对一会话，Channel群组
    public enum TYPE{IM,IMFORMATION,CHANNEL}

    private TYPE type;
    /**
     * The unread count is kept as text, ready for display.
     */
    private String unReadNum;
    private boolean top;
    private boolean noDisturb;
    private ChannelBean channelBean;

    //------------------------IM会话---------------------------//
    private Conversation.ConversationType conversationType;

    public TYPE getType() {
        return type;
    }

    public void setType(TYPE type) {
        this.type = type;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(String unReadNum) {
        this.unReadNum = unReadNum;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isNoDisturb() {
        return noDisturb;
    }

    public void setNoDisturb(boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public ChannelBean getChannelBean() {
        return channelBean;
    }

    public void setChannelBean(ChannelBean channelBean) {
        this.channelBean = channelBean;
    }

    /**
     * Pinned rows come before unpinned ones; rows with the same pin state are ordered by larger
     * time first. Example: neither pinned, lhs time 100 and rhs time 200 give Long.compare(200,
     * 100) = 1, so rhs sorts first. Long.compare gives the sign without subtracting, so large
     * times cannot overflow.
     */
    @Override
    public int compare(MessageBean lhs, MessageBean rhs) {
        // The initial -1 is always replaced by one of the three branches below.
        int result = -1;
        if (lhs.isTop() && !rhs.isTop()) {
            result = -1;
        } else if (!lhs.isTop() && rhs.isTop()) {
            result = 1;
        } else {
            long lhsTime = lhs.getTime();
            long rhsTime = rhs.getTime();
            result = Long.compare(rhsTime, lhsTime);
        }

        return result;
    }
}
