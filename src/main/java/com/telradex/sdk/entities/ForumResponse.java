/*
 * Reply with a list of Forum moments and the request's message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class ForumResponse {
    public List<Forum> moments;
    public String msgId;
}
