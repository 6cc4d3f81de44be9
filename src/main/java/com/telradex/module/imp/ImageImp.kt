/*
 * Image helpers behind ImageApi: GIF resizing and GIF-to-MP4 conversion through ffmpeg command
 * strings, camera and picker launches gated by runtime permissions, grouping device images into
 * folders, and WebP recompression. Recompression runs getSmallBitmap, which reads the EXIF
 * rotation, decodes bounds, picks a sample size with calculateInSampleSize, decodes and rotates,
 * then writeImage, which encodes WebP at quality 90 into Config.TEMP. When recompression throws,
 * callers hand back the source path instead. Temp names come from the md5 of the source path,
 * except compressSingle2Webp, which uses a random UUID.
 */
package com.telradex.module.imp

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import com.telradex.base.android.ActivityTaskStack
import com.telradex.base.android.BaseActivity
import com.telradex.data.config.Config
import com.telradex.data.entity.PictureFolderModel
import com.telradex.extension.exception
import com.telradex.extension.extensionName
import com.telradex.extension.md5
import com.telradex.extension.rotateBitmap
import com.telradex.module.api.ImageApi
import com.telradex.module.tools.ThreadPoolManager
import com.telradex.view.activity.general.media.ImagePickerActivity
import com.telradex.view.activity.general.media.TakePhotoActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import kotlin.math.max

@SuppressLint("StaticFieldLeak")
object ImageImp : ImageApi {

    /**
     * Pixel limit used by calculateInSampleSize: images with both sides at or below it are decoded
     * at full size.
     */
    const val flag = 3000

    /**
     * The output name is the md5 of the source path, so repeat calls for one source reuse one temp
     * file, which resetFile clears first; force_original_aspect_ratio=decrease fits the GIF inside
     * the target box without stretching. On failure block gets the original src, never null, and
     * it is not posted to the main thread.
     */
    override fun compressGif(src: String, targetWidth: Int, targetHeight: Int, block: (String?) -> Unit) {
        val modifySrc = "${Config.TEMP}/${src.md5()}.gif"
        FileImp.resetFile(modifySrc)
        val cmd = "-i $src -vf scale=$targetWidth:$targetHeight:force_original_aspect_ratio=decrease $modifySrc"
        GeneralImp.ffmpegExecute(cmd) {
            block(if (it == GeneralImp.FFMPEG_SUCCESS) modifySrc else src)
        }
    }

    override fun gif2Video(src: String, block: (String?) -> Unit) {
        val modifySrc = "${Config.TEMP}/${src.md5()}.mp4"
        FileImp.resetFile(modifySrc)
        // trunc(iw/2)*2 rounds each side down to an even number, which yuv420p needs: 301x201
        // becomes 300x200. faststart places the index at the front of the MP4 so playback can
        // start before the whole file is read.
        val cmd = "-f gif -i $src -movflags faststart -vf scale=trunc(iw/2)*2:trunc(ih/2)*2,format=yuv420p $modifySrc"
        GeneralImp.ffmpegExecute(cmd) {
            // Unlike compressGif, the result is posted to the main looper, and failure gives null.
            Handler(Looper.getMainLooper()).post {
                if (it == GeneralImp.FFMPEG_SUCCESS) block(modifySrc) else block(null)
            }
        }
    }

