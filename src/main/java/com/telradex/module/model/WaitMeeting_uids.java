package com.telradex.module.model;

public class WaitMeeting_uids {

    String acconudId;

    public String getAcconudId() {
        return acconudId;
    }

    public void setAcconudId(String acconudId) {
        this.acconudId = acconudId;
    }
}
