/*
 * Groups a list of Moment records under one create_date string.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class MomentWrapper {
    public String create_date;
    public List<Moment> moments;
}
