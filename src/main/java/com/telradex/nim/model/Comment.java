/*
 * Data model of one comment: text, id, time, foruser, the commenting User and its replies as
 * L2Comment entries. toString prints every field.
 */
package com.telradex.nim.model;

import java.util.List;

public
class Comment {

    public String comment;
    public int commentId;
    public long commentTime;
    public int foruser;
    public User fuser;
    public List<L2Comment> sComment;

	@Override
	public String toString() {
		return "Comment{" +
				"comment='" + comment + '\'' +
				", commentId=" + commentId +
				", commentTime=" + commentTime +
				", foruser=" + foruser +
				", fuser=" + fuser +
				", sComment=" + sComment +
				'}';
	}
}
