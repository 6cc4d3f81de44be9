/*
 * Response model wrapping a single UrlModel in its url field.
 */
package com.telradex.im.nim.model;

public class UrlResponse {
    public UrlModel url;

    @Override
    public String toString() {
        return "UrlResponse{" +
                "url=" + url +
                '}';
    }
}
