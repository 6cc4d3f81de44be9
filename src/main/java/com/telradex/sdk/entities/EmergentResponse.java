/*
 * Reply listing contacts as plain strings together with the message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class EmergentResponse {
    public List<String> contacts;
    public String msgId;
}
