package com.telradex.view.activity.contacts.recent

import com.telradex.data.entity.RecentContactsModel

/**
 * 最近联系人侧滑菜单的操作
 */
interface OnRecentContactsOptionListener {

    fun onContactsSticky(data: RecentContactsModel)

    fun onContactsCancelSticky(data: RecentContactsModel)

    fun onContactsDelete(data: RecentContactsModel)
}
