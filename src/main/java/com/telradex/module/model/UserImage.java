package com.telradex.module.model;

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
