/*
 * Pairs a language display name with the index letter used to group it.
 */
package com.telradex.sdk.entities;

public class LanguageBean {

    /**
     * 语言名称
     */
    public String name;

    /**
     * 索引字母
     */
    public String letter;

    public LanguageBean(String name, String letter) {
        this.name = name;
        this.letter = letter;
    }
}
