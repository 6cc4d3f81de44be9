/*
 * Reply with a state, moments grouped into date wrappers, and message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class PersonalTalksResponse {
    public String state;
    public List<MomentWrapper> moments;
    public String msgId;
}
