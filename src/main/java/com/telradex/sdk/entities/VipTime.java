package com.telradex.sdk.entities;

/**
 * The end of the user's membership.
 */
public class VipTime {
    public String deadline;
}
