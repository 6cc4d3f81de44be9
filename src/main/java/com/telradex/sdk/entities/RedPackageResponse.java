/*
 * Reply with totals, the sender id, a count, a mark, a RedPackage list and an integer second
 * field.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class RedPackageResponse {
    public String msgId;
    public float total_amount;
    public int from_id;
    public float amount;
    public int num;
    public String mark;
    public List<RedPackage> red;
    public int second;
}
