/*
 * Holds a list of URL strings, stored as the given reference rather than a copy, with a toString
 * that prints the list.
 */
package com.telradex.module.model;

import java.util.List;

public class UploadFile {
    public List<String> urls;

    public UploadFile(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public String toString() {
        return "UploadFile{" +
                "urls=" + urls +
                '}';
    }
}
