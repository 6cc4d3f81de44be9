/*
 * Lets the user withdraw part or all of their balance to an account, and check and submit the
 * amount. On create, the balance and account are fetched through AuthService. The amount field is
 * capped at the fetched balance as the user types. Confirming opens an IncomeDialog whose positive
 * button passes the entered text through GeneratePassword and calls AuthService.withDraw. The
 * isSubmit flag and the confirm button's enabled state are kept together so only one request is in
 * flight at a time. A successful withdrawal returns the remaining amount to the caller through
 * setResult.
 */
package com.telradex.ui.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.module.widget.IncomeDialog;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.AlipayResponse;
import com.telradex.sdk.entities.BalanceResponse;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.ui.base.App;
import com.telradex.ui.base.BaseActivity;
import com.telradex.utils.CashierInputFilter;
import com.telradex.utils.GeneratePassword;
import com.telradex.utils.SpannableStringUtils;
import com.telradex.view.activity.profile.AlipayAccountEditActivity;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * Shares totalMoney, the balance as a string, between the typing clamp, the "all" button, check()
 * and the success handler; it stays "0" until the balance request succeeds, so until then any
 * positive amount typed is clamped to "0".
 */
public class WithdrawActivity extends BaseActivity {
    public static int REQUEST_EDIT_CODE=1;
    String TAG = "WithdrawActivity";

