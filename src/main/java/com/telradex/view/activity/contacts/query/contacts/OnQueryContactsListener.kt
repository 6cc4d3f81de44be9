/*
 * Callback contract through which a contact picker reports each user being checked or unchecked,
 * and a team item click.
 */
package com.telradex.view.activity.contacts.query.contacts

import com.telradex.data.entity.SimpleUserModel

interface OnQueryContactsListener {

    /**
     * 联系人选中
     * @param user
     */
    fun onContactsChecked(user: SimpleUserModel)

    /**
     * 联系人取消选中
     * @param user
     */
    fun onContactsRemoved(user: SimpleUserModel)

    /**
     * 群组条目点击
     */
    fun onTeamItemClick()

}
