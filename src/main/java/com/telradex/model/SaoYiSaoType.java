package com.telradex.model;

/**
 * Three string fields (protocal, name, account), with an empty constructor and a toString that
 * prints all three.
 */
public class SaoYiSaoType {
    public String protocal;
    public String name;
    public String account;

    public SaoYiSaoType() {

    }


    @Override
    public String toString() {
        return "SaoYiSaoType{" +
                "protocal='" + protocal + '\'' +
                ", name='" + name + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
