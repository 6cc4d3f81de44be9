/*
 * Meeting description typed as a NIM MsgAttachment, holding a type code, a name, a meeting_userID
 * string and three lists of user id strings. The setters store the caller's lists themselves, not
 * copies, so later changes to a list passed in are seen through the getters. All fields start as
 * zero or null until set.
 */
package com.telradex.module.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

public class Metting_data implements MsgAttachment {
    private int meeting_type;
    private String meeting_name;
    private  String meeting_userID ;
    private List<String> meeting_uids ;


    /**
     * In-meeting and waiting ids sit in their own lists beside meeting_uids, and nothing here
     * keeps the three lists consistent with one another.
     */
    private List<String> InMeeting_uids ;

    private List<String> WaitMeeting_uids ;

    public String getMeeting_name() {
        return meeting_name;
    }

    public void setMeeting_name(String meeting_name) {
        this.meeting_name = meeting_name;
    }

    public int getMeeting_type() {
        return meeting_type;
    }

    public void setMeeting_type(int meeting_type) {
        this.meeting_type = meeting_type;
    }

    public String getMeeting_userID() {
        return meeting_userID;
    }

    public void setMeeting_userID(String meeting_userID) {
        this.meeting_userID = meeting_userID;
    }

    public List<String> getMeeting_uids() {
        return meeting_uids;
    }

    public void setMeeting_uids(List<String> meeting_uids) {
        this.meeting_uids = meeting_uids;
    }

    public List<String> getInMeeting_uids() {
        return InMeeting_uids;
    }

    public void setInMeeting_uids(List<String> inMeeting_uids) {
        InMeeting_uids = inMeeting_uids;
    }

    public List<String> getWaitMeeting_uids() {
        return WaitMeeting_uids;
    }

    public void setWaitMeeting_uids(List<String> waitMeeting_uids) {
        WaitMeeting_uids = waitMeeting_uids;
    }

    @Override
    public String toJson(boolean b) {
        return null;
    }
}
