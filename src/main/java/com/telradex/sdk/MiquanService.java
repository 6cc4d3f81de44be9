/*
 * Wraps the feed, like, delete, detail, publish and comment requests of MiTuApi behind static
 * calls that report to a ResponseListener. Each request builds the API from SDKHelper's Retrofit
 * instance, runs on the RxJava IO scheduler and is observed on the Android main thread. There an
 * anonymous Subject, used only as an Observer, turns the reply into onSuccess or onFailure. Two
 * static cursors carry paging state between calls: lastTime links getDynamicFirst to
 * getDynamicRefresh, and lastUserTime links the two branches of getUserTalksFirst. A first-page
 * call must run before a next-page call is meaningful, and every caller in the process shares
 * these cursors.
 */
package com.telradex.sdk;

import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.core.MiTuApi;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.CommentResponse;
import com.telradex.sdk.entities.ForumResponse;
import com.telradex.sdk.entities.MomentWrapper;
import com.telradex.sdk.entities.PersonalForumResponse;
import com.telradex.sdk.entities.PersonalTalksResponse;
import com.telradex.sdk.entities.UserTalkResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.HashMap;
import java.util.List;

/**
 * Holds only static members. The private constructor keeps it from being instantiated, so the
 * fields below live as long as the class and are shared by all callers.
 */
