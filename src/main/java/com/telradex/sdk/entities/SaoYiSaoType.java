/*
 * Holds a protocal string, a display name and an account string. toString prints all three, and
 * the block comment shows one sample set of values.
 */
package com.telradex.sdk.entities;

public class SaoYiSaoType {

    /**
     * protocal : wxpay
     * name : 微信支付
     * account : --
     */

    public String protocal;
    public String name;
    public String account;

    @Override
    public String toString() {
        return "SaoYiSaoType{" +
                "protocal='" + protocal + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
