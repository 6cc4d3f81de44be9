/*
 * Wraps the Retrofit service for the square (moment) feature: each method forwards its arguments
 * to the matching RetrofitManager.service endpoint and returns that Observable after
 * dealComposeToMain. The class has no fields, so its methods share no state and can be called in
 * any order, each result going to whoever subscribes. Feed-style lists page by a lasttime string,
 * while focus, follower, collection and hot lists page by an integer page.
 */
package com.telradex.mvp.model

import com.telradex.data.entity.Moment
import com.telradex.extension.dealComposeToMain
import com.telradex.net.RetrofitManager

import io.reactivex.Observable

class SquaresModel {

    /**
     * The SquaresPublishWrapper is sent as given, with no field checks here, and the reply arrives
     * typed as the published Moment.
     */
    fun publishSquare(publishSquare: SquaresPublishWrapper): Observable<Moment> {
        return RetrofitManager.service.publishSquares(publishSquare).dealComposeToMain()
    }

    /**
     * type is passed untouched beside the lasttime cursor; what each type value selects is decided
     * by the service.
     */
    fun fetchSquares(type:Int,lasttime: String): Observable<SquaresWrapper> {
        return RetrofitManager.service.fetchSquares(type,lasttime).dealComposeToMain()
    }

    fun delSquare(mid: String): Observable<GeneralWrapper> {
        return RetrofitManager.service.delSquare(mid).dealComposeToMain()
    }

    fun parseUp(mid: String): Observable<GeneralWrapper> {
        // The single mid fills both arguments of parseup.
        return RetrofitManager.service.parseup(mid, mid).dealComposeToMain()
    }

    fun parseDown(mid: String): Observable<GeneralWrapper> {
        return RetrofitManager.service.parseDown(mid).dealComposeToMain()
    }

    fun comment(mid: String, comment: String, to_user: Int, to_cid: Int): Observable<SquareCommentWrapper> {
        // mid is sent twice, alone and inside the SquareAddComment body; for example comment("m1",
        // "hi", 5, 9) sends "m1" plus SquareAddComment("m1", "hi", 5, 9).
        return RetrofitManager.service.addComment(mid, SquareAddComment(mid, comment, to_user, to_cid)).dealComposeToMain()
    }

    fun delComment(mid: String, cid: String): Observable<GeneralWrapper> {
        // cid is a String here, whereas parseCommentUp and parseCommentDown take the comment id as
        // an Int.
        return RetrofitManager.service.delComment(mid, cid).dealComposeToMain()
    }

    fun addCollection(mid: String): Observable<GeneralWrapper> {
        return RetrofitManager.service.addCollection(mid).dealComposeToMain()
    }

    fun delCollection(mid: String): Observable<GeneralWrapper> {
        return RetrofitManager.service.delCollection(mid).dealComposeToMain()
    }

    fun addFocus(uid: Int): Observable<GeneralWrapper> {
        // addFocus and delFocus take uid as an Int, while the personal-square calls further down
        // take uid as a String.
        return RetrofitManager.service.addFocus(uid).dealComposeToMain()
    }

    fun delFocus(uid: Int): Observable<GeneralWrapper> {
        return RetrofitManager.service.delFocus(uid).dealComposeToMain()
    }

    fun fetchFocus(uid:Int,page:Int):Observable<FocusWrapper>{
        // fetchFocus and fetchFollower both return FocusWrapper, so one list type serves both
        // directions.
        return RetrofitManager.service.fetchFocusByPage(uid,page).dealComposeToMain()
    }

    fun fetchFollower(uid:Int,page:Int):Observable<FocusWrapper>{
        return RetrofitManager.service.fetchFollower(uid,page).dealComposeToMain()
    }

    fun fetchProfile(uid: Int): Observable<SquareProfileWrapper> {
        return RetrofitManager.service.fetchProfile(uid).dealComposeToMain()
    }

    fun fetchSquareStat(page: Int): Observable<GeneralWrapper> {
        return RetrofitManager.service.fetchSquareStat(page).dealComposeToMain()
    }

    fun fetchTopics(): Observable<TopicWrapper> {
        return RetrofitManager.service.fetchTopics().dealComposeToMain()
    }

    fun fetchLables(): Observable<TopicLabelWrapper> {
        return RetrofitManager.service.fetchLables().dealComposeToMain()
    }

    fun fetchCollection(page: Int): Observable<CollectionWrapper> {
        return RetrofitManager.service.fetchCollection(page).dealComposeToMain()
    }

