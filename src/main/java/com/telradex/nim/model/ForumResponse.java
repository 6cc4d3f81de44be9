/*
 * Response model holding a state string and Forum entries under dynamic. toString prints both.
 */
package com.telradex.nim.model;

import java.util.List;

public class ForumResponse {

    public String state;
    public List<Forum> dynamic;

	@Override
	public String toString() {
		return "ForumResponse{" +
				"state='" + state + '\'' +
				", dynamic=" + dynamic +
				'}';
	}
}
