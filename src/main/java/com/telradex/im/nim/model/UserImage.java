/*
 * Image url with a selected flag that is false by default or set by the constructor.
 */
package com.telradex.im.nim.model;

public class UserImage {
    public String url;
    public boolean selected = false;

    public UserImage(String url, boolean selected) {
        this.url = url;
        this.selected = selected;
    }

    public UserImage() {
    }
}
