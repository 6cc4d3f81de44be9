package com.telradex.nim.model;

/**
 *
 * 说明: 用户信息数据模型</br>
 */
public class UserModel {
}
