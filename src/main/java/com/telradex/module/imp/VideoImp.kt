/*
 * Shrinks, converts and thumbnails video files by passing ffmpeg command strings to
 * GeneralImp.ffmpegExecute, reads duration and frame size through MediaMetadataRetriever, and
 * lists device videos from MediaStore. Results come back through callbacks rather than return
 * values. The ffmpeg-based methods compare the callback code with GeneralImp.FFMPEG_SUCCESS and
 * fall back to the source path or null. Most outputs go under Config.TEMP with a name taken from
 * the md5 of the source path, so repeated calls for one source reuse one path, which is passed to
 * FileImp.resetFile before writing. compressVideos fans compressVideo2 out over many files on a
 * background thread and gathers the resulting paths.
 */
package com.telradex.module.imp

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.data.config.Config
import com.telradex.data.entity.LocalVideoBaseInformation
import com.telradex.data.entity.LocalVideoModel
import com.telradex.extension.bitmap2File
import com.telradex.extension.md5
import com.telradex.module.api.VideoApi
import com.telradex.view.activity.general.media.TakeVideoActivity
import com.telradex.view.activity.general.media.Utils
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

object VideoImp :VideoApi{

    /**
     * Example of the check below: a 30,000 ms clip of 3,000,000 bytes gives 100 by integer
     * division, so it is scaled to fit inside 480x640 with its aspect ratio kept. A 2,000,000-byte
     * clip gives 66 and src is returned without running ffmpeg. Unlike video2gif, the result is
     * not posted to the main looper, so block runs on whichever thread invokes the ffmpeg
     * callback.
     */
    override fun compressVideo2(src: String, block: (String?) -> Unit) {
        fun compress(info: LocalVideoBaseInformation) {
            // Re-encode only when there are more than 88 bytes per millisecond of video
            val size = File(src).length() / info.duration
            if (size > 88) {
                val tempVideoTarget = Config.TEMP + "/${src.md5()}.mp4"
                FileImp.resetFile(tempVideoTarget)
                GeneralImp.ffmpegExecute(
                    "-i $src -movflags faststart -vf scale=480:640:force_original_aspect_ratio=decrease $tempVideoTarget"
                ) {
                    run {
                        // A failed encode hands back the untouched source, so callers always get a
                        // playable path.
                        block(if (it == GeneralImp.FFMPEG_SUCCESS) tempVideoTarget else src)
                    }
                }
            } else {
                block(src)
            }
        }

        // Metadata is read synchronously before any ffmpeg work. Exceptions from
        // getLocalVideoInformation are not caught here and reach the caller.
        compress(getLocalVideoInformation(src))
    }

    override fun video2gif(src: String, block: (String?) -> Unit) {
        val output = src.replace(".mp4", ".gif")
        FileImp.resetFile(output)
        // On success the source file is passed to resetFile and only the gif path is returned. On
        // failure the callback receives null. Either way it runs on the main thread.
        GeneralImp.ffmpegExecute("-i $src $output") {
            run {
                Handler(Looper.getMainLooper()).post {
                    if (it == GeneralImp.FFMPEG_SUCCESS) {
                        FileImp.resetFile(src)
                        block(output)
                    } else {
                        block(null)
                    }
                }
            }
        }
    }

    override fun fetchVideoThumb2(src: String, call: (String?) -> Unit) {
        val target = Config.TEMP + "/${src.md5()}.jpeg"
        FileImp.resetFile(target)
        // The -r 1 image2 output is written to a single .jpeg path in Config.TEMP. The result is
        // posted to the main thread, with null on failure.
        GeneralImp.ffmpegExecute("-i $src -r 1 -f image2 $target") {
            run {
                Handler(Looper.getMainLooper()).post {
                    if (it == GeneralImp.FFMPEG_SUCCESS) {
                        call(target)
                    } else {
                        call(null)
                    }
                }
            }
        }
    }

    override fun getLocalVideoInformation(src: String): LocalVideoBaseInformation {
        MediaMetadataRetriever().also {
            it.setDataSource(src)
            // Each !! throws if the container lacks that key, and toLong or toInt throws on
            // non-numeric text, so a missing duration, width or height ends the call with an
            // exception.
            return LocalVideoBaseInformation(
                duration = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong(),
                width = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt(),
                height = it.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt(),
            )
        }
    }

