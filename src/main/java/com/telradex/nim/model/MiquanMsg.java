package com.telradex.nim.model;

/**
 * 说明: 密圈消息
 */
public class MiquanMsg {
}