    String account = "暂无";
    RelativeLayout rl = null;
    TextView withdraw_comfirm = null;
    TextView withdraw_can_money = null;
    EditText withdraw_money = null;
    String totalMoney = "0";
    TextView withdraw_accout = null;
    boolean isSubmit = false;//重复提交标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().registerActivity(this);
        setContentView(R.layout.activity_withdraw);
        initEventListener();
        initData();
        // Registered after initEventListener because withdraw_money is only assigned there; adding
        // the watcher earlier would dereference null.
        withdraw_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
               // Clamps an amount above the balance, e.g. totalMoney "50.5" and typed "60" becomes
               // "50.5" with the cursor at index 4; the setText re-enters this callback, but the
               // new value equals the balance, so it does not loop.
               if(s.toString().length()>0){
                   if(Double.parseDouble(s.toString()) > Double.parseDouble(totalMoney)){
                       withdraw_money.setText(totalMoney);
                       withdraw_money.setSelection(totalMoney.length());

                   }
               }
            }
        });
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_withdraw;
    }
    @Override
    public void permissionGranted() {

    }
    /**
     * Starts both network requests without waiting; the balance and account fields are filled
     * independently, in whatever order the callbacks arrive.
     */
    public void initData(){
        AuthService.getBalance(new ResponseListener<BalanceResponse>() {
            @Override
            public void onSuccess(BalanceResponse value) {
                // Only a msgId of "0200" updates the balance; other replies and failures leave
                // totalMoney and the label unchanged.
                if(value.msgId.equals("0200")) {
                    totalMoney = value.balance.money+"";
                    withdraw_can_money.setText(value.balance.money+"");
                }

            }

            @Override
            public void onFailure(String msg) {

            }
        });
        getAccount();
    }
    /**
     * Also called from onActivityResult, so the shown account is refreshed after the edit screen
     * reports RESULT_OK.
     */
    public void getAccount(){
        AuthService.getAlipay(new ResponseListener<AlipayResponse>() {
            @Override
            public void onSuccess(AlipayResponse value) {
                if(value.msgId.equals("0200")) {
                    withdraw_accout.setText(value.accounts.alipay_account);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    public boolean checkAlipayAccount(String account) {
        Pattern p = Pattern.compile("^\\w");
        return p.matcher(account).find();
    }

    public void initEventListener() {
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("立即提现");

        withdraw_accout = (TextView)findViewById(R.id.withdraw_accout);
        rl = (RelativeLayout)findViewById(R.id.withdraw_way);
        // Hands the currently shown account to the edit screen and waits for its result under
        // REQUEST_EDIT_CODE.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WithdrawActivity.this, AlipayAccountEditActivity.class);

                intent.putExtra("account",withdraw_accout.getText().toString());

                startActivityForResult(intent,REQUEST_EDIT_CODE);
            }
        });

        withdraw_comfirm = (TextView)findViewById(R.id.withdraw_comfirm);
        withdraw_comfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only the emptiness of the field is checked here; the full range and account
                // check happens later in check(), inside the dialog.
                if(withdraw_money.getText().toString().length()>0){
                    Double money = Double.parseDouble(withdraw_money.getText().toString());
                    SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder();
                    builder.setContext(WithdrawActivity.this);

                    // Amounts below 1 stop here, e.g. "0.5"; 1 and above open the confirmation
                    // dialog with an empty span built by SpannableStringUtils.
                    if(money<1){
                        Toast.makeText(WithdrawActivity.this, "提现最小金额为1元", Toast.LENGTH_SHORT).show();
                    }else {
                        setDialog(builder.append("").create());
                    }
                }else {
                    ToastUtil.show(WithdrawActivity.this, "请输入正确提现金额");
                }

            }
        });


        withdraw_can_money = (TextView)findViewById(R.id.withdraw_can_money);
        withdraw_can_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the field to its own text fires the watcher again, which re-applies the
                // cap at totalMoney.
                withdraw_money.setText(withdraw_money.getText()
                );
            }
        });
        withdraw_money = (EditText)findViewById(R.id.withdraw_money);
        // CashierInputFilter restricts what can be typed into the amount before the watcher sees
        // it.
        withdraw_money.setFilters(new InputFilter[]{new CashierInputFilter()} );
        TextView withdraw_all = (TextView)findViewById(R.id.withdraw_all);
        // Fills in the whole balance and moves the cursor to the end, e.g. "120.75" puts it at
        // index 6.
        withdraw_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                withdraw_money.setText(totalMoney);
                withdraw_money.setSelection(totalMoney.length());

            }
        });
    }


    /**
     * Builds the confirmation dialog; the positive callback receives the text entered in the
     * dialog as s, which is treated as the password and must be non-empty.
     */
    private void setDialog(SpannableStringBuilder span) {
        final IncomeDialog.Builder builder = new IncomeDialog.Builder(this);

        builder.setSpans(span);
        builder.setCancelButton("取消",new IncomeDialog.DialogClick() {
            @Override
            public void onClick(DialogInterface dialog, String which) {

                dialog.dismiss();

            }
        });
        builder.setPositiveButton("确定", new IncomeDialog.DialogClick() {
            @Override
            public void onClick(DialogInterface dialog, String s) {
                Log.i(TAG, "onClick");

                // The dialog is dismissed at the end of this callback in every branch, so an empty
                // password or a rejected amount needs a fresh tap on confirm.
                if(builder!=null && !s.equals("")){


                    // isSubmit is set and the button disabled before the request, so a second
                    // confirmation is ignored until a callback clears the flag.
                    if(check()&&(!isSubmit)){
                        isSubmit = true;
                        withdraw_comfirm.setBackgroundColor(Color.GRAY);
                        withdraw_comfirm.setEnabled(false);
                        Editable msg =  withdraw_money.getText();
                        if ((msg!=null) && (!msg.toString().equals(""))){
                            // Sends the shown account, the GeneratePassword result for s and the
                            // amount parsed as a float.
                            AuthService.withDraw(withdraw_accout.getText().toString(),
                                    GeneratePassword.generate(s),
                                    Float.parseFloat(msg.toString()),
                                    new ResponseListener<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse value) {
                                            // Reads the amount again at reply time; getMoney
                                            // returns -1 if the field no longer parses.
                                            if(value.msgId.equals("0200")) {
                                                Double canmoney = getMoney();
                                                // Rounds the balance minus the withdrawn amount to
                                                // two places, e.g. totalMoney "100.5" and amount
                                                // 20.25 give 80.25; totalMoney itself is not
                                                // reassigned here.
                                                double left = getScale((Double.parseDouble(totalMoney) - canmoney), 2);
                                                withdraw_can_money.setText(left+"");
                                                withdraw_money.setText("0");
                                                Intent intent = new Intent();
                                                intent.putExtra("money", left+"");
                                                // Result code 1 with extra "money" carries the
                                                // remaining amount as a string back to the opening
                                                // screen.
                                                setResult(1, intent);
                                                Toast.makeText(WithdrawActivity.this, "提现成功 ", Toast.LENGTH_SHORT).show();
                                            }
                                            // Runs for every successful reply, including
                                            // non-"0200" msgIds, so the button is re-enabled
                                            // whatever the server answered.
                                            isSubmit = false;
                                            withdraw_comfirm.setEnabled(true);
                                            withdraw_comfirm.setBackgroundColor(Color.parseColor("#a2abfe"));

                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            Toast.makeText(WithdrawActivity.this, msg, Toast.LENGTH_SHORT).show();
                                            isSubmit = false;
                                            withdraw_comfirm.setEnabled(true);
                                            withdraw_comfirm.setBackgroundColor(Color.parseColor("#a2abfe"));

                                        }
                                    });
                        }

                    }else if(!isSubmit){
                        // Reached when check() fails while no request is pending; re-enables the
                        // button and asks the user to correct the amount.
                        isSubmit = false;
                        withdraw_comfirm.setEnabled(true);
                        withdraw_comfirm.setBackgroundColor(Color.parseColor("#a2abfe"));
                        Toast.makeText(WithdrawActivity.this, "提交失败，检查您的提现金额是否填写正确", Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(WithdrawActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();

            }
        });
        // Any exception from creating or showing the dialog is swallowed, so the confirm tap then
        // does nothing visible.
        try {
            builder.create().show();

        }catch (Exception e){
        }



    }

    /**
     * Parses the amount field and returns -1 when it cannot be parsed.
     */
    public double getMoney(){
        double t = -1;
        try{
            String s = withdraw_money.getText().toString();
            t = Double.parseDouble(s);
        }catch(Exception e){
            return t;
        }
        return t;
    }


    /**
     * Valid only when the amount is at least 0.01, not above the balance and the account passes
     * checkAlipayAccount, e.g. balance "50": "0.005" fails, "60" fails, "30" passes if the account
     * text starts with a word character; parse errors return false.
     */
    public boolean check(){
        String t = withdraw_money.getText().toString();
        try{
            double w = Double.parseDouble(t);
            if(w>=0.01){

                boolean bw = w<=Double.parseDouble(totalMoney);

                if(bw){
                   return checkAlipayAccount(withdraw_accout.getText().toString());
                }else {
                   return false;
                }
            }else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

    }
    /**
     * True when t is greater than or equal to w.
     */
    public boolean isBig(double t,double w){

        if(t>=w){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Accepts the ASCII digits 0 to 9 and the dot.
     */
    public boolean isNumberAndDot(char s){

        if((s >= '0' && s <='9') || s == '.'){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Checks the current field text rather than the character alone; any exception leaves the
     * result false.
     */
    public boolean checkInput(char s){
        boolean ret = false;

        if(isNumberAndDot(s)){
            String t = withdraw_money.getText().toString();
            try {
                if (t.contains(".")) {

                    // With a dot, at most two digits may follow it, e.g. "12.34" passes and
                    // "12.345" fails; "12." splits into one piece, throws on index 1 and returns
                    // false.
                    if(t.split("\\.")[1].length()<=2){
                        ret = true;
                    }else {
                        ret = false;
                    }
                }else {
                    // Without a dot, the whole number must not exceed the balance, e.g. balance
                    // "50" and text "60" return false.
                    ret = isBig(Double.parseDouble(totalMoney), Double.parseDouble(t));
                }
            }catch (Exception e){

            }

        }
        return ret;

    }

    /**
     * The BigDecimal is built from the exact binary value of the double, then rounded half up,
     * e.g. 0.3 - 0.1 = 0.19999999999999998 becomes 0.2 at scale 2.
     */
    public static double getScale(double v,int scale){
        BigDecimal b = new BigDecimal(v);
        double tt = b.setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
        return tt;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_EDIT_CODE) {
            if(resultCode == RESULT_OK) {
                getAccount();
            }
        }
    }
}
