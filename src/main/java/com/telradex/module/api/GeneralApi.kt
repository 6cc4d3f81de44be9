package com.telradex.module.api

import android.content.Context
import android.content.Intent
import com.telradex.base.reduce.Reduce
import com.telradex.data.entity.Auth
import com.telradex.data.entity.BaseResponse
import com.telradex.data.entity.VersionUpdata
import com.netease.nimlib.sdk.msg.model.CustomNotification

/**
 * Grab-bag of app-wide helpers; several take a Context and so are expected to run where one is
 * available.
 */
interface GeneralApi {

    // show update info when find a new version
    fun showUpdata(ctx: Context, data: VersionUpdata)

    // fetch all the img src from a html
    fun fetchImgSrc(htmlSrc: String, call: (List<String>) -> Unit)

    // get a random string which length equals to param passed
    fun getRandomString(length: Int): String

    /**
     * Derives an image extension from a URL string alone; nothing in this signature implies the
     * file is fetched.
     */
    fun getImageExtensionByUrl(url: String): String

    /**
     * Shares its signature with fetchSTS: both take a list of types and hand back an Auth through
     * the callback.
     */
    fun initOss(type: List<String>,call: (Auth?) -> Unit)

    //获取 OSS 临时授权
    fun fetchSTS(type: List<String>,call: (Auth?) -> Unit)

    //检查版本号
    fun checkVersion(block: (String, VersionUpdata?) -> Unit)

    //初始化个人设置默认数据库和field&dataset
    fun initPersonalSetting()

    /**
     * Separate from initPersonalSetting so that the database setup can be invoked without also
     * writing the default data.
     */
    fun setupPersonalSettingDB()

    /* transfer server's response to a Base Object
     * 1. analysis throuchout the 'code' field and return 'data' field in it
     * 2. exception
     */
    fun analysisServer(response: String, element: String? = null, element2: String? = null): BaseResponse

    //处理二维码内容
    fun realQRCodeDeal(ctx: Context, data: String?)

    //处理 Activity 返回结果
    fun dealActivityResult(ctx: Context, requestCode: Int, resultCode: Int, data: Intent?)

    //生成二维码
    fun generateSpreadQRCode(block: (String) -> Unit)

    //处理支付宝支付结果
    fun dealAlipayResult(resultState: String, block: () -> Unit)

    //获取 reduce 内容
    fun generateReduceSets(): List<Reduce>

    //获取 js 服务地址
    fun getJsHost():String

    //发送意见反馈
    fun sendSuggest(msg: String, block: (type: String) -> Unit)

    //检查草稿
    fun checkNoDraft(ctx: Context, block: () -> Unit)

    //ffmpeg执行命令
    fun ffmpegExecute(cmd: String, block: (err: Int) -> Unit)

    //清除缓存
    fun clearLocalCache(onlySquares: Boolean)

    //拷贝数据
    fun copyToClipboard(str: String)

    //获取网址的地址
    fun prepareUrlForCollection(src: String): String

    //处理网易云通知消息
    fun dealCustomNotify(ctx:Context,notify:CustomNotification)

    //设置配置
    fun setupConfig(ctx:Context,config:String)
}
