/*
 * Five distinct integer type codes, numbered 1 through 5, for settings entries.
 */
package com.telradex.main.model;

public interface SettingType {

    int TYPE_DEFAULE = 1;
    int TYPE_TOGGLE = 2;
    int TYPE_HEAD = 3;
    int TYPE_SEPERATOR = 4;
    int TYPE_LINE = 5;
}
