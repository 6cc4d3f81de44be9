package com.telradex.model;

import java.util.List;

/**
 * Wraps a list of URL strings; the constructor stores the given list reference itself, so later
 * changes to that list show here.
 */
public class UploadFile {
    public List<String> urls;

    public UploadFile(List<String> url) {
        this.urls = url;
    }

    @Override
    public String toString() {
        return "UploadFile{urls=" + urls + "}";
    }
}
