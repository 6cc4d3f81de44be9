/*
 * Reply listing one person's Forum moments together with the message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class PersonalDetailResponse {
    public List<Forum> moment;
    public String msgId;
}
