/*
 * Model grouping a Talk with its author, comment count and comment list, isUp, publish date and
 * upUsers. toString prints every field except upUsers.
 */
package com.telradex.nim.model;

import java.util.List;

public class Forum {

    public int commentCount;
    public List<Comment> comments;
    public User fuser;
    public int isUp;
    public String publishDate;
    public Talk talks;
    public List<User> upUsers;


	@Override
	public String toString() {
		return "Forum{" +
				"commentCount=" + commentCount +
				", comments=" + comments +
				", fuser=" + fuser +
				", isUp=" + isUp +
				", publishDate='" + publishDate + '\'' +
				", talks=" + talks +
				'}';
	}
}
