/*
 * Outgoing fields: ope, amount, password, target id, count, mark and type.
 */
package com.telradex.sdk.entities;

public class SendRed {
    public int ope;
    public float amount;
    public String password;
    public int to_id;
    public int num;
    public String mark;
    public int type;
}
