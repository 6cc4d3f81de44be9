/*
 * Response wrapper around one UrlModel. toString embeds that model's own toString.
 */
package com.telradex.nim.model;

public class UrlResponse {

    public UrlModel url;

	@Override
	public String toString() {
		return "UrlResponse{" +
				"url=" + url +
				'}';
	}
}
