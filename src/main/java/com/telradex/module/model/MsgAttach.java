/*
 * Declares six type codes, 1 to 6, alongside instance fields for a type, a user, content text, a
 * Talk and a creation time.
 */
package com.telradex.module.model;

public class MsgAttach {
    public static int TYPE_TALK = 1;
    public static int TYPE_PARISE = 2;
    public static int TYPE_COMMENT = 3;
    public static int TYPE_LOCK = 4;
    public static int TYPE_UNLOCK = 5;
    public static int TYPE_WARNING = 6;

    public int type;
    public User user;
    public String content;
    public Talk talks;
    public String createTime;
}
