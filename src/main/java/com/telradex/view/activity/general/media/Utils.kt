package com.telradex.view.activity.general.media

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.media.MediaMuxer
import android.media.ThumbnailUtils
import android.provider.MediaStore
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Video helpers: a thumbnail of a local or remote video, and joining recorded parts into one file.
 */
object Utils {

    /**
     * The first frame of the video at path (a file or an http address). MINI_KIND scales it so the
     * longer side is 512 pixels, MICRO_KIND crops it to 96 x 96. Throws IOException when no frame
     * can be read.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun createVideoThumbnail(path: String, kind: Int): Bitmap {
        val retriever = MediaMetadataRetriever()
        val frame = try {
            if (path.startsWith("http")) retriever.setDataSource(path, HashMap<String, String>())
            else retriever.setDataSource(path)
            retriever.getFrameAtTime(-1)
        } catch (e: RuntimeException) {
            null
        } finally {
            retriever.release()
        } ?: throw IOException("no frame in $path")
        return when (kind) {
            MediaStore.Video.Thumbnails.MICRO_KIND ->
                ThumbnailUtils.extractThumbnail(frame, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
            MediaStore.Video.Thumbnails.MINI_KIND -> {
                val longer = maxOf(frame.width, frame.height)
                if (longer <= 512) frame
                else Bitmap.createScaledBitmap(frame, frame.width * 512 / longer, frame.height * 512 / longer, true)
            }
            else -> frame
        }
    }

    /**
     * Writes the parts in inputPaths one after another into the MP4 file outputPath. The parts must
     * come from the same recorder settings; the tracks of the first part are used.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun appendVideo(context: Context, outputPath: String, inputPaths: Array<String>) {
        if (inputPaths.isEmpty()) throw IOException("no video to join")
        val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val buffer = ByteBuffer.allocate(1 shl 20)
        val info = MediaCodec.BufferInfo()
        // muxer track for "video/" and "audio/", taken from the first part
        val muxerTracks = HashMap<String, Int>()
        var offsetUs = 0L
        try {
            inputPaths.forEachIndexed { part, path ->
                val extractor = MediaExtractor()
                extractor.setDataSource(path)
                val trackOf = HashMap<Int, Int>()
                for (i in 0 until extractor.trackCount) {
                    val format = extractor.getTrackFormat(i)
                    val kind = format.getString(MediaFormat.KEY_MIME)?.substringBefore('/') ?: continue
                    if (kind != "video" && kind != "audio") continue
                    if (part == 0 && kind !in muxerTracks) muxerTracks[kind] = muxer.addTrack(format)
                    val target = muxerTracks[kind] ?: continue
                    extractor.selectTrack(i)
                    trackOf[i] = target
                }
                if (part == 0) muxer.start()
                var endUs = offsetUs
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0)
                    if (info.size < 0) break
                    val target = trackOf[extractor.sampleTrackIndex]
                    if (target != null) {
                        info.offset = 0
                        info.presentationTimeUs = offsetUs + extractor.sampleTime
                        info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0)
                            MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                        muxer.writeSampleData(target, buffer, info)
                        endUs = maxOf(endUs, info.presentationTimeUs)
                    }
                    extractor.advance()
                }
                extractor.release()
                // the next part starts one frame (about 1/30 s) after the last sample
                offsetUs = endUs + 33_000
            }
            muxer.stop()
        } catch (e: IllegalStateException) {
            throw IOException("joining videos failed", e)
        } catch (e: IllegalArgumentException) {
            throw IOException("joining videos failed", e)
        } finally {
            muxer.release()
        }
    }
}
