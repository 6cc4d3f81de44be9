/*
 * Checkout screen that lets the user pick Alipay or WeChat Pay and, for Alipay, runs a payment
 * through the Alipay SDK. Pressing pay asks CoreService for an order. On msgId "0200" the order's
 * alipay_param goes to AliPayThread, which runs PayTask.payV2 off the main thread and posts the
 * result map to mHandler. The handler parses it with PayResult; on status "9000" it marks the user
 * with DemoCache.setSuper(true), sets result code 4 and finishes one second later. alipay_state
 * blocks new order requests while a payment is running.
 */
package com.telradex.ui.activity.personal;

import android.annotation.SuppressLint;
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
import com.telradex.im.nim.DemoCache;
import com.telradex.module.alipay.PayResult;
import com.telradex.sdk.CoreService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.AlipayOrderResponse;
import com.telradex.ui.base.BaseActivity;

import java.util.Map;

public class ChoosePayActivity extends BaseActivity {

    private final static String TAG = "ChoosePayActivity";

    /**
     * The what value of the message AliPayThread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private ImageView imgAlipay;
    private ImageView imgWechatpay;
    private RelativeLayout rlAlipay;
    private RelativeLayout rlWeChatPay;

    private TextView tvPay;

    private final static int PAYMENT_METHOD_WECHAT = 1;
    private final static int PAYMENT_METHOD_ALIPAY = 2;

    /**
     * Alipay is preselected; the two row listeners switch this value and the check marks.
     */
    private int chooseMethod = PAYMENT_METHOD_ALIPAY;

    private static final int ALIPAY_STARTING = 1;
    private static final int ALIPAY_FINISH = 2;

    /**
     * Starts as finished so the first press can request an order; both the main thread and
     * AliPayThread write it.
     */
    private int alipay_state = ALIPAY_FINISH;

    @Override
    public void permissionGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views must be found before setListener attaches handlers to them.
        initView();

        setListener();

        setToolBarTitle("收银台");
    }

    private void setListener() {
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chooseMethod == PAYMENT_METHOD_ALIPAY) {
                    // While a payment is running, further presses do nothing.
                    if (alipay_state != ALIPAY_STARTING) {
                        CoreService.generateAlipayOrder(new ResponseListener<AlipayOrderResponse>() {
                            @Override
                            public void onSuccess(AlipayOrderResponse value) {
                                AlipayOrderResponse result = value;
                                // Any msgId other than "0200" shows an order failure toast; "0200"
                                // with a null alipay_param does nothing.
                                if (result.msgId.equals("0200")) {//获取订单信息
                                    final String orderInfo = result.alipay_param;      // 订单信息
                                    if (orderInfo != null) {
                                        AliPayThread alipay = new AliPayThread(orderInfo);
                                        // Set to starting before start(), so presses from this
                                        // point on are ignored.
                                        alipay_state = ALIPAY_STARTING;
                                        alipay.start();
                                    }
                                } else {
                                    Toast.makeText(ChoosePayActivity.this,"获取订单信息失败",Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(String msg) {

                            }
                        });

                    }


                } else if(chooseMethod == PAYMENT_METHOD_WECHAT) {
                    //TODO WeChat Pay
                    Toast.makeText(ChoosePayActivity.this,"微信支付成功",Toast.LENGTH_SHORT).show();
                }
            }
        });

        rlWeChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the check mark on the WeChat row only.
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
     * payV2 blocks until the payment ends, so it runs on this thread instead of the UI thread.
     */
    private class AliPayThread extends Thread {
        private String orderInfo = null;

        AliPayThread(String allInfo) {
            orderInfo = allInfo;
        }

        @Override
        public void run() {
            final PayTask alipay = new PayTask(ChoosePayActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // The result reaches the UI through mHandler, which was created on the main thread and
            // runs handleMessage there.
            mHandler.sendMessage(msg);
            // Reset after posting, so a new payment can start.
            alipay_state = ALIPAY_FINISH;
        }
    }



    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        DemoCache.setSuper(true);
                        Toast.makeText(ChoosePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // Result 4 and finish() run 1000 ms later, while the success toast is
                        // still on screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //传递值到上一个界面
                                ChoosePayActivity.this.setResult(4);//4成功
                                finish();
                            }
                        },1000);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 only shows the pending toast; the screen stays open and no
                        // result is set. Any other status shows failure and also keeps the screen
                        // open.
                        Toast.makeText(ChoosePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(ChoosePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

}
