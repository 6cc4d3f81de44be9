/*
 * Response model pairing a state string with a list of Comment.
 */
package com.telradex.im.nim.model;

import java.util.List;

public class CommentResponse {
    public String state;
    public List<Comment> comments;
}
