/*
 * Follows the same index rules as NormalLoad, with two differences: index 0 carries the 试用会员
 * title, and getDealineTextVisibility returns 1 for every index instead of 0. Any index other than
 * 0 falls to the member branch. Only index 1 shows button 1 with 成为会员, and button 2 stays at 0
 * with null text. getPagerItems joins the OSS host to member_vip_try and then to member_vip.
 */
package com.telradex.view.activity.profile.associatorActivity.tryVip

import android.content.Context
import com.telradex.R
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.profile.associatorActivity.LoadStrategy

class VipTryLoad: LoadStrategy() {

    override fun getBackgroundColorResource(index: Int): Int {
        return if (index == 0) R.color.sky_blue else R.color.purple
    }

    override fun getTitleText(index: Int): CharSequence {
        return if (index == 0) "试用会员" else "会员"
    }

    override fun getDealineTextVisibility(index: Int): Int {
        return 1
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

    override fun getPagerItems(ctx: Context): MutableCollection<out String> {
        return arrayListOf(
            OssImp.getOSSHost() + ctx.resources.getString(R.string.member_vip_try),
            OssImp.getOSSHost() + ctx.resources.getString(R.string.member_vip)
        )
    }
}
