package com.telradex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.ui.activity.personal.WithdrawActivity;
import com.telradex.http.Api;
import com.telradex.im.nim.network.CallBack;
import com.telradex.utils.GsonHelper;

import java.util.Map;

/**
 * Income screen that shows the user's balance and opens WithdrawActivity. Each onCreateView binds
 * the balance and withdraw views, then calls Api.getProfit. On success the response's "money"
 * string is written into the balance view; on failure a toast is shown. A result whose code is 1
 * replaces the shown balance with that result's "money" extra.
 */
public class IncomeFragment extends Fragment {
    View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view==null){
            view = inflater.inflate(R.layout.fragment_income, null);
        }
        // initListener must run before initData, because the profit callback writes into
        // mine_moneys, which initListener looks up.
        initListener();
        initData();
        return view;
    }

    public void initData() {
        Api.getProfit(new CallBack() {
            @Override
            public void onFinished(boolean isSuccess, String response, String tag) {
                try {
                    // The response is parsed before isSuccess is checked. Any exception from
                    // parsing or from casting "money" to String is swallowed, leaving the balance
                    // text unchanged.
                    Map m = GsonHelper.fromJson(response, Map.class);
                    if (isSuccess) {
                        mine_moneys.setText((String) m.get("money"));
                    } else {
                        Toast.makeText(getContext(),"获取余额失败", 0).show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }
    TextView mine_moneys;
    TextView income;
    public void initListener() {
        mine_moneys = (TextView) view.findViewById(R.id.mine_money);
        income = (TextView) view.findViewById(R.id.income);
        income.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWithDrawActivity();
            }
        });
    }
    private void openWithDrawActivity() {
        Intent intent = new Intent(getContext(), WithdrawActivity.class);
        startActivityForResult(intent,REQUEST_WITHDRAW_CODE);
    }
    /**
     * Request code passed to startActivityForResult when opening WithdrawActivity.
     */
    public static final int REQUEST_WITHDRAW_CODE = 1;
    @Override
    public void onActivityResult(int requestConde,int resultCode,Intent data){
        // The check passes whenever resultCode equals 1, whatever the request code; data must then
        // carry a "money" string extra.
        if(requestConde==requestConde&&resultCode==REQUEST_WITHDRAW_CODE){
            String money=data.getStringExtra("money");
            mine_moneys.setText(money);
        }
    }

}
