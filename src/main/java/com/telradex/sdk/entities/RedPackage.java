/*
 * One recipient's share: user id, avatar, nickname, float amount and time.
 */
package com.telradex.sdk.entities;

public class RedPackage {
    public int uid;
    public String avatar;
    public String nickname;
    public float amount;
    public String create_time;
}
