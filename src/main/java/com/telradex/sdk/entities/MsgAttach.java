/*
 * Notification attachment holding a user, a talk, content and a type. The type is compared against
 * the TYPE_ constants, which run from 1 to 6.
 */
package com.telradex.sdk.entities;

public class MsgAttach {
    public static int TYPE_TALK = 1;
    public static int TYPE_PARISE = 2;
    public static int TYPE_COMMENT = 3;
    public static int TYPE_LOCK = 4;//亲友分享
    public static int TYPE_UNLOCK = 5;//亲友解除分享
    public static int TYPE_WARNING = 6;//手机号修改

    public User user;
    public Talk talks;
    public int type;
    public String createTime;
    public String content;
}
