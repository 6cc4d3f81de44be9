/*
 * Fetches the app configuration with a GET that sends the local md5 string, and reports a result
 * code plus the config text through block.
 */
package com.telradex.module.imp

import com.telradex.data.code.ServerCodeType
import com.telradex.data.config.Config
import com.telradex.module.api.ConfigApi
import com.telradex.module.tools.http

object ConfigImp :ConfigApi{
    override fun fetchConfig(md5Str: String, block: (String, String) -> Unit) {
        http {
            url = Config.HOST+"/config/app?local=$md5Str"
            method="get"
            onSuccess{
                val (code, data, size) = GeneralImp.analysisServer(it, "config", "size")
                if (code == ServerCodeType.CODE_200) {
                    // Example: code 200 with size "3" passes the data on; size "0" reports
                    // CODE_400 with empty text; any other code passes through with empty text.
                    if (Integer.parseInt(size!!) > 0) {
                        block(code, data!!)
                    } else {
                        block(ServerCodeType.CODE_400, "")
                    }
                } else {
                    block(code, "")
                }
            }
            onFail{
                // A failed request is reported as CODE_SERVER_BUSY.
                block(ServerCodeType.CODE_SERVER_BUSY,"")
            }
        }

    }
}
