/*
 * Integer request codes grouped by thousands: 1000s scanning, 2000s picking files or media, 3000s
 * camera capture, 4000s input, settings and cropping, 5000s payment and related pages.
 */
package com.telradex.data.code

object RequestCode {
    /**
     * Keep every value unique, because two names sharing a number could not be told apart by
     * comparing codes.
     */
    val REQUEST_QRCODE_SCAN = 1001         //扫描二维码
    val REQUEST_SELECT_IMIAGES = 2001      //选择图片

    val REQUEST_SESSION_SELECT_FILE = 2002       //选择文件
    val REQUEST_SESSION_SELECT_VIDEO = 2003       //视频文件

    val REQUEST_SELECT_IMAGES_PROFILE_BG = 2004     // 选择图片作为朋友圈图片
    val REQUEST_SELECT_IMAGES_MIQUAN_BG = 2005     // 选择图片作为密圈背景

    val REQUEST_SELECT_IMAGES_AR_ENVELOPE = 2006     // 选择图片作为AR背景

    val REQUEST_SELECT_QRCODE = 2007      //选择二维码

    val REQUEST_SELECT_VIDEOS = 2008      //选择视频
    val REQUEST_SELECT_TOPIC = 2009      //选择话题页面


    /**
     * This is plain camera capture with no target named, and the 3000s hold every capture code for
     * photos and videos alike.
     */
    val REQUEST_TAKE_PHOTO = 3001
    val REQUEST_TAKE_PHOTO_FOR_AVATAR = 3002   //头像相机拍照
    val REQUEST_TAKE_PHOTO_FOR_SESSION_BG = 3003   //聊天背景图
    val REQUEST_TAKE_PHOTO_FOR_PROFILE_BG = 3004   //朋友圈背景图
    val REQUEST_TAKE_PHOTO_FOR_MIQUAN_BG = 3005   //密圈背景图
    val REQUEST_TAKE_PHOTO_FOR_FILE_PHOTO=3006
    val REQUEST_TAKE_VIDEO_FOR_MIQUAN = 3007   //拍摄视频

    val REQUEST_TAKE_VIDEO_FOR_FILE_VIDEO = 3008

    val REQUEST_TAKE_VIDEO_FOR_YUN =3009


    val REQUEST_PASSWORD_INPUT = 4001      //输入密码
    val REQUEST_PASSWORD_INIT = 4002      //初始化密码
    val REQUEST_PASSWORD_CHANGE = 4003                //修改密码
    val REQUEST_URGENT_CONTACT_INPUT = 4004         //输入紧急联系人
    val REQUEST_MIQUAN_SHIELD = 4005                //屏蔽密圈设置 (屏蔽聊天对象)
    val REQUEST_LANGUAGE_SELECT_SRC = 4006                //选择语言的被转换语言
    val REQUEST_LANGUAGE_SELECT_TARGET = 4007                //选择语言
    val REQUEST_AR_LOCATION = 4008                //选择AR红包的位置
    val REQUEST_AR_PASSWORD = 4009                //设置AR红包密码
    /**
     * The crop codes sit in the 4000s with the input screens, not beside the 3000s capture codes
     * for the same backgrounds and avatar.
     */
    val REQUEST_CROP_FOR_MIQUAN_BG = 4010
    val REQUEST_CROP_FOR_PERSONAL_AVATAR = 4011
    val REQUEST_CROP_FOR_PROFILE_BG = 4012

    val REQUEST_GET_PAY_MONEY = 5001                //重置支付页面的金額
    val REQUEST_GET_PAY_PASSWORD = 5002             //支付密码确定
    val REQUEST_GET_PAY_FORWARD = 5003
    val REQUEST_GET_PAY_VIEW_PASSWORD = 5004             //支付密码查看之前的密码
    val REQUEST_GET_PAY_AWARD_PASSWORD = 5005             //支付 AR红包密码
    /**
     * Not every 5000s code concerns payment, because this one and the next name the sticker store
     * and advertise pages.
     */
    val REQUEST_GET_STICKER_STORE = 5006

    val REQUEST_GET_ADVERTISE = 5007

}
