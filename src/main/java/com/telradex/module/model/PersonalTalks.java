/*
 * Groups the Talk list for one date string; toString nests each Talk's own text.
 */
package com.telradex.module.model;

import java.util.List;

public class PersonalTalks {


    public String date;
    public List<Talk> talkdata;

    /**
     * The no-argument form leaves date and talkdata null.
     */
    public PersonalTalks() {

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
