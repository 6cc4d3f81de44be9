/*
 * Turns each request from the square screen into one SquaresModel call and passes the returned
 * Observable to dealObservable, with either an inline lambda or a handler object built around this
 * presenter. Paging state lives in fields. Page counters go back to 1 on refresh, and "last time"
 * cursors go back to the current epoch-millisecond string; the squares and search cursors are kept
 * per type in SparseArrays. Each handler receives the presenter itself, so the same cursor, page
 * and ID-set fields can be reached from it. A call without refresh reuses whatever cursor or page
 * is currently stored. fetchSquares also refuses to start a second load of a type while that
 * type's running flag is set.
 */
package com.telradex.mvp.presenter

import android.util.SparseArray
import com.google.gson.Gson
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.base.android.BasePresenter
import com.telradex.extension.dealObservable
import com.telradex.extension.generalAnalysisResponse
import com.telradex.mvp.contract.SquareContract
import com.telradex.mvp.model.GeneralWrapper
import com.telradex.mvp.model.SquareHotCommentWrapper
import com.telradex.mvp.model.SquaresModel
import io.reactivex.Observable
import java.util.Date

class SquarePresenter : BasePresenter<SquareContract.View>(), SquareContract.Presenter {

    /**
     * Created on first use and then shared by every request this presenter makes.
     */
    private val sqlaresModel: SquaresModel by lazy { SquaresModel() }

    /**
     * Cursor per square type for fetchSquares: the key is the type, and the value is the time
     * string sent as the paging anchor.
     */
    private var cacheLastTime: SparseArray<String> = SparseArray()

    override fun dismissSuggest(uid: Int) {
        // The response is only passed to generalAnalysisResponse with empty success and failure
        // blocks, so this method itself never calls the view's success.
        sqlaresModel.dismissSuggest(uid).dealObservable(view) {
            it.msgId.generalAnalysisResponse(view, {}, {})
        }
    }


    override fun fetchSuggestFriend() {
        sqlaresModel.fetchSuggestFriend().dealObservable(view, SuggestFriendResponseHandler(this))
    }


    override fun payView(mid: String, money: Double, password: String, message: String) {
        sqlaresModel.payView(mid, money, password, message).dealObservable(view, PayViewResponse(this, mid))
    }

    internal var collectionPage = 1

    /**
     * A non-refresh call made before any refresh passes this initial value unchanged.
     */
    internal var cacheAwardLastTime: String = ""
    override fun fetchAwardList(mid: String, refresh: Boolean) {
        if (refresh) {
            // Refresh anchors the award list at the current epoch milliseconds, so paging starts
            // again from now.
            cacheAwardLastTime = Date().time.toString()
        }
        sqlaresModel.fetchAwardList(mid, cacheAwardLastTime).dealObservable(view, FetchAwardListResultHandler(this))
    }


    override fun sendSquareAward(mid: String, money: Double, password: String, show_type: Int, message: String) {
        sqlaresModel.sendSquareAward(mid, money, password, show_type, message).dealObservable(view, SendSquareAwardResponse(this))
    }


    override fun parseComment(type: Int, mid: String, cid: Int) {
        getParseCommentObservableByType(mid, cid, type).dealObservable(view) {
            it.msgId.generalAnalysisResponse(view, {}, {})
        }
    }

    private fun getParseCommentObservableByType(mid: String, cid: Int, type: Int): Observable<GeneralWrapper> {
        // Any type other than TYPE_PARSE_COMMENT_UP, including unknown values, sends a down-vote.
        return if (type == SquareContract.TYPE_PARSE_COMMENT_UP)
            sqlaresModel.parseCommentUp(mid, cid) else sqlaresModel.parseCommentDown(mid, cid)
    }

    /**
     * First-level and second-level comment pages are kept apart, so refreshing one leaves the
     * other's position intact. In this file they are only ever reset to 1.
     */
    internal var cacheHotCommentPage = 1
    internal var cacheHotSecondPage = 1

    override fun fetchSquaresSecondComment(mid: String, cid: String, refresh: Boolean) {
        if (refresh) {
            cacheHotSecondPage = 1
        }
        sqlaresModel.fetchSquaresSecondComment(mid, cid, cacheHotSecondPage).dealObservable(view, SquarePresenterFetchSquaresSecondComment(this))
    }

    internal fun prepareHotComment(originComment: List<SquareHotCommentWrapper.SquareComment>,
                                   block: (List<SquareHotCommentWrapper.SquareComment>) -> Unit) {
        // User IDs are turned into strings in the same order as the comments; the original list
        // and block go to PrepareHotCommentResult together with them.
        val uids = originComment.map { it.uid.toString() }
        IMUserImp.fetchUserInformationMulti(uids, PrepareHotCommentResult(originComment, block))
    }

    override fun fetchSquaresOneComment(mid: String, refresh: Boolean) {
        if (refresh) {
            cacheHotCommentPage = 1
        }
        sqlaresModel.fetchSquaresOneComment(mid, cacheHotCommentPage).dealObservable(view, SquarePresenterFetchSquaresOneComment(this))
    }

