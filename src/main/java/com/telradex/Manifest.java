/*
 * Declares the custom permission name as a compile-time string constant.
 */
package com.telradex;

public final class Manifest
{
    public final static class permission
    {
        public static final String RECEIVE_MSG = "com.telradex.permission.RECEIVE_MSG";
    }
}
