/*
 * Declares the REST endpoints that Retrofit implements at runtime. Each method returns an RxJava
 * Observable, so no request is sent until something subscribes to it. Every path here begins with
 * "/", so Retrofit resolves it against the host root of the base URL and drops any path the base
 * URL carries. Methods marked @FormUrlEncoded send their @Field arguments as a form body, while
 * @Path and @Query values go into the URL. Lists are paged either by a page number or by a
 * lasttime cursor, depending on the endpoint, and callers must pass the kind each method takes.
 */
package com.telradex.api

import com.telradex.data.entity.Moment
import com.telradex.mvp.model.AlipayAccountWrapper
import com.telradex.mvp.model.BalanceWrapper
import com.telradex.mvp.model.CollectionWrapper
import com.telradex.mvp.model.FocusWrapper
import com.telradex.mvp.model.GeneralWrapper
import com.telradex.mvp.model.InitLabelWrapper
import com.telradex.mvp.model.LabelWrapper
import com.telradex.mvp.model.LoginWrapper
import com.telradex.mvp.model.NearbyWrapper
import com.telradex.mvp.model.QRCodeWrapper
import com.telradex.mvp.model.RechargeWrapper
import com.telradex.mvp.model.ReportTypeWrapper
import com.telradex.mvp.model.SquareAddComment
import com.telradex.mvp.model.SquareAwardWrapper
import com.telradex.mvp.model.SquareCommentWrapper
import com.telradex.mvp.model.SquareHotCommentWrapper
import com.telradex.mvp.model.SquareListAwardWrapper
import com.telradex.mvp.model.SquareProfileWrapper
import com.telradex.mvp.model.SquaresPublishWrapper
import com.telradex.mvp.model.SquaresWrapper
import com.telradex.mvp.model.SuggestFriendWrapper
import com.telradex.mvp.model.TopicLabelWrapper
import com.telradex.mvp.model.TopicWrapper
import com.telradex.mvp.model.UserProfileWrapper
import com.telradex.mvp.model.WalletWrapper
import com.telradex.mvp.model.WhiteListWrapper

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Profile Rest接口
 */
interface ApiService {

  // 公共接口部分

  // 登陆
  @FormUrlEncoded
  @POST("/login")
  fun login(@Field("phone") phone: String,
            @Field("password") password: String): Observable<LoginWrapper>

  // 注册
  @FormUrlEncoded
  @POST("/register")
  fun register(@Field("phone") phone: String,
               @Field("password") password: String,
               @Field("vcode") vcode: String): Observable<GeneralWrapper>

  // 获取分享银箍二维码
  @GET("/register/qrocde/path")
  fun generateSpreadQRCode(): Observable<QRCodeWrapper>

  // 获取举报类型
  @GET("/feed_back/report/types")
  fun fetchReportTypes(): Observable<ReportTypeWrapper>

  // 举报
  @FormUrlEncoded
  @POST("/feed_back/report")
  fun report(@Field("content") content: String,
             @Field("type") type: Int): Observable<GeneralWrapper>

  // 忘记密码
  @FormUrlEncoded
  @POST("/forget/password")
  fun resetLoginPassword(@Field("phone") phone: String,
                         @Field("vcode") vcode: String,
                         @Field("password") password: String): Observable<GeneralWrapper>

  // 附近的人
  @GET("/location/invisible")
  fun getNearbyInvisible(): Observable<NearbyWrapper>


  @FormUrlEncoded
  @POST("/location/invisible")
  fun setNearbyInvisible(@Field("type") type: Int): Observable<GeneralWrapper>

  // 用户profile
  @GET("/user/profile/{uid}")
  fun fetchUserByUid(@Path("uid") uid: Int): Observable<UserProfileWrapper>

  //好友推荐列表
  @GET("/user/friend_suggestion")
  fun getSuggestFriend(): Observable<SuggestFriendWrapper>

  //忽略好友推荐
  @DELETE("/user/friend_suggestion/{uid}")
  fun dismissSuggest(@Path("uid") uid: Int): Observable<GeneralWrapper>

  //微圈符箍相关接口

  //获取动态详情
  @GET("/squares/moment/friend/{uid}/detail/{mid}")
  fun fetchPersonalSquaresDetail(@Path("uid") uid: String, @Path("mid") mid: String): Observable<SquaresWrapper>

  // 获取无限循环的微圈+符箍 lasttime 首次为空，其余为剩余数据中最后一条的时间
  //老的搜索接口，使用type区分
  @GET("/squares/moments")
  fun fetchSquares(@Query("type") type: Int, @Query("lasttime") lasttime: String): Observable<SquaresWrapper>

  // 获取好友微圈列表
  @GET("/squares/moments/{uid}")
  fun fetchPersonalSquares(@Path("uid") uid: String, @Query("lasttime") lasttime: String): Observable<SquaresWrapper>

