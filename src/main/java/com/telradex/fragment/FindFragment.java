/*
 * Discover-tab fragment that sends taps on its entries to other screens and manages a red-dot
 * indicator. One instance is shared through getInstance, and its inflated view is kept and reused,
 * while click listeners and the dot reference are rebound on each onCreateView. The dot is shown
 * by the custom-notification observer set up in registerPush, or by changeImage reading
 * PublicData.isShowRedBot. It is hidden, with that flag cleared, when the user opens
 * MiQuanActivity. Both registerPush's observer and changeImage touch dot, so they need
 * onCreateView to have run first.
 */
package com.telradex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.ui.activity.discover.MiQuanActivity;
import com.telradex.view.activity.find.MapActivity;
import com.telradex.module.config.PublicData;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.entities.MsgAttach;
import com.telradex.nim.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import java.lang.reflect.Type;

/**
 * 发现界面，有米圈、位置、服务等板块
 */
public class FindFragment extends TFragment implements View.OnClickListener {

    private View view = null;
    /**
     * Created on the first getInstance call and returned by every later call; nothing shown resets
     * it.
     */
    private static FindFragment instance_ = null;
    /**
     * Red-dot indicator; null until onCreateView has run, so the registerPush callback and
     * changeImage depend on that order.
     */
    ImageView dot;

    public static FindFragment getInstance() {
        if (instance_ == null) {
            instance_ = new FindFragment();
        }
        return instance_;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first inflated view is reused on later calls, so anything set on it survives the
        // fragment's view being recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_find, container, false);
        }
        RelativeLayout miquan = (RelativeLayout) view.findViewById(R.id.miquan);
        miquan.setOnClickListener(this);
        RelativeLayout loc = (RelativeLayout) view.findViewById(R.id.userLocation);
        loc.setOnClickListener(this);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.find_server);
        rl.setOnClickListener(this);
        dot = (ImageView) view.findViewById(R.id.find_red_dot);
        return view;
    }

    protected String TAG = "FindFragment";

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "resume");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    //注册新米圈推送
    void registerPush() {
        // The true argument registers the observer with NIM's custom-notification stream.
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification message) {
                Gson gson = new Gson();
                Type type = new TypeToken<MsgAttach>() {
                }.getType();
                // The notification content is parsed as JSON into MsgAttach; a null result is
                // skipped below.
                MsgAttach res = gson.fromJson(message.getContent(), type);
                if (res != null) {
                    // Only TYPE_COMMENT, TYPE_PARISE and TYPE_TALK attachments light the dot; any
                    // other type leaves it as it was.
                    if (res.type == MsgAttach.TYPE_COMMENT || res.type == MsgAttach.TYPE_PARISE || res.type == MsgAttach.TYPE_TALK) {
                        dot.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        Context content = getContext();
        switch (v.getId()) {
            case R.id.miquan:
                // Clearing the shared flag stops changeImage from showing the dot again after the
                // user has opened the circle screen.
                PublicData.isShowRedBot = false;
                intent = new Intent(this.getContext(), MiQuanActivity.class);
                intent.putExtra("accountId", Preferences.getUserAccount());
                if (intent != null) {
                    startActivity(intent);
                }
                dot.setVisibility(View.GONE);
                return;
            case R.id.userLocation:
                // The users' locations: V3's map of nearby users
                MapActivity.Companion.start(content, "nearby", 0.0, 0.0, "", -1);
                return;
            default:
                break;
        }

    }

    public void changeImage() {
        // This method only ever shows the dot; hiding happens in onClick for the miquan entry.
        if (PublicData.isShowRedBot) {
            dot.setVisibility(View.VISIBLE);
        }
    }
}
