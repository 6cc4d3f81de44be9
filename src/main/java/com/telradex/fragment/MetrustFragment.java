/*
 * Shows the users the current user trusts, and a long press removes one after the user confirms.
 * The view, ListView and MeTrustAdapter are built once, on the first onCreateView. Every onResume
 * clears the adapter and calls requestNetWork. That method shows a loading dialog, fetches the
 * list through Api.getAllUserTrust, stores it in list, toggles the empty placeholder and refreshes
 * the adapter. A confirmed delete calls Api.delTrust with the chosen user's id. When the response
 * state is "success", it removes that position from the adapter.
 */
package com.telradex.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.adapter.MeTrustAdapter;
import com.telradex.http.Api;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.TrustmeResponse;
import com.telradex.sdk.entities.User;
import com.telradex.im.nim.network.CallBack;
import com.telradex.module.widget.MituLoadingDialog;

import java.lang.reflect.Type;
import java.util.List;

/**
 * "我信任的人"页面
 */
public class MetrustFragment extends Fragment {
    View view;
    LinearLayout empty;
    MeTrustAdapter tr;
    /**
     * Last list received from the server; null until the first successful load, and read by
     * position when a delete is confirmed.
     */
    List<User> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // Everything in this block is created only once; later calls return the same view with
            // its adapter and listener still attached.
            view = inflater.inflate(R.layout.fragment_metrust, null);
            ListView mListView = (ListView) view.findViewById(R.id.black_list);
            empty = (LinearLayout) view.findViewById(R.id.metrust_empty);

            tr = new MeTrustAdapter();
            mListView.setAdapter(tr);
            // 设置列表监听
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // With no loaded data the long press opens nothing, but it still returns true
                    // below, so the event counts as handled.
                    if (list != null && list.size() > 0) {
                        new AlertDialog.Builder(getContext()).setTitle("友情提示").setMessage("确定删除信任的人?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is captured when the long press happens, and the list
                                // is read only when the user confirms.
                                User user = list.get(position);
                                Api.delTrust(user.getId(), new CallBack() {
                                    @Override
                                    public void onFinished(boolean isSuccess, String response, String tag) {
                                        if (isSuccess) {
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<BaseResponse>() {
                                            }.getType();
                                            BaseResponse res = gson.fromJson(response, type);
                                            // Removal needs both isSuccess from the call and a
                                            // parsed state equal to "success"; any other outcome
                                            // shows the failure toast.
                                            if (res != null && res.state.equals("success")) {
                                                Toast.makeText(getContext(), "删除成功", 0).show();
                                                // Removing the same position from the adapter
                                                // updates the visible rows without a new fetch;
                                                // notifyDataSetChanged redraws them.
                                                tr.remove(position);
                                                tr.notifyDataSetChanged();
                                            } else {
                                                Toast.makeText(getContext(), "删除失败", 0).show();
                                            }
                                        } else {
                                            Toast.makeText(getContext(), "删除失败", 0).show();
                                        }
                                    }
                                });

                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("alertdialog", " 请保存数据！");
                            }
                        }).show();
                    }
                    return true;
                }
            });
        }
        return view;
    }

    /**
     * Log tag used when printing the raw trust-list response.
     */
    protected String TAG = "我信任的人";

    @Override
    public void onResume() {
        super.onResume();
        if (tr != null) {
            // Old rows are dropped before each reload, so the screen only ever shows the freshly
            // fetched users.
            tr.clear();
        }
        requestNetWork();
    }

    /**
     * 获取信任的人列表
     */
    public void requestNetWork() {
        // The dialog is dismissed at the end of the callback on both the success and the failure
        // path, pairing each show with one dismiss.
        MituLoadingDialog.showloading(getContext());
        Api.getAllUserTrust(new CallBack() {
            @Override
            public void onFinished(boolean isSuccess, String response, String tag) {
                Log.i(TAG, response);
                if (isSuccess) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<TrustmeResponse>() {
                    }.getType();
                    TrustmeResponse res = gson.fromJson(response, type);
                    // A failed request or a state other than "success" leaves list, the
                    // placeholder and the adapter untouched, and after onResume that means an
                    // empty adapter.
                    if (res != null && res.state.equals("success")) {
                        list = res.users;
                        // Example: three users hide the placeholder, while zero users show it; in
                        // both cases the adapter is refreshed with the received list.
                        if (res.users.size() > 0) {
                            empty.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                        }
                        tr.refresh(res.users);
                    }
                }
                MituLoadingDialog.dismissloading();
            }
        });
    }
}
