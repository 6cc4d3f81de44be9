/*
 * Pairs a user id with a name string for one entry.
 */
package com.telradex.sdk.entities;

public class Star {
    public int uid;
    public String name;
}
