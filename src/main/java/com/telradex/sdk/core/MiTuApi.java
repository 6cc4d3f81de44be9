package com.telradex.sdk.core;

import com.telradex.sdk.entities.AlipayOrderResponse;
import com.telradex.sdk.entities.AlipayResponse;
import com.telradex.sdk.entities.BalanceResponse;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.CommentResponse;
import com.telradex.sdk.entities.DeadLineResponse;
import com.telradex.sdk.entities.EmergentResponse;
import com.telradex.sdk.entities.ExpandResponse;
import com.telradex.sdk.entities.FileResponse;
import com.telradex.sdk.entities.ForumResponse;
import com.telradex.sdk.entities.LeftProfitResponse;
import com.telradex.sdk.entities.LocationResponse;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.sdk.entities.PersonalForumResponse;
import com.telradex.sdk.entities.PersonalTalksResponse;
import com.telradex.sdk.entities.RechargeResponse;
import com.telradex.sdk.entities.RedPackageResponse;
import com.telradex.sdk.entities.RelationLocationResponse;
import com.telradex.sdk.entities.TodayProfitResponse;
import com.telradex.sdk.entities.TotalProfitResponse;
import com.telradex.sdk.entities.TrustResponse;
import com.telradex.sdk.entities.UserProfileResponse;
import com.telradex.sdk.entities.UserResponse;
import com.telradex.sdk.entities.UserTalkResponse;
import com.telradex.sdk.entities.VersionResponse;
import com.telradex.sdk.entities.WalletRecordsResponse;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server calls of the old sdk services (AuthService, CoreService, MiquanService), on the paths
 * of the endpoints the program's own services use for the same operation. The token goes in the
 * "token" header, as RetrofitManager sends it.
 */
public interface MiTuApi {

    @GET("/vcode/{type}/{phone}")
    Observable<BaseResponse> sms(@Path("type") String type, @Path("phone") String phone);

    @FormUrlEncoded
    @POST("/forget/password")
    Observable<BaseResponse> resetPassword(@Field("phone") String phone, @Field("vcode") String vcode, @Field("password") String password);

    @FormUrlEncoded
    @POST("/login")
    Observable<LoginResponse> login(@Field("phone") String account, @Field("password") String password);

    @FormUrlEncoded
    @POST("/register")
    Observable<BaseResponse> register(@Field("phone") String phone, @Field("vcode") String vcode, @Field("password") String password, @Field("expandId") String expandId);

    @FormUrlEncoded
    @POST("/user/pwd")
    Observable<BaseResponse> changePassword(@Header("token") String token, @Field("account") String account, @Field("oldPwd") String oldPwd, @Field("newPwd") String newPwd);

    @FormUrlEncoded
    @PUT("/user")
    Observable<BaseResponse> updateUserInfo(@Header("token") String token, @FieldMap Map<String, String> params);

    @GET("/user/find/{phone}")
    Observable<UserResponse> findUserByPhone(@Header("token") String token, @Path("phone") String phone);

    @GET("/user/profile/{uid}")
    Observable<UserProfileResponse> findUserByUid(@Header("token") String token, @Path("uid") String uid);

    @FormUrlEncoded
    @POST("/location")
    Observable<BaseResponse> updateLocation(@Header("token") String token, @Field("account") String account, @Field("longitude") String longitude, @Field("latitude") String latitude);

    @GET("/location/person/{condition}")
    Observable<LocationResponse> getPersonalsLocation(@Header("token") String token, @Query("account") String account, @Path("condition") String type);

    @FormUrlEncoded
    @POST("/vip/user/trust")
    Observable<BaseResponse> addTrust(@Header("token") String token, @Field("trustUids") int uid, @Field("remark") String remark);

    @DELETE("/vip/user/trust/{uid}")
    Observable<BaseResponse> delTrust(@Header("token") String token, @Path("uid") int uid);

    @GET("/vip/user/trust/trust_me")
    Observable<TrustResponse> getTrustMe(@Header("token") String token);

    @GET("/vip/user/trust/me_trust")
    Observable<TrustResponse> getMeTrust(@Header("token") String token);

    @GET("/vip/user/trust/location/{uid}")
    Observable<RelationLocationResponse> getTrustMeLocation(@Header("token") String token, @Path("uid") int uid);

