/*
 * Room state typed as a NIM MsgAttachment: room and team ids, an admin account, and lists of
 * account ids for all members and for those who left, are in the meeting, are waiting or did not
 * answer.
 */
package com.telradex.module.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

public class RoomModel implements MsgAttachment {


    public String roomId;

    public String teamId;

    public List<String> accounts;
    public List<String> leaveMeeting;
    public List<String> inMeeting;
    public List<String> waiting;
    public List<String> noAnswer;

    public String admin;

    /**
     * Covers every field except teamId.
     */
    @Override
    public String toString() {
        return "RoomModel{" +
                "roomId='" + roomId + '\'' +
                ", accounts=" + accounts +
                ", leaveMeeting=" + leaveMeeting +
                ", inMeeting=" + inMeeting +
                ", waiting=" + waiting +
                ", noAnswer=" + noAnswer +
                ", admin='" + admin + '\'' +
                '}';
    }

    @Override

    public String toJson(boolean b) {
        return null;
    }
}
