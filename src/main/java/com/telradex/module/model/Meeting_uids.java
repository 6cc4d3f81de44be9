/*
 * Holds one package-private acconudId string behind a getter and setter.
 */
package com.telradex.module.model;

public class Meeting_uids {
    String acconudId;

    public String getAcconudId() {
        return acconudId;
    }

    public void setAcconudId(String acconudId) {
        this.acconudId = acconudId;
    }
}