    @GET("/vip/safe")
    Observable<BaseResponse> getSafe(@Header("token") String token);

    @FormUrlEncoded
    @POST("/vip/safe/on")
    Observable<BaseResponse> changeSafeOn(@Header("token") String token, @Field("safe") String safe);

    @FormUrlEncoded
    @POST("/vip/safe/off")
    Observable<BaseResponse> changeSafeOff(@Header("token") String token, @Field("safe") String safe);

    /** The program has no such endpoint; the old server's phone status path (module/http Constants.LOCK_STATUS). */
    @GET("/phone/status")
    Observable<BaseResponse> getWarning(@Header("token") String token);

    @FormUrlEncoded
    @POST("/feed_back")
    Observable<BaseResponse> feedBack(@Header("token") String token, @Field("message") String message);

    @POST("/vip/resource")
    Observable<BaseResponse> uploadFiles(@Header("token") String token, @Body RequestBody json);

    @GET("/vip/resource/{type}/{page}")
    Observable<FileResponse> getFileUrl(@Header("token") String token, @Path("page") int page, @Path("type") int type);

    @GET("/config/version/android")
    Observable<VersionResponse> getVersion();

    @FormUrlEncoded
    @POST("/user/shield")
    Observable<BaseResponse> addShield(@Header("token") String token, @Field("member") int uid, @Field("remark") String remark);

    @FormUrlEncoded
    @POST("/user/shielded")
    Observable<BaseResponse> addShielded(@Header("token") String token, @Field("member") int uid, @Field("remark") String remark);

    @HTTP(method = "DELETE", path = "/user/shield", hasBody = true)
    @FormUrlEncoded
    Observable<BaseResponse> delShield(@Header("token") String token, @Field("member") int uid);

    @HTTP(method = "DELETE", path = "/user/shielded", hasBody = true)
    @FormUrlEncoded
    Observable<BaseResponse> delShielded(@Header("token") String token, @Field("member") int uid);

    @GET("/user/shield/{uid}")
    Observable<BaseResponse> getShield(@Header("token") String token, @Path("uid") int uid);

    @GET("/user/shielded/{uid}")
    Observable<BaseResponse> getShielded(@Header("token") String token, @Path("uid") int uid);

    @GET("/pay/deadline")
    Observable<DeadLineResponse> getDeadLine(@Header("token") String token, @Query("uid") int uid);

    @GET("/pay/expand/total_profit")
    Observable<TotalProfitResponse> getTotalProfit(@Header("token") String token, @Query("uid") int uid);

    @GET("/pay/expand/today_profit")
    Observable<TodayProfitResponse> getTodayProfit(@Header("token") String token, @Query("uid") int uid);

    @GET("/pay/expand/profit")
    Observable<LeftProfitResponse> getMineProfit(@Header("token") String token, @Query("uid") int uid);

    @GET("/expand/number/month")
    Observable<ExpandResponse> getExpandNumber(@Header("token") String token);

    @FormUrlEncoded
    @POST("/pay/wallet/account/alipay")
    Observable<BaseResponse> updateAlipay(@Header("token") String token, @Field("uid") int uid, @Field("account") String account);

    @GET("/pay/wallet/account/alipay")
    Observable<AlipayResponse> getAlipay(@Header("token") String token, @Query("uid") int uid);

    @GET("/pay/alipay/way/app")
    Observable<AlipayOrderResponse> getAlipay(@Header("token") String token);

    @FormUrlEncoded
    @POST("/pay/alipay/withdraw")
    Observable<BaseResponse> withDraw(@Header("token") String token, @Field("account") String account, @Field("pwd") String pwd, @Field("money") float money);

    @GET("/pay/wallet/balance")
    Observable<BalanceResponse> getBalance(@Header("token") String token);

    @FormUrlEncoded
    @POST("/red_envelope/get_detail")
    Observable<RedPackageResponse> getRedDetail(@Header("token") String token, @Field("red_id") int redId);

    @POST("/red_envelope/give")
    Observable<BaseResponse> sendEnvelope(@Header("token") String token, @Body RequestBody json);

