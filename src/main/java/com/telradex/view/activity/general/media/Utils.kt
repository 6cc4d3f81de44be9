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
 * 视频工具：缩略图、分段视频合成
 */
object Utils {

    /**
     * A representative frame of a local or remote (http) video. MINI_KIND is at most 512 px on its
     * longer side, MICRO_KIND a 96 px square. Throws IOException when no frame can be read.
     */
    fun createVideoThumbnail(url: String, kind: Int): Bitmap {
        val retriever = MediaMetadataRetriever()
        val frame: Bitmap
        try {
            if (url.startsWith("http")) retriever.setDataSource(url, HashMap()) else retriever.setDataSource(url)
            frame = retriever.getFrameAtTime(-1) ?: throw IOException("no frame in $url")
        } catch (e: RuntimeException) {
            throw IOException(e)
        } finally {
            retriever.release()
        }
        if (kind == MediaStore.Video.Thumbnails.MICRO_KIND) {
            return ThumbnailUtils.extractThumbnail(frame, 96, 96, ThumbnailUtils.OPTIONS_RECYCLE_INPUT)
        }
        val max = Math.max(frame.width, frame.height)
        if (max <= 512) return frame
        val scale = 512f / max
        return Bitmap.createScaledBitmap(frame, Math.round(frame.width * scale), Math.round(frame.height * scale), true)
    }

    /**
     * Joins the mp4 segments one after another into outPath, without re-encoding: the tracks of the
     * first segment (video, audio) and its rotation make the output's, and each segment's samples
     * follow the previous segment's end.
     */
    @Throws(IOException::class)
    fun appendVideo(context: Context, outPath: String, videos: Array<String>) {
        if (videos.isEmpty()) throw IOException("no video to append")
        val muxer = MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(videos[0])
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.toIntOrNull()?.let { muxer.setOrientationHint(it) }
            retriever.release()

            // "video" / "audio" -> muxer track
            val tracks = HashMap<String, Int>()
            val first = MediaExtractor()
            first.setDataSource(videos[0])
            for (i in 0 until first.trackCount) {
                val format = first.getTrackFormat(i)
                val kind = format.getString(MediaFormat.KEY_MIME)!!.substringBefore('/')
                if (!tracks.containsKey(kind)) tracks[kind] = muxer.addTrack(format)
            }
            first.release()
            muxer.start()

            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            var offsetUs = 0L
            for (path in videos) {
                val extractor = MediaExtractor()
                extractor.setDataSource(path)
                var endUs = offsetUs
                for (i in 0 until extractor.trackCount) {
                    val track = tracks[extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME)!!.substringBefore('/')] ?: continue
                    extractor.selectTrack(i)
                    info.size = extractor.readSampleData(buffer, 0)
                    while (info.size >= 0) {
                        info.offset = 0
                        info.presentationTimeUs = offsetUs + extractor.sampleTime
                        info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0) MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                        muxer.writeSampleData(track, buffer, info)
                        endUs = Math.max(endUs, info.presentationTimeUs)
                        extractor.advance()
                        info.size = extractor.readSampleData(buffer, 0)
                    }
                    extractor.unselectTrack(i)
                }
                extractor.release()
                // the next segment starts one frame (1/30 s) after this one's last sample
                offsetUs = endUs + 33_333
            }
            muxer.stop()
        } catch (e: IllegalStateException) {
            throw IOException(e)
        } finally {
            muxer.release()
        }
    }
}
