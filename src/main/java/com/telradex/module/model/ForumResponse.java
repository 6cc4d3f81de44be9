/*
 * Reply holding a state string and the list of Forum entries; toString nests each entry's own
 * text.
 */
package com.telradex.module.model;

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
