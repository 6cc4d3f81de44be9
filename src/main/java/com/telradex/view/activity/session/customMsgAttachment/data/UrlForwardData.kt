/*
 * Serializable holder of a URL, avatar, title and Int type; the companion defines type codes 1 to
 * 4 and a marker string.
 */
package com.telradex.view.activity.session.customMsgAttachment.data

import java.io.Serializable

data class UrlForwardData(var avatar: String, var title: String, var type: Int, var url: String) :
    Serializable {

    /**
     * Unlike its outer class, not Serializable; all fields have defaults.
     */
    class UrlAttachData(var fname: String = "", var size: Long = 0, var duration: Long = 0)

    companion object {
        const val anchorDataMatcherStr = "#!fwinfo="
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_ARTICLE = 3
        const val TYPE_FILE = 4
    }
}