  // 获取热门微圈 (不包含任何权限）
  @GET("/squares/hot/moments")
  fun fetchHotMoments(@Query("page") page: Int): Observable<SquaresWrapper>

  /**
   * Pages by the lasttime cursor, unlike fetchHotMoments, which takes a page number. Retrofit
   * skips a query only when its value is null, so an empty lasttime is still sent as lasttime=
   * with no value. The path text must match the server route exactly, whatever the method is
   * called.
   */
  @GET("/squares/recommand/moments")
  fun fetchRecommandMoments(@Query("lasttime") lasttime: String): Observable<SquaresWrapper>


  // 获取微圈的某用户24总互动量（点赞＋评论）
  @GET("/squares/stat/{page}")
  fun fetchSquareStat(@Path("page") page: Int): Observable<GeneralWrapper>

  // 获取微圈赞赏列表
  @GET("/squares/award/{mid}")
  fun fetchAwardList(@Path("mid") mid: String,
                     @Query("lasttime") lasttime: String): Observable<SquareListAwardWrapper>

  // 获取微圈最新一级评论列表
  @GET("/squares/comments/{mid}")
  fun fetchSquaresOneComment(@Path("mid") mid: String, @Query("page") page: Int): Observable<SquareHotCommentWrapper>

  /**
   * 获取微圈最新二级评论列表
   *
   * @param mid 微圈ID
   * @param cid 一级评论ID
   */
  @GET("/squares/comments/{mid}/{cid}")
  fun fetchSquaresSecondComment(@Path("mid") mid: String,
                                @Path("cid") cid: String,
                                @Query("page") page: Int): Observable<SquareHotCommentWrapper>

  // 添加一级评论或者二级评论
  @Headers("Content-Type: application/json")
  @POST("/squares/comment/{mid}")
  fun addComment(@Path("mid") mid: String, @Body body: SquareAddComment): Observable<SquareCommentWrapper>

  // 点赞
  @FormUrlEncoded
  @POST("/squares/thumbsup/{mid}")
  fun parseup(@Path("mid") mid: String,
              @Field("mid") tmid: String): Observable<GeneralWrapper>

  //取消点赞
  @DELETE("/squares/thumbsup/{mid}")
  fun parseDown(@Path("mid") mid: String): Observable<GeneralWrapper>

  // 点赞评论
  @POST("/squares/comment/thumbsup/{mid}/{cid}")
  fun parseCommentUp(@Path("mid") mid: String,
                     @Path("cid") cid: Int): Observable<GeneralWrapper>

  //取消点赞评论
  @DELETE("/squares/comment/thumbsup/{mid}/{cid}")
  fun parseCommentDown(
      @Path("mid") mid: String,
      @Path("cid") cid: Int
  ): Observable<GeneralWrapper>

  // 删除评论
  @DELETE("/squares/comment/{mid}/{cid}")
  fun delComment(
      @Path("mid") mid: String,
      @Path("cid") cid: String
  ): Observable<GeneralWrapper>

  // 转载微圈
  @FormUrlEncoded
  @POST("/squares/reprint/{mid}")
  fun reprint(@Path("mid") mid: String,
              @Field("mid") tmid: String
  ): Observable<GeneralWrapper>

  // 收藏微圈
  @FormUrlEncoded
  @POST("/squares/collection")
  fun addCollection(@Field("mid") mid: String): Observable<GeneralWrapper>

  // 取消收藏微圈
  @DELETE("/squares/collection/{mid}")
  fun delCollection(@Path("mid") mid: String): Observable<GeneralWrapper>

  // 微圈评论点击举报
  @FormUrlEncoded
  @POST("/squares/hide/{mid}")
  fun hide(@Path("mid") mid: String,
           @Field("mid") tmid: String): Observable<GeneralWrapper>

  // 微圈举报
  @POST("/squares/hide/{mid}")
  fun hiddenSquares(@Path("mid") mid: String): Observable<GeneralWrapper>

  //获取主题列表
  @GET("/squares/topics")
  fun fetchTopics(): Observable<TopicWrapper>

  // 检索用户兴趣标签
  @GET("/squares/interest_topics/check")
  fun checkIsInitLabel(): Observable<InitLabelWrapper>

  //初始化标签
  @FormUrlEncoded
  @POST("/squares/interest_topics")
  fun initLabel(@Field("topicIds") topicIds: String): Observable<GeneralWrapper>

  /**
   * Takes no arguments and reads from /squares/topics/labels, a different route from fetchTopics,
   * so it answers with a TopicLabelWrapper rather than a TopicWrapper.
   */
  @GET("/squares/topics/labels")
  fun fetchLables(): Observable<TopicLabelWrapper>

  // 发抖符箍接口
  @POST("/squares/moment")
  fun publishSquares(
      @Body body: SquaresPublishWrapper
  ): Observable<Moment>

  //视镜接口
  @FormUrlEncoded
  @POST("/squares/pay/view/{mid}")
  fun payView(
      @Path("mid") mid: String,
      @Field("money") money: Double,
      @Field("password") password: String,
      @Field("message") message: String
  ): Observable<GeneralWrapper>


