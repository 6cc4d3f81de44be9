/*
 * Holds one contact's name and phone number as two plain strings.
 */
package com.telradex.sdk.entities;

public class Emergent {
    public String name;
    public String phone;
}
