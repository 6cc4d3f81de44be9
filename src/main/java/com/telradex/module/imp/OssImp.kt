/*
 * Uploads local images, videos and audio to Alibaba OSS and builds display URLs for stored
 * objects. Each upload gets a new client from getOSS, which reads its credentials and endpoint
 * from Config. uploadSingle uploads one file asynchronously and reports the object key through a
 * callback. uploadMulti runs a batch on a pool thread and collects keys in a shared list until
 * every source has a result. A GIF is first turned into a video plus a thumbnail, and both are
 * uploaded. getCompableUrl turns keys, relative paths and some http URLs into endpoint URLs and
 * can add a resize parameter.
 */
package com.telradex.module.imp

import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.App
import com.telradex.data.config.Config
import com.telradex.data.entity.OSS_TYPE
import com.telradex.extension.disContent
import com.telradex.extension.exception
import com.telradex.extension.extensionName
import com.telradex.extension.toast
import com.telradex.module.api.OssApi
import com.telradex.module.tools.ThreadPoolManager

import java.io.File
import java.net.URL
import java.util.ArrayList
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

object OssImp : OssApi {

    // 初始化oss 客户端
    fun getOSS(): OSS {
        // Builds a new client on every call, using the STS token credentials from Config,
        // 15-second connect and socket timeouts, at most 9 concurrent requests and 3 retries on
        // error.
        val instance = App.instance

        val endPoint = Config.OSS_END_POINT
        val accessKey = Config.OSS_ACCESS_KEY_ID
        val accessSecret = Config.OSS_ACCESS_KEY_SECRET
        val securityToken = Config.OSS_SECURITY_TOKEN

        val stsProvider = OSSStsTokenCredentialProvider(accessKey, accessSecret, securityToken)

        var conf = ClientConfiguration()
        conf.connectionTimeout = 15 * 1000 // 连接超时，15秒
        conf.socketTimeout = 15 * 1000   // socket超时，15秒
        conf.maxConcurrentRequest = 9   // 最大并发请求数
        conf.maxErrorRetry = 3      // 最大错误重试次数

        return OSSClient(instance, endPoint, stsProvider, conf)
    }

    // 处理gif 图片
    override fun uploadGif(src: String, block: (errno: Int, msg: String) -> Unit) {
        val uploadResults = arrayListOf<String>()

        // Runs four steps in a chain, each inside the previous step's callback: convert to video,
        // get a thumbnail, initialise OSS, then upload the video and then the thumbnail. A null at
        // any step ends the chain with errno -1 and a message for that step.
        ImageImp.gif2Video(src) { str ->
            str?.apply {
                VideoImp.fetchVideoThumble(this) { thumb ->
                    thumb?.apply {
                        // 初始化 oss
                        GeneralImp.initOss(listOf("images", "videos")) {
                            uploadSingle(OSS_TYPE.VIDEOS, str) { videoStr ->
                                videoStr?.apply {
                                    uploadResults.add(this)

                                    uploadSingle(OSS_TYPE.IMAGES, thumb) { imageUrl ->
                                        imageUrl?.apply {
                                            uploadResults.add(this)
                                            if (uploadResults.size == 2) {
                                                // On success the message has the form
                                                // "thumbnailKey#!videoKey": index 1 holds the image
                                                // added second and index 0 holds the video added
                                                // first.
                                                block(0, "${uploadResults[1]}#!${uploadResults[0]}")
                                            } else {
                                                block(-1, "参数不合法")
                                            }
                                        } ?: block(-1, "缩略图上传失败")
                                    }
                                } ?: block(-1, "上传视频失败")
                            }
                        }
                    } ?: block(-1, "视频缩略图获取失败")
                }
            } ?: block(-1, "gif图片转视频失败")
        }
    }

    override fun getCompableUrl(url: String?, needScale: Boolean, scaleWidth: Int, scaleHeight: Int): String {

        val tgUrl = url ?: ""
        var midUrl: String = url ?: ""

        // A /storage path is returned unchanged. A null or empty url returns an empty string.
        if ((null != url && url.startsWith("/storage")) || url.isNullOrEmpty()) {
            return tgUrl
        }

        // 是http地址
        if (url.startsWith("http")) {
            val tgUri = URL(url)

            // Moves a URL onto the OSS endpoint only if it has no "#!" marker and its host
            // contains photoapp but neither Config.HOST nor the api host. For example, a matching
            // URL with path /a/b.jpg becomes the endpoint with "/a/b.jpg" added.
            if (!url.contains("#!") && tgUri.host.contains("photoapp") && !tgUri.host.contains(Config.HOST) && !tgUri.host.contains("api.photoapp.example")) {
                midUrl = "${getOSSHost().trimEnd('/')}/${tgUri.path.trimStart('/')}"
            }
        } else {
            // 不是http地址
            midUrl = "${getOSSHost().trimEnd('/')}/${url.trimStart('/')}"
        }

        // With needScale, width 200 and height 100, this adds
        // "?x-oss-process=image/resize,m_lfit,h_100,w_200". The contains check stops a second
        // resize parameter from being added.
        if (needScale && scaleHeight > 0 && scaleWidth > 0 && !midUrl.contains("x-oss-process=image/resize"))
            midUrl = "$midUrl?x-oss-process=image/resize,m_lfit,h_$scaleHeight,w_$scaleWidth"

        return midUrl
    }

