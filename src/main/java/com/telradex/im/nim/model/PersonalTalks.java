/*
 * Groups a list of Talk under one date string. The no-argument constructor leaves both null.
 */
package com.telradex.im.nim.model;

import java.util.List;

public class PersonalTalks {
    public String date;
    public List<Talk> talkdata;

    public PersonalTalks() {
    }

    public PersonalTalks(String date, List<Talk> talkdata) {
        this.date = date;
        this.talkdata = talkdata;
    }
}
