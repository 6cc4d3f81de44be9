/*
 * Raw moment record with the author id, dates, liker ids as integers, location and content.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class Moment {

    public int uid;
    public String create_date;
    public long create_time;
    public List<Integer> star;
    public String location;
    public String name;
    public int mid;
    public int type;
    public String res_json;
    public String words;
}
