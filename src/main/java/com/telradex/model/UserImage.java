package com.telradex.model;

/**
 * Image URL with a selected flag that defaults to false; the two-argument constructor's name
 * parameter fills url.
 */
public class UserImage {
    public String url;
    public boolean selected=false ;

    public UserImage(String name, boolean selected) {
        this.url = name;
        this.selected = selected;
    }

    public UserImage(){}
}
