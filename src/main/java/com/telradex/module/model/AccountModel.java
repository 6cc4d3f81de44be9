/*
 * Pairs an account string with a selection flag, both set at construction and publicly mutable.
 */
package com.telradex.module.model;

public class AccountModel {
    public String account;
    public boolean isSelected;

    public AccountModel(String account, boolean isSelected) {
        this.account = account;
        this.isSelected = isSelected;
    }
}
