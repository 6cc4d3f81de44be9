/*
 * Applies a CommonState result to the home fragment on the thread that runs it. With null data, it
 * stops the loading animation and hides the loading control. With Moment data, it sends that
 * moment through preDeal and puts the processed item at the top of the list. Other data types
 * change nothing.
 */
package com.telradex.view.fragment

import com.telradex.base.android.ActivityTaskStack
import com.telradex.data.entity.Moment
import com.telradex.extension.gone
import com.telradex.extension.preDeal
import com.telradex.redux.state.CommonState
import com.telradex.view.widget.dialog.TelradexShareAwardDialog
import com.telradex.view.widget.miquan.FriendCircleManager

internal class CommonStateRunnable(private val fragment: HomeFocuseFragment, private val state: CommonState<*>) : Runnable {
    override fun run() {
        if (state.data == null) {
            fragment.loadingCirlce?.stopAnimator()
            fragment.loadingControl?.let { gone(it) }
        } else {
            val data = state.data
            if (data is Moment) {
                // preDeal gets a one-item list. If the processed list comes back empty, the
                // loading indicator keeps running.
                preDeal(mutableListOf(data)) { it ->
                    if (it.size > 0) {
                        val first = it.get(0)
                        fragment.worldDatas.add(0, first)
                        fragment.worldAdapter?.notifyItemInserted(0)
                        fragment.loadingCirlce?.stopAnimator()
                        fragment.loadingControl?.let { gone(it) }

                        // The reward dialog needs both a rewarded moment and the shared forward
                        // flag. The flag is reset before the dialog shows, so later moments do not
                        // show it again.
                        if (first.is_rewarded && FriendCircleManager.is_forward_reward) {
                            FriendCircleManager.is_forward_reward = false
                            TelradexShareAwardDialog(ActivityTaskStack.getTop()).setMoney(first.reward_money).show()
                        }
                    }
                }
            }
        }
    }

}