    override fun takePhoto(ctx: Activity, requestCode: Int) {
        // Permissions are requested through the top activity on ActivityTaskStack, not ctx; the
        // camera screen only starts from ctx once onGranted runs.
        ActivityTaskStack.top.requestRuntimePermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : BaseActivity.GrantedResult() {
                override fun onGranted(context: Context) {
                    TakePhotoActivity.start(ctx,requestCode)
                }

            })
    }

    override fun selectImages(ctx:Activity, requestCode: Int, max:Int) {
        ActivityTaskStack.top.requestRuntimePermissions(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ),
            object : BaseActivity.GrantedResult() {
                override fun onGranted(context: Context) {
                    // max is passed on to the picker unchanged.
                    ImagePickerActivity.start(ctx, requestCode, max)
                }

            })
    }

    override fun getPictureFolderList(ctx: Context, block: (List<PictureFolderModel>?) -> Unit) {
        val list = ArrayList<PictureFolderModel>()
        // The first entry collects every image found, and the per-directory folders follow it.
        val pictureFolderModel = PictureFolderModel("所有图片")
        list.add(pictureFolderModel)
        val map = HashMap<String, PictureFolderModel>()
        try {
            FileImp.fetchLocalFile(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image","mime_type",
                arrayOf("image/jpeg", "image/png", "image/jpg", "image/gif", "image/webp")) {
                for (u in it) {
                    val uri = u["_data"] ?: ""
                    val len = uri.length
                    // Rows with no _data path, or whose file is gone, are skipped.
                    if (len > 0 && File(uri).exists()) {
                        var fm = PictureFolderModel()
                        pictureFolderModel.imageUriList.add(uri)
                        var parentName = File(uri).parentFile?.absolutePath ?: ""
                        if (TextUtils.isEmpty(parentName)) {
                            // Fallback when File has no parent: keep the text before the last
                            // separator.
                            val index = uri.lastIndexOf(File.separator)
                            if (index != -1) {
                                parentName = uri.substring(0, index)
                            }
                        }
                        if (!TextUtils.isEmpty(parentName)) {
                            if (map.containsKey(parentName)) {
                                fm = map[parentName]!!
                            } else {
                                // Folders are keyed by full parent path but shown by last segment,
                                // so "/storage/emulated/0/DCIM/Camera" shows as "Camera"; a root
                                // path splits to an empty last segment and shows as "/".
                                var n = parentName.split(File.separator).last()
                                n = if (n.isEmpty()) "/" else n
                                fm = PictureFolderModel(n)
                                map[parentName] = fm
                            }
                            fm.imageUriList.add(uri)
                        }
                    }
                }
                // HashMap order is unspecified, so the folders after the first entry come in no
                // fixed order.
                list.addAll(map.values)
                block(list)
            }
        } catch (e: Exception) {
            LogImp.logException(e)
            block(null)
        }
    }

    override fun compressSingle2Webp(src: String, call: (String) -> Unit) {
        // A random name gives each call its own file, and the decode and write run on the calling
        // thread.
        val newFile = "${Config.TEMP}/${UUID.randomUUID()}.webp"
        exception {
            // If the webp cannot be written, the source path is delivered instead.
            val result = try {
                writeImage(src.getSmallBitmap(),newFile)
                newFile
            } catch (e: Exception) {
                LogImp.logException(e)
                src
            }
            call(result)
        }
    }

    private fun writeImage(bitmap: Bitmap, path: String) {
        val sdStatus = Environment.getExternalStorageState()
        // If external storage is not mounted, nothing is written and an IOException is thrown.
        if (sdStatus != Environment.MEDIA_MOUNTED) throw IOException("External storage is not mounted")
        // written only becomes true when every step in the block completes, so a block that stops
        // early ends in IOException and callers fall back to the source path.
        var written = false
        exception {
            val fw = FileOutputStream(File(path))
            val stream = ByteArrayOutputStream()
            // The whole WebP is encoded into memory before any byte reaches the file.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, stream)
            val byteArray = stream.toByteArray()
            fw.write(byteArray)
            fw.flush()
            fw.close()
            written = true
        }
        if (!written) throw IOException("Failed to write image to $path")
    }

    private fun String.getSmallBitmap(): Bitmap {
        //先获取图片的旋转角度
        val degree = readPictureDegree(this)
        // First pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(this, options)
        options.inSampleSize = calculateInSampleSize(options)
        options.inJustDecodeBounds = false
        // Assigning to a non-null Bitmap throws when the file can't be decoded, and compressMulti
        // and compressSingle2Webp catch that and keep the source path.
        var bitmap: Bitmap = BitmapFactory.decodeFile(this, options)
        //根据读取到的角度，对图片进行旋转
        if (degree != 0) {
            // BitmapFactory ignores EXIF orientation, so the rotation read earlier is applied
            // here.
            bitmap = bitmap.rotateBitmap(degree)
        }
        return bitmap
    }

    private fun readPictureDegree(path: String): Int {
        var degree = 0
        // WebP files skip the EXIF read and count as unrotated.
        if (path.extensionName == "webp") return degree
        try {
            val exifInterface = ExifInterface(path)
            val orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            // Only the three plain rotations map to degrees, so mirrored or transposed
            // orientations give 0, as does any Throwable from reading EXIF.
            degree = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Throwable) {
            LogImp.logThrowable(e)
        }
        return degree
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        val width = options.outWidth //获取bitmap宽
        val height = options.outHeight //获取bitmap高

        val rate = width.toFloat() / height //获取宽高比
        var x = flag
        var y: Int
        // A failed bounds decode reports -1 for both sides, so undecodable files also get 1 here.
        if (width <= flag && height <= flag) return 1
        if (width <= flag && height <= flag) {
            if (rate < 0.5) {//长图
                if (width <= 500) return 1
                y = (500 / rate).toInt()
                x = 500
            } else {
                y = height
                x = width
            }
        } else if (rate in 1.0..2.0) {
            // Landscape up to 2:1 fits width 3000: 6000x4000 has rate 1.5, so x=3000, y=2000 and
            // the result is max(4000/2000, 6000/3000)=2. An exactly square image lands here too.
            y = (flag / rate).toInt()
        } else if (rate in 0.5..1.0) {
            y = flag
            // Portrait down to 1:2 fits height 3000: 4000x6000 gives x=2000, y=3000 and a result
            // of 2.
            x = (flag * rate).toInt()
        } else if (width > flag && height > flag) {// 超长图
            if (rate > 2) { //超长图变短图
                // Very wide images keep height 3000 and scale width by rate: 9000x3500 gives
                // x=7714, y=3000, so max(1, 1)=1 and nothing is subsampled.
                x = (flag * rate).toInt()
                y = flag
            } else if (rate < 0.5) {
                y = (flag / rate).toInt()
            } else {
                x = width
                y = height
            }
        } else {
            // One side within 3000 and an aspect ratio beyond 2:1 either way: x and y equal the
            // image size, so the result is 1.
            x = width
            y = height
        }
        // Integer division, so the larger whole-number shrink factor on either axis wins.
        return max(height / y, width / x)
    }

    override fun compressMulti(srcs: List<String>, call: (ArrayList<String>) -> Unit) {
        // The temp folders are created before the background task is queued.
        if (!File(Config.TEMP).exists()) FileImp.initFolders()
        ThreadPoolManager.execute {
            // Output keeps input order, one entry per source.
            val newSrcs = ArrayList<String>()
            for (src in srcs) {
                // GIFs and http URLs pass through unchanged, and everything else is recompressed
                // to a md5-named WebP.
                if (!src.endsWith("gif") && !src.startsWith("http")) {
                    try {
                        val newFile = "${Config.TEMP}/${src.md5()}.webp"
                        writeImage(src.getSmallBitmap(),newFile)
                        newSrcs.add(newFile)
                    } catch (e: Exception) {
                        LogImp.logException(e)
                        newSrcs.add(src)
                    }
                } else {
                    newSrcs.add(src)
                }
            }
            // call runs inside the pooled task, not on the main thread.
            call(newSrcs)
        }
    }

    override fun getImageTypeByPath(path: String): String? {
        var type = "jpg"
        try {
            type = when {
                path.endsWith("gif")  -> "gif"
                path.endsWith("webp") -> "webp"
                else -> {
                    val opt = BitmapFactory.Options()
                    opt.inJustDecodeBounds = true
                    BitmapFactory.decodeFile(path, opt)
                    // Non-GIF, non-WebP paths take the mime type from a bounds-only decode.
                    opt.outMimeType
                }
            }
            if (type.length != 3) {
                if (type == "webp") return type
                // Strips the "image/" prefix: "image/png" becomes "png" and "image/jpeg" becomes
                // "jpeg". A null mime type from an undecodable file throws and ends in the catch,
                // which returns "jpg".
                return type.substring(6, type.length)
            }
        } catch (e: Exception) {
            LogImp.logException(e)
            type = "jpg"
        }
        return type
    }
}
