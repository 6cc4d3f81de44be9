/*
 * Reply with a state string and a token string, the same shape as PhoneFindModel.
 */
package com.telradex.module.model;

public class RegResponse {


    public String state;
    public String token;

}