    fun fetchHotMoments(page: Int): Observable<SquaresWrapper> {
        return RetrofitManager.service.fetchHotMoments(page).dealComposeToMain()
    }

    fun fetchRecommandMoments(lasttime: String): Observable<SquaresWrapper> {
        return RetrofitManager.service.fetchRecommandMoments(lasttime).dealComposeToMain()
    }

    fun searchSquare(key:String,type:Int,lasttime: String,page: Int):Observable<SquaresWrapper>{
        // Both the lasttime cursor and the page number are forwarded unchanged, in the order key,
        // type, lasttime, page.
        return RetrofitManager.service.searchSquare(key, type, lasttime,page).dealComposeToMain()
    }

    fun searchLabel(keyWord: String): Observable<LabelWrapper> {
        return RetrofitManager.service.searchLabel(keyWord).dealComposeToMain()
    }

    fun fetchPersonalSquaresDetail(uid:String,mid:String):Observable<SquaresWrapper>{
        return RetrofitManager.service.fetchPersonalSquaresDetail(uid,mid).dealComposeToMain()
    }

    fun fetchPersonalSquares(uid: String, lasttime: String): Observable<SquaresWrapper> {
        return RetrofitManager.service.fetchPersonalSquares(uid,lasttime).dealComposeToMain()
    }

    fun hide(mid: String): Observable<GeneralWrapper> {
        // Like parseUp, hide repeats mid for both parameters.
        return RetrofitManager.service.hide(mid, mid).dealComposeToMain()
    }

    fun isInitLabel(): Observable<InitLabelWrapper> {
        return RetrofitManager.service.checkIsInitLabel().dealComposeToMain()
    }

    fun initLabel(topicIds: String): Observable<GeneralWrapper> {
        // topicIds travels as one String; any joining of several ids is left to the caller.
        return RetrofitManager.service.initLabel(topicIds).dealComposeToMain()
    }
    /**
     * 获取moment下第一层评论
     * */
    fun fetchSquaresOneComment(mid:String, page:Int):Observable<SquareHotCommentWrapper>{
        return RetrofitManager.service.fetchSquaresOneComment(mid, page).dealComposeToMain()
    }
    /**
     * 获取moment的评论的二层评论
     * */
    fun fetchSquaresSecondComment(mid:String,cid:String, page:Int):Observable<SquareHotCommentWrapper>{
        return RetrofitManager.service.fetchSquaresSecondComment(mid,cid, page).dealComposeToMain()
    }
    /**
     * 取消评论点赞
     * */
    fun parseCommentDown(mid:String, cid: Int):Observable<GeneralWrapper>{
        return RetrofitManager.service.parseCommentDown(mid, cid).dealComposeToMain()
    }
    fun parseCommentUp(mid:String, cid: Int):Observable<GeneralWrapper>{
        // Takes the same (mid, cid) arguments as parseCommentDown above.
        return RetrofitManager.service.parseCommentUp(mid, cid).dealComposeToMain()
    }
    /**
     * 发布打赏，给moment打赏
     * */
    fun sendSquareAward(mid:String,money:Double,password:String,show_type:Int,message:String):Observable<SquareAwardWrapper>{
        // The five award fields keep their declared order (mid, money, password, show_type,
        // message); money stays a Double with no rounding or range check here.
        return RetrofitManager.service.sendSquareAward(
                mid,
                money,
                password,
                show_type,
                message
        ).dealComposeToMain()
    }
    /**
     * 获取moment的打赏列表
     * */
    fun fetchAwardList(mid:String,lasttime:String):Observable<SquareListAwardWrapper>{
        return RetrofitManager.service.fetchAwardList(mid, lasttime).dealComposeToMain()
    }
    /**
     * 解锁需要付费查看的区域
     * */
    fun payView(mid:String,money:Double,password:String,message:String):Observable<GeneralWrapper>{
        // money and password are forwarded as received; nothing here compares money with a
        // moment's pay_view_money.
        return RetrofitManager.service.payView(mid,money,password,message).dealComposeToMain()
    }

    fun fetchSuggestFriend(): Observable<SuggestFriendWrapper>{
        return RetrofitManager.service.getSuggestFriend().dealComposeToMain()
    }

    fun dismissSuggest(uid: Int): Observable<GeneralWrapper>{
        return RetrofitManager.service.dismissSuggest(uid).dealComposeToMain()
    }


}
