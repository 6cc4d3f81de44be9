package com.telradex.view.activity.home

import org.litepal.crud.DataSupport

/**
 * 秘圈通知: one stored like, comment or forward on a moment, kept per signed-in user (uid).
 * type 2 like, 3 comment, 4 forward; fid is who did it, uuid the moment's author, talkId the moment.
 */
class MiQuanModel : DataSupport() {
    var uid: Int = 0
    var type: Int = 0
    var fid: Int = 0
    var uuid: Int = 0
    var time: String = ""
    var talkId: String = ""
    var content: String = ""
    var cid: String = ""
    var msgImageUrl: String = ""
    var userName: String? = null
    var userImageUrl: String? = null
}
