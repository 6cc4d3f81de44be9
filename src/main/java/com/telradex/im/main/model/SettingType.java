/*
 * Integer codes for the kinds of setting list items, each a distinct value from 1 to 5.
 */
package com.telradex.im.main.model;

/**
 * 设置项类型
 */

public interface SettingType {
    /**
     * 默认Item
     */
    int TYPE_DEFAULE = 1;
    /**
     * 切换Item
     */
    int TYPE_TOGGLE = 2;
    /**
     * 头部Item
     */
    int TYPE_HEAD = 3;
    /**
     * 分割线Item
     */
    int TYPE_SEPERATOR = 4;
    int TYPE_LINE = 5;
}