    @FormUrlEncoded
    @POST("/red_envelope/get")
    Observable<RedPackageResponse> getEnvelope(@Header("token") String token, @Field("red_id") int redId);

    @FormUrlEncoded
    @POST("/pay/wallet/transfer")
    Observable<BaseResponse> transferMoney(@Header("token") String token, @Field("money") float money, @Field("account") String account,
                                           @Field("to_account") String toAccount, @Field("description") String desc, @Field("password") String pwd);

    @GET("/pay/wallet/record")
    Observable<WalletRecordsResponse> getWalletRecords(@Header("token") String token, @Query("lasttime") long lasttime);

    @FormUrlEncoded
    @POST("/pay/profit/transfer/wallet")
    Observable<BaseResponse> transforToWallet(@Header("token") String token, @Field("uid") int uid, @Field("password") String pwd, @Field("amount") float amount);

    @GET("/user/emergent")
    Observable<EmergentResponse> getEmergent(@Header("token") String token);

    @FormUrlEncoded
    @POST("/user/emergent")
    Observable<EmergentResponse> addEmergent(@Field("contact") String contact, @Header("token") String token);

    @DELETE("/user/emergent")
    Observable<BaseResponse> delEmergent(@Query("contact") String contact, @Header("token") String token);

    @FormUrlEncoded
    @POST("/pay/wallet/recharge")
    Observable<RechargeResponse> recharge(@Header("token") String token, @Field("uid") int uid, @Field("amount") String amount, @Field("type") int type);

    @FormUrlEncoded
    @POST("/vip/resource/file_name_change")
    Observable<BaseResponse> changeFileName(@Header("token") String token, @Field("rid") int rid, @Field("new_file_name") String name);

    @DELETE("/vip/resource")
    Observable<BaseResponse> delFileFileResource(@Header("token") String token, @Query("rids") String files);

    @GET("/friends/moment")
    Observable<ForumResponse> getDynamicFirst(@Header("token") String token);

    @GET("/friends/moment")
    Observable<ForumResponse> getDynamicRefrsh(@Header("token") String token, @Query("lasttime") String lasttime);

    @FormUrlEncoded
    @POST("/squares/thumbsup/{mid}")
    Observable<BaseResponse> upvote(@Header("token") String token, @Path("mid") int mid, @Field("mid") String tmid);

    @DELETE("/squares/thumbsup/{mid}")
    Observable<BaseResponse> upvoteCancle(@Header("token") String token, @Path("mid") int mid);

    @DELETE("/friends/moment/{mid}")
    Observable<BaseResponse> delTalk(@Header("token") String token, @Path("mid") int mid);

    @DELETE("/squares/comment/{mid}/{cid}")
    Observable<BaseResponse> delComment(@Header("token") String token, @Path("mid") int mid, @Path("cid") int cid);

    /** The program has no such endpoint; the old server's talk details path (http Constants.TALK_DETAILS). */
    @FormUrlEncoded
    @POST("/talk/talkDetailsA")
    Observable<UserTalkResponse> getTalkDetails(@Header("token") String token, @Field("talkId") String talkId);

    @GET("/friends/moment/detail/{uid}")
    Observable<PersonalTalksResponse> getUserTalksFirst(@Header("token") String token, @Path("uid") int uid);

    @GET("/friends/moment/detail/{uid}")
    Observable<PersonalTalksResponse> getUserTalksRefresh(@Header("token") String token, @Path("uid") int uid, @Query("lasttime") long lasttime);

    @GET("/squares/moment/friend/{uid}/detail/{mid}")
    Observable<PersonalForumResponse> getUserTalksDetail(@Header("token") String token, @Path("uid") int fid, @Path("mid") int mid);

    @FormUrlEncoded
    @POST("/friends/new_moment")
    Observable<BaseResponse> publishTalk(@Header("token") String token, @Field("uid") String uid, @Field("type") int type,
                                         @Field("res_json") String resJson, @Field("words") String words, @Field("location") String location);

    @FormUrlEncoded
    @POST("/friends/moment/comment/{mid}")
    Observable<CommentResponse> toComment(@Header("token") String token, @Path("mid") String mid, @Field("mid") String tmid,
                                          @Field("comment") String comment, @Field("to_user") String toUser, @Field("to_cid") String toCid);
}
