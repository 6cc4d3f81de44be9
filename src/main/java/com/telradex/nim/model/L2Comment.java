/*
 * Model of a reply nested in Comment.sComment: text, its own id, ids of author, target user, talk
 * and target comment, plus both User objects. commentTime is a double here, while Comment uses
 * long.
 */
package com.telradex.nim.model;

public
class L2Comment {

    public String comment;
    public int commentId;
    public double commentTime;
    public int foruser;
    public User fuser;
    public User tUser;
    public int talkId;
    public int tocomment;
    public int touser;

	@Override
	public String toString() {
		return "L2Comment{" +
				"comment='" + comment + '\'' +
				", commentId=" + commentId +
				", commentTime=" + commentTime +
				", foruser=" + foruser +
				", fuser=" + fuser +
				", tUser=" + tUser +
				", talkId=" + talkId +
				", tocomment=" + tocomment +
				", touser=" + touser +
				'}';
	}
}
