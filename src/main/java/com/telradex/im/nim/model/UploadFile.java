/*
 * Wraps a list of URL strings, set by the constructor and printed by toString.
 */
package com.telradex.im.nim.model;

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
