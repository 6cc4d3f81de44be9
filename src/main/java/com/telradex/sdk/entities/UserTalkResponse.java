/*
 * Reply with a state string and a single Forum under talkDetails.
 */
package com.telradex.sdk.entities;

public class UserTalkResponse {
    public String state;
    public Forum talkDetails;
}
