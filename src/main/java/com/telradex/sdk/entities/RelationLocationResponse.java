/*
 * Reply with location numbers as a Double list and message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class RelationLocationResponse {
    public List<Double> location;
    public String msgId;
}
