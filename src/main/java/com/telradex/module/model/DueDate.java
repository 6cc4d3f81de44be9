/*
 * Reply with a state string and a log string.
 */
package com.telradex.module.model;

public class DueDate {


    public String log;
    public String state;


}
