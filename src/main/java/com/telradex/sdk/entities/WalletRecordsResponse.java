package com.telradex.sdk.entities;

import java.util.List;

/**
 * Reply with one page of wallet bills, newest first.
 */
public class WalletRecordsResponse {
    public String msgId;
    public List<WalletRecords> wallet_records;
}
