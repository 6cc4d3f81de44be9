/*
 * Response model with a state string and a list of PersonalTalks.
 */
package com.telradex.im.nim.model;

import java.util.List;

public class PersonalTalksResponse {

    public String state;
    public List<PersonalTalks> talks;

}
