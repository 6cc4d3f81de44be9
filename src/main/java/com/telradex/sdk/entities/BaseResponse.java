/*
 * Minimal reply holding a numeric user id, a state string and message id.
 */
package com.telradex.sdk.entities;

public class BaseResponse {
    public int uid;
    public String state;
    public String msgId;
}