    override fun checkIsInitLabel() {
        sqlaresModel.isInitLabel().dealObservable(view) {
            it.msgId.generalAnalysisResponse(view,
                    {
                        // The view is told only when labels are not yet initialized, with
                        // TYPE_LABEL_CHECK_INIT and an empty mid; an initialized state or a
                        // failure produces no call.
                        if (!it.isInitialized) {
                            view?.success(SquareContract.TYPE_LABEL_CHECK_INIT, "")
                        }
                    },
                    {

                    })
        }
    }

    override fun initLabel(topicIds: List<Int>) {
        // The topic IDs are sent as a JSON array string, so for example listOf(3, 7) becomes
        // "[3,7]".
        sqlaresModel.initLabel(Gson().toJson(topicIds)).dealObservable(view, InitLabelResponseHandler(this))
    }

    override fun hide(mid: String) {
        sqlaresModel.hide(mid).dealObservable(view, HideResponseHandler(this, mid))
    }

    /**
     * Same scheme as cacheAwardLastTime, but for the personal squares list.
     */
    internal var cachePersonalSquaresLastTimie = ""


    override fun fetchPersonalSquares(uid: String, refresh: Boolean) {
        if (refresh) {
            cachePersonalSquaresLastTimie = Date().time.toString()
        }
        sqlaresModel.fetchPersonalSquares(uid, cachePersonalSquaresLastTimie).dealObservable(view, FetchPersonalSquaresCallback(this))
    }

    override fun fetchPersonalSquaresDetail(uid: String, mid: String) {
        sqlaresModel.fetchPersonalSquaresDetail(uid, mid).dealObservable(view, FetchPersonalSquaresDetailCallback(this))
    }

    override fun searchLabel(key: String) {
        sqlaresModel.searchLabel(key).dealObservable(view, SearchLabelResponse(this))
    }

    internal var cacheSearchLastTime: SparseArray<String> = SparseArray()

    private fun resetCacheSearchLastTime(type: Int, time: String) {
        cacheSearchLastTime.put(type, time)
    }

    private fun getCahceSearchLastTime(type: Int): String {
        // The first lookup of a type seeds its cursor with the current time, so the return below
        // reads a non-null value.
        if (cacheSearchLastTime.get(type) == null) {
            resetCacheSearchLastTime(type, Date().time.toString())
        }
        return cacheSearchLastTime.get(type)
    }

    // Maps the square type to the search type expected by the server
    private fun getSearchType(type: Int): Int {
        // For example, TYPE_SEARCH_TOPIC maps to 4, and any type not listed here maps to 1.
        return when (type) {
            SquareContract.TYPE_SEARCH_MOMENT_BY_LABEL -> 3
            SquareContract.TYPE_SEARCH_SQUARE_HOT -> 2
            SquareContract.TYPE_SEARCH_TOPIC -> 4
            else -> 1
        }
    }

    override fun searchSquare(key: String, type: Int, refresh: Boolean) {
        if (refresh) {
            resetCacheSearchLastTime(type, Date().time.toString())
            // Hot search shares cacheHotLastPage with fetchHotMoments, so a hot-search refresh
            // also sends fetchHotMoments back to page 1. Every search type sends this page, but
            // only the hot type resets it.
            if (type == SquareContract.TYPE_SEARCH_SQUARE_HOT) {
                cacheHotLastPage = 1
            }
        }
        sqlaresModel.searchSquare(key, getSearchType(type), getCahceSearchLastTime(type), cacheHotLastPage).dealObservable(view, SearchSquareResponse(this, type))
    }

    /**
     * Page counter used by fetchHotMoments and by searchSquare.
     */
    internal var cacheHotLastPage = 1
    override fun fetchHotMoments(refresh: Boolean) {
        if (refresh) {
            cacheHotLastPage = 1
        }
        sqlaresModel.fetchHotMoments(cacheHotLastPage).dealObservable(view, FetchHotMomentsCallback(this))
    }

    internal var cacheRecommandLastTime = ""
    override fun fetchRecommandMoments(refresh: Boolean) {
        if (refresh) {
            cacheRecommandLastTime = Date().time.toString()
            // The safe call makes this a no-op while no ID set has been stored for the recommend
            // type.
            cacheFetchIDs[SquareContract.TYPE_FETCH_RECOMMAND]?.clear()
        }
        sqlaresModel.fetchRecommandMoments(cacheRecommandLastTime).dealObservable(view, SquarePresenterFetchRecommandMoments(this))
    }

    override fun fetchCollection(refresh: Boolean) {
        if (refresh) {
            collectionPage = 1
        }
        sqlaresModel.fetchCollection(collectionPage).dealObservable(view, FetchCollectionResultHandler(this))
    }

    override fun fetchFollower(uid: Int, page: Int) {
        sqlaresModel.fetchFollower(uid, page).dealObservable(view, FetchFollowerCallback(this))
    }

    override fun fetchLables() {
        sqlaresModel.fetchLables().dealObservable(view, FetchLablesCallback(this))
    }


