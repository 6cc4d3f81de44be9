/*
 * Reply carrying a message id and a list of Forum moments.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class PersonalForumResponse {
    public String msgId;
    public List<Forum> moment;
}
