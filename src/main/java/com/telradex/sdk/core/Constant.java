/*
 * Holds the SDK's shared string constants: the service base address, a busy-server message for
 * users, request type codes in the REQ_ group and server reply codes in the CODE_ group. Every
 * value is a String, so callers compare them to reply fields with equals rather than ==.
 */
package com.telradex.sdk.core;

public class Constant {
    public static final String HOST = "https://api.service.example";
    public static final String SERVER_BUSY = "服务器繁忙，请稍后再试";

    /**
     * Request type codes are three-digit strings running from 101 to 112, with no 104 or 105
     * defined.
     */
    public static final String REQ_101 = "101";//获取手机验证码
    public static final String REQ_102 = "102";//用户信息查询
    public static final String REQ_103 = "103";//退出登录
    public static final String REQ_106 = "106";//手机号查询
    public static final String REQ_107 = "107";//获取微信或QQToken
    public static final String REQ_108 = "108";//获取手机号
    public static final String REQ_109 = "109";//微信昵称
    public static final String REQ_110 = "110";//扫一扫获取二维码
    public static final String REQ_111 = "111"; // 查询剩余服务时间
    public static final String REQ_112 = "112";//用户充值/购买付款二维码


    /**
     * Reply codes are four-character text. Parsing "0200" into a number would drop the leading
     * zero and break comparisons, so keep them as strings.
     */
    public static final String CODE_0200 = "0200";//服务器繁忙
    public static final String CODE_0400 = "0400";//checkCode不能为空

    public static final String CODE_0414 = "0414";//checkCode错误
    public static final String CODE_0500 = "0500";//服务器繁忙
    public static final String CODE_0555 = "0555";//缺省密码
    public static final String CODE_0600 = "0600";//未找到该用户信息
    public static final String CODE_0601 = "0601";//邀请成功
    public static final String CODE_0602 = "0602";//好友邀请双方已经是好友
    public static final String CODE_0603 = "0603";//该用户当前不在线
    public static final String CODE_0604 = "0604";//在好友在线

    public static final String CODE_1404 = "1404";//用户名/密码错误
    public static final String CODE_1405 = "1405";//手机号不能为空
    public static final String CODE_1406 = "1406";//手机号已存在
    public static final String CODE_1414 = "1414";//checkCode错误
    public static final String CODE_1501 = "1501";//该设备已经登录
    public static final String CODE_1502 = "1502";//未找到该用户信息
    public static final String CODE_1503 = "1503";//初始密码在扫一扫功能上使用


    public static final String CODE_2000 = "2000";//请检查授权码和收款人


}
