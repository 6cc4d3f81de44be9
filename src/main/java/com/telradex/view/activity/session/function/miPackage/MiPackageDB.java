/*
 * A LitePal-persisted record that pairs an account string with an integer package id and status,
 * all three set together through the constructor; toString prints every field in one line.
 */
package com.telradex.view.activity.session.function.miPackage;

import org.litepal.crud.DataSupport;

public class MiPackageDB extends DataSupport {
    public String currentAccount;

    public int miPackageId;

    public int miPackageStatus;

    /**
     * No setters are declared, so values normally arrive here, though the public fields can also
     * be written directly.
     */
    public MiPackageDB(String currentAccount, int miPackageId, int miPackageStatus) {
        this.currentAccount = currentAccount;
        this.miPackageId = miPackageId;
        this.miPackageStatus = miPackageStatus;
    }

    @Override
    public String toString() {
        return "MiPackageDB{" +
                "currentAccount='" + currentAccount + '\'' +
                ", miPackageId=" + miPackageId +
                ", miPackageStatus=" + miPackageStatus +
                '}';
    }
}
