/*
 * Response model with a state string and talks grouped per date.
 */
package com.telradex.nim.model;

import java.util.List;

public class PersonalTalksResponse {

    public String state;

    public List<PersonalTalks> talks;

}
