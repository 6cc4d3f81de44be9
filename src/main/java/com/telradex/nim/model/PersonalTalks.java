/*
 * Groups a list of Talk objects under one date string. Both constructors only assign the fields.
 */
package com.telradex.nim.model;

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