    override fun fetchVideoThumble(src: String, call: (String?) -> Unit) {
        // For remote sources, the thumbnail file name comes from the md5 of a random UUID, so
        // every call writes a new file instead of reusing a per-source path.
        if (src.startsWith("http")) {
            val bitmap = Utils.createVideoThumbnail(src, 1)
            call(bitmap.bitmap2File(UUID.randomUUID().toString().md5()))
        } else {
            try {
                if (!File(Config.TEMP).exists()) FileImp.initFolders()
                val media = MediaMetadataRetriever()
                media.setDataSource(src)
                // The time is in microseconds, so this asks for the sync frame closest to the very
                // start. A null frame becomes an exception that is handled by the catch below.
                val bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)!!
                val target =
                    "${Config.TEMP}/${src.md5()}.webp"


                if (File(target).exists())
                    File(target).delete()

                val fos = FileOutputStream(File(target))
                bitmap.compress(Bitmap.CompressFormat.WEBP, 70, fos)
                fos.flush()
                fos.close()


                // The bitmap is recycled once its pixels are in the WebP file, and before the
                // callback runs.
                if (!bitmap.isRecycled) bitmap.recycle()
                call(target)
            } catch (e: Exception) {
                LogImp.logException(e)
                call(null)
            }
        }
    }

    override fun takeVideo(ctx: Activity, requestCode: Int, shouldLimtTime: Boolean) {
        // Permissions are requested through the top activity of ActivityTaskStack, but
        // TakeVideoActivity is started from ctx. Only onGranted is overridden, so nothing starts
        // when permission is refused.
        ActivityTaskStack.getTop().requestRuntimePermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
            ),
            object : BaseActivity.GrantedResult() {
                override fun onGranted(context: Context) {
                    TakeVideoActivity.start(
                        ctx,
                        requestCode,
                        shouldLimtTime
                    )
                }
            }
        )
    }

    /**
     * The callback fires only when every item has produced a result; additions are made under
     * a lock on the list, as callbacks may arrive from ffmpeg threads while remote items are added
     * here. An empty list never calls back.
     */
    override fun compressVideos(src: List<String>, call: (ArrayList<String>) -> Unit) {
        val results = ArrayList<String>()
        // Local items finish asynchronously, so results follow completion order, not src order.
        // Completion is detected only by counting against src.size.
        Thread {
            for (item in src) {
                if (!item.startsWith("http")) {
                    compressVideo2(item) {
                        val done = synchronized(results) {
                            // A null compression result keeps the original path so the count still
                            // reaches src.size.
                            results.add(it ?: item)
                            src.size == results.size
                        }
                        if (done) {
                            call(results)
                        }
                    }
                }else{
                    val done = synchronized(results) {
                        results.add(item)
                        src.size == results.size
                    }
                    if (done) {
                        call(results)
                    }
                }
            }
        }.start()
    }

    /**
     * Does the same frame-to-WebP step as the local branch of fetchVideoThumble, but also passes
     * src back so callers can pair each thumbnail with its video. On failure it logs the exception
     * and still calls back with src.
     */
    override fun compress(src: String, call: (String, String) -> Unit) {
        try {
            if (!File(Config.TEMP).exists()) FileImp.initFolders()
            val media = MediaMetadataRetriever()
            media.setDataSource(src)
            val bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)!!
            val target =
                "${Config.TEMP}/${src.md5()}.webp"


            if (File(target).exists())
                File(target).delete()

            val fos = FileOutputStream(File(target))
            bitmap.compress(Bitmap.CompressFormat.WEBP, 70, fos)
            fos.flush()
            fos.close()

            if (!bitmap.isRecycled) bitmap.recycle()
            call(target, src)
        } catch (e: Exception) {
            LogImp.logException(e)
            call("", src)
        }
    }

    /**
     * Queries MediaStore for mp4, avi and rmvb by MIME type, maps each row to a LocalVideoModel,
     * and keeps only usable entries.
     */
    override fun getVideoFolderList(block: (List<LocalVideoModel>?) -> Unit) {
        try {
            FileImp.fetchLocalFile(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                "video",
                MediaStore.Video.Media.MIME_TYPE,
                arrayOf("video/mp4", "video/avi", "video/rmvb")
            ) { raw ->
                raw.map { m ->
                    val name = m[MediaStore.Video.Media.DATA]?.split("/")?.last() ?: ""
                    val url = m[MediaStore.Video.Media.DATA] ?: ""
                    val size = m[MediaStore.Video.Media.SIZE] ?: "0"
                    val time = m[MediaStore.Video.Media.DURATION] ?: ""
                    // The filter that follows drops rows whose file is gone, whose name starts
                    // with a dot, or whose size is zero. Rows with a DURATION that is missing or
                    // non-numeric are dropped too, because toLongOrNull yields null, which becomes
                    // 0.
                    LocalVideoModel(name, url, size, time, "video")
                }.filter { File(it.url).exists() && !it.name.startsWith(".") && it.size.toLong() > 0 && (it.time.toLongOrNull() ?: 0) > 0 }
                    .let { result -> ArrayList<LocalVideoModel>().apply { addAll(result) } }
                    .let {
                        block(it)
                    }
            }
        } catch (e: Exception) {
            LogImp.logException(e)
            block(null)
        }
    }

}
