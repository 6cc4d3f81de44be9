/*
 * Handles a squares response for one feed type. It keeps only moments whose mid is new to
 * presenter.cacheFetchIDs for that type and records their ids. It caches the last kept moment's
 * time per type and reports the kept moments under TYPE_FETCH_SQUARES. The failure handler does
 * nothing.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquaresWrapper

class SquarePresenterFetchSquares(private val presenter: SquarePresenter,
                                  private val type: Int): Function1<SquaresWrapper, Unit> {
    override fun invoke(wrapper: SquaresWrapper) {
        generalAnalysisResponse(wrapper.msgId,
                presenter.view,
                {
                    if (wrapper.moments.isNotEmpty()) {
                        val mids = wrapper.moments.map { it.mid }.toSet()
                        if (!presenter.cacheFetchIDs.containsKey(type)) {
                            presenter.cacheFetchIDs[type] = LinkedHashSet()
                        }
                        // Example: with {a, b} cached, a response of [b, c, d] gives a diff of {c,
                        // d} and a cache of {a, b, c, d}. It returns moments [c, d] and caches d's
                        // time.
                        val diff = mids.subtract(presenter.cacheFetchIDs[type]!!.toSet())
                        presenter.cacheFetchIDs[type]!!.addAll(diff)
                        val resultMoments = wrapper.moments.filter { entry ->
                            diff.contains(entry.mid)
                        }
                        if (resultMoments.isNotEmpty()) {
                            presenter.setLastTimeCache(type, resultMoments.last().moment_time.toString())
                            presenter.view?.success(SquareContract.TYPE_FETCH_SQUARES, resultMoments)
                        }
                    } else {
                        presenter.view?.error(SquareContract.TYPE_FETCH_SQUARES, "没有更多数据了")
                    }
                },
                { })
        // Runs after the generalAnalysisResponse call on either outcome and clears this type's
        // running entry.
        presenter.cacheFetchTypeRunning.remove(type)
    }
}
