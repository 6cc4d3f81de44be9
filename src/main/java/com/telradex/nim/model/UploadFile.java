/*
 * Wraps a list of URL strings, stored as passed to the constructor. toString prints the list.
 */
package com.telradex.nim.model;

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
