/*
 * Wraps a single acconudId string behind a getter and setter; the field itself is package-private.
 */
package com.telradex.sdk.entities;

public class Meeting_uids {
    String acconudId;

    public String getAcconudId() {
        return acconudId;
    }

    public void setAcconudId(String acconudId) {
        this.acconudId = acconudId;
    }
}
