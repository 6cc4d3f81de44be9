package com.telradex.view.activity.profile.associatorActivity

import android.content.Context

/**
 * What the membership screen shows on each page, per kind of user (normal, trial member, member).
 * Visibility values are 1 (shown) and 0 (gone).
 */
abstract class LoadStrategy {

    abstract fun getPagerItems(ctx: Context): MutableCollection<out String>

    abstract fun getTitleText(index: Int): CharSequence

    abstract fun getBackgroundColorResource(index: Int): Int

    abstract fun getDealineTextVisibility(index: Int): Int

    abstract fun getButton1Visibility(index: Int): Int

    abstract fun getButton2Visibility(index: Int): Int

    abstract fun getButton1Text(index: Int): CharSequence?

    abstract fun getButton2Text(index: Int): CharSequence?
}
