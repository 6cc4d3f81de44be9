/*
 * Response model carrying only a public state string.
 */
package com.telradex.im.nim.model;

/**
 * 处理返回状态
 */

public class BaseResponse {

    public String state;
}
