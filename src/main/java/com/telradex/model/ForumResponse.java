package com.telradex.model;

import java.util.List;

/**
 * Reply with a state string and the Forum entries under dynamic; toString prints both, nesting
 * each Forum's own toString.
 */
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
