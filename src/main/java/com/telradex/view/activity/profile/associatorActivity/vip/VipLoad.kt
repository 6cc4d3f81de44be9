/*
 * Gives one fixed result whatever index is passed: a purple background, the 会员 title, and 1 from
 * both getDealineTextVisibility and getButton1Visibility. Button 1 is labelled 续费 through a
 * non-null return, while button 2 stays at 0 with null text. getPagerItems returns a single entry,
 * the OSS host joined to member_vip, where the other strategies return two.
 */
package com.telradex.view.activity.profile.associatorActivity.vip

import android.content.Context
import com.telradex.R
import com.telradex.module.imp.OssImp
import com.telradex.view.activity.profile.associatorActivity.LoadStrategy

class VipLoad: LoadStrategy() {

    override fun getBackgroundColorResource(index: Int): Int {
        return R.color.purple
    }

    override fun getTitleText(index: Int): CharSequence {
        return  "会员"
    }

    override fun getDealineTextVisibility(index: Int): Int {
        return 1
    }

    override fun getButton1Visibility(index:Int): Int {
        return 1
    }

    override fun getButton2Visibility(index:Int): Int {
        return 0
    }

    override fun getButton1Text(index:Int): CharSequence {
        return "续费"
    }

    override fun getButton2Text(index:Int): CharSequence? {
        return null
    }

    override fun getPagerItems(ctx: Context): MutableCollection<out String> {
        return arrayListOf(
            OssImp.getOSSHost() + ctx.resources.getString(R.string.member_vip)
        )
    }

}
