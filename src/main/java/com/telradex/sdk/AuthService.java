/*
 * Sends one HTTP request per static method through the Retrofit interface MiTuApi and reports the
 * outcome to a caller-supplied ResponseListener on the Android main thread. Each method gets a
 * Retrofit from SDKHelper, creates the MiTuApi proxy and builds the endpoint's Observable. It runs
 * that Observable on RxJava's io scheduler and subscribes an anonymous Subject that serves only as
 * an Observer. A non-null result goes to onSuccess, an error goes to onFailure with a fixed
 * message, and in every method except login a null result also goes to onFailure. Most methods
 * read the stored token from Preferences when they run, and several also read the stored account,
 * so those values must already be stored. uploadFiles also serializes a JSON body first and uses
 * SDKHelper.getJsonRetrofit().
 */
package com.telradex.sdk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.core.MiTuApi;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.AlipayResponse;
import com.telradex.sdk.entities.BalanceResponse;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.DeadLineResponse;
import com.telradex.sdk.entities.ExpandResponse;
import com.telradex.sdk.entities.FileModel;
import com.telradex.sdk.entities.FileResponse;
import com.telradex.sdk.entities.LeftProfitResponse;
import com.telradex.sdk.entities.LocationResponse;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.sdk.entities.RelationLocationResponse;
import com.telradex.sdk.entities.TodayProfitResponse;
import com.telradex.sdk.entities.TotalProfitResponse;
import com.telradex.sdk.entities.TrustResponse;
import com.telradex.sdk.entities.UserProfileResponse;
import com.telradex.sdk.entities.UserResponse;
import com.telradex.sdk.entities.VersionResponse;
import com.telradex.utils.GeneratePassword;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

/**
 * Declares no fields or constructor, so calls share nothing except what SDKHelper and Preferences
 * return, and two calls in flight are independent subscriptions. Every method returns void as soon
 * as it has subscribed, so callers must wait for the listener instead of reading a result. The
 * listener runs on the main thread, which lets it update views directly.
 */
public class AuthService {

