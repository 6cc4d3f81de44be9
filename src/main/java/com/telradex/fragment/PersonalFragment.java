/*
 * Profile-centre tab that shows the user's name, avatar and banner background, and sends taps to
 * the settings, list and account screens. One instance is shared through getInstance. Its view and
 * click listeners are set up only on the first onCreateView. init then refreshes the reused view
 * from the SP store on every onCreateView and onResume. Most taps just choose an Activity class,
 * which is started at the end of onClick. Tapping the banner instead opens an image picker. The
 * chosen file is shown at once and saved under "per_bg", so init loads it again later.
 */
package com.telradex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.view.activity.profile.AboutActivity;
import com.telradex.view.activity.profile.associatorActivity.AssociatorActivity;
import com.telradex.ui.activity.personal.BlackListActivity;
import com.telradex.view.activity.profile.PersonalInfoActivity;
import com.telradex.view.activity.profile.YunFileActivity;
import com.telradex.view.activity.profile.PhoneFindActivty;
import com.telradex.view.activity.profile.AccountSafeActivity;
import com.telradex.view.activity.profile.SettingActivity;
import com.telradex.view.activity.profile.SpreadActivity;
import com.telradex.ui.activity.personal.WhiteListActivity;
import com.telradex.module.db.SP;
import com.telradex.nim.common.fragment.TFragment;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.utils.ImageSelectUtils;

import java.io.File;

/**
 * 个人中心界面
 */
public class PersonalFragment extends TFragment implements View.OnClickListener {

    View view = null;

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static PersonalFragment instance_ = null;

    public static PersonalFragment getInstance() {
        if (instance_ == null) {
            instance_ = new PersonalFragment();
        }
        return instance_;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are looked up and listeners attached only when the layout is first inflated; civ
        // and per_bg keep their references for init and the picker callback.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_my, container, false);
            LinearLayout about = (LinearLayout) view.findViewById(R.id.about);
            about.setOnClickListener(this);
            TextView setting = (TextView) view.findViewById(R.id.setting);
            setting.setOnClickListener(this);
            LinearLayout spread = (LinearLayout) view.findViewById(R.id.spread);
            spread.setOnClickListener(this);
            LinearLayout black = (LinearLayout) view.findViewById(R.id.black_list);
            black.setOnClickListener(this);
            LinearLayout white = (LinearLayout) view.findViewById(R.id.white_list);
            white.setOnClickListener(this);
            civ = (CircleImageView) view.findViewById(R.id.img);
            civ.setOnClickListener(this);
            LinearLayout safeofaccount = (LinearLayout) view.findViewById(R.id.safeofaccount);
            safeofaccount.setOnClickListener(this);
            TextView tvVip = (TextView) view.findViewById(R.id.tv_my_vip);
            tvVip.setOnClickListener(this);
            LinearLayout file = (LinearLayout) view.findViewById(R.id.personal_file);
            file.setOnClickListener(this);
            LinearLayout findPhone = (LinearLayout) view.findViewById(R.id.findPhone);
            findPhone.setOnClickListener(this);
            LinearLayout bg = (LinearLayout) view.findViewById(R.id.personal_bg);
            bg.setOnClickListener(this);
            ImageView per_img = (ImageView) view.findViewById(R.id.personal_img);
            per_img.setOnClickListener(this);
            per_bg = (ImageView) view.findViewById(R.id.per_bg);
        }
        // Refreshes the text and images even when the cached view is being returned again.
        init(view);
        return view;
    }

    //刷新名字、背景和头像
    @Override
    public void onResume() {
        super.onResume();
        // view is null before the first onCreateView, so the refresh is skipped in that case.
        if (view != null) {
            init(view);
        }
    }

    /**
     * Set in onCreateView; init takes a non-null civ to mean the layout has been inflated and
     * per_bg is ready.
     */
    CircleImageView civ;
    ImageView per_bg;

    private void init(View view) {
        TextView name = (TextView) view.findViewById(R.id.personal_name);
        // The name is read from the SP store on each refresh, so a change saved elsewhere shows
        // when the tab resumes.
        name.setText(SP.getValue("name"));
        if(civ!=null){
            String per_g=SP.getString("per_bg");
            // A saved path from the banner picker is used if present; when it is null or empty,
            // the bundled user_banner_img is shown instead.
            if(!TextUtils.isEmpty(per_g)){
                Glide.with(getContext()).load(new File(per_g)).into(per_bg);
            }else {
                Glide.with(getContext()).load(R.drawable.user_banner_img).into(per_bg);
            }
            try{
                // Loads the avatar from the value stored under "heading"; any exception thrown
                // while doing so is swallowed, so it cannot stop init.
                Glide.with(civ.getContext()).load(SP.getValue("heading")).crossFade().into(civ);
            }catch(Exception e){
                // 头像加载失败时忽略
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Each case either sets intent, which is started once after the switch, or handles the tap
        // itself; a null intent means no activity starts.
        Intent intent=null;
        Context content = getContext();
        switch (v.getId()){
            case R.id.about:
                intent = new Intent(content, AboutActivity.class);
                break;
            case R.id.setting:
                intent=new Intent(content, SettingActivity.class);
                break;
            case R.id.spread:
                intent=new Intent(content, SpreadActivity.class);
                break;
            case R.id.black_list:
                intent=new Intent(content, BlackListActivity.class);
                break;
            case R.id.white_list:
                intent=new Intent(content, WhiteListActivity.class);
                break;
            // The avatar and the personal_img view both open PersonalInfoActivity.
            case R.id.img:
                intent=new Intent(content, PersonalInfoActivity.class);
                break;
            case R.id.safeofaccount:
                intent=new Intent(content, AccountSafeActivity.class);
                break;
            case R.id.tv_my_vip:
                intent=new Intent(content, AssociatorActivity.class);
                break;
            case R.id.findPhone:
                intent=new Intent(content, PhoneFindActivty.class);
                break;
            case R.id.personal_file:
                intent = new Intent(getContext(), YunFileActivity.class);
                break;
            case R.id.personal_img:
                intent=new Intent(content, PersonalInfoActivity.class);
                break;
            case R.id.personal_bg:
                // The chosen path is shown in per_bg right away and stored under "per_bg", which
                // init reads on the next refresh.
                ImageSelectUtils.select(getActivity(), 0, new ImageSelectUtils.ImageCallBack() {
                    @Override
                    public void onSelect(String path) {
                        Glide.with(getContext()).load(new File(path)).into(per_bg);
                        SP.putString("per_bg",path);
                    }
                });
            // The banner case falls through to default, which only breaks, so intent stays null
            // and the picker callback does all the work.
            default:
                break;
        }
        if(intent!=null){
            startActivity(intent);
        }
    }
}
