/*
 * Holds one Metting_data reference behind a getter and setter; it starts as null.
 */
package com.telradex.module.model;

public class GroupAVChat {
    private Metting_data  metting_data;

    public void setMetting_data(Metting_data metting_data) {
        this.metting_data = metting_data;
    }

    public  Metting_data  getMetting_data() {
        return metting_data;
    }
}
