/*
 * Shows the user's instant-messaging blacklist and lets them take people off it or add new ones.
 * onCreate wires a long-press dialog onto the list and calls initData. initData reads the
 * blacklisted accounts from FriendService, passes cached profiles to adapter.refresh at once and
 * fetches the rest from the server in one batch. A long press asks for confirmation, removes the
 * account on the server, then drops that row from adapter.lists by position. The toolbar menu
 * opens the contact picker; each account it returns is added to the blacklist, and each successful
 * add reruns initData.
 */
package com.telradex.ui.activity.personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telradex.R;
import com.telradex.im.contact.activity.BlackListAdapter;
import com.telradex.im.contact.viewholder.BlackListViewHolder;
import com.telradex.im.nim.cache.NimUserInfoCache;
import com.telradex.im.nim.common.adapter.TAdapterDelegate;
import com.telradex.im.nim.common.adapter.TViewHolder;
import com.telradex.module.widget.CustomDialog;
import com.telradex.module.widget.ToastUtil;
import com.telradex.view.activity.contacts.query.ContactsQueryActivity;
import com.telradex.ui.base.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as TAdapterDelegate with one view type, BlackListViewHolder for every position, and every
 * item reported as disabled.
 */
public class BlackListActivity extends BaseActivity implements TAdapterDelegate{
    String TAG="BlackListActivity";
    ListView mListView;
    /**
     * Holds the account ids last returned by the contact picker; onCreate starts it empty and
     * onActivityResult replaces it.
     */
    private ArrayList<String> blackList;//黑名单
    /**
     * Adapter from the ui.adapter package, not the im BlackListAdapter whose listener type is used
     * below; its public lists field holds the NimUserInfo rows shown and is read by position on
     * long press.
     */
    private com.telradex.ui.adapter.mitu.BlackListAdapter adapter;
    /**
     * Empty-state view, toggled by the size of the blacklist after every change.
     */
    private LinearLayout empty;
    /**
     * Listener in the form the im BlackListAdapter expects; onRemove unblocks on the server and
     * decides the empty view from the service's blacklist instead of from adapter.lists.
     */
    private BlackListAdapter.ViewHolderEventListener viewHolderEventListener = new BlackListAdapter.ViewHolderEventListener() {
        @Override
        public void onRemove(UserInfoProvider.UserInfo user) {
            NIMClient.getService(FriendService.class).removeFromBlackList(user.getAccount())
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            ToastUtil.show(BlackListActivity.this, "移出成功");
                            adapter.notifyDataSetChanged();
                            // Checks FriendService's blacklist after the removal succeeded; fewer
                            // than one account shows the empty view, otherwise it is hidden.
                            if (NIMClient.getService(FriendService.class).getBlackList().size() < 1) {
                                empty.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onFailed(int code) {
                            ToastUtil.show(BlackListActivity.this, "移出失败");
                        }
                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
        }

        @Override
        public void onItemClick(UserInfoProvider.UserInfo userInfo) {
            Log.i(TAG, "onItemClick, User account=" + userInfo.getAccount());
        }
    };

    @Override
    public void permissionGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("黑名单");
        mListView = (ListView)findViewById(R.id.black_list);
        blackList = new ArrayList<String>();
        empty = (LinearLayout) findViewById(R.id.black_empty);
        // The list must have its adapter before initData runs, since initData fills adapter.lists
        // through refresh.
        adapter = new  com.telradex.ui.adapter.mitu.BlackListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.i(TAG, "onItemLongClick: "+id);
                // Captures the pressed row's profile now, so the dialog callbacks act on that
                // account.
                final NimUserInfo nim = adapter.lists.get(position);
            final    CustomDialog.Builder builder = new CustomDialog.Builder(BlackListActivity.this);
                builder.setTips("您需要将此人移出黑名单吗？");
                builder.setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                int which) {
                                // Removal runs on the server first; the local row is dropped only
                                // in onSuccess, so a failed call leaves the list as it was and
                                // only shows a toast.
                                NIMClient.getService(FriendService.class).removeFromBlackList(nim.getAccount())
                                        .setCallback(new RequestCallback<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                ToastUtil.show(BlackListActivity.this, "移出成功");
                                                // Removes by the position captured at long-press
                                                // time; for example, pressing the third row removes
                                                // index 2 from adapter.lists before the list is
                                                // redrawn.
                                                adapter.lists.remove(position);
                                                adapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                                // With the last row gone (size 0) the empty view is
                                                // shown; otherwise it is hidden.
                                                if(adapter.lists.size()<1){
                                                    empty.setVisibility(View.VISIBLE);
                                                }else{
                                                    empty.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int i) {
                                                ToastUtil.show(BlackListActivity.this, "移出失败");
                                            }

                                            @Override
                                            public void onException(Throwable throwable) {

                                            }
                                        });
                            }
                        });

                builder.setCancelButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                // Returning true consumes the long press.
                return true;
            }
        });
        // Loads the blacklist only once the views and the adapter are ready.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_black_list;
    }

    /**
     * Builds the list in two passes: accounts with a profile in NimUserInfoCache go to
     * adapter.refresh one by one, and the rest are collected and fetched in one server request.
     * onActivityResult calls it after each successful add, so it can run several times on the same
     * adapter.
     */
    private void initData() {
        // 获取黑名单
        List<String> accounts = NIMClient.getService(FriendService.class).getBlackList();
        Log.i(TAG, "initData: "+accounts);
        // An empty blacklist shows the empty view at once; the loop below then has nothing to do
        // and no remote request is made.
        if(accounts.size()<1){
            empty.setVisibility(View.VISIBLE);
        }
        // 本地缓存中没有资料的账号需要从服务器获取
        List<String> unknownAccounts = new ArrayList<String>();
        for (String account : accounts) {
            // For example, for accounts [a, b] with only a cached, a is shown right away and b is
            // added to unknownAccounts.
            if (!NimUserInfoCache.getInstance().hasUser(account)) {
                unknownAccounts.add(account);
                Log.i(TAG, "unknownAccounts111: ");
            } else {
                Log.i(TAG, "unknownAccounts: ");
                adapter.refresh(NimUserInfoCache.getInstance().getUserInfo(account));
                // The empty view is decided again after each cached account is added.
                if(adapter.lists.size()<1){
                    empty.setVisibility(View.VISIBLE);
                }else {
                    empty.setVisibility(View.GONE);
                }
            }
        }
        // 从服务器获取缓存中没有的用户资料
        if (!unknownAccounts.isEmpty()) {
            // One remote request covers all uncached accounts; the results arrive later and are
            // added after the cached ones.
            NimUserInfoCache.getInstance().getUserInfoFromRemote(unknownAccounts, new RequestCallbackWrapper<List<NimUserInfo>>() {

                @Override
                public void onResult(int code, List<NimUserInfo> users, Throwable exception) {
                    // Only code 200 updates the list; any other code or an exception leaves the
                    // list and the empty view as they were.
                    if (code == 200) {
                        Log.i(TAG, "initData: "+code);
                        adapter.refresh(users);
                        if(adapter.lists.size()<1){
                            empty.setVisibility(View.VISIBLE);
                        }else {
                            empty.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


    /**
     * Handles the picker's result by sending each returned id to addToBlackList in a separate
     * call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker changes nothing; requestCode is not
        // checked.
        if (resultCode == RESULT_OK) {
            // The picker returns the chosen ids as a string ArrayList under
            // ContactsQueryActivity.EXTRA_CONTACTS_IDS.
            blackList = data.getStringArrayListExtra(ContactsQueryActivity.EXTRA_CONTACTS_IDS);
            Log.i(TAG, "onActivityResult: "+blackList.toString());
            // 存入黑名单
            for(String name:blackList){
                NIMClient.getService(FriendService.class).addToBlackList(name)
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                Log.i(TAG, "onSuccess: "+param);
                                // Each successful add reloads the list, so picking three contacts
                                // gives up to three initData runs.
                                initData();
                            }

                            @Override
                            public void onFailed(int code) {
                                // A failed add is only logged; the user sees no message.
                                Log.i(TAG, "onFailed: "+code);
                            }

                            @Override
                            public void onException(Throwable exception) {
                                Log.i(TAG, "onFailed: "+exception);
                            }
                        });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.black_list_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_black_list);
        // The click listener is set on a RelativeLayout inside the menu item's action view, so
        // taps are handled by that layout.
        RelativeLayout relativeLayout = (RelativeLayout) item.getActionView().findViewById(R.id.menu_linear);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker in the mode that returns ids; the result comes back through
                // onActivityResult.
                ContactsQueryActivity.Companion.start(BlackListActivity.this, ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS, null);
            }
        });
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return BlackListViewHolder.class;
    }

    @Override
    public boolean enabled(int position) {
        // Every position reports disabled.
        return false;
    }

}
