package com.telradex.view.activity.home

import org.litepal.crud.DataSupport

/**
 * A stored square notification (a like, comment or forward of one of the user's moments), kept with
 * LitePal. uid is the receiving user, fid the sender, uuid the author and talkId the id of the
 * moment; time is the creation time in milliseconds as text.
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
