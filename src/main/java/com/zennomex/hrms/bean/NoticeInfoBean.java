/*
 * Holds one notice as four strings (topic, creation date, body text and announcement id), filled
 * either all at once through the four-argument constructor or one field at a time through the
 * setters after the empty constructor.
 */
package com.zennomex.hrms.bean;

public class NoticeInfoBean {

    private String newTopic;
    private String creationDate;
    private String newContext;
    private String newAnnouncementid;

    public NoticeInfoBean(String newTopic, String creationDate, String newContext, String newAnnouncementid) {
        this.newTopic = newTopic;
        this.creationDate = creationDate;
        this.newContext = newContext;
        this.newAnnouncementid = newAnnouncementid;
    }

    /**
     * Leaves every field null until its setter runs, so a caller that reads a getter first must
     * handle null.
     */
    public NoticeInfoBean() {
    }

    public String getNewTopic() {
        return newTopic;
    }

    public void setNewTopic(String newTopic) {
        this.newTopic = newTopic;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getNewContext() {
        return newContext;
    }

    public void setNewContext(String newContext) {
        this.newContext = newContext;
    }

    public String getNewAnnouncementid() {
        return newAnnouncementid;
    }

    public void setNewAnnouncementid(String newAnnouncementid) {
        this.newAnnouncementid = newAnnouncementid;
    }
}
