/*
 * Common reply shape: a state string and a numeric user id.
 */
package com.telradex.module.model;

public class BaseResponse {

    public String state;

    public int uid;
}
