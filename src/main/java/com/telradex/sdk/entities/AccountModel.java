/*
 * Pairs an account string with a flag that tells whether it is selected.
 */
package com.telradex.sdk.entities;

public class AccountModel {
    public String account;
    public boolean isSelected;

    public AccountModel(String account, boolean isSelected) {
        this.account = account;
        this.isSelected = isSelected;
    }
}
