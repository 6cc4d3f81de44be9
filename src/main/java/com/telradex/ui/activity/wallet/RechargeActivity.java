/*
 * Tops up the wallet through Alipay in two stages. First, confirm asks the backend via
 * CoreService.recharge for payment parameters for the typed amount. On success, an AliPayThread
 * hands them to the Alipay PayTask and posts the result to mHandler on the main thread, which
 * shows the outcome and closes the screen on success. alipay_state blocks a second confirm while
 * either stage is still in progress.
 */
package com.telradex.ui.activity.wallet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telradex.R;
import com.telradex.im.nim.DemoCache;
import com.telradex.module.alipay.PayResult;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.CoreService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.RechargeResponse;
import com.telradex.ui.base.BaseActivity;
import com.telradex.utils.EditTextHelper;

import java.util.Map;

public class RechargeActivity extends BaseActivity {
    @Override
    public void permissionGranted() {

    }

    EditText money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("充值");
        money = (EditText) findViewById(R.id.money);
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(money);
    }

    /**
     * Trimmed amount as a float, 0 when the field is empty.
     */
    public float getMoney() {
        return !TextUtils.isEmpty(money.getText().toString().trim()) ? Float.parseFloat(money.getText().toString().trim()) : 0.0f;
    }
private static final int PAYMENT_METHOD_WECHAT = 1;

private static final int PAYMENT_METHOD_ALIPAY = 2;

private static final int SDK_PAY_FLAG = 1;

    public void confirm(View view) {
        // Ignores taps while a backend request or a payment is still running.
        if (alipay_state == ALIPAY_STARTING)
            return;
        // Amounts below 1 are rejected with a toast; for example, 0.5 never reaches the backend.
        if (getMoney() >= 1) {
            alipay_state = ALIPAY_STARTING;
            // The account id from Preferences is parsed as an int, and the amount is sent as its
            // float text, so 12.5 becomes "12.5".
            CoreService.recharge(Integer.parseInt(Preferences.getUserAccount()), getMoney() + "", new ResponseListener<RechargeResponse>() {
                @Override
                public void onSuccess(RechargeResponse value) {
                    // Cleared first so that a non-"0200" reply or missing parameters leave the
                    // screen ready for another tap. It goes back to STARTING only when a payment
                    // thread is actually started.
                    alipay_state = ALIPAY_FINISH;
                    if (value.msgId.equals("0200")) {
                        if (value.alipay_param != null) {
                            AliPayThread alipay = new AliPayThread(value.alipay_param);
                            alipay_state = ALIPAY_STARTING;
                            alipay.start();
                        } else {
                            Toast.makeText(RechargeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(String msg) {
                    alipay_state = ALIPAY_FINISH;
                    Toast.makeText(RechargeActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            });
        } else
                Toast.makeText(RechargeActivity.this, "充值最小金额为1元", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }


    /**
     * The two values of alipay_state; it starts at ALIPAY_FINISH so the first confirm goes
     * through.
     */
    private static int ALIPAY_STARTING = 1, ALIPAY_FINISH = 2;

    private int alipay_state = ALIPAY_FINISH;

    /**
     * Created on the main thread as an activity field, so messages from AliPayThread are handled
     * on the main thread, where toasts and finish can run.
     */
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        DemoCache.setSuper(true);
                        Toast.makeText(RechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                        // Closes the screen 500 ms after the success toast.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    private class AliPayThread extends Thread {
        private String orderInfo;

        AliPayThread(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        public void run() {
            // payV2 blocks until the Alipay payment flow ends, which is why it runs on this thread
            // instead of the UI thread.
            PayTask alipay = new PayTask(RechargeActivity.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            Message msg = new Message();
            // The result map travels in msg.obj under SDK_PAY_FLAG, the only what value the
            // handler acts on.
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
            // The guard is released only after the result is queued, so confirm stays blocked for
            // the whole payment.
            alipay_state = ALIPAY_FINISH;
        }
    }
}