    override fun fetchTopics() {
        sqlaresModel.fetchTopics().dealObservable(view, TopicsResponseHandler(this))
    }

    override fun delSquare(mid: String) {
        sqlaresModel.delSquare(mid).dealObservable(view, DelSquareResultHandler(this, mid))
    }

    override fun fetchSquareStat(page: Int) {
        sqlaresModel.fetchSquareStat(page).dealObservable(view) { it.msgId.generalAnalysisResponse(view, {}, {}) }
    }

    override fun fetchProfile(uid: Int) {
        sqlaresModel.fetchProfile(uid).dealObservable(view, SquarePresenterFetchProfile(this))
    }

    override fun focus(type: Int, value: Int, uid: Int) {
        // For add and delete, value is the target user ID and uid is ignored; for fetch, both uid
        // and value go to fetchFocus. Any other type does nothing.
        when (type) {
            SquareContract.TYPE_ADD_FOCUS,
            SquareContract.TYPE_DEL_FOCUS -> getFocusObservableByType(type, value).dealObservable(view, FocusGeneralResponseHandler(this, type))
            SquareContract.TYPE_FETCH_FOCUS -> sqlaresModel.fetchFocus(uid, value).dealObservable(view, FocusListResponseHandler(this))
        }
    }

    /**
     * Returns the add-follow failure text for TYPE_ADD_FOCUS and the cancel-follow text for every
     * other type.
     */
    internal fun getFocusErrorMsg(type: Int) = if (type == SquareContract.TYPE_ADD_FOCUS) "添加关注失败" else "取消关注失败"

    private fun getFocusObservableByType(type: Int, uid: Int): Observable<GeneralWrapper> {
        return if (type == SquareContract.TYPE_ADD_FOCUS)
            sqlaresModel.addFocus(uid) else sqlaresModel.delFocus(uid)
    }


    override fun collection(type: Int, mid: String) {
        getCollectionObservableByType(type, mid).dealObservable(view, CollectionResultHandler(this, type, mid))
    }

    private fun getCollectionObservableByType(type: Int, mid: String): Observable<GeneralWrapper> {
        // Any type other than TYPE_ADD_COLLECTION removes the collection.
        return if (type == SquareContract.TYPE_ADD_COLLECTION) {
            sqlaresModel.addCollection(mid)
        } else {
            sqlaresModel.delCollection(mid)
        }
    }

    override fun delComment(mid: String, cid: String) {
        sqlaresModel.delComment(mid, cid).dealObservable(view, DelCommentResultHandler(this, mid, cid))
    }

    override fun comment(mid: String, comment: String, to_user: Int, to_cid: Int) {
        sqlaresModel.comment(mid, comment, to_user, to_cid).dealObservable(view, CommentResultHandler(this))
    }

    override fun parse(type: Int, mid: String) {
        getParseObservable(type, mid).dealObservable(view, ParseResponseHandler(this, type, mid))
    }

    private fun getParseObservable(type: Int, mid: String): Observable<GeneralWrapper> {
        // Any type other than TYPE_PARSE_UP sends a down-vote.
        return if (type == SquareContract.TYPE_PARSE_UP) {
            sqlaresModel.parseUp(mid)
        } else {
            sqlaresModel.parseDown(mid)
        }
    }

    /**
     * Sets of fetched moment IDs per type. They are cleared on a first load here and on a
     * recommend refresh.
     */
    internal var cacheFetchIDs: HashMap<Int, MutableSet<String>> = HashMap()
    /**
     * Running flag per type. Only its presence is checked, so the stored value does not matter.
     */
    internal var cacheFetchTypeRunning: SparseArray<Boolean> = SparseArray()
    override fun fetchSquares(type: Int, isFirst: Boolean) {
        // A fetch of this type is already in progress
        if (cacheFetchTypeRunning.get(type) != null) {
            return
        }
        // The flag is set before the request starts and is never removed in this file, so its
        // entry has to be removed elsewhere before another fetch of the same type can run.
        cacheFetchTypeRunning.put(type, true)
        if (isFirst) {
            // A first load anchors the cursor at now and empties that type's ID set, so earlier
            // results do not carry over into the new list.
            setLastTimeCache(type, Date().time.toString())
            if (cacheFetchIDs.containsKey(type)) {
                cacheFetchIDs[type]?.clear()
            }
        }
        sqlaresModel.fetchSquares(type, getLastTimeCache(type)).dealObservable(view, SquarePresenterFetchSquares(this, type))
    }

    private fun getLastTimeCache(type: Int): String {
        // Without a stored cursor, the current time is sent but not saved, so each such call picks
        // a fresh time.
        return cacheLastTime.get(type) ?: Date().time.toString()
    }

    internal fun setLastTimeCache(type: Int, lastTime: String) {
        cacheLastTime.put(type, lastTime)
    }

    companion object {
        // For the response classes, which read the view as SquarePresenter.getView(presenter).
        internal fun getView(presenter: SquarePresenter): SquareContract.View? = presenter.view
    }
}
