/*
 * Minimal response model whose only field is the state string.
 */
package com.telradex.nim.model;

public class BaseResponse{

    /**
     * state : 状态
     */

    public String state;
}
