/*
 * Response model with a state string and a list of Forum entries named dynamic.
 */
package com.telradex.im.nim.model;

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
