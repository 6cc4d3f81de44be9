package com.telradex.sdk.entities;

/**
 * One wallet bill: its kind (type), amount, state, the paying user and when it was made.
 */
public class WalletRecords {
    public int type;
    public String money;
    public int status;
    public int uid;
    public long create_time;
}
