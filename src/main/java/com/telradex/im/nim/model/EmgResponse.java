/*
 * Response model holding one name string and one phone string.
 */
package com.telradex.im.nim.model;

public class EmgResponse {
    public String name;
    public String phone;
}
