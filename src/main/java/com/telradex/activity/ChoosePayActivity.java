/*
 * Runs a checkout screen where the user picks WeChat or Alipay. For Alipay, it fetches an order
 * string from the server, runs the Alipay SDK on a worker thread and reports the outcome. The pay
 * button calls Api.getAlipayOrders, and on success starts an AliPayThread. That thread calls
 * PayTask.payV2 and posts the result map to mHandler as an SDK_PAY_FLAG message. mHandler reads
 * the result status and shows a toast; on success it calls DemoCache.setSuper(true) and closes
 * with result code 4 after one second. The alipay_state flag blocks another order request while
 * the SDK call is in progress.
 */
package com.telradex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telradex.R;
import com.telradex.module.alipay.PayResult;
import com.telradex.ui.base.BaseActivity;
import com.telradex.http.Api;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.DemoCache;

import java.util.Map;

public class ChoosePayActivity extends BaseActivity {

    private static final String TAG = "ChoosePayActivity";
    private TextView tvPay;
    private ImageView imgAlipay;
    private ImageView imgWechatpay;
    private RelativeLayout rlWeChatPay;
    private RelativeLayout rlAlipay;
    /**
     * The what code of the message AliPayThread posts to mHandler; it is the only case mHandler
     * acts on.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int PAYMENT_METHOD_WECHAT = 1;
    private static final int PAYMENT_METHOD_ALIPAY = 2;
    /**
     * Starts as Alipay; tapping rlWeChatPay or rlAlipay switches it, and the pay button reads it
     * to pick a branch.
     */
    private int chooseMethod = PAYMENT_METHOD_ALIPAY;
    private static int ALIPAY_STARTING = 1;
    private static int ALIPAY_FINISH = 2;
    /**
     * Starts at ALIPAY_FINISH so the first tap may fetch an order; it becomes ALIPAY_STARTING just
     * before the SDK thread starts and ALIPAY_FINISH again after that thread posts its result.
     */
    private int alipay_state = ALIPAY_FINISH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setListener, because the listeners are attached to the views it
        // looks up; reversed, setListener would hit null fields.
        initView();
        setListener();
        setToolBarTitle("收银台");
    }

    private void setListener() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseMethod == PAYMENT_METHOD_ALIPAY) {

                    // While an SDK call is in progress, a tap does nothing, so no second order is
                    // fetched. Taps made before the server answers are not blocked, since the flag
                    // changes only in the callback.
                    if (alipay_state != ALIPAY_STARTING) {
                        Api.getAlipayOrders(new CallBack() {
                            @Override
                            public void onFinished(boolean success, String response, String tag) {
                                Log.i(TAG, response);
                                if (success) {
                                    Log.e(TAG, "onFinished: " + response);
                                    final String orderInfo = response;   // 订单信息
                                    AliPayThread alipay = new AliPayThread(orderInfo);
                                    // The flag is set before start() so the thread's own reset to
                                    // ALIPAY_FINISH cannot be overwritten by this line.
                                    alipay_state = ALIPAY_STARTING;
                                    alipay.start();
                                } else {
                                    // On failure the server's response text itself becomes the
                                    // toast message, shown through runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(ChoosePayActivity.this, response, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }
                        });
                    }

                } else if (chooseMethod == PAYMENT_METHOD_WECHAT) {
                    Toast.makeText(ChoosePayActivity.this, "微信支付成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rlWeChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two checkmarks exclude each other: choosing a row shows its image and hides
                // the other.
                imgAlipay.setVisibility(View.GONE);
                imgWechatpay.setVisibility(View.VISIBLE);
                chooseMethod = PAYMENT_METHOD_WECHAT;
            }
        });
        rlAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgAlipay.setVisibility(View.VISIBLE);
                imgWechatpay.setVisibility(View.GONE);
                chooseMethod = PAYMENT_METHOD_ALIPAY;
            }
        });
    }

    private void initView() {
        tvPay = (TextView) findViewById(R.id.tvPay);
        imgAlipay = (ImageView) findViewById(R.id.img_choose_pay_alipay_checked);
        imgWechatpay = (ImageView) findViewById(R.id.img_choose_pay_wechat_checked);
        rlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay_pay);
        rlWeChatPay = (RelativeLayout) findViewById(R.id.rl_wechat_pay);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_pay;
    }


    /**
     * Created while the activity is built, so it uses that thread's looper and handleMessage runs
     * there, where toasts, setResult and finish are made.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The delayed Runnable waits 1000 ms so the success toast appears before
                        // the activity returns result code 4 and finishes.
                        DemoCache.setSuper(true);
                        Toast.makeText(ChoosePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(4);
                                finish();
                            }
                        }, 1000);

                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(ChoosePayActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(ChoosePayActivity.this, "支付失败" + resultStatus,
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Carries one order string into a background thread, because payV2 blocks until the Alipay
     * payment flow returns.
     */
    private class AliPayThread extends Thread {
        private String orderInfo;

        AliPayThread(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            PayTask alipay = new PayTask(ChoosePayActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            // The result map travels as msg.obj and is cast back to Map<String, String> in
            // mHandler.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
            // Reset after sendMessage, so mHandler may handle the result before or after the flag
            // clears.
            alipay_state = ALIPAY_FINISH;
        }
    }
}
