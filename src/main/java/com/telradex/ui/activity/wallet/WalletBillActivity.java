/*
 * Shows a wallet bill as a pull-to-refresh, load-more list that pages backwards through records by
 * timestamp. onCreate builds the list through init and then requests the first page using the
 * current time. Each later request passes lastTime, which onSuccess moves to the create_time of
 * the last record returned, so the next page continues from there. An empty page sets lastTime to
 * -1, after which onLoadMore stops requesting, while onRefresh clears the adapter and resets
 * lastTime before loading again.
 */
package com.telradex.ui.activity.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.telradex.R;
import com.telradex.sdk.CoreService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.WalletRecordsResponse;
import com.telradex.ui.adapter.WalletBillAdapter;
import com.telradex.ui.base.BaseActivity;

import java.util.Date;

public class WalletBillActivity extends BaseActivity{

    XRecyclerView rcv;
    WalletBillAdapter walletBillAdapter;
    // Timestamp to page from; -1 means no further records are available
    long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("钱包账单");

        // The first page starts from the current time in milliseconds. init must run before
        // loadData because both callbacks use rcv and walletBillAdapter.
        lastTime = new Date().getTime();
        init();
        loadData();
    }

    void loadData(){
        CoreService.getWalletRecords(lastTime, new ResponseListener<WalletRecordsResponse>() {
            @Override
            public void onSuccess(WalletRecordsResponse value) {
                // Both spinner states are stopped on every reply, whether a refresh or a load-more
                // started it. A msgId other than 0200 leaves the list and lastTime unchanged.
                rcv.loadMoreComplete();
                rcv.refreshComplete();
                if(value.msgId.equals("0200")){
                    if(value.wallet_records != null && value.wallet_records.size() > 0){
                        // The cursor becomes the create_time of the final record in this page, and
                        // the next loadData sends that value. Pages are appended to the adapter
                        // until onRefresh clears it.
                        lastTime = value.wallet_records.get(value.wallet_records.size()-1).create_time;
                        walletBillAdapter.refresh(value.wallet_records);
                    }else{
                        Toast.makeText(WalletBillActivity.this,"没有账单记录",Toast.LENGTH_SHORT).show();
                        // -1 is the end marker that onLoadMore checks before making a request.
                        lastTime = -1;
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                rcv.loadMoreComplete();
                rcv.refreshComplete();
                // lastTime is kept on failure, so a later load-more asks for the same page again.
                Toast.makeText(WalletBillActivity.this,msg,Toast.LENGTH_SHORT).show();
            }
        });

    }
    void init(){
        rcv = (XRecyclerView) findViewById(R.id.rcv);
        walletBillAdapter = new WalletBillAdapter();

        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setAdapter(walletBillAdapter);

        rcv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from now, also after the last page was reached.
                walletBillAdapter.clear();
                lastTime = new Date().getTime();
                if(lastTime != -1) {
                    loadData();
                }else{
                    Toast.makeText(WalletBillActivity.this,"没有账单记录",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadMore() {
                // No request is made once the end marker -1 is set; only a refresh resets
                // lastTime.
                if(lastTime != -1)
                    loadData();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet_bill;
    }

    @Override
    public void permissionGranted() {

    }
}
