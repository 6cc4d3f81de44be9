/*
 * Wraps the network layer behind static methods for red envelopes, transfers, wallet records,
 * emergency contacts, payment orders, recharge and cloud-file edits, each reporting through a
 * ResponseListener. Every method follows one path: build a MiTuApi proxy from SDKHelper's Retrofit
 * instance, call one endpoint with the value of Preferences.getUserToken() plus the caller's
 * arguments, run the call on the RxJava IO scheduler and deliver the outcome on the Android main
 * thread. The subscriber is an anonymous Subject used only as an Observer. In all but getEmergent
 * its onNext forwards a non-null response to listener.onSuccess, while getEmergent first turns the
 * reply into a list of Emergent. Errors, and null responses where they are checked, end in
 * listener.onFailure with one fixed busy-server message.
 */
package com.telradex.sdk;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.core.MiTuApi;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.AlipayOrderResponse;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.Emergent;
import com.telradex.sdk.entities.EmergentResponse;
import com.telradex.sdk.entities.RechargeResponse;
import com.telradex.sdk.entities.RedPackageResponse;
import com.telradex.sdk.entities.SendRed;
import com.telradex.sdk.entities.WalletRecordsResponse;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 此类提供了多个对外接口，主要用于封装NET层。
 */
public class CoreService {

    /**
     * Single shared instance, created on the first getInstance call and never reset; the request
     * methods are static and read no instance state, so they work without it.
     */
    private static CoreService instance = null;
    /**
     * Besides naming the class, this string is the monitor that getInstance locks on while it
     * creates the instance.
     */
    private static String TAG = "CoreService";

    /**
     * Private so that the only way to get a CoreService is through getInstance.
     */
    private CoreService() {

    }

