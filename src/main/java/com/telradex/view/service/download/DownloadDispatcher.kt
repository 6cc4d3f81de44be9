/*
 * Starts a download with an asynchronous request and then picks what to do from the response. A
 * response for the jsHost URL is saved as a script file under the config root. Any other response
 * only supplies the content length, and DownloadTask then fetches and writes the file.
 */
package com.telradex.view.service.download

import com.telradex.data.config.Config
import com.telradex.extension.md5
import com.telradex.module.imp.FileImp
import com.telradex.module.imp.GeneralImp
import com.telradex.module.imp.LogImp
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

object DownloadDispatcher {

    fun startDownload(url: String, path: String, callback: DownloadCallback) {
        val call = OkHttpManager.asyncCall(url)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    if (call.request().url().toString() == GeneralImp.jsHost) {
                        val result = response.body()?.string() ?: ""
                        FileImp.saveString(result, Config.ROOT + "/js/" + GeneralImp.jsHost.md5() + ".js")
                    } else {
                        // The response is closed once its length is read, because DownloadTask
                        // requests the body bytes again.
                        val contentLength = response.body()!!.contentLength()
                        response.close()
                        // OkHttp reports -1 when the length is unknown; then nothing downloads and
                        // the callback is not called.
                        if (contentLength > -1) {
                            DownloadTask(url, path, contentLength, callback).execute()
                        }
                    }
                } catch (e: Exception) {
                    LogImp.logException(e)
                }
            }
        })
    }

}
