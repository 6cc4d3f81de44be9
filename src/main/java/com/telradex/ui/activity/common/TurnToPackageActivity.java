/*
 * Moves profit into a wallet. setup makes one AuthService.getMineProfit request, stores the result
 * in totalMoney and shows it, and the withdraw-all link copies that figure into the input.
 * withdraw_comfirm parses the input as a float and sends it with the user account to
 * CoreService.transforToWallet, then shows a toast for the msgId that comes back.
 */
package com.telradex.ui.activity.common;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.CoreService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.LeftProfitResponse;
import com.telradex.ui.base.BaseActivity;

public class TurnToPackageActivity extends BaseActivity{
    EditText withdraw_money = null;
    TextView withdraw_can_money = null;


    /**
     * Holds "0" until the profit request succeeds, so the input and the withdraw-all link give 0
     * before that or if the request fails.
     */
    String totalMoney = "0";
    @Override
    public void permissionGranted() {

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("转入钱包");
        setup();
    }

    void setup(){
        withdraw_money = (EditText) findViewById(R.id.withdraw_money);
        withdraw_can_money = (TextView) findViewById(R.id.withdraw_can_money);
        TextView withdraw_all = (TextView) findViewById(R.id.withdraw_all);
        // Prefilled with the current totalMoney, which is "0" at this point because the profit
        // request is only made below.
        withdraw_money.setText(totalMoney);
        withdraw_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw_money.setText(totalMoney);
                //设置光标选择当前位置
                withdraw_money.setSelection(totalMoney.length());
            }
        });
        AuthService.getMineProfit(new ResponseListener<LeftProfitResponse>() {
            @Override
            public void onSuccess(LeftProfitResponse value) {
                // Only msgId "0200" updates the amount; other codes and onFailure keep the earlier
                // value and show nothing.
                if (value.msgId.equals("0200")) {
                    totalMoney = value.left_profit.left_profit + "";
                    withdraw_can_money.setText(value.left_profit.left_profit + "");
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_turn_to_package;
    }

    public void withdraw_comfirm(View view) {
        // Empty input is rejected here, and non-empty text that is not a float, such as "1.2.3",
        // is caught below; any value that parses, including 0, is sent as is and the server's
        // msgId decides the outcome.
        if(withdraw_money.getText().toString().length()>0){
            Float money;
            try {
                money = Float.parseFloat(withdraw_money.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtil.show(TurnToPackageActivity.this, "请输入正确提现金额");
                return;
            }
            // Sends the account id parsed as an int, an empty string as the second argument and
            // the amount. onSuccess maps msgIds 0200, 0414, 0600 and 0601 to their own messages
            // and every other code to a busy message.
            CoreService.transforToWallet(Integer.parseInt(Preferences.getUserAccount()),"", money, new com.telradex.sdk.core.ResponseListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse value) {
                    if(value.msgId.equals("0200")){
                        Toast.makeText(TurnToPackageActivity.this,"收益转账到钱包成功",Toast.LENGTH_SHORT).show();
                    }else if(value.msgId.equals("0414")){
                        Toast.makeText(TurnToPackageActivity.this,"收益转账到钱包失败",Toast.LENGTH_SHORT).show();
                    }else if(value.msgId.equals("0600")){
                        Toast.makeText(TurnToPackageActivity.this,"余额不足",Toast.LENGTH_SHORT).show();
                    }else if(value.msgId.equals("0601")){
                        Toast.makeText(TurnToPackageActivity.this,"少于最小金额",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        Toast.makeText(TurnToPackageActivity.this,"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // On failure, the listener's message text is shown as is.
                    Toast.makeText(TurnToPackageActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            });
        }else{
            ToastUtil.show(TurnToPackageActivity.this, "请输入正确提现金额");
        }
    }
}
