/*
 * Shows the users who trust the current user in a list, reloads them from the server each time the
 * fragment resumes, and lets the user act on a tapped entry. onCreateView builds the view once,
 * attaching the adapter and a click handler that opens a bottom sheet with location, video call
 * and audio call actions. onResume clears the adapter and then calls requestNetWork, whose
 * callback parses the response, stores the users in list and refreshes the adapter. The bottom
 * sheet actions look up list by the tapped position, so they act on the users of the last load
 * that stored any.
 */
package com.telradex.fragment;

import android.app.Dialog;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.adapter.MeTrustAdapter;
import com.telradex.view.widget.dialog.TelradexAVChatDialog;
import com.telradex.http.Api;
import com.telradex.sdk.entities.RelationLocation;
import com.telradex.sdk.entities.TrustmeResponse;
import com.telradex.sdk.entities.User;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.module.widget.BottomDialog;
import com.telradex.im.nim.common.ui.dialog.DialogMaker;

import java.lang.reflect.Type;
import java.util.List;

public class TrustmeFragment extends Fragment {
    /**
     * Adapter behind mListView; it is only assigned in onCreateView, so onResume checks it for
     * null before clearing it.
     */
    MeTrustAdapter tr;
    /**
     * 日志标识
     */
    String TAG = "TrustmeFragment";

    /**
     * 布局
     */
    View view = null;

    /**
     * 为空显示的布局
     */
    LinearLayout empty;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The inflated view is kept in a field, so inflation, view lookup and listener setup
        // happen once per fragment instance, and later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trustme, null);
            empty = (LinearLayout) view.findViewById(R.id.trustme_empty);
            mListView = (ListView) view.findViewById(R.id.black_list);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                    // Each tap opens a bottom sheet whose three entries each dismiss the sheet
                    // first and then look up the user at the tapped position.
                    DialogMaker.showBottomDialog(getContext(), R.layout.layout_bottom_whitelist, new BottomDialog.ViewListener() {
                        @Override
                        public void setAllViewListener(View rootView, final Dialog dialog) {
                            LinearLayout location = rootView.findViewById(R.id.ll_white_location);
                            location.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                   // Guards against a tap before any load has stored users, when
                                   // list is still null; the index is the tapped row, so tapping
                                   // the second row reads list.get(1).
                                   if(list != null && list.size() > 0) {
                                       final User user = list.get(position);
                                       AlertDialog.Builder build = new AlertDialog.Builder(getContext());
                                       View view = View.inflate(getContext(), R.layout.layout_user_location, null);
                                       final TextView location = view.findViewById(R.id.locaiton);
                                       location.setText("正在获取地理位置信息...");
                                       // The request is asynchronous: the dialog below is shown at
                                       // once with the placeholder text, and the callback later
                                       // replaces that text with either a busy message or the
                                       // coordinates.
                                       Api.getRelationLocation(user.getId(), new CallBack2<RelationLocation>() {
                                           @Override
                                           public void onError(String msg) {
                                               Log.i(TAG, msg);
                                               location.setText("服务器繁忙，请稍后再试...");
                                           }

                                           @Override
                                           public void onResult(RelationLocation relationLocation) {
                                               // Longitude is shown first, then latitude, each
                                               // taken directly from the returned fields.
                                               location.setText("经度 " + relationLocation.longitude + "，纬度 " + relationLocation.latitude);
                                           }
                                       });
                                       build.setView(view);
                                       AlertDialog alertDialog = build.create();
                                       alertDialog.show();
                                   }
                                }
                            });

                            LinearLayout video = rootView.findViewById(R.id.ll_white_video);
                            video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if(list != null && list.size() > 0) {
                                        User user = list.get(position);
                                        // The call dialog places the call; the video and audio
                                        // entries differ only in the call type.
                                        TelradexAVChatDialog.Companion.init(getActivity(), TelradexAVChatDialog.Type.P2P_VIDEO).setTargetId(user.id).show();
                                    }
                                }
                            });

                            LinearLayout audio = rootView.findViewById(R.id.ll_white_audio);
                            audio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    if(list != null && list.size() > 0) {
                                        User user = list.get(position);
                                        // Same flow as the video entry, with the audio call type
                                        // and the same target id.
                                        TelradexAVChatDialog.Companion.init(getActivity(), TelradexAVChatDialog.Type.P2P_AUDIO).setTargetId(user.id).show();
                                    }
                                }
                            });
                        }
                    });

                }
            });

            tr = new MeTrustAdapter();

            mListView.setAdapter(tr);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(tr != null) {

            // Clearing before the request empties the visible rows until the response arrives, so
            // a resume does not keep showing the previous load.
            tr.clear();
        }

        requestNetWork();
    }

    /*************************************网路请求部分开始******************************************/

    ListView mListView;
    /**
     * Holds the users of the last response that had at least one user; an empty response leaves it
     * unchanged while the adapter is refreshed with the empty list.
     */
    List<User> list;//用于保存用户数据

    /**
     * 获取所有信任我的用户
     */
    private void requestNetWork() {
        // The callback receives a success flag and the raw response text; only a successful call
        // is parsed into a TrustmeResponse with Gson.
        Api.getAllUserTrustMe(new CallBack() {
            @Override
            public void onFinished(boolean success, String response, String tag) {
                Log.i(TAG, response);
                if (success) {
                    //json转成bean即可
                    Gson gson = new Gson();
                    Type type = new TypeToken<TrustmeResponse>() {
                    }.getType();
                    TrustmeResponse res = gson.fromJson(response, type);

                    // A null parse result or a state other than "success" leaves the empty layout
                    // and the adapter untouched, so after the clear in onResume the list just
                    // stays blank.
                    if (res != null && res.state.equals("success")) {
                        // Example: three users hide the empty layout and are stored in list; zero
                        // users show the empty layout instead.
                        if (res.users.size() > 0) {//如果有用户数据
                            list = res.users;
                            empty.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.VISIBLE);
                        }

                        // Runs in both branches, so the adapter shows exactly the users of this
                        // response, including none.
                        tr.refresh(res.users);

                    }

                }
            }

        });
    }




}
