/*
 * Plain model holding one name string and one phone string.
 */
package com.telradex.nim.model;

public
class EmgResponse {

    public String name;
    public String phone;
}
