package com.telradex.module.imp

import android.util.Log
import com.telradex.data.config.Config
import com.telradex.module.api.LogApi
import com.telradex.module.tools.ThreadPoolManager
import java.io.File
import java.io.FileWriter
import java.util.Locale

object LogImp : LogApi {

    private const val DEBUG = true
    private const val E = 5
    private const val I = 3

    /** 打印日志时写到文件 */
    private var logWriteToFile = DEBUG

    /**
     * 写日志到文件，由线程池处理
     */
    override fun writeLogToFile(fileName: String, msg: String) {
        // File work runs on the pool, so callers never block on disk I/O.
        ThreadPoolManager.execute {
            val logPath = Config.ROOT + "/log/" + fileName
            val folderFile = File(Config.ROOT + "/log")
            if (!folderFile.exists()) {
                FileImp.initFolders()
            }
            try {
                val logFile = File(logPath)
                if (!logFile.exists()) {
                    File(logPath).createNewFile()
                }
                // The writer is opened in append mode, so each call adds one line. A failure to
                // make the file or to write is swallowed and the line is lost.
                val fw = FileWriter(logPath, true)
                fw.write(msg + "\n")
                fw.close()
            } catch (e: Exception) {
            }
        }
    }

    override fun logException(e: Exception?) {
        // Both exception paths route through the error type, so they land in telradexError.log.
        log(E, null, Log.getStackTraceString(e))
    }

    override fun logThrowable(e: Throwable?) {
        log(E, null, Log.getStackTraceString(e))
    }

    override fun logi(log: Any?) {
        if (DEBUG) {
            log(I, null, log)
        }
    }

    override fun loge(log: Any?) {
        log(E, null, log)
    }

    override fun logHttpResponse(msg: String) {
        if (DEBUG) {
            log(I, null, msg)
        }
    }

    /**
     * 最终真正打印日志的地方
     * @param type 日志类型(error, info)
     * @param tagStr tag为空时默认为调用处的文件名
     * @param obj Log对象
     */
    private fun log(type: Int, tagStr: String?, obj: Any?) {
        // 下标4为调用logi/loge等方法的位置
        val stack: StackTraceElement = Thread.currentThread().stackTrace[4]
        val fileName = stack.fileName
        val methodName = stack.methodName
        // With no explicit tag, the caller's source file name becomes the tag.
        val tag = tagStr ?: fileName
        // Built as "#File.kt#42#MethodName": the method name's first letter is upper-cased, so
        // "onCreate" at line 42 gives "#File.kt#42#OnCreate". An empty method name would throw
        // here.
        val prefix = "#${fileName}#${stack.lineNumber}#${methodName.substring(0, 1).uppercase(Locale.getDefault())}${methodName.substring(1)}"
        // A null message still prints, as "log on null object".
        val logStr = prefix + "#" + (obj?.toString() ?: "log on null object")
        when (type) {

            I -> {
                realDealLog(tag, logStr, "telradexLog.log")
            }

            E -> {
                realDealLog(tag, logStr, "telradexError.log")
            }
        }
    }

    /**
     * 真正处理日志的地方
     * @param tagStr TAG
     * @param logStr 日志
     * @param logName 日志文件名字
     */
    private fun realDealLog(tagStr: String?, logStr: String, logName: String) {
        // Nothing is printed or written unless DEBUG is set, so loge is silent too when it is off.
        if (DEBUG) {
            Log.i(tagStr, logStr)
            if (logWriteToFile) {
                writeLogToFile(logName, logStr)
            }
        }
    }
}
