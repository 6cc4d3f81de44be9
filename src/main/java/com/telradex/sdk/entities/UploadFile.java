/*
 * Wraps a list of uploaded file URL strings, set once by the constructor and printed by toString.
 */
package com.telradex.sdk.entities;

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