    /**
     * Double-checked creation: the first, unlocked check skips locking once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each building
     * a CoreService.
     */
    public static CoreService getInstance() {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new CoreService();
                }
            }
        }
        return instance;
    }

    /**
     * 获取红包详情
     *
     * @param red_id   红包id
     * @param listener RedPackageResponse
     */
    public static void getRedPackageDetail(final int red_id, final ResponseListener<RedPackageResponse> listener) {

        // The token is read at call time, so a request made after the stored token changes uses
        // the new one, and red_id is sent unchanged; subscribeOn(Schedulers.io()) runs the network
        // call on the IO pool, and observeOn(AndroidSchedulers.mainThread()) moves every callback
        // below onto the main thread, so listeners may update views directly.
        SDKHelper.getRetrofit().create(MiTuApi.class).getRedDetail(Preferences.getUserToken(), red_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subjects.Subject<RedPackageResponse>() {
                    // hasObservers, hasThrowable, hasComplete, getThrowable and subscribeActual
                    // exist only to satisfy Subject's abstract contract; the object is handed to
                    // subscribe purely as an Observer, and nothing in this class subscribes to it
                    // or queries these members.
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

                    // Left empty because no downstream observer is ever attached to this Subject
                    // in this class.
                    @Override
                    protected void subscribeActual(Observer<? super RedPackageResponse> observer) {

                    }

                    // The Disposable is not kept, so once the request starts nothing here can
                    // cancel it, and the listener is still called even if the caller no longer
                    // needs the answer.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // A non-null detail goes to onSuccess; a null one is reported with the same
                    // text as a network error, so the listener cannot tell the two cases apart.
                    @Override
                    public void onNext(RedPackageResponse redPackageResponse) {
                        if (redPackageResponse != null) {
                            listener.onSuccess(redPackageResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // The Throwable is dropped and only the fixed message reaches the listener, so
                    // the real cause is not visible to callers and must be found another way when
                    // debugging.
                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    // Nothing to do here: a single-reply call has already told the listener in
                    // onNext or onError before completion arrives.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 发送红包
     */
    public static void sendRedPackage(int ope, int to_id, int type, int num, String mark, float amount, String password, final ResponseListener<BaseResponse> listener) {
        // Collects every argument into one SendRed so the envelope goes out as a JSON request
        // body, not as separate parameters like the other calls.
        SendRed sr = new SendRed();
        sr.ope = ope;
        sr.to_id = to_id;
        sr.type = type;
        sr.num = num;
        sr.password = password;
        sr.mark = mark;
        sr.amount = amount;
        // A default Gson omits null fields, so a null mark or password is left out of the JSON
        // instead of being sent as null; the float amount is written as a JSON number, for example
        // 8.8f becomes 8.8.
        Gson gson = new Gson();
        // With no charset in the media type, OkHttp's create with a String encodes the JSON as
        // UTF-8 and adds that charset to the content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), gson.toJson(sr));


        // The token goes first and the prepared body second; serialization has already finished by
        // now, so any Gson exception would have been thrown synchronously to the caller, not
        // passed to the listener.
        SDKHelper.getRetrofit().create(MiTuApi.class).sendEnvelope(Preferences.getUserToken(), body)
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

                    // onSuccess receives the raw BaseResponse, and this method reads none of its
                    // fields, so whether the server accepted the envelope is for the listener to
                    // judge.
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse != null) {
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // A failed request and a reply that cannot be converted to BaseResponse both
                    // arrive here and look the same to the listener.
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
     * 抢红包
     */
    public static void getEnvelope(int red_id, final ResponseListener<RedPackageResponse> listener) {
        // Same shape as getRedPackageDetail but a different endpoint: the red_id goes with the
        // token, and the reply is read as a RedPackageResponse, so both calls share one listener
        // type.
        SDKHelper.getRetrofit().create(MiTuApi.class).getEnvelope(Preferences.getUserToken(), red_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.subjects.Subject<RedPackageResponse>() {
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
            protected void subscribeActual(Observer<? super RedPackageResponse> observer) {

            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            // The outcome of the grab attempt travels inside the response; only a missing response
            // becomes onFailure here.
            @Override
            public void onNext(RedPackageResponse redPackageResponse) {
                if (redPackageResponse != null) {
                    listener.onSuccess(redPackageResponse);
                } else {
                    listener.onFailure("服务器繁忙，请稍后再试");
                }
            }

            // Timeouts and connection errors end here with the fixed message, identical to every
            // other method's failure text.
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
     * 转账
     */
    public static void transferMoney(float money, String account, String desc, String pwd, final ResponseListener<BaseResponse> listener) {

        // money, desc and pwd are forwarded after the token with no range or null check here, so a
        // zero or negative money value reaches the server as given.
        SDKHelper.getRetrofit().create(MiTuApi.class).transferMoney(Preferences.getUserToken(), money, account, account, desc, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subject<BaseResponse>() {
            // Declared first here, but declaration order has no effect on when RxJava calls these
            // callbacks; onComplete still comes after onNext.
            @Override
            public void onComplete() {

            }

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

            // A non-null BaseResponse counts as success regardless of its contents; the listener
            // decides whether the transfer went through.
            @Override
            public void onNext(BaseResponse baseResponse) {
                if (baseResponse != null) {
                    listener.onSuccess(baseResponse);
                } else {
                    listener.onFailure("服务器繁忙，请稍后再试");
                }
            }

            // The error is not rethrown, so callers learn of a failed transfer only through
            // onFailure.
            @Override
            public void onError(Throwable e) {
                listener.onFailure("服务器繁忙，请稍后再试");
            }
        });

    }

    /**
     * 获取交易记录
     */
    public static void getWalletRecords(long lastTime, final ResponseListener<WalletRecordsResponse> listener) {
        // lastTime is sent unchanged; this method neither defaults nor checks it, so zero or
        // negative values go to the server as given.
        SDKHelper.getRetrofit().create(MiTuApi.class).getWalletRecords(Preferences.getUserToken(), lastTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<WalletRecordsResponse>() {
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
                    protected void subscribeActual(Observer<? super WalletRecordsResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The whole WalletRecordsResponse goes to the listener; any records inside are
                    // not unpacked or sorted here, unlike the contact list in getEmergent.
                    @Override
                    public void onNext(WalletRecordsResponse walletRecordsResponse) {
                        if (walletRecordsResponse != null) {
                            listener.onSuccess(walletRecordsResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // Failure text is the same fixed message, so a paging caller cannot
                    // distinguish an empty page from a failed one by message alone.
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
     * 转入钱包
     */
    public static void transforToWallet(int uid, String pwd, float money, final ResponseListener<BaseResponse> listener) {
        // uid, pwd and money follow the token in that order; nothing here checks them before the
        // request is made.
        SDKHelper.getRetrofit().create(MiTuApi.class).transforToWallet(Preferences.getUserToken(), uid, pwd, money).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.subjects.Subject<BaseResponse>() {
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

                    // Success means only that a reply arrived; the listener reads the BaseResponse
                    // to learn the result.
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse != null) {
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // Every error, whatever its type, becomes the one fixed failure message.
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
     * 获取当前用户的紧急联系人列表
     */
    public static void getEmergent(final ResponseListener<List<Emergent>> listener) {
        // The listener's type differs from the response type here: the EmergentResponse is turned
        // into a List of Emergent before it is delivered.
        SDKHelper.getRetrofit().create(MiTuApi.class).getEmergent(Preferences.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<EmergentResponse>() {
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
                    protected void subscribeActual(Observer<? super EmergentResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EmergentResponse emergentResponse) {
                        // Each element of contacts is itself a JSON object stored as a string, so
                        // it needs a second parse with fastjson below.
                        List<String> results = emergentResponse.contacts;
                        List<Emergent> emergents = new ArrayList<>();
                        // A null contacts list is treated as no contacts, so the listener gets an
                        // empty list through onSuccess rather than a failure.
                        if (results != null) {
                            for (String str : results) {
                                // For an element such as {"name":"A","phone":138} this yields an
                                // Emergent with name "A" and phone "138", since getString turns a
                                // non-string value into its text; a missing key gives null instead
                                // of an error.
                                JSONObject jsonObject = JSON.parseObject(str);
                                Emergent emergent = new Emergent();
                                emergent.phone = jsonObject.getString("phone");
                                emergent.name = jsonObject.getString("name");
                                // The list keeps the server's order, one Emergent per string, with
                                // duplicates kept as separate entries.
                                emergents.add(emergent);
                            }
                        }
                        // This onNext only ever reports success; an empty list is a valid result,
                        // not a failure.
                        listener.onSuccess(emergents);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors while fetching the contacts reach the listener only as the fixed
                        // message, never as a partial list.
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 添加一条紧急联系人
     */
    public static void addEmergent(String contact, final ResponseListener<EmergentResponse> listener) {
        // contact comes before the token here, the reverse of most other calls, so it must stay in
        // step with MiTuApi's addEmergent parameters when either side changes.
        SDKHelper.getRetrofit().create(MiTuApi.class).addEmergent(contact, Preferences.getUserToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<EmergentResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    // The listener receives the server's EmergentResponse as it is, not the parsed
                    // List that getEmergent builds, so any contacts it carries are still raw JSON
                    // strings.
                    @Override
                    public void onNext(EmergentResponse emergentResponse) {
                        if (emergentResponse != null) {
                            listener.onSuccess(emergentResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }

                    }

                    // Same fixed failure message as the other calls, so a caller cannot tell a
                    // rejected contact from a network problem.
                    @Override
                    public void onError(Throwable throwable) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }

                    // No subscriber ever attaches to this Subject, so this body stays empty like
                    // the other stub members.
                    @Override
                    protected void subscribeActual(Observer<? super EmergentResponse> observer) {

                    }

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
                });

    }

    /**
     * 删除一条紧急联系人
     */
    public static void delEmergent(String contact, final ResponseListener<BaseResponse> listener) {
        // Same argument order as addEmergent; contact is passed unchanged, with no trimming or
        // encoding here.
        SDKHelper.getRetrofit().create(MiTuApi.class).delEmergent(contact, Preferences.getUserToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    // Success only means a response arrived; whether the entry was removed is read
                    // from the BaseResponse by the listener.
                    @Override
                    public void onNext(BaseResponse emergentResponse) {
                        if (emergentResponse != null) {
                            listener.onSuccess(emergentResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The underlying error is discarded in favour of the fixed message.
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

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
                });

    }

    /**
     * 生成一个支付宝支付的订单
     */
    public static void generateAlipayOrder(final ResponseListener<AlipayOrderResponse> listener) {
        // Only the token is sent, so no amount or item goes with this request from here; the order
        // details come entirely from the reply.
        SDKHelper.getRetrofit().create(MiTuApi.class).getAlipay(Preferences.getUserToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<AlipayOrderResponse>() {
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
                    protected void subscribeActual(Observer<? super AlipayOrderResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The AlipayOrderResponse is handed over untouched; this class does not start
                    // any payment with it.
                    @Override
                    public void onNext(AlipayOrderResponse emergentResponse) {
                        if (emergentResponse != null) {
                            listener.onSuccess(emergentResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // A failed order request is reported with the same fixed message as every
                    // other call.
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
     * 充值
     */
    public static void recharge(int uid, String amount, final ResponseListener<RechargeResponse> listener) {
        // amount is a String forwarded without parsing, so its format is whatever the caller
        // builds; the fourth argument is a fixed 0 on every recharge.
        SDKHelper.getRetrofit().create(MiTuApi.class).recharge(Preferences.getUserToken(), uid, amount, 0).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<RechargeResponse>() {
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
                    protected void subscribeActual(Observer<? super RechargeResponse> observer) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // A non-null RechargeResponse goes to the listener as is; nothing in it is
                    // checked here.
                    @Override
                    public void onNext(RechargeResponse baseResponse) {
                        if (baseResponse != null) {
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // Any error during the recharge request ends with the fixed message and no
                    // detail.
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
     * 重命名云盘文件名称
     */
    public static void changeFileName(int rid, String newFileName, final ResponseListener<BaseResponse> listener) {
        // rid and newFileName go after the token unchanged; an empty or repeated name is not
        // rejected here and is left for the server to judge.
        SDKHelper.getRetrofit().create(MiTuApi.class).changeFileName(Preferences.getUserToken(), rid, newFileName).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // The listener learns whether the rename succeeded only from the BaseResponse
                    // fields, not from this branch.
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

                    // Stub members from here on only complete the Subject type and play no part in
                    // delivering the result.
                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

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
                });
    }

    /**
     * 删除云盘文件
     */
    public static void delFileFileResource(String files, final ResponseListener<BaseResponse> listener) {
        // files is one String passed through unchanged; no splitting, joining or encoding happens
        // in this method.
        SDKHelper.getRetrofit().create(MiTuApi.class).delFileFileResource(Preferences.getUserToken(), files).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subject<BaseResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // A non-null reply is success from this method's view, even if it reports that
                    // some files were not deleted.
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse != null) {
                            listener.onSuccess(baseResponse);
                        } else {
                            listener.onFailure("服务器繁忙，请稍后再试");
                        }
                    }

                    // Delete failures reach the listener only as the fixed busy-server message.
                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure("服务器繁忙，请稍后再试");
                    }

                    // Completion needs no action because the listener was already called in onNext
                    // or onError.
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    protected void subscribeActual(Observer<? super BaseResponse> observer) {

                    }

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
                });
    }

}
