/*
 * Maps each media kind to a lowercase string returned by getType; HEADING maps to the plural
 * "headings".
 */
package com.telradex.utils;

public enum Medium {
	
	VIDEOS("videos"),
	IMAGES("images"),
	HEADING("headings");
	
	String type;
	
	Medium(String type){
		this.type = type;
	}
	
	public String getType(){
		return this.type;
	}

}
