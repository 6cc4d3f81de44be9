/*
 * Lists the locally stored MiQuanModel messages newest first, loading them from the LitePal
 * database 20 rows at a time as the list is scrolled, and opens the detail screen for a tapped
 * item. A "NEW_MSG" broadcast receiver, registered in onCreate and unregistered in onDestroy,
 * reloads the first page and resets paging. dataSize and offset are shared by the load-more
 * listener and the receiver.
 */
package com.telradex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.telradex.R;
import com.telradex.adapter.MiquanMsgAdapter;
import com.telradex.ui.base.BaseActivity;
import com.telradex.module.config.PublicData;
import com.telradex.module.db.MiQuanModel;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.List;

import org.litepal.crud.DataSupport;
import com.telradex.ui.activity.discover.MiquanDetailActivity;

public class MiquanMessageActivity extends BaseActivity {
	
	MiquanMsgAdapter adapter;
	// 上拉加载更多
	IRecyclerView mRecycleView;
	private HeaderAndFooterWrapper wrapper;
	private List<MiQuanModel> modelList;
	private List<MiQuanModel> addList;
	private View loadMore;
	private NewMsgReciver reciver;
	private MiQuanModel model;
	private int test;
	/**
	 * dataSize is the row count in the table; offset is how many rows are already in modelList,
	 * starting at 20 for the first page.
	 */
	private int dataSize;
	int offset = 20;
	private LinearLayout noMsgLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getToolbarTitle().setText("消息");
		// Opening this screen clears the shared red-dot flag.
		PublicData.isShowRedBot = false;
		reciver = new NewMsgReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("NEW_MSG");
		registerReceiver(reciver, filter);
		noMsgLinear = (LinearLayout) findViewById(R.id.no_msg_show);
		mRecycleView = (IRecyclerView) findViewById(R.id.rcv);
		mRecycleView.setLayoutManager(new LinearLayoutManager(this));
		dataSize = DataSupport.count(MiQuanModel.class);
		// The empty-state view is chosen only from the count taken here; the receiver does not
		// update it.
		if (dataSize == 0) {
			noMsgLinear.setVisibility(View.VISIBLE);
		}else {
			noMsgLinear.setVisibility(View.GONE);
		}
		// 获取最初的20条数据
		modelList = DataSupport.order("id desc").limit(20).offset(0).find(MiQuanModel.class);
		loadMore = LayoutInflater.from(MiquanMessageActivity.this).inflate(R.layout.mi_quan_msg_load_more,null);
		adapter = new MiquanMsgAdapter(this,modelList);
		mRecycleView.setAdapter(adapter);

		mRecycleView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// num is the number of rows not yet loaded; with 45 rows, the first call loads 20
				// at offset 20 (offset becomes 40), the next loads 5 (offset becomes 45), and
				// later calls add nothing.
				int num = dataSize - offset;
				if (num > 0 && num <= 20) {
					addList = DataSupport.order("id desc").limit(num).offset(offset).find(MiQuanModel.class);
					offset = dataSize;
				}else if (num >20){
					addList = DataSupport.order("id desc").limit(20).offset(offset).find(MiQuanModel.class);
					offset = offset + 20;
				}
				if (addList != null && addList.size() > 0) {
					for (MiQuanModel model : addList) {
						modelList.add(model);
					}
					// Cleared after copying so that a later call with no rows left does not append
					// the same rows again.
					addList.clear();
				}
				adapter.notifyDataSetChanged();
			}
		});
		adapter.setOnItemClickListener(new MiquanMsgAdapter.ItemClickListener() {
			@Override
			public void ItemClick(int talkId) {
				Intent intent = new Intent(MiquanMessageActivity.this, MiquanDetailActivity.class);
				// The id is sent as a string extra.
				intent.putExtra("talkId",""+talkId);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_miquan_message;
	}
		
	public class NewMsgReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("NEW_MSG")) {
				// Reloads the newest 20 rows and replaces the list contents in place.
				addList = DataSupport.order("id desc").limit(20).offset(0).find(MiQuanModel.class);
				modelList.clear();
				for (MiQuanModel model : addList) {
					modelList.add(model);
				}
				dataSize = DataSupport.count(MiQuanModel.class);
				adapter.refreshList(modelList);
				// Paging restarts after the first page, matching the 20 rows just loaded.
				offset = 20;
				adapter.notifyDataSetChanged();
				addList.clear();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(reciver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first back-key press finishes the activity; repeats and other keys go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MiquanMessageActivity.this.finish();
			result = true;
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	};
}
