/*
 * Carries one task record as plain fields: an int version number and string values for campaign,
 * classification, owners, subject, mode, description, ids, type, status, dealer account and
 * several end, cancel and creation dates. Values go in only through setters and come out only
 * through getters, with no parsing or checks. The class also declares a natural ordering through
 * Comparable.
 */
package com.zennomex.hrms.bean;

import android.support.annotation.NonNull;

public class TaskBean implements Comparable<TaskBean> {

    /**
     * Starts at zero, since the class has no constructor that sets it.
     */
    private int objectVersionNumber;
    private String newCampaign;
    private String newTaskclassification;
    private String newOwnedemployee;
    private String subject;
    private String newOwneddealer;
    private String newTaskmode;
    private String ownerid;
    private String newTaskdescription;
    private String activityid;
    private String regardingobjectid;
    private String newTasktype;
    private String newTaskstatus;
    private String newDealeraccount;
    private String newActualcancel;
    /**
     * Kept apart from regardingobjectid, and nothing in this class keeps the id and the text in
     * step.
     */
    private String regardingobjectText;
    /**
     * Each date-like field is held as an unparsed string, so any format check or conversion falls
     * to the caller.
     */
    private String actualend;
    /**
     * Stored apart from actualend, and neither setter touches the other field.
     */
    private String newActualend;
    private String newScheduledend;
    private String newDatecreated;

    /**
     * Stores the value with no range check, so negatives are kept as given.
     */
    public void setObjectVersionNumber(int objectVersionNumber) {
        this.objectVersionNumber = objectVersionNumber;
    }

    public int getObjectVersionNumber() {
        return objectVersionNumber;
    }

    public void setNewCampaign(String newCampaign) {
        this.newCampaign = newCampaign;
    }

    public String getNewCampaign() {
        return newCampaign;
    }

    public void setNewTaskclassification(String newTaskclassification) {
        this.newTaskclassification = newTaskclassification;
    }

    public String getNewTaskclassification() {
        return newTaskclassification;
    }

    public void setNewOwnedemployee(String newOwnedemployee) {
        this.newOwnedemployee = newOwnedemployee;
    }

    public String getNewOwnedemployee() {
        return newOwnedemployee;
    }

    /**
     * Like every setter here, stores the reference as given, null included, with no trimming or
     * validation.
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    public void setNewOwneddealer(String newOwneddealer) {
        this.newOwneddealer = newOwneddealer;
    }

    public String getNewOwneddealer() {
        return newOwneddealer;
    }

    public void setNewTaskmode(String newTaskmode) {
        this.newTaskmode = newTaskmode;
    }

    public String getNewTaskmode() {
        return newTaskmode;
    }

    public void setOwnerid(String ownerid) {
        this.ownerid = ownerid;
    }

    public String getOwnerid() {
        return ownerid;
    }

    public void setNewTaskdescription(String newTaskdescription) {
        this.newTaskdescription = newTaskdescription;
    }

    public String getNewTaskdescription() {
        return newTaskdescription;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getActivityid() {
        return activityid;
    }

    public void setRegardingobjectid(String regardingobjectid) {
        this.regardingobjectid = regardingobjectid;
    }

    public String getRegardingobjectid() {
        return regardingobjectid;
    }

    public void setNewTasktype(String newTasktype) {
        this.newTasktype = newTasktype;
    }

    public String getNewTasktype() {
        return newTasktype;
    }

    public void setNewTaskstatus(String newTaskstatus) {
        this.newTaskstatus = newTaskstatus;
    }

    public String getNewTaskstatus() {
        return newTaskstatus;
    }

    /**
     * Returns zero for every pair, so all tasks compare as equal whatever their scheduled end. A
     * stable sort such as Collections.sort therefore keeps the list in its existing order, and a
     * sorted set would treat any two tasks as the same element.
     */
    @Override
    public int compareTo(@NonNull TaskBean another) {
        another.getNewScheduledend();
        return 0;
    }

    public String getNewDealeraccount() {
        return newDealeraccount;
    }

    public void setNewDealeraccount(String newDealeraccount) {
        this.newDealeraccount = newDealeraccount;
    }

    public String getNewActualcancel() {
        return newActualcancel;
    }

    public void setNewActualcancel(String newActualcancel) {
        this.newActualcancel = newActualcancel;
    }

    public String getRegardingobjectText() {
        return regardingobjectText;
    }

    public void setRegardingobjectText(String regardingobjectText) {
        this.regardingobjectText = regardingobjectText;
    }

    public String getActualend() {
        return actualend;
    }

    public void setActualend(String actualend) {
        this.actualend = actualend;
    }

    public String getNewActualend() {
        return newActualend;
    }

    public void setNewActualend(String newActualend) {
        this.newActualend = newActualend;
    }

    public String getNewScheduledend() {
        return newScheduledend;
    }

    /**
     * Set and read only as a raw string, and nothing in this class parses it.
     */
    public void setNewScheduledend(String newScheduledend) {
        this.newScheduledend = newScheduledend;
    }

    public String getNewDatecreated() {
        return newDatecreated;
    }

    /**
     * Creation date as the caller gave it; like the other dates, no format is enforced.
     */
    public void setNewDatecreated(String newDatecreated) {
        this.newDatecreated = newDatecreated;
    }
}
