package com.telradex.model;

import java.util.List;

/**
 * Reply pairing a state string with a list of Comment entries.
 */
public class CommentResponse {
    public String state;
    public List<Comment> comments;
}