public class MiquanService {
    private static String TAG = "MiquanService";
    private static int CURRENT_PAGE = 1;
    private static HashMap<String, Integer> USER_PAGES = new HashMap();
    private static boolean REFRESHING = false;
    /**
     * Cursor for the main feed. 0 means no page has been loaded yet, and -1 means the last page
     * came back empty. Any other value is the moment_time of the last moment received, which is
     * sent as the next-page position.
     */
    private static long lastTime = 0;
    /**
     * Cursor for the user feed, holding the create_time of the last inner moment of the last page,
     * or -1 after an empty page. It is not keyed by uid, so a next-page request reuses whatever
     * the most recent user-feed call stored, whichever user that call was for.
     */
    private static long lastUserTime = 0;
    private MiquanService() {

    }
    /****************动态首页************/
    public static void getDynamicFirst(final ResponseListener<ForumResponse> listener) {
        // Raw-typed alias of the same listener object, so the callbacks below can call it without
        // generic checks.
        ResponseListener l = listener;
        // Fetches the first page of the feed with the token from Preferences. A reply with moments
        // resets the cursor from this page, so calling this again restarts paging from the top.
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .getDynamicFirst( Preferences.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<ForumResponse>() {

                    // The Subject side of this anonymous class is never subscribed to, and these
                    // overrides only satisfy the abstract class. The request's events arrive
                    // through onSubscribe, onNext, onError and onComplete, on the main thread
                    // because of observeOn.
                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super ForumResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ForumResponse forumResponse) {
                        if(null!=forumResponse && null!=forumResponse.moments){
                            if(forumResponse.moments.size()>0){
                                // Takes the moment_time of the last moment in the list as the
                                // cursor. For a page whose last moment has moment_time 1500, the
                                // next getDynamicRefresh sends "1500".
                                lastTime = forumResponse.moments.get(forumResponse.moments.size()-1).moment_time;
                            } else {
                                // An empty first page still reaches onSuccess with the empty list.
                                // The -1 it leaves makes the next getDynamicRefresh fail without a
                                // request.
                                lastTime = -1;
                            }
                            l.onSuccess(forumResponse);
                           }else{
                            // A null body or a null moments list becomes the busy-server failure,
                            // and the cursor keeps its previous value.
                            l.onFailure("服务器繁忙，请稍后再试");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any upstream error also keeps the cursor unchanged and reports the same
                        // busy-server message.
                        l.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Loads the feed page after the stored cursor, and the cursor chooses the path. At 0 (nothing
     * loaded yet) it falls back to getDynamicFirst. At -1 (an earlier page was empty) it fails at
     * once with the no-more-data message and makes no request. Any other value is sent as a
     * decimal string.
     */
    public static void getDynamicRefresh(final ResponseListener<ForumResponse> listener) {
        ResponseListener l = listener;
        if(lastTime == 0){
            getDynamicFirst(l);
        } else if(lastTime == -1){
            l.onFailure("没有更多数据了");
        } else {
            SDKHelper.getRetrofit().create(MiTuApi.class)
                    .getDynamicRefrsh( Preferences.getUserToken(), lastTime+"")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subject<ForumResponse>() {
                        @Override
                        public boolean hasObservers() {
                            return false;
                        }

                        @Override
                        public boolean hasThrowable() {
                            return false;
                        }

                        @Override
                        public boolean hasComplete() {
                            return false;
                        }

                        @Override
                        public Throwable getThrowable() {
                            return null;
                        }

                        @Override
                        protected void subscribeActual(Observer<? super ForumResponse> observer) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ForumResponse forumResponse) {
                            if(null!=forumResponse && null!=forumResponse.moments){
                                // As in the first-page path, a null moments list counts as a
                                // server failure.
                                if(forumResponse.moments.size()>0){
                                    // The cursor moves before the listener runs, so a listener
                                    // that asks for another page from inside onSuccess already
                                    // gets the new position.
                                    lastTime = forumResponse.moments.get(forumResponse.moments.size()-1).moment_time;
                                     listener.onSuccess(forumResponse);
                                } else {
                                    // Unlike the first-page path, an empty page here is a failure.
                                    // From now on every refresh fails without a request, until a
                                    // getDynamicFirst call receives a non-empty page.
                                    lastTime = -1;
                                    l.onFailure("没有更多数据了");
                                }
                              }else{
                                l.onFailure("服务器繁忙，请稍后再试");

                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors leave the cursor where it was, so the same page can be
                            // requested again.
                            l.onFailure("服务器繁忙，请稍后再试");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Likes the moment mid for the stored token, and the third API argument is always an empty
     * string here. Any non-null body goes to onSuccess without its msgId being read, so the
     * listener must check the server's own result. Only a null body or a request error becomes the
     * busy-server failure.
     */
    public static void upvote(final int mid, final ResponseListener<BaseResponse> listener) {
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .upvote( Preferences.getUserToken(), mid, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if(null!=baseResponse){
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Withdraws the like on mid. Results are handled as in upvote, so a non-null body counts as
     * success whatever its msgId.
     */
    public static void upvoteCancle(final int mid, final ResponseListener<BaseResponse> listener) {
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .upvoteCancle( Preferences.getUserToken(), mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if(null!=baseResponse){
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /****************删除动态**************/
    public static void delTalk(final int mid, final ResponseListener<BaseResponse> listener) {
        // Deletes the moment mid for the stored token. A non-null body goes to onSuccess, and a
        // null body or an error gives the busy-server failure.
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .delTalk( Preferences.getUserToken(), mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if(null!=baseResponse){
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /****************删除评论**************/
    public static void delComment(final int mid, final int cid, final ResponseListener<BaseResponse> listener) {
        // Deletes comment cid under moment mid, with both ids passed to the API in that order.
        // Results are handled as in delTalk.
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .delComment( Preferences.getUserToken(), mid, cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if(null!=baseResponse){
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /****************说说详情**************/
    public static void getTalkDetails(String talkId, final ResponseListener l) {
        // Unlike the other requests, this one sends SDKHelper.TOKEN rather than the token from
        // Preferences. It also takes a raw listener, so the success value has whatever type
        // talkDetails has rather than the response class.
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .getTalkDetails(SDKHelper.TOKEN,talkId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<UserTalkResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super UserTalkResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserTalkResponse userTalkResponse) {
                        // Only a state of exactly "success" reaches the listener, and it receives
                        // talkDetails rather than the whole response. For any other state, or a
                        // null body, the listener receives a failure.
                        if(null!=userTalkResponse && "success".equals(userTalkResponse.state)){
                            l.onSuccess(userTalkResponse.talkDetails);
                        } else {
                            l.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Here the error's toString text reaches the listener instead of the fixed
                        // busy-server message, so callers may see exception details.
                        l.onFailure(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /****************用户动态列表**************/

    public static void getUserTalksFirst(boolean refresh, int uid, final ResponseListener<List<MomentWrapper>> listener) {
        // The refresh flag chooses the page: true requests the first page of uid's moments, and
        // false requests the page after lastUserTime. Both branches handle the reply the same way
        // and both rewrite the shared cursor, so a false call should follow a call made for the
        // same uid.
        if(refresh){
            SDKHelper.getRetrofit().create(MiTuApi.class)
                    .getUserTalksFirst( Preferences.getUserToken() ,uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subject<PersonalTalksResponse>() {

                        @Override
                        public boolean hasObservers() {
                            return false;
                        }

                        @Override
                        public boolean hasThrowable() {
                            return false;
                        }

                        @Override
                        public boolean hasComplete() {
                            return false;
                        }

                        @Override
                        public Throwable getThrowable() {
                            return null;
                        }

                        @Override
                        protected void subscribeActual(Observer<? super PersonalTalksResponse> observer) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PersonalTalksResponse personalTalksResponse) {
                            // A null body calls neither listener method, so the caller gets no
                            // answer for that request.
                            if(null!=personalTalksResponse){
                                // Only msgId "0200" counts as success. Any other code reports the
                                // busy-server failure and keeps the cursor, so the same position
                                // can be retried.
                                if(personalTalksResponse.msgId.equals("0200")){
                                    if(null!=personalTalksResponse.moments && personalTalksResponse.moments.size()>0){
                                        // The cursor is the create_time of the last inner moment
                                        // in the last wrapper. For wrappers [w0, w1] where w1
                                        // holds moments [a, b] and b.create_time is 900,
                                        // lastUserTime becomes 900. This relies on the last
                                        // wrapper holding at least one moment.
                                        lastUserTime = personalTalksResponse.moments.get(personalTalksResponse.moments.size()-1).moments.get(personalTalksResponse.moments.get(personalTalksResponse.moments.size()-1).moments.size()-1).create_time;
                                        // The listener gets the wrapper list itself, not the
                                        // response object.
                                        listener.onSuccess(personalTalksResponse.moments);
                                    } else {
                                        // An empty page sets the cursor to -1 and reports that
                                        // there is no more data.
                                        lastUserTime = -1;
                                        listener.onFailure("没有更多数据了");
                                    }
                                } else {
                                    listener.onFailure("服务器繁忙，请稍后再试");

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Request errors also keep the cursor.
                            listener.onFailure("服务器繁忙，请稍后再试");

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // lastUserTime is sent as a long exactly as stored. Unlike getDynamicRefresh there is
            // no check for 0 or -1 here, so the request is made even before any first page or
            // after an empty one.
            SDKHelper.getRetrofit().create(MiTuApi.class)
                    .getUserTalksRefresh( Preferences.getUserToken() , uid, lastUserTime)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subject<PersonalTalksResponse>() {

                        @Override
                        public boolean hasObservers() {
                            return false;
                        }

                        @Override
                        public boolean hasThrowable() {
                            return false;
                        }

                        @Override
                        public boolean hasComplete() {
                            return false;
                        }

                        @Override
                        public Throwable getThrowable() {
                            return null;
                        }

                        @Override
                        protected void subscribeActual(Observer<? super PersonalTalksResponse> observer) {

                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PersonalTalksResponse personalTalksResponse) {
                            if(null!=personalTalksResponse){
                                if(personalTalksResponse.msgId.equals("0200")){
                                    if(null!=personalTalksResponse.moments && personalTalksResponse.moments.size()>0){
                                        // Uses the same cursor rule as the first-page branch: a
                                        // non-empty page moves lastUserTime to its last inner
                                        // create_time.
                                        lastUserTime = personalTalksResponse.moments.get(personalTalksResponse.moments.size()-1).moments.get(personalTalksResponse.moments.get(personalTalksResponse.moments.size()-1).moments.size()-1).create_time;
                                        listener.onSuccess(personalTalksResponse.moments);
                                    } else {
                                        // An empty next page sets the cursor to -1, and the
                                        // following next-page call would send that as the
                                        // position.
                                        lastUserTime = -1;
                                        listener.onFailure("没有更多数据了");
                                    }
                                } else {
                                    listener.onFailure("服务器繁忙，请稍后再试");

                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    public static void getUserTalksRefresh(final ResponseListener<List<MomentWrapper>> listener) {

    }
    /****************用户动态详情**************/

    public static void getUserTalksDetail(int fid, int mid, final ResponseListener<PersonalForumResponse> listener) {
        // Fetches one user moment by fid and mid. When msgId is "0200" the whole response goes to
        // onSuccess; otherwise the busy-server failure is reported. As in the user-feed calls, a
        // null body calls neither method.
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .getUserTalksDetail( Preferences.getUserToken(), fid, mid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<PersonalForumResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super PersonalForumResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(PersonalForumResponse personalTalksResponse) {
                        if(null!=personalTalksResponse){
                            if(personalTalksResponse.msgId.equals("0200")){
                                listener.onSuccess(personalTalksResponse);
                            } else {
                                listener.onFailure("服务器繁忙，请稍后再试");

                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /****************发表动态**************/

    public static void publishTalk(String uid, int type, String res_json, String words, String location, final ResponseListener<BaseResponse> listener) {
        // Posts a new moment, passing uid, type, res_json, words and location through unchanged.
        // The failure messages tell the cases apart: a msgId other than "0200" gives an empty
        // string, while a null body or request error gives "error" rather than the busy-server
        // text used elsewhere.
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .publishTalk( Preferences.getUserToken(), uid, type, res_json, words, location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if(null != baseResponse){
                            if(baseResponse.msgId.equals("0200")){
                                listener.onSuccess(baseResponse);
                            } else {
                                listener.onFailure("");
                            }
                        } else {
                            listener.onFailure("error");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /****************评论**************/

    public static void toComment(String mid, String comment, String touser, String tocomment, final ResponseListener<CommentResponse> listener) {
        // Posts a comment on mid with touser and tocomment, and mid fills both positions after the
        // token. A "0200" msgId sends the CommentResponse to onSuccess. Any other code gives
        // onFailure with an empty string, and a null body or request error gives the busy-server
        // message.
        SDKHelper.getRetrofit().create(MiTuApi.class)
                .toComment( Preferences.getUserToken(), mid, mid, comment, touser, tocomment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<CommentResponse>() {

                    @Override
                    public boolean hasObservers() {
                        return false;
                    }

                    @Override
                    public boolean hasThrowable() {
                        return false;
                    }

                    @Override
                    public boolean hasComplete() {
                        return false;
                    }

                    @Override
                    public Throwable getThrowable() {
                        return null;
                    }

                    @Override
                    protected void subscribeActual(Observer<? super CommentResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommentResponse baseResponse) {
                        if(null != baseResponse){
                            if(baseResponse.msgId.equals("0200")){
                                listener.onSuccess(baseResponse);
                            } else {
                                listener.onFailure("");
                            }
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
