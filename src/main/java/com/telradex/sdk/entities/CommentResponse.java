/*
 * Reply with a single Comment field, a Comment list, a state and message id.
 */
package com.telradex.sdk.entities;

import java.util.List;

public class CommentResponse {
    public Comment comment;
    public List<Comment> comments;
    public String msgId;
    public String state;
}
