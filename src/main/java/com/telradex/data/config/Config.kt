/*
 * Holds process-wide settings in one singleton: server host, local storage paths, agreement page
 * URLs, resource paths and publicly writable key fields. HOST is read from the telradex.host
 * system property when the object is first used, falling back to a fixed URL, and GAME_HOME_URL is
 * built from it then, so the property must be set before any access to Config. ROOT comes from
 * external storage, and TEMP and AR_MAP_PATH extend it.
 */
package com.telradex.data.config

import android.os.Environment

object Config {

    //RED_WINE_HOST
    var RED_WINE_HOST = ""

    /**
     * Like the storage fields below, both start empty and any caller can overwrite them.
     */
    var GIF_51_APP_KEY = ""
    var GIF_51_APP_SECRET = ""

    // 版本号
    val SERVER_VERSION = "5.12.0"
    // 备用的用户头像
    val DEFAULT_AVATAR = arrayListOf("images/default/1.jpg","images/default/2.jpg","images/default/3.jpg","images/default/4.jpg")
    // 默认群头像
    val DEFAULT_TEAM_AVATAR = "images/default/chat_group.webp"
    //服务器 (the system property telradex.host points the app at another server, e.g. the stand-in in stubs/server)
    val HOST = System.getProperty("telradex.host") ?: "https://api.sample-app.example"
    // 本地存储的目录
    val ROOT = Environment.getExternalStorageDirectory().path + "/Telradex"
    /**
     * Unlike the other paths, TEMP can be reassigned after it is set from ROOT.
     */
    var TEMP = "$ROOT/temp"
    val BEARPATH = "web/1f6f5924c1f4c65f2663a590cf5cfcda/images/xxy/"
    val COCKPATH = "web/1f6f5924c1f4c65f2663a590cf5cfcda/images/ajmd/"
    val RABBITPATH = "web/1f6f5924c1f4c65f2663a590cf5cfcda/images/lt/"
    // 用户服务协议
    val USER_SERVICE = "https://www.sample-app.example/protocol/html/userService.html"
    // VIP用户服务协议
    val VIP_SERVICE = "https://www.sample-app.example/protocol/html/VIPService.html"
    // 隐私权政策
    val PRIVACY_SERVICE = "https://www.sample-app.example/protocol/html/privacy.html"
    // 指纹功能开通协议
    val FINGERPRINT_AGREEMENT = "https://www.sample-app.example/protocol/html/FingerprintPaymentAgreement.html"
    // 游戏
    var GAME_HOME_URL = "$HOST/games/gameList/index.html"
        /**
         * Code outside Config can read the game URL but never reassign it.
         */
        private set
    // 默认AR地图
    val DEFAULT_AR_MAP = "0506046b5f873976cefd5e077e5acb71/android_armap.data"
    // JS
    val JS_PATH = "0506046b5f873976cefd5e077e5acb71/changeStyle.js"
    // AR资源存放路径
    val AR_MAP_PATH = "$ROOT/armap"


    // 阿里云配置
    var OSS_END_POINT = ""
    var OSS_ACCESS_KEY_ID = ""
    var OSS_ACCESS_KEY_SECRET = ""
    var OSS_BUCKET_NAME = ""
    var OSS_ACCESS_DIR = ""
    var OSS_SECURITY_TOKEN = ""
    var randomStr = ""

    // 是否使用测试 IM
    val TEST_IM = false
}
