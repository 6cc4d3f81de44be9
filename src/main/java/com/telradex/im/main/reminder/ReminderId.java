/*
 * Integer ids for reminder targets, with -1 marking an invalid id.
 */
package com.telradex.im.main.reminder;

public class ReminderId {

    public static final int INVALID = -1;
    // 会话列表
    public static final int SESSION = 0;

    // 通讯录
    public static final int CONTACT = 1;

}
