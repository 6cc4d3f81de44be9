/*
 * Restores cached squares into the home fragment's list when it is empty. On the "5.6.1" version
 * code, while the "key_repair" preference is still 0, it sets that flag to 1, clears the local
 * cache and returns without restoring, so this happens once per install.
 */
package com.telradex.view.fragment

import android.content.Context
import com.telradex.extension.getVersionCode
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences

internal class CacheRestoreAction(private val context: Context, private val fragment: HomeFocuseFragment) : () -> Unit {
    override fun invoke() {
        // On version 5.6.1 the local cache is cleared once instead of being restored
        if (getVersionCode(context) == "5.6.1") {
            val i = Preferences.getInt("key_repair", 0)
            // Elvis binds tighter than ==, so a missing value counts as 0.
            if (i ?: 0 == 0) {
                Preferences.saveInt("key_repair", 1)
                GeneralImp.clearLocalCache(true)
                return
            }
        }
        fragment.getCacheSquares()?.let {
            // Filling only an empty list keeps cached squares from overwriting or duplicating data
            // already loaded.
            if (fragment.worldDatas.isEmpty()) {
                fragment.worldDatas.clear()
                fragment.worldDatas.addAll(it)
                fragment.worldAdapter?.notifyDataSetChanged()
            }
        }
    }

}
