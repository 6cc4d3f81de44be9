/*
 * Handles a page of awards. It records the last award's time on the presenter, fetches the
 * awarding users in one batch and fills each award's name before passing the list to the view.
 */
package com.telradex.mvp.presenter

import android.util.SparseArray
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.data.entity.MIMUser
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquareListAwardWrapper

internal class FetchAwardListResultHandler(private val presenter: SquarePresenter) : (SquareListAwardWrapper) -> Unit {

    override fun invoke(it: SquareListAwardWrapper) {
        it.msgId.generalAnalysisResponse(presenter.getView(), {
            // An empty list is reported as an error and leaves cacheAwardLastTime unchanged.
            if (it.awards.isEmpty()) {
                presenter.getView()?.error(SquareContract.TYPE_FETCH_AWARD, "还没有人打赏")
            } else {
                // This is set before the user lookup, so it advances even if that lookup later
                // fails.
                presenter.cacheAwardLastTime = it.awards.last().create_time
                val awards = it.awards
                // Every award's uid is sent as a string, and duplicate uids are not removed.
                IMUserImp.fetchUserInformationMulti(it.awards.map { it.uid.toString() }){ users ->
                    if (users == null) {
                        presenter.getView()?.error(SquareContract.TYPE_FETCH_AWARD, "获取打赏列表失败")
                    } else {
                        // Index the fetched users by account id to fill in award names
                        val cache = SparseArray<MIMUser>(users.size)
                        // Accounts are parsed with toInt, so a non-numeric account throws. A
                        // repeated account keeps the last user seen.
                        users.forEach { user -> cache.put(user.account.toInt(), user) }
                        awards.forEach { award ->
                            val user = cache.get(award.uid)
                            // An award whose uid matched no fetched user gets an empty name.
                            award.name = user?.name ?: ""
                        }
                        cache.clear()
                        presenter.getView()?.success(SquareContract.TYPE_FETCH_AWARD, awards)
                    }
                }
            }
        }, { })
    }
}
