/*
 * Wraps a NimUserInfo with a selection flag and a sortLetters string; the user info is reached
 * through getNimUserInfo and setNimUserInfo.
 */
package com.telradex.module.model;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class GroupMemberBean {
    public boolean isSelected;
    private NimUserInfo nui;
    private String sortLetters;

    public NimUserInfo getNimUserInfo () {
        return nui;
    }
    public void setNimUserInfo (NimUserInfo nui) {
        this.nui = nui;
    }
    public String getSortLetters() {
        return sortLetters;
    }
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
