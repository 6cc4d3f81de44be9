/*
 * Reply holding a state string and the list of Comment records.
 */
package com.telradex.module.model;

import java.util.List;

public class CommentResponse {


    public String state;
    public List<Comment> comments;


}
