package com.telradex.module.db;

import org.litepal.crud.DataSupport;

/**
 * A stored square notification (someone liked (type 2) or commented on (type 3) one of the user's
 * posts), kept with LitePal; time is the creation time in milliseconds as text.
 */
public class MiQuanModel extends DataSupport {

    private int type;
    private int talkId;
    private String userName;
    private String userImageUrl;
    private String content;
    private String msgImageUrl = "";
    private String time;

    public int getType() {
        return type;
    }

    public int getTalkId() {
        return talkId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getMsgImageUrl() {
        return msgImageUrl;
    }

    public String getTime() {
        return time;
    }
}
