/*
 * Downloads a URL into a local file by splitting the known content length into byte ranges. One
 * DownloadRunnable per range runs on a thread pool that is built on first use. Each runnable
 * reports to a wrapper callback made in execute, which forwards progress with the full length as
 * its total. The wrapper also counts finished ranges and calls the caller's onComplete only after
 * all of them are done.
 */
package com.telradex.view.service.download

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.concurrent.ExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class DownloadTask(private val mUrl: String, private val mPath: String, private val mContentLength: Long, private val mCallback: DownloadCallback) {

    companion object {
        private const val THREAD_SIZE = 1
        private val CPU_COUNT: Int

        init {
            CPU_COUNT = Runtime.getRuntime().availableProcessors()
        }
    }


    private var executorService: ThreadPoolExecutor? = null
    private val mRunnables: MutableList<DownloadRunnable>

    @Volatile
    private var mCompleteCount: Int = 0

    init {
        mRunnables = ArrayList<DownloadRunnable>()
    }

    fun execute() {
        val destFile = File(mPath)
        if (!destFile.exists()) {
            try {
                destFile.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        // If the existing file's size already equals the content length, the download counts as
        // finished and no request is made. A failed createNewFile above is only printed, and the
        // code still reaches this check.
        if (destFile.length() == mContentLength) {
            mCallback.onComplete(destFile)
            return
        }
        /**
         * 开启线程下载文件
         */
        for (threadId in 0 until THREAD_SIZE) {
            // Each range gets contentLength / THREAD_SIZE bytes. With 1000 bytes and THREAD_SIZE
            // 1, the range is 0 to 999; with 3 the ranges would start at 0, 333 and 666.
            val rangeStart = threadId.toLong() * (mContentLength / THREAD_SIZE)
            var rangeEnd = rangeStart + mContentLength / THREAD_SIZE - 1
            // The last range ends at contentLength - 1 so the remainder of the division is not
            // lost, as with 666 to 999 in the three-way split.
            if (threadId == THREAD_SIZE - 1) {
                rangeEnd = mContentLength - 1
            }
            val runnable = DownloadRunnable(mUrl, threadId, destFile, rangeStart, rangeEnd, object : DownloadCallback {
                override fun onFailure(e: IOException) {
                    mCallback.onFailure(e)
                }

                override fun onComplete(file: File) {
                    /**
                     * 保证onComplete 方法同步调用
                     */
                    synchronized(DownloadTask::class.java) {
                        mCompleteCount++
                        /**
                         * 只有全部的子线程都回调onComplete方法后才是真正的完成了下载任务
                         */
                        if (mCompleteCount == THREAD_SIZE) {
                            mCallback.onComplete(file)
                        }
                    }
                }

                /**
                 * 每个子线程都会回调onProgress
                 */
                override fun onProgress(total: Long, current: Long) {
                    synchronized(DownloadTask::class.java) {
                        // Runnables pass 0 as the total, so the full content length is put in its
                        // place here.
                        mCallback.onProgress(mContentLength, current)
                    }
                }
            })
            executorService().execute(runnable)
            mRunnables.add(runnable)
        }

    }

    @Synchronized
    private fun executorService(): ExecutorService {
        if (executorService == null) {
            // With no core threads and a SynchronousQueue, each task goes straight to an idle
            // thread or to a new one. Idle threads exit after 30 seconds.
            executorService = ThreadPoolExecutor(
                    0,
                    Integer.MAX_VALUE,
                    30, TimeUnit.SECONDS,
                    SynchronousQueue<Runnable>()
            ) { runnable ->
                val result = Thread(runnable, "DownloadTask")
                // Non-daemon threads keep the JVM alive while a download is still running.
                result.isDaemon = false
                result
            }
        }
        return executorService as ThreadPoolExecutor
    }


    internal class DownloadRunnable(
            internal val url: String,
            internal val threadId: Int,
            val destFile: File,
            val rangeStart: Long,
            val rangeEnd: Long,
            val rangeCallback: DownloadCallback
    ) : Runnable {

        override fun run() {
            var destStorage: RandomAccessFile? = null
            var inputStream: InputStream? = null
            try {
                val response = OkHttpManager.syncResponse(url, rangeStart, rangeEnd)
                // In rwd mode each write's content is written synchronously to the storage device.
                destStorage = RandomAccessFile(destFile, "rwd")
                /**
                 * 移动文件指针至指定位置
                 */
                destStorage.seek(rangeStart)
                val responseBody = response.body()
                inputStream = responseBody!!.byteStream()
                val buffer = ByteArray(1024)
                var length = inputStream.read(buffer)
                while (length != -1) {
                    // Reports the file's length on disk before this chunk is written, not the
                    // number of bytes received in this run.
                    rangeCallback.onProgress(0, destFile.length())
                    destStorage.write(buffer, 0, length)
                    length = inputStream.read(buffer)
                }
                rangeCallback.onComplete(destFile)
            } catch (e: IOException) {
                rangeCallback.onFailure(e)
            } finally {
                destStorage?.close()
                inputStream?.close()
            }
        }
    }
}
