package com.telradex.model;

import java.util.List;

/**
 * Reply with a state string and a list of dated PersonalTalks groups.
 */
public class PersonalTalksResponse {
    public String state;
    public List<PersonalTalks> talks;
}
