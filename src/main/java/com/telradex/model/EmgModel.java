package com.telradex.model;

/**
 * Two name and phone pairs, stored as four plain strings.
 */
public class EmgModel {
    public String emgOneName;
    public String emgOnePhone;
    public String emgTwoName;
    public String emgTwoPhone;
}
