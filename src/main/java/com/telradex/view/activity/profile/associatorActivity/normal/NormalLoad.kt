/*
 * Supplies the styling for each index of a two-page pager. Index 0 gets the sky_blue background
 * and the 普通用户 title, and every other index gets purple and 会员, so index 3 would also be purple.
 * Only index 1 makes getButton1Visibility return 1 and gets the 成为会员 text. getPagerItems prefixes
 * the OSS host to member_nornal and then to member_vip, which gives two entries in that order.
 */
package com.telradex.view.activity.profile.associatorActivity.normal

import android.content.Context
import com.telradex.R
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.profile.associatorActivity.LoadStrategy

class NormalLoad : LoadStrategy() {

    override fun getBackgroundColorResource(index: Int): Int {
        return if (index == 0) R.color.sky_blue else R.color.purple
    }

    override fun getTitleText(index: Int): CharSequence {
        return if (index == 0) "普通用户" else "会员"
    }

    override fun getDealineTextVisibility(index: Int): Int {
        return 0
    }

    override fun getButton1Visibility(index: Int): Int {
        return if (index == 1) 1 else 0
    }

    override fun getButton2Visibility(index: Int): Int {
        return 0
    }

    override fun getButton1Text(index: Int): CharSequence? {
        return if (index == 1) "成为会员" else null
    }

    override fun getButton2Text(index: Int): CharSequence? {
        return null
    }

    override fun getPagerItems(ctx: Context): MutableCollection<String> {
        return arrayListOf(
            OssImp.getOSSHost() + ctx.resources.getString(R.string.member_nornal),
            OssImp.getOSSHost() + ctx.resources.getString(R.string.member_vip)
        )
    }

}
