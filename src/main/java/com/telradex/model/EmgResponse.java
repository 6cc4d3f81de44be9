package com.telradex.model;

/**
 * Reply carrying a state string and a single EmgModel under contacts.
 */
public class EmgResponse {
    public EmgModel contacts;
    public String state;
}
