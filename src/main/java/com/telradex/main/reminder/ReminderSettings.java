/*
 * Caps unread counts for display so that no shown count exceeds 99.
 */
package com.telradex.main.reminder;

public class ReminderSettings {

    public static final int MAX_UNREAD_SHOW_NUMBER = 99; // 最大显示的未读消息数

    // 未读数显示规则
    public static int unreadMessageShowRule(int unreadNum) {
        // For example, 150 becomes 99 and 7 stays 7; a negative input passes through unchanged,
        // since Math.min(99, -3) is -3.
        return Math.min(MAX_UNREAD_SHOW_NUMBER, unreadNum);
    }
}
