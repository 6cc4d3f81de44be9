/*
 * Lets the user send a 米包 to one user. The target uid arrives in the launch Intent, and the amount
 * field mirrors itself into a ¥-prefixed total label. The send button checks the amount, then
 * opens an IncomeDialog that asks for a password. Confirming calls CoreService.sendRedPackage; on
 * the "0200" response code it opens AnimotionActivity and closes this screen, and other codes or
 * failures end in a toast.
 */
package com.telradex.ui.activity.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.module.widget.IncomeDialog;
import com.telradex.sdk.CoreService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.ui.activity.common.AnimotionActivity;
import com.telradex.ui.base.BaseActivity;
import com.telradex.utils.EditTextHelper;
import com.telradex.utils.GeneratePassword;

public class MiPackageP2PActivity extends BaseActivity {
    /**
     * Starts this screen for the given uid, which parseIntent reads back under the same "uid" key.
     */
    public static void start(Context context, int uid) {
        Intent intent = new Intent(context, MiPackageP2PActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void permissionGranted() {

    }

    EditText money;

    EditText mark;

    TextView totalMoney;

    /**
     * Recipient id from the Intent, 0 if the extra was missing.
     */
    int uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("米包");
        // init binds the views first; parseIntent only fills uid, which is read later when the
        // dialog is confirmed.
        init();
        parseIntent();
    }

    void parseIntent() {
        uid = getIntent().getIntExtra("uid", 0);
    }

    void init() {
        money = (EditText) findViewById(R.id.money);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the raw text into the total label on every keystroke without parsing, so
                // "12.5" shows as "¥12.5" and an empty field shows just "¥". totalMoney is
                // assigned later in init, but this callback only fires once the user types.
                totalMoney.setText("¥" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(money);
        mark = (EditText) findViewById(R.id.mark);
        totalMoney = (TextView) findViewById(R.id.total_money);
    }

    /**
     * Builds the password dialog; IncomeDialog hands the entered password to the positive callback
     * as its second argument.
     */
    private void setDialog(){
        IncomeDialog.Builder builder = new IncomeDialog.Builder(this);
        builder.setCancelButton("取消", new IncomeDialog.DialogClick() {
            @Override
            public void onClick(DialogInterface dialog, String which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new IncomeDialog.DialogClick() {
            @Override
            public void onClick(DialogInterface dialog, String pwd) {
                // The amount is read again here rather than cached; send has already checked that
                // it is non-empty and at least 0.01.
                final float m = Float.parseFloat(money.getText().toString().trim());
                if(!TextUtils.isEmpty(pwd))
                {
                    // Arguments in order: 0, recipient uid, 2, a count of 1, the remark or a fixed
                    // greeting when it is empty, the amount, and the password passed through
                    // GeneratePassword.generate.
                    CoreService.sendRedPackage(0, uid, 2, 1,
                            TextUtils.isEmpty(mark.getText().toString())?"吃好玩好米包到":mark.getText().toString(), m, GeneratePassword.generate(pwd), new ResponseListener<BaseResponse>() {
                                @Override
                                public void onSuccess(BaseResponse value) {
                                    // "0200" is the only code treated as success; "0500" shows the
                                    // insufficient-balance toast, and any other code shows the
                                    // generic send-failed toast.
                                    if (value.msgId.equals("0200")) {
                                        /*
                                            实现搓起来的动画
                                         */
                                        Intent intent = new Intent(MiPackageP2PActivity.this, AnimotionActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                    else if(value.msgId.equals("0500"))
                                    {
                                        Toast.makeText(MiPackageP2PActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                                    }
                                    else
                                    {
                                        Toast.makeText(MiPackageP2PActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(String msg) {
                                    Toast.makeText(MiPackageP2PActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                else
                    Toast.makeText(MiPackageP2PActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();

            }
        });
        builder.create().show();
    }

    /**
     * Checks the amount in order: empty text first, then a value below 0.01 (for example "0.00"
     * parses to 0 and is rejected). Only 0.01 or more opens the dialog.
     */
    public void send(View view) {
        if(TextUtils.isEmpty(money.getText().toString().trim())){
            Toast.makeText(this, "金额不能为空", Toast.LENGTH_SHORT).show();
        }
        else if(Float.parseFloat(money.getText().toString().trim()) < 0.01F){
            Toast.makeText(this, "发送米包金额最少0.01元", Toast.LENGTH_SHORT).show();
        }
        else
            setDialog();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mi_package_p2p;
    }
}
