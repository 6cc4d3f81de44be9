/*
 * Integer keys, numbered one to seven, that identify editable user-profile fields such as
 * nickname, gender, phone and email; each field has its own distinct value.
 */
package com.telradex.contact.constant;

/**
 * 用户资料相关常量
 */
public class UserConstant {

    public static final int KEY_NICKNAME = 1;           // 昵称
    public static final int KEY_GENDER = 2;             // 性别
    public static final int KEY_BIRTH = 3;              // 生日
    public static final int KEY_PHONE = 4;              // 电话
    public static final int KEY_EMAIL = 5;              // 邮箱
    public static final int KEY_SIGNATURE = 6;          // 签名
    public static final int KEY_ALIAS = 7;              // 别名

}
