/*
 * Groups a list of Talk entries under a date string. The two-argument constructor sets date and
 * talkdata but leaves create_date null.
 */
package com.telradex.sdk.entities;

import java.util.List;

/**
 * 个人说说数据结构
 */
public class PersonalTalks {
    public String date;
    public List<Talk> talkdata;
    public String create_date;

    public PersonalTalks(){

    }

    public PersonalTalks(String date, List<Talk> talkdata) {
        this.date = date;
        this.talkdata = talkdata;
    }

    @Override
    public String toString() {
        return "PersonalTalks{" +
                "date='" + date + '\'' +
                ", talkdata=" + talkdata +
                '}';
    }
}