  //微圈赞赏
  @FormUrlEncoded
  @POST("/squares/award/{mid}")
  fun sendSquareAward(
      @Path("mid") mid: String,
      @Field("money") money: Double,
      @Field("password") password: String,
      @Field("show_type") show_type: Int,
      @Field("message") message: String
  ): Observable<SquareAwardWrapper>

  /**
   * Puts the search word in a path segment, whereas searchSquare below sends its key as a query.
   * Because encoded is not set, Retrofit percent-encodes the word, so spaces or a slash in it stay
   * inside that single segment.
   */
  @GET("/squares/search/label/{search_word}")
  fun searchLabel(@Path("search_word") search_word: String): Observable<LabelWrapper>

  //新的搜索接口，使用key区分
  @GET("/squares/search")
  fun searchSquare(@Query("key") key: String, @Query("type") type: Int, @Query("lasttime") lasttime
  : String, @Query(
      "page"
  ) page: Int): Observable<SquaresWrapper>


  // 我的钱包相关接口
  @GET("/pay/wallet/account/alipay")
  fun fetchAlipayAccount(): Observable<AlipayAccountWrapper>

  /**
   * POSTs to the same path that fetchAlipayAccount reads with GET, sending the new account in the
   * form field account. The reply is only a GeneralWrapper and carries no AlipayAccountWrapper.
   */
  @FormUrlEncoded
  @POST("/pay/wallet/account/alipay")
  fun editAlipay(@Field("account") account: String): Observable<GeneralWrapper>

  /**
   * Takes no parameters and returns the balance in a BalanceWrapper. This is separate from the
   * WalletWrapper that fetchWallet loads from a URL the caller supplies.
   */
  @GET("/pay/wallet/balance")
  fun fetchBalance(): Observable<BalanceWrapper>

  /**
   * Retrofit converts amount to text with toString, so 12.5f is sent as amount=12.5. The wallet
   * methods take money as Float, while payView and sendSquareAward take Double. The reply is a
   * RechargeWrapper.
   */
  @FormUrlEncoded
  @POST("/pay/wallet/recharge")
  fun recharge(@Field("amount") amount: Float,
               @Field("type") type: Int): Observable<RechargeWrapper>

  /**
   * Sends all four values in the form body, including password alongside account, money and
   * description. money is a Float and is formatted the same way as in recharge.
   */
  @FormUrlEncoded
  @POST("/pay/wallet/transfer")
  fun transfer(@Field("account") account: String,
               @Field("money") money: Float,
               @Field("description") description: String,
               @Field("password") password: String): Observable<GeneralWrapper>

  // 获取用户收藏列表
  @GET("/squares/collection/{page}")
  fun fetchCollection(@Path("page") page: Int): Observable<CollectionWrapper>

  // 获取粉丝列表
  @GET("/squares/follower/{uid}/{page}")
  fun fetchFollower(@Path("uid") uid: Int,
                    @Path("page") page: Int): Observable<FocusWrapper>

  /**
   * Has the same shape as fetchFollower: uid and page are both path segments rather than query
   * values, and both methods answer with FocusWrapper, so the same model parses either reply.
   */
  @GET("/squares/focus_user/{uid}/{page}")
  fun fetchFocusByPage(@Path("uid") uid: Int,
                       @Path("page") page: Int): Observable<FocusWrapper>

  // 获取某用户的profile
  @GET("/squares/profile/{uid}")
  fun fetchProfile(@Path("uid") uid: Int): Observable<SquareProfileWrapper>

  // 关注某用户
  @FormUrlEncoded
  @POST("/squares/focus_user")
  fun addFocus(@Field("uid") uid: Int): Observable<GeneralWrapper>

  // 取消关注某用户
  @DELETE("/squares/focus_user/{uid}")
  fun delFocus(@Path("uid") uid: Int): Observable<GeneralWrapper>

  // 白名单 获取我信任的人
  @GET("/vip/user/trust/me_trust")
  fun getMeTrust(): Observable<WhiteListWrapper>

  // 白名单 获取信任我的人
  @GET("/vip/user/trust/trust_me")
  fun getTrustMe(): Observable<WhiteListWrapper>

  // 白名单 添加信任
  @FormUrlEncoded
  @POST("/vip/user/trust")
  fun addMeTrust(@Field("trustUids") trustUids: String): Observable<GeneralWrapper>

  // 删除发布
  @DELETE("/squares/moment/{mid}")
  fun delSquare(@Path("mid") mid: String): Observable<GeneralWrapper>

  // 白名单 取消信任
  @DELETE("/vip/user/trust/{uid}")
  fun removeMeTrust(@Path("uid") uid: Int): Observable<GeneralWrapper>


  @GET
  fun fetchWallet(@Url url: String): Observable<WalletWrapper>
}
