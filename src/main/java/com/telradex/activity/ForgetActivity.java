/*
 * Resets a forgotten password. The user enters a phone number and taps the countdown button to
 * request an SMS code, then fills in the code and a new password and submits. onSubmit checks the
 * fields, calls Api.findPwd and turns the returned state into a toast. The screen finishes only
 * when the state is "success".
 */
package com.telradex.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.http.Api;
import com.telradex.sdk.entities.PhoneFindModel;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.library.CountDownTimerButton;

public class ForgetActivity extends AppCompatActivity {

    private CountDownTimerButton cdtb;
    private EditText phone;
    private EditText code;
    private EditText newPwd;
    private RelativeLayout submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget);

        initViews();
    }


    void initViews() {

        // The click listener reads phone only when tapped, so phone can be looked up after this
        // listener is attached.
        cdtb = (CountDownTimerButton) findViewById(R.id.get_sms_code);
        cdtb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(getPhone())) {
                    Toast.makeText(ForgetActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The response is ignored. The countdown starts as soon as the request is
                    // sent, whatever its outcome.
                    Api.requestRegisterCode(getPhone(), "1", new CallBack() {
                        @Override
                        public void onFinished(boolean success, String response, String tag) {

                        }
                    });
                    cdtb.startCountDown();
                }
            }
        });
        phone = (EditText) findViewById(R.id.forget_Phone);
        code = (EditText) findViewById(R.id.forget_Code);
        newPwd = (EditText) findViewById(R.id.forget_Pwd);
        submit = (RelativeLayout) findViewById(R.id.forget_bottom_button);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit();
            }
        });

    }

    public void onClose(View v){
        finish();
    }
    /**
     * Fields are checked in order (phone, code, new password), and only the first empty one is
     * reported. Whitespace-only input counts as filled, since the getters do not trim.
     */
    void onSubmit() {
        if (TextUtils.isEmpty(getPhone())) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(getCode())) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(getNewPwd())) {
            Toast.makeText(this, "新密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            Api.findPwd(getPhone(), getCode(), getNewPwd(), new CallBack2<PhoneFindModel>() {
                @Override
                public void onError(String msg) {
                    // The server's msg is not shown; every error gets the same busy message.
                    Toast.makeText(ForgetActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onResult(PhoneFindModel phoneFindModel) {
                    // Any state other than the three listed shows nothing and keeps the screen
                    // open. A null state throws NullPointerException.
                    if (phoneFindModel.state.equals("success")) {
                        Toast.makeText(ForgetActivity.this, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (phoneFindModel.state.equals("codeError")) {
                        Toast.makeText(ForgetActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    } else if (phoneFindModel.state.equals("noRegist")) {
                        Toast.makeText(ForgetActivity.this, "该用户暂未注册", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Returns the raw field text. An empty field yields "", which the TextUtils.isEmpty checks
     * catch.
     */
    public String getPhone() {
        return phone.getText().toString();
    }

    public String getCode() {
        return code.getText().toString();
    }

    public String getNewPwd() {
        return newPwd.getText().toString();
    }

}