    override fun uploadMulti(type: OSS_TYPE, srcUrls: ArrayList<String>, block: (arrayList: ArrayList<String>?) -> Unit) {
        // Handles the sources one at a time on a pool thread. Results hold the original URL for
        // http sources and the object key otherwise, so their order can differ from srcUrls when a
        // GIF finishes late.
        ThreadPoolManager.execute(Runnable {

            val resultUrls = arrayListOf<String>()

            var hasReturned = false
            // While set, a GIF is being processed. The wait loop below holds the next GIF until
            // the previous GIF's callback clears this flag, so only one GIF conversion runs at a
            // time.
            val isGifDealing = AtomicBoolean(false)

            srcUrls.forEach { srcUrl ->
                try {// 已经是http地址
                    if (srcUrl.startsWith("http")) {
                        synchronized(resultUrls) { resultUrls.add(srcUrl) }
                    } else {// 非http 地址
                        if (srcUrl.endsWith("gif")) {// gif 图片
                            while (isGifDealing.get()) {
                                Thread.sleep(100)
                            }

                            if (!isGifDealing.get()) {
                                isGifDealing.set(true)

                                uploadGif(srcUrl) { status, imageUrl ->
                                    isGifDealing.set(false)
                                    when (status) {
                                        0 -> {
                                            synchronized(resultUrls) { resultUrls.add(imageUrl) }
                                        }
                                        -1 -> {// gif 处理失败，直接上传原文件
                                            // If a GIF conversion fails, the user sees the error
                                            // message as a toast, and the original file is then
                                            // uploaded with a blocking call.
                                            ActivityTaskStack.getTop().toast(imageUrl)
                                            try {
                                                realUploadMulti(type, srcUrl, resultUrls)
                                            } catch (e: ClientException) {
                                                block.invoke(null)
                                            } catch (e: ServiceException) {
                                                block.invoke(null)
                                            }
                                        }
                                    }

                                    // A GIF callback can arrive after the loop has ended, so
                                    // completion is checked here as well as after the loop.
                                    // hasReturned makes sure the list is delivered at most once.
                                    synchronized(resultUrls) {
                                        if (resultUrls.size == srcUrls.size && !hasReturned) {
                                            hasReturned = true
                                            block.invoke(resultUrls)
                                        }
                                    }
                                }
                            }

                        } else {// 非 gif 图片

                            // Blocks until the upload ends, so the 1-second pause below starts
                            // only after the file has been sent.
                            realUploadMulti(type, srcUrl, resultUrls)

                        }
                    }

                } catch (e: ClientException) {
                    // An upload error reports null, and return@forEach then moves on to the next
                    // source, so the batch carries on and block can get null more than once.
                    block.invoke(null)
                    return@forEach
                } catch (e: ServiceException) {
                    block.invoke(null)
                    return@forEach
                }

                Thread.sleep(1000)
            }

            synchronized(resultUrls) {
                if (resultUrls.size == srcUrls.size && !hasReturned) {
                    hasReturned = true
                    block.invoke(resultUrls)
                }
            }
        })
    }

    /**
     * Uploads with a blocking put. ClientException and ServiceException pass up to the caller, and
     * the key is added to the shared list only after the put succeeds.
     */
    private fun realUploadMulti(type: OSS_TYPE, srcUrl: String, resultUrls: ArrayList<String>) {
        val objectKey = getObjectKeyByFilePath(type, srcUrl)

        val oss = getOSS()

        // 构造上传请求
        val put = PutObjectRequest(Config.OSS_BUCKET_NAME, objectKey, srcUrl) // 文件路径
        oss.putObject(put)

        synchronized(resultUrls) { resultUrls.add(objectKey) }
    }

    fun getOSSHost(): String {
        return Config.OSS_END_POINT
    }

    /**
     * Property spelling of getOSSHost() for Kotlin callers.
     */
    @get:JvmName("ossHostValue")
    val OSSHost: String
        get() = getOSSHost()

    /**
     * Reports the object key, not a full URL. getCompableUrl can turn that key into a URL by
     * adding the endpoint in front of it.
     */
    override fun uploadSingle(type: OSS_TYPE, srcUrl: String, block: (objurl: String?) -> Unit) {
        exception {

            // 获取上传文件；检查结果不影响上传
            val uploadFile = File(srcUrl)
            if (uploadFile.exists() && uploadFile.length() > 0) {
            }

            // The key is built before the upload starts, and the success callback hands back this
            // same key.
            val objectKey = getObjectKeyByFilePath(type, srcUrl)

            val oss = getOSS()

            // 构造上传请求
            val put = PutObjectRequest(Config.OSS_BUCKET_NAME, objectKey, srcUrl) // 文件路径

            // 异步上传
            oss.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    block.invoke(objectKey)
                }

                override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                    block.invoke(null)
                }
            })
        }
    }

    /**
     * Every key has the form "<folder>/<Config.OSS_ACCESS_DIR>/<hash code of the current
     * millisecond timestamp as a string>.<extension>". Audio files go in the videos folder with an
     * aac extension.
     */
    private fun getObjectKeyByFilePath(type: OSS_TYPE, srcUrl: String): String {
        return when (type) {
            OSS_TYPE.IMAGES, OSS_TYPE.HEADINGS, OSS_TYPE.EMOJIS, OSS_TYPE.BANNERS -> {
                "images/${Config.OSS_ACCESS_DIR}/${Date().time.toString().hashCode()}.${ImageImp.getImageTypeByPath(srcUrl)}"
            }
            OSS_TYPE.VIDEOS -> {
                "videos/${Config.OSS_ACCESS_DIR}/${Date().time.toString().hashCode()}.${getVideoSuffix(srcUrl)}"
            }
            OSS_TYPE.AUDIOS -> {
                "videos/${Config.OSS_ACCESS_DIR}/${Date().time.toString().hashCode()}.aac"
            }
        }
    }

    private fun getVideoSuffix(url: String): String {
        // The value passed to disContent uses the file's extension only if it is shorter than five
        // characters, with "mp4" as the other value.
        val suffix = url.extensionName
        return disContent(suffix, suffix.length < 5, "mp4")
    }
}
