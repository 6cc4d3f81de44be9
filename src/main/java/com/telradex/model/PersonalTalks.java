package com.telradex.model;

import java.util.List;

/**
 * Groups Talk entries under one date string; the two-argument constructor sets both fields.
 */
public class PersonalTalks {

    public String date;
    public List<Talk> talkdata;


    public PersonalTalks(){}

    public PersonalTalks(String d,List<Talk>t){
        this.date=d;
        this.talkdata=t;
    }


}
