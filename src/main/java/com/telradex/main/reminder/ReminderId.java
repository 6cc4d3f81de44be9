/*
 * Integer ids for reminder kinds, with -1 kept as the invalid marker.
 */
package com.telradex.main.reminder;

public class ReminderId {

    public static final int INVALID = -1;
    public static final int SESSION = 0;
    public static final int CONTACT = 1;
}
