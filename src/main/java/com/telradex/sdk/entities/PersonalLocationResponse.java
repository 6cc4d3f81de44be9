/*
 * Reply with a single UserLocation and the request's message id.
 */
package com.telradex.sdk.entities;

public class PersonalLocationResponse {
    public UserLocation location;
    public String msgId;
}
