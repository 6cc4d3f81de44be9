/*
 * Reply holding a state string and a list of per-date PersonalTalks groups.
 */
package com.telradex.module.model;

import java.util.List;

public class PersonalTalksResponse {


    public String state;
    public List<PersonalTalks> talks;

}
