/*
 * Caps an unread count for display: 150 becomes 99, while 5 stays 5.
 */
package com.telradex.im.main.reminder;

public class ReminderSettings {

    public static final int MAX_UNREAD_SHOW_NUMBER = 99;

    // 未读消息数最多显示99
    public static int unreadMessageShowRule(int unread) {
        return Math.min(MAX_UNREAD_SHOW_NUMBER, unread);
    }
}
