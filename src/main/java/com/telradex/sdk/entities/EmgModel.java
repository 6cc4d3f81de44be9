/*
 * Holds two contacts, each kept as a separate name and phone field.
 */
package com.telradex.sdk.entities;

public class EmgModel {
    public String emgOneName;
    public String emgOnePhone;
    public String emgTwoName;
    public String emgTwoPhone;
}
