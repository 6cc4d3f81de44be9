package com.telradex.nim.model;

/**
 * 说明: URL封装<br>
 */
public class UrlModel {


	/**
	 * w : 1
	 * h : 1
	 * md5 : string
	 * size : 1
	 * name : string
	 * ext : string
	 * url : string
	 * dur : 1
	 */

	public int w;
	public int h;
	public String md5;
	public double size;
	public String name;
	public String ext;
	public String url;
	public int dur;

	@Override
	public String toString() {
		// dur is not included in this string.
		return "UrlModel{" +
				"w=" + w +
				", h=" + h +
				", md5='" + md5 + '\'' +
				", size=" + size +
				", name='" + name + '\'' +
				", ext='" + ext + '\'' +
				", url='" + url + '\'' +
				'}';
	}
}
