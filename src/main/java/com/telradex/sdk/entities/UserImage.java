/*
 * Image URL paired with a selected flag; the no-argument constructor leaves selected false.
 */
package com.telradex.sdk.entities;

public class UserImage {
    public String url;
    public boolean selected = false;

    public UserImage(String url, boolean selected) {
        this.url = url;
        this.selected = selected;
    }

    public UserImage(){

    }

}
