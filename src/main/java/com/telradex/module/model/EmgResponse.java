/*
 * Reply wrapping one EmgModel as contacts, alongside a state string.
 */
package com.telradex.module.model;

public class EmgResponse {


    public EmgModel contacts;
    public String state;

}
