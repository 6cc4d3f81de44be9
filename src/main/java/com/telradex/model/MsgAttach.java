package com.telradex.model;

/**
 * Message attachment with content, time, a Talk, a User, and an int type that is matched against
 * the six codes 1 through 6 declared above.
 */
public class MsgAttach {
    public static int TYPE_TALK = 1;
    public static int TYPE_PARISE = 2;
    public static int TYPE_COMMENT = 3;
    public static int TYPE_LOCK = 4;
    public static int TYPE_UNLOCK = 5;
    public static int TYPE_WARNING = 6;

    public String content;
    public String createTime;
    public Talk talks;
    public User user;
    public int type;


}
