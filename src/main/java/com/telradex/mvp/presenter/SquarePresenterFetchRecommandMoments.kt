/*
 * Handles a recommended-moments response. On success it drops moments whose mid is already
 * recorded for TYPE_FETCH_RECOMMAND and records the new ones in presenter.cacheFetchIDs. It then
 * reports the rest to the view and stores the last kept moment's time. An empty list or a failed
 * response reports an error instead.
 */
package com.telradex.mvp.presenter

import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.SquaresWrapper

class SquarePresenterFetchRecommandMoments(private val presenter: SquarePresenter): Function1<SquaresWrapper, Unit> {
    override fun invoke(wrapper: SquaresWrapper) {
        generalAnalysisResponse(wrapper.msgId,
                presenter.view,
                {
                    if (wrapper.moments.isNotEmpty()) {
                        val pendingRemove = mutableSetOf<String>()
                        // Example: with {a} cached, a response of [a, b] gives pendingRemove {a},
                        // a cache of {a, b} and a result of [b]. The elvis branch runs only when
                        // no set exists yet for this type.
                        wrapper.moments.forEach { moment ->
                            presenter.cacheFetchIDs[SquareContract.TYPE_FETCH_RECOMMAND]?.let { ids ->
                                if (ids.contains(moment.mid)) {
                                    pendingRemove.add(moment.mid)
                                } else {
                                    ids.add(moment.mid)
                                }
                            } ?: {
                                presenter.cacheFetchIDs[SquareContract.TYPE_FETCH_RECOMMAND] = mutableSetOf(moment.mid)
                            }.invoke()
                        }
                        val resultMoments = wrapper.moments.filter { !pendingRemove.contains(it.mid) }
                        // If every moment was already seen, the view gets neither a success nor an
                        // error.
                        if (resultMoments.isNotEmpty()) {
                            presenter.view?.success(SquareContract.TYPE_FETCH_RECOMMAND, resultMoments)
                            // 缓存推荐最后时间
                            presenter.cacheRecommandLastTime = resultMoments.last().moment_time.toString()
                            pendingRemove.clear()
                        }
                    } else {
                        presenter.view?.error(SquareContract.TYPE_FETCH_RECOMMAND, "没有更多推荐内容了")
                    }
                },
                {
                    presenter.view?.error(SquareContract.TYPE_FETCH_RECOMMAND, "获取推荐内容失败")
                })
    }
}
