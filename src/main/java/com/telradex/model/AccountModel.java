/*
 * Pairs an account string with a selected flag; the constructor sets both together.
 */
package com.telradex.model;

public class AccountModel {
    public String account;
    public boolean isSelected;

    public AccountModel(String account, boolean isSelected) {
        this.account = account;
        this.isSelected = isSelected;
    }
}