    /**
     * Calls api.sms with phone and type and sends no token, so it can run before anything is
     * stored in Preferences. Every other method in the class repeats this method's body, so the
     * comments inside it cover the shared steps: proxy creation, thread switching, the stubbed
     * Subject, and how null, error and completion become listener calls.
     */
    public static void sms(String phone, String type, final ResponseListener<BaseResponse> listener) {
        // The Retrofit is fetched on every call rather than held in a field, so each request uses
        // whatever instance SDKHelper returns at that moment.
        Retrofit retrofit = SDKHelper.getRetrofit();
        // Retrofit.create returns a new dynamic proxy for MiTuApi on each call. Building the
        // Observable below does not start the request; the request begins only when subscribe is
        // called.
        MiTuApi api = retrofit.create(MiTuApi.class);
        // Arguments reach api.sms in the order type, phone, which is the reverse of this method's
        // own parameter order. A change to either signature has to keep this mapping in step.
        Observable<BaseResponse> observable = api.sms(type, phone);

        // subscribeOn(Schedulers.io()) runs the blocking HTTP call on an io thread, so a caller on
        // the main thread does not hit Android's NetworkOnMainThreadException.
        // observeOn(AndroidSchedulers.mainThread()) then posts onNext and onError back to the main
        // thread. Removing either call would put the network work or the callbacks on the wrong
        // thread.
        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
                    // The Subject is passed to subscribe only because it implements Observer, and
                    // its Observable side is never used. So these query methods return constant
                    // answers: no observers, no stored error, not complete.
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

                    // subscribeActual ignores the observer it is given, so anything that
                    // subscribes to this Subject gets no calls at all, not even onSubscribe.
                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

                    // The Disposable is not stored, so this method gives no way to cancel. The
                    // request runs until it succeeds or fails, and the listener is called even if
                    // its caller no longer needs the answer.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Runs on the main thread with the parsed body, at most once per request.
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // No field of the body is inspected, so a non-null body reaches onSuccess
                        // whatever status it carries. The listener must check the contents itself.
                        if (baseResponse != null) {
                            listener.onSuccess(baseResponse);
                        } else {
                            // A null body maps to the same busy-server message as a transport
                            // error, so a listener cannot tell the two apart from the text.
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // Every failure ends here: IO errors, non-2xx HTTP statuses raised by
                    // Retrofit's RxJava adapter, and body conversion errors. The Throwable is
                    // dropped, so only the fixed message reaches the listener.
                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    // Completion after onNext needs no action. If the stream ever completed
                    // without an onNext, neither listener method would be called.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls api.resetPassword with phone, vcode and password and, like sms, sends no token, so it
     * works before anything is stored. A non-null body goes to onSuccess, and a null body or an
     * error goes to onFailure with the busy message.
     */
    public static void resetPassword(String phone, String vcode, String password, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // All three arguments go through in the order they arrive. The password is sent exactly as
        // given, with no GeneratePassword step as in login.
        Observable<BaseResponse> observable = api.resetPassword(phone, vcode, password);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        // Whatever the server decided about the reset sits inside the body; this
                        // branch only separates a present body from a null one.
                        if (baseResponse != null) {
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
     * Sends the account and a GeneratePassword-derived form of the password, with no token. The
     * listener is a raw ResponseListener, so the compiler does not check its type argument against
     * LoginResponse; at runtime, onSuccess receives a LoginResponse. This method writes nothing to
     * Preferences, so storing values from the response is left to the listener.
     */
    public static void login(String account, String password, final ResponseListener listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // GeneratePassword.generate runs here on the calling thread, during argument evaluation,
        // before subscribeOn moves the request to an io thread. A slow or throwing generate
        // therefore affects the caller directly.
        Observable<LoginResponse> observable = api.login(account, GeneratePassword.generate(password));

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<LoginResponse>() {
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
                    protected void subscribeActual(Observer<? super LoginResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The parameter is the deserialized LoginResponse, passed to the listener as
                    // is.
                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        // This branch has no else, so a null body calls neither onSuccess nor
                        // onFailure, unlike the other methods here.
                        if (loginResponse != null) {
                            listener.onSuccess(loginResponse);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network, HTTP status and conversion failures all arrive as the one busy
                        // message, and this is login's only reported failure path.
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls api.register with phone, vcode, password and expandId and sends no token. The password
     * is passed as given, not through GeneratePassword. expandId is forwarded unchanged and not
     * checked here. The callback parameter is named liatener and plays the same role as listener
     * elsewhere.
     */
    public static void register(String phone, String vcode, String password, String expandId, final ResponseListener<BaseResponse> liatener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // The argument order matches the parameter order exactly, so adding a parameter means
        // updating both signatures together.
        Observable<BaseResponse> observable = api.register(phone, vcode, password, expandId);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        // A non-null body goes to onSuccess without being examined, as in sms.
                        if (baseResponse != null) {
                            liatener.onSuccess(baseResponse);
                        } else {
                            // A null body gets a registration-specific message asking the user to
                            // check their input, instead of the busy message used elsewhere.
                            liatener.onFailure("注册失败，请检查参数输入");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error message here is worded slightly differently from the busy
                        // message the other methods send. A listener that matches on exact text
                        // must allow for both strings.
                        liatener.onFailure("服务器正忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the stored token and account, read from Preferences when this method runs, followed by
     * oldPwd and newPwd exactly as given. Neither password passes through GeneratePassword here,
     * unlike in login. Whatever Preferences returns is sent, because this method checks nothing.
     */
    public static void changePassword(String oldPwd, String newPwd, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // The stored account goes out as the string Preferences returns, while the profit and
        // Alipay methods parse the same value to int.
        Observable<BaseResponse> observable = api.changePassword(Preferences.getUserToken(), Preferences.getUserAccount(), oldPwd, newPwd);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Sends a caller-built string map along with the stored token. Keys and values are neither
     * validated nor filtered here, so an empty map still produces a request. The response is
     * forwarded in the same way as in sms.
     */
    public static void updateUserInro(Map<String, String> postParams, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // The map object itself is handed to api.updateUserInfo, and how its entries become
        // request fields is decided by that interface method.
        Observable<BaseResponse> observable = api.updateUserInfo(Preferences.getUserToken(), postParams);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.findUserByPhone with the stored token and phone and hands the UserResponse body to
     * onSuccess. No lookup result is interpreted here, so a non-null body that holds no matching
     * user still arrives at onSuccess.
     */
    public static void findUserByPhone(String phone, final ResponseListener<UserResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<UserResponse> observable = api.findUserByPhone(Preferences.getUserToken(), phone);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<UserResponse>() {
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
                    protected void subscribeActual(Observer<? super UserResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserResponse userResponse) {
                        if (userResponse != null) {
                            // The typed body is passed on directly, so the listener's type
                            // parameter must be UserResponse to match.
                            listener.onSuccess(userResponse);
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
     * Looks up by uid, which is a String here although uid is an int in the trust, shield and
     * deadline methods. The value goes unchanged with the stored token, and the body arrives as a
     * UserProfileResponse.
     */
    public static void findUserByUid(String uid, final ResponseListener<UserProfileResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<UserProfileResponse> observable = api.findUserByUid(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<UserProfileResponse>() {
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
                    protected void subscribeActual(Observer<? super UserProfileResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The parameter is named userResponse, but its type is UserProfileResponse,
                    // the same type the listener is declared with.
                    @Override
                    public void onNext(UserProfileResponse userResponse) {
                        if (userResponse != null) {
                            listener.onSuccess(userResponse);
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
     * Sends the stored token, the stored account, then longitude and latitude as strings, in that
     * order. Longitude comes first, so a caller holding latitude/longitude pairs must swap them
     * when calling.
     */
    public static void updateLocation(double longitude, double latitude, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // Each double becomes text through string concatenation, which uses Double.toString. So
        // 116.397 becomes "116.397" and 30.0 becomes "30.0". A magnitude below 0.001 switches to
        // scientific form, so 0.0005 becomes "5.0E-4".
        Observable<BaseResponse> observable = api.updateLocation(Preferences.getUserToken(),
                Preferences.getUserAccount(), longitude + "", latitude + "");

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // A failed update is reported once and nothing retries. A position lost to an
                    // error is not sent again unless the caller calls this method again.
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
     * Fetches a LocationResponse by sending the stored token, the stored account and type. What
     * each type value selects is not decided in this method.
     */
    public static void getPersonalsLocation(int type, final ResponseListener<LocationResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // The int turns into text by concatenation, so 2 is sent as "2" and -1 as "-1". No range
        // check is applied.
        Observable<LocationResponse> observable = api.getPersonalsLocation(Preferences.getUserToken(),
                Preferences.getUserAccount(), type + "");

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<LocationResponse>() {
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
                    protected void subscribeActual(Observer<? super LocationResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LocationResponse locationResponse) {
                        if (locationResponse != null) {
                            listener.onSuccess(locationResponse);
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
     * Calls api.addTrust with the stored token, the int uid and a constant third argument that
     * never depends on the caller. Nothing is cached in this class, so a list fetched earlier
     * through getTrustMe or getMeTrust is not refreshed by this call.
     */
    public static void addTrust(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // uid passes through unchecked, so zero or negative values reach the api as given.
        Observable<BaseResponse> observable = api.addTrust(Preferences.getUserToken(), uid, "");

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        // The body reaches onSuccess regardless of what it says, so the outcome of
                        // the change must be read from it.
                        if (baseResponse != null) {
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
     * Calls api.delTrust with the stored token and uid. Unlike addTrust, it sends no third
     * argument. The reply arrives independently of any addTrust reply for the same uid.
     */
    public static void delTrust(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // Only two arguments are passed here, so this call's shape differs from addTrust even
        // though both take just a uid.
        Observable<BaseResponse> observable = api.delTrust(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.getTrustMe with the stored token as its only input and passes the TrustResponse
     * body to the listener.
     */
    public static void getTrustMe(final ResponseListener<TrustResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<TrustResponse> observable = api.getTrustMe(Preferences.getUserToken());

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<TrustResponse>() {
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
                    protected void subscribeActual(Observer<? super TrustResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TrustResponse trustResponse) {
                        if (trustResponse != null) {
                            // The listener gets the full TrustResponse, and no element of it is
                            // read or filtered here.
                            listener.onSuccess(trustResponse);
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
     * Has the same shape as getTrustMe, with the same token-only input and the same TrustResponse
     * type, but calls api.getMeTrust. The two differ only in endpoint, so a listener shared
     * between them cannot tell from the type which call answered.
     */
    public static void getMeTrust(final ResponseListener<TrustResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<TrustResponse> observable = api.getMeTrust(Preferences.getUserToken());

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<TrustResponse>() {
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
                    protected void subscribeActual(Observer<? super TrustResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TrustResponse trustResponse) {
                        if (trustResponse != null) {
                            listener.onSuccess(trustResponse);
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
     * Calls api.getTrustMeLocation with the stored token and an int uid and delivers a
     * RelationLocationResponse. That type differs from getPersonalsLocation's LocationResponse, so
     * the two calls cannot share a listener.
     */
    public static void getTrustMeLocation(int uid, final ResponseListener<RelationLocationResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<RelationLocationResponse> observable = api.getTrustMeLocation(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<RelationLocationResponse>() {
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
                    protected void subscribeActual(Observer<? super RelationLocationResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(RelationLocationResponse relationLocationResponse) {
                        if (relationLocationResponse != null) {
                            listener.onSuccess(relationLocationResponse);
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
     * Calls api.getSafe with only the stored token and delivers a plain BaseResponse. Any setting
     * value must be read from fields of that base type.
     */
    public static void getSafe(final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.getSafe(Preferences.getUserToken());

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.changeSafeOn with the stored token and a constant second argument that never
     * varies with input. This class keeps no record of the last call, so nothing here stops
     * repeated calls or interleaving with changeSafeOff.
     */
    public static void changeSafeOn(final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // The same constant is passed in changeSafeOff, so only the endpoint distinguishes the two
        // requests.
        Observable<BaseResponse> observable = api.changeSafeOn(Preferences.getUserToken(), "");

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Mirrors changeSafeOn except for the endpoint. If both are called close together, their
     * replies can arrive in either order, because each runs as its own subscription on the io
     * scheduler.
     */
    public static void changeSafeOff(final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.changeSafeOff(Preferences.getUserToken(), "");

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.getWarning with the stored token alone and hands the BaseResponse to the listener,
     * interpreting none of it here.
     */
    public static void getWarning(final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.getWarning(Preferences.getUserToken());

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Sends msg with the stored token to api.feedBack, whose name differs in case from this
     * method's name. Empty, null or very long messages are not checked here, so the server sees
     * exactly what the caller passed.
     */
    public static void feedback(String msg, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.feedBack(Preferences.getUserToken(), msg);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Posts metadata for one file: the fid, name, size, type, duration and url given are copied
     * into a FileModel, wrapped as JSON and sent as the request body with the stored token. No
     * file contents are read or sent by this method. It is the only method that uses
     * SDKHelper.getJsonRetrofit() and a prebuilt RequestBody instead of separate arguments.
     */
    public static void uploadFiles(int fid, String file_name,
                                   long size, int type, long duration, String url, final ResponseListener<BaseResponse> listener) {
        // The new FileModel is filled field by field with values taken straight from the
        // parameters, with no range check on size or duration.
        FileModel fm = new FileModel();
        fm.fid = fid;
        fm.file_name = file_name;
        fm.size = size;
        fm.type = type;
        fm.duration = duration;
        fm.url = url;
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.disableHtmlEscaping();
        Gson gson = gsonBuilder.create();
        // A list is used even for one entry, so the body carries an array under "files" that holds
        // exactly one element per call.
        List<FileModel> flies = new ArrayList<>();
        flies.add(fm);
        // The wrapper map gives the shape {"files":[{...}]}, and the keys inside the object are
        // FileModel's field names as Gson maps them.
        HashMap<String, List<FileModel>> res = new HashMap<>();
        res.put("files", flies);
        // The Gson is built per call with only HTML escaping changed. Under Gson's defaults,
        // fields whose value is null, such as a null file_name or url, are left out of the JSON.
        String file = gson.toJson(res);
        // The MediaType has no charset, so OkHttp encodes the string as UTF-8 and adds that
        // charset to the content type.
        RequestBody rm = RequestBody.create(MediaType.parse("application/json"),
                file);

        // This call takes getJsonRetrofit() where every other method in the class takes
        // getRetrofit().
        Retrofit retrofit = SDKHelper.getJsonRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // The token travels as a separate argument, not inside the JSON body.
        Observable<BaseResponse> observable = api.uploadFiles(Preferences.getUserToken(), rm);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.getFileUrl with the stored token, page and type and delivers the FileResponse.
     * Both ints pass unchecked, so zero or negative values reach the server as given.
     */
    public static void getFileUrl(int page, int type, final ResponseListener<FileResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<FileResponse> observable = api.getFileUrl(Preferences.getUserToken(), page, type);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<FileResponse>() {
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
                    protected void subscribeActual(Observer<? super FileResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FileResponse fileResponse) {
                        if (fileResponse != null) {
                            // The whole FileResponse is handed over, and any paging details inside
                            // it are left for the listener to read.
                            listener.onSuccess(fileResponse);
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
     * Calls api.getVersion with no arguments at all, not even the token, so it can run before
     * anything is stored. The listener gets the VersionResponse body.
     */
    public static void getVersion(final ResponseListener<VersionResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<VersionResponse> observable = api.getVersion();

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<VersionResponse>() {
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
                    protected void subscribeActual(Observer<? super VersionResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(VersionResponse versionResponse) {
                        if (versionResponse != null) {
                            listener.onSuccess(versionResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure to get a version reply gives the same busy message as any other
                        // call, so a caller cannot separate "offline" from "server refused" here.
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls api.addShield with the stored token, the int uid and a constant third argument, the
     * same call shape as addTrust. Nothing is cached here, so no shield state read earlier through
     * getShield is updated by this call.
     */
    public static void addShield(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.addShield(Preferences.getUserToken(), uid, "");

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Has the same arguments and handling as addShield but calls api.addShielded. The two names
     * differ only by a suffix, so a caller must pick the one whose endpoint it means.
     */
    public static void addShielded(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // The third argument is the same constant that addShield sends, so the endpoint alone
        // separates the two requests.
        Observable<BaseResponse> observable = api.addShielded(Preferences.getUserToken(), uid, "");

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.delShield with the stored token and uid, and, like delTrust, sends no third
     * argument.
     */
    public static void delShield(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.delShield(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Has the same shape as delShield but calls api.delShielded, the counterpart of addShielded
     * rather than of addShield.
     */
    public static void delShielded(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.delShielded(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.getShield with the stored token and uid and delivers only a BaseResponse. Any
     * per-user result must be read from fields of that base type.
     */
    public static void getShield(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.getShield(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.getShielded with the same token and uid inputs as getShield. The two replies share
     * the BaseResponse type, so one listener type serves both.
     */
    public static void getShielded(int uid, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BaseResponse> observable = api.getShielded(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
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
     * Calls api.getDeadLine with the stored token and an int uid and delivers the
     * DeadLineResponse. Unlike the profit methods, the uid here comes from the caller, not from
     * Preferences.
     */
    public static void getDeadLine(int uid, final ResponseListener<DeadLineResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<DeadLineResponse> observable = api.getDeadLine(Preferences.getUserToken(), uid);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<DeadLineResponse>() {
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
                    protected void subscribeActual(Observer<? super DeadLineResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DeadLineResponse deadLineResponse) {
                        if (deadLineResponse != null) {
                            listener.onSuccess(deadLineResponse);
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
     * Sends the stored token and the stored account parsed to an int. The parse happens on the
     * calling thread before subscribing, so a bad value stops the call before any request exists.
     */
    public static void getTotalProfit(final ResponseListener<TotalProfitResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // Integer.parseInt turns "10086" into 10086. null, "abc" or "2147483648", which is one
        // past the int maximum, throws NumberFormatException here, and neither listener method is
        // called.
        Observable<TotalProfitResponse> observable = api.getTotalProfit(Preferences.getUserToken(), Integer.parseInt(Preferences.getUserAccount()));

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<TotalProfitResponse>() {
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
                    protected void subscribeActual(Observer<? super TotalProfitResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TotalProfitResponse totalProfitResponse) {
                        if (totalProfitResponse != null) {
                            listener.onSuccess(totalProfitResponse);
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
     * Has the same inputs as getTotalProfit, including the int parse of the stored account and its
     * exception on a non-numeric value, but the reply type is TodayProfitResponse.
     */
    public static void getTodayProfit(final ResponseListener<TodayProfitResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<TodayProfitResponse> observable = api.getTodayProfit(Preferences.getUserToken(), Integer.parseInt(Preferences.getUserAccount()));

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<TodayProfitResponse>() {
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
                    protected void subscribeActual(Observer<? super TodayProfitResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The parameter is named totalProfitResponse, but its type is
                    // TodayProfitResponse, matching this method's listener.
                    @Override
                    public void onNext(TodayProfitResponse totalProfitResponse) {
                        if (totalProfitResponse != null) {
                            listener.onSuccess(totalProfitResponse);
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
     * Calls api.getMineProfit with the stored token and the stored account parsed to int, and the
     * body arrives as a LeftProfitResponse. The same NumberFormatException precondition as in
     * getTotalProfit applies.
     */
    public static void getMineProfit(final ResponseListener<LeftProfitResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<LeftProfitResponse> observable = api.getMineProfit(Preferences.getUserToken(), Integer.parseInt(Preferences.getUserAccount()));

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<LeftProfitResponse>() {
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
                    protected void subscribeActual(Observer<? super LeftProfitResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(LeftProfitResponse totalProfitResponse) {
                        if (totalProfitResponse != null) {
                            listener.onSuccess(totalProfitResponse);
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
     * Calls api.getExpandNumber with only the stored token. Because it parses no account, it
     * cannot throw the NumberFormatException the profit methods can.
     */
    public static void getExpandNumber(final ResponseListener<ExpandResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<ExpandResponse> observable = api.getExpandNumber(Preferences.getUserToken());

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<ExpandResponse>() {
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
                    protected void subscribeActual(Observer<? super ExpandResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ExpandResponse totalProfitResponse) {
                        if (totalProfitResponse != null) {
                            listener.onSuccess(totalProfitResponse);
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
     * Sends two different accounts: the stored user account parsed to int, and the caller's
     * account string, which goes through unchanged. A non-numeric stored account throws
     * NumberFormatException on the calling thread before any request.
     */
    public static void updateAlipay(String account, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // Argument order is token, parsed stored account, then the account parameter, so swapping
        // the two accounts would still compile only if types allowed it, which int and String do
        // not.
        Observable<BaseResponse> observable = api.updateAlipay(Preferences.getUserToken(), Integer.parseInt(Preferences.getUserAccount()), account);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                    public void onNext(BaseResponse value) {
                        if (value != null) {
                            listener.onSuccess(value);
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
     * Calls api.getAlipay with the stored token and the stored account parsed to int, and the
     * listener receives the AlipayResponse. Parse failures surface as an exception from this
     * method rather than through onFailure.
     */
    public static void getAlipay(final ResponseListener<AlipayResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<AlipayResponse> observable = api.getAlipay(Preferences.getUserToken(), Integer.parseInt(Preferences.getUserAccount()));

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<AlipayResponse>() {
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
                    protected void subscribeActual(Observer<? super AlipayResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(AlipayResponse alipayResponse) {
                        if (alipayResponse != null) {
                            listener.onSuccess(alipayResponse);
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
     * Sends the stored token with account, pwd and money. pwd is passed as given, without
     * GeneratePassword, and no stored account is read or parsed here.
     */
    public static void withDraw(String account, String pwd, float money, final ResponseListener<BaseResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        // money is a float, so a value like 0.1f is held as the nearest binary float, about
        // 0.100000001. How that value is turned into request text is decided by MiTuApi's
        // declaration.
        Observable<BaseResponse> observable = api.withDraw(Preferences.getUserToken(), account, pwd, money);

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BaseResponse>() {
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
                        if (baseResponse != null) {
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The same message covers a failure before the server received the request
                        // and one after, so this callback cannot show whether the withdrawal was
                        // applied.
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Calls api.getBalance with the stored token alone and hands the BalanceResponse to the
     * listener.
     */
    public static void getBalance(final ResponseListener<BalanceResponse> listener) {
        Retrofit retrofit = SDKHelper.getRetrofit();
        MiTuApi api = retrofit.create(MiTuApi.class);
        Observable<BalanceResponse> observable = api.getBalance(Preferences.getUserToken());

        observable.subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subject<BalanceResponse>() {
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
                    protected void subscribeActual(Observer<? super BalanceResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BalanceResponse balanceResponse) {
                        if (balanceResponse != null) {
                            // The balance body is passed on without reading any amount from it, so
                            // formatting and checks belong to the listener.
                            listener.onSuccess(balanceResponse);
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
