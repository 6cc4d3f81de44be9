/*
 * Two name-and-phone pairs kept as four separate strings.
 */
package com.telradex.module.model;

public class EmgModel {


    public String emgOneName;
    public String emgOnePhone;
    public String emgTwoName;
    public String emgTwoPhone;

}
