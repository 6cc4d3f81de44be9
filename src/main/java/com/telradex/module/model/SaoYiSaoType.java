/*
 * Three strings, protocal, name and account. toString prints each one in quotes, and a null field
 * prints as name='null'.
 */
package com.telradex.module.model;

public class SaoYiSaoType {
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
