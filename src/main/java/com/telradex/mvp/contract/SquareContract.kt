/*
 * Declares the contract for the square and moments feed: an empty view and a large presenter. The
 * presenter covers feeds, comments, likes, collections, follows, labels, topics, profiles, paid
 * views and rewards. Moment ids pass as strings and user ids mostly as integers. List calls take a
 * refresh flag or a page number, and the companion assigns an integer code to each operation.
 */
package com.telradex.mvp.contract

import com.telradex.base.android.IBaseView
import com.telradex.base.android.IPresenter

interface SquareContract {
    interface View:IBaseView {

    }

    /**
     * Every call returns Unit, so results cannot come back through these signatures. Overrides of
     * focus inherit its uid default of -1 and may not declare a different one.
     */
    interface Presenter:IPresenter<View> {
        /**
         * 添加关注
         */
        fun focus(type:Int,value:Int,uid:Int = -1)
        /**
         * 获取热门瞬间
         */
        fun fetchHotMoments(refresh:Boolean)
        /**
         * 获取收藏列表
         */
        fun fetchCollection(refresh:Boolean)
        /**
         * 删除推荐好友
         * @param uid 用户id
         */
        fun dismissSuggest(uid:Int)
        /**
         * 获取个人资料
         * @param uid 用户uid
         */
        fun fetchProfile(uid:Int)
        /**
         * 获取消息统计
         * @param page 页码
         */
        fun fetchSquareStat(page:Int)

        /**
         * 获取广场信息
         */
        fun fetchSquares(type:Int,isFirst:Boolean)

        /**
         * 获取广场信息详情
         * @param mid 瞬间id
         */
        fun fetchSquaresOneComment(mid:String,refresh:Boolean)

        /**
         * 获取广场信息详情二级评论
         * @param mid 瞬间 id
         * @param cid 评论id
         */
        fun fetchSquaresSecondComment(mid:String,cid:String,refresh: Boolean)

        /**
         * 瞬间点赞
         * @param mid 瞬间id
         */
        fun parse(type:Int,mid:String)
        /**
         * 评论点赞
         */
        fun parseComment(type:Int,mid:String,cid:Int)

        /**
         * 瞬间评论如朋友圈
         * @param mid 瞬间的id
         */
        fun comment(mid:String, comment:String, to_user:Int, to_cid:Int)

        /**
         * 删除瞬间评论
         * @param mid 瞬间id
         * @param cid 评论id
         */
        fun delComment(mid:String,cid:String)
        /**
         * 删除瞬间
         */
        fun delSquare(mid:String)
        /**
         * 获取话题列表
         */
        fun fetchTopics()
        /**
         * 添加收藏
         * @param mid 瞬间id
         */
        fun collection(type:Int,mid:String)

        /**
         * 获取个人的瞬间
         */
        fun fetchPersonalSquares(uid:String,refresh: Boolean)

        /**
         * 获取个人的瞬间详情
         */
        fun fetchPersonalSquaresDetail(uid:String,mid:String)
        /**
         * 瞬间隐藏
         */
        fun hide(mid: String)
        /**
         * 标签是否初始化
         */
        fun checkIsInitLabel()
        /**
         * 初始化标签
         */
        fun initLabel(topicIds:List<Int>)
        /**
         * 搜索标签
         */
        fun searchLabel(key:String)
        /**
         * 搜索瞬间
         */
        fun searchSquare(key:String,type:Int,refresh:Boolean)
        /**
         * 获取推荐瞬间
         */
        fun fetchRecommandMoments(refresh:Boolean)
        /**
         * 支付瞬间
         */
        fun payView(mid:String,money: Double,
                    password: String,message: String)
        /**
         * 推荐好友
         */
        fun fetchSuggestFriend()
        /**
         * 排行榜
         */
        fun fetchAwardList(mid: String, refresh: Boolean)
        /**
         * 获取粉丝列表
         */
        fun fetchFollower(uid: Int,page: Int)
        /**
         * 瞬间打赏
         */
        fun sendSquareAward(mid: String,money: Double,
                            password: String,show_type: Int, message: String)
        /**
         * 获取标签
         */
        fun fetchLables()

    }

    /**
     * These are compile-time Int constants, so their values are inlined where they are used, and
     * changing one needs each user to be recompiled.
     */
    companion object {
        /**
         * Codes run from 1 to 44 with no value repeated. 16 is unassigned and 17 is declared at
         * the end of the block, so check the values rather than the order before adding one.
         */
        const val TYPE_FETCH_SQUARES = 1
        const val TYPE_FETCH_SQUARES_ALL = 2
        const val TYPE_FETCH_SQUARES_FRIEND = 3
        const val TYPE_FETCH_SQUARES_FOCUS = 4

        /**
         * Paired opposite actions, like up and down here, take consecutive values, as do the
         * collection and focus pairs below.
         */
        const val TYPE_PARSE_UP = 5
        const val TYPE_PARSE_DOWN = 6

        const val TYPE_COMMENT = 7
        const val TYPE_DEL_COMMENT = 8

        const val TYPE_ADD_COLLECTION = 9
        const val TYPE_DEL_COLLECTION = 10

        const val TYPE_ADD_FOCUS = 11
        const val TYPE_DEL_FOCUS = 12

        const val TYPE_FETCH_FOCUS = 13
        const val TYPE_FETCH_PROFILE = 14

        const val TYPE_FETCH_SQUARE_STAT = 15

        const val TYPE_DEL_SQUARE = 18

        const val TYPE_FETCH_TOPICS = 19
        const val TYPE_FETCH_LABELS = 20
        const val TYPE_PUBLISH_MOMENT = 21
        const val TYPE_FETCH_FOLLOWER = 22
        const val TYPE_FETCH_COLLECTION = 23
        const val TYPE_FETCH_RECOMMAND = 24

        const val TYPE_FETCH_HOT = 25

        /**
         * The four search codes take 26 to 29 in a row.
         */
        const val TYPE_SEARCH_WORLD = 26
        const val TYPE_SEARCH_LABEL = 27
        const val TYPE_SEARCH_MOMENT_BY_LABEL = 28
        const val TYPE_SEARCH_SQUARE_HOT = 29

        /**
         * Here the detail code 30 comes before the list code 31.
         */
        const val TYPE_FETCH_PERSONAL_SQUARES_DETAIL = 30
        const val TYPE_FETCH_PERSONAL_SQUARES = 31

        const val TYPE_HIDE = 32
        const val TYPE_LABEL_CHECK_INIT = 33
        const val TYPE_LABEL_INIT = 34
        /**
         * First-level and second-level comment fetches, then up and down likes on comments, take
         * 35 to 38 in that order.
         */
        const val TYPE_FETCH_ONE_COMMENT = 35
        const val TYPE_FETCH_TWO_COMMENT = 36
        const val TYPE_PARSE_COMMENT_UP = 37
        const val TYPE_PARSE_COMMENT_DOWN = 38
        const val TYPE_SEARCH_TOPIC = 39
        const val TYPE_SQUARES_AWARD = 40
        const val TYPE_FETCH_AWARD = 41
        const val TYPE_PAY_VIEW = 42
        const val TYPE_FETCH_SUGGEST_FRIEND = 43
        const val TYPE_DEL_SUGGEST_FRIEND= 44

        /**
         * Although declared last, 17 falls numerically between TYPE_FETCH_SQUARE_STAT and
         * TYPE_DEL_SQUARE.
         */
        const val TYPE_ADD_REPORT = 17

    }
}
