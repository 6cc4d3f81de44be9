package com.telradex.nim.model;

/**
 * The token is returned alongside the state after registration.
 */
public class RegResponse {

	/**
	 * state : 状态
	 * token : token
	 */

	public String token;
    public String state;
}
