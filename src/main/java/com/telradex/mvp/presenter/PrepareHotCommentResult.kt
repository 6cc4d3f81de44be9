/*
 * Fills display fields of hot comments from a fetched user list, then passes the same list to
 * block.
 */
package com.telradex.mvp.presenter

import com.telradex.data.entity.MIMUser
import com.telradex.extension.getTimeFormatText
import com.telradex.mvp.model.SquareHotCommentWrapper.SquareComment

internal class PrepareHotCommentResult(private val originComment: List<SquareComment>, private val block: (List<SquareComment>) -> Unit) : (List<MIMUser>?) -> Unit {
    override fun invoke(data: List<MIMUser>?) {
        // Indexing users by account makes each comment's lookup a map hit. A duplicate account
        // keeps the later user, and null data leaves the map empty.
        val userMap = HashMap<String, MIMUser>()
        data?.forEach {
            userMap[it.account] = it
        }
        originComment.forEach {
            // uid is converted to a string to match the account keys. Comments without a match
            // keep their local fields unchanged.
            val user = userMap[it.uid.toString()]
            if (user != null) {   //分割数据时可能出现本地没有数据，则跳过
                it.localName = user.name
                it.localAvatar = user.avatar
                it.localCommentTime = it.comment_time.getTimeFormatText()
            }
        }
        // block receives the original list, mutated in place, even when no user matched.
        block(originComment)
    }
}
