/*
 * Shows a feed of posts fetched through MiquanService, with a custom spinning circle on a
 * TwinklingRefreshLayout for pull-down refresh and a footer for loading more. It also sends the
 * user to PublishActivity to post text, images or video. onCreate first forwards any shared images
 * or recorded video in the launch intent to PublishActivity. It then builds the list and refresh
 * views, shows the feed cached in Preferences and requests a fresh one. Picker, camera and
 * PublishActivity results return through onActivityResult, which uploads files with OssPutUtils,
 * calls publishTalk and reloads the feed on success. REFRESHING, curTop and anim are shared by the
 * pull handler, selfCircle and selfStop, which keeps the spinner and requests in step.
 */
package com.telradex.ui.activity.discover;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.telradex.R;
import com.telradex.module.config.PublicData;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.module.file.filter.entity.ImageFile;
import com.telradex.data.entity.FileModel;
import com.telradex.module.imp.VideoImp;
import com.telradex.module.widget.CustomPopWindow;
import com.telradex.module.widget.ToastUtil;
import com.telradex.module.widget.pop.MiQuanPopup;
import com.telradex.module.widget.pop.TeamListPopup;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.MiquanService;
import com.telradex.sdk.SDKHelper;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.ForumResponse;
import com.telradex.view.activity.home.PublishActivity;
import com.telradex.view.activity.general.media.FilePickerActivity;
import com.telradex.view.activity.general.media.ImagePickerActivity;
import com.telradex.view.activity.general.media.TakeVideoActivity;
import com.telradex.adapter.MiQuanAdapter2;
import com.telradex.ui.base.BaseActivity;
import com.telradex.utils.Medium;
import com.telradex.utils.OssPutUtils;
import com.telradex.utils.ToastUtils;
import com.telradex.utils.tools.ImageTools;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import com.telradex.activity.MiquanMessageActivity;

/**
 * Implements the popup menu listener so that MiQuanPopup instances created from the toolbar icons
 * can call MenuClick with the tapped view.
 */
public class MiQuanActivity extends BaseActivity implements TeamListPopup.menuClicklistener{

    private String TAG = "MiQuanActivity";
    TwinklingRefreshLayout refreshLayout;
    private MiQuanPopup mMenuPopup;
    private static final int REQUEST_CODE = 1024;
    /**
     * Passed to TakeVideoActivity. onActivityResult matches it only under RESULT_OK with non-null
     * data, and then forwards the recorded clip to PublishActivity with request code 2.
     */
    private static final int REQUEST_CODE_VIDEO = 3072;
    private static final int REQUEST_CODE_VIDEO_LOCAL = 4096;
    CustomPopWindow.PopupWindowBuilder popWindowBuilder;
    MiQuanAdapter2 adapter;
    RecyclerView rcv;
    private boolean mIsRefreshing = false;
    /**
     * Set back to true by result code 111. The handler's case 3 reads it, so the adapter list is
     * cleared at most once per reset.
     */
    boolean isFirst = true;
    private RedBotMsgReciver redBotMsgReciver;
    /**
     * Boxed flag, set false in onResume and true in onPause. The broadcast receiver only updates
     * the menu while it is false.
     */
    private Boolean isPause;
    /**
     * Made visible when an image or video upload starts, and hidden on every success, error and
     * failure path of that upload.
     */
    private RelativeLayout uploadIcon;

    /**
     * Puts a single path under "IMG_DATA" as a String. onCreate reads that key as a parcelable
     * list first, then as a string, and forwards the string as a one-item list.
     */
    public static void startShare(Context activity, String ResPath) {
        Intent I = new Intent(activity, MiQuanActivity.class);
        I.putExtra("IMG_DATA", ResPath);
        activity.startActivity(I);
    }
    @Override
    public void permissionGranted() {

    }

    /**
     * Used both as the header height given to the refresh layout and as the cap on the spinner's
     * top margin while pulling.
     */
    private int maxTop=200;
    /**
     * Last positive pull offset computed in onPullingDown, taken before the maxTop cap. selfStop
     * animates the spinner away starting from this value.
     */
    private int curTop=0;
    /**
     * Never reassigned here, so dis in onPullingDown is equal to the raw pull fraction.
     */
    private float lastFraction=0;
    /**
     * True from the moment a refresh starts until selfStop's animation reaches -200 or the pull is
     * released back to 0. While it is true, onPullingDown skips all spinner handling.
     */
    private boolean REFRESHING=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch intent is checked in priority order: a parcelable image list under
        // "IMG_DATA", then a plain string path under the same key, then a recorded video under
        // "output". Only the first match opens PublishActivity.
        super.onCreate(savedInstanceState);

        //分享到社区模块
        try {
            // When "IMG_DATA" holds a String, as startShare puts it, Bundle returns null here
            // instead of throwing, so the string branch below runs. Any other exception in this
            // block is swallowed and the feed still loads.
            ArrayList<ImageFile> imageFiles = getIntent().getParcelableArrayListExtra("IMG_DATA");
            String sharedPath = getIntent().getStringExtra("IMG_DATA");
            if(imageFiles != null && imageFiles.size()>0){
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", PublishActivity.TYPE_IMAGES_PHOTO);
                intent.putExtra("urls", new Gson().toJson(paths(imageFiles)));
                // Request code 1; whatever PublishActivity returns is handled by the result-code
                // checks in onActivityResult.
                startActivityForResult(intent, 1);
            }else if(!TextUtils.isEmpty(sharedPath)){
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", PublishActivity.TYPE_IMAGES_PHOTO);
                intent.putExtra("urls", new Gson().toJson(Collections.singletonList(sharedPath)));
                startActivityForResult(intent, 1);
            }else{
                // A recorded clip reaches this screen as an "output" path plus "duration" and
                // "name". It goes to PublishActivity as TYPE_VIDEO_TAKE with request code 2.
                String output = getIntent().getStringExtra("output");
                if(!TextUtils.isEmpty(output)){
                    int duration = getIntent().getIntExtra("duration",0);
                    String name = getIntent().getStringExtra("name");
                    Intent intent = new Intent(this, PublishActivity.class);
                    intent.putExtra("type", PublishActivity.TYPE_VIDEO_TAKE);
                    intent.putExtra("urls", new Gson().toJson(Collections.singletonList(output)));
                    intent.putExtra("duration", duration);
                    intent.putExtra("name", name);
                    // Current time in milliseconds, sent as a decimal string.
                    intent.putExtra("time", new Date().getTime() + "");
                    intent.putExtra("uriPath", output);
                    startActivityForResult(intent, 2);
                }
            }
        }catch (Exception e){
        }


        // Fills the static SDK token from stored preferences when it is empty, before prepare()
        // issues the first feed request.
        if(TextUtils.isEmpty(SDKHelper.TOKEN)){
            SDKHelper.TOKEN = Preferences.getUserToken();
        }


        redBotMsgReciver = new RedBotMsgReciver();
        popWindowBuilder=new CustomPopWindow.PopupWindowBuilder(this);
        IntentFilter intentFilter = new IntentFilter("NEW_MSG");
        // Registered for the lifetime of the activity; onDestroy unregisters it.
        registerReceiver(redBotMsgReciver, intentFilter);
        uploadIcon = (RelativeLayout) findViewById(R.id.upload_icon);
        // Must run before prepare(), because it creates the adapter and looks up circleImg, and
        // prepare() uses both.
        beforeRequeatNetwork();
        prepare();

    }

    //准备
    void prepare(){
        // With a cached response, its moments are shown at once, then the spinner starts and a
        // fresh first page is requested. If parsing throws, the catch requests a page and the code
        // after it requests another. With no cache, only the request is made and the spinner is
        // not started.
        String mcache=Preferences.getMiquanCache();
        if(!TextUtils.isEmpty(mcache)){
            Gson gson=new Gson();
            Type strType = new TypeToken<ForumResponse>(){}.getType();
            try {
                ForumResponse mforum=gson.fromJson(mcache,strType);
                if(mforum!=null){
                    adapter.Refresh(mforum.moments);
                }
            } catch (Exception e) {
                REFRESHING=true;
                requestMiquan(true);
            }

            // The cached list stays on screen until requestMiquan(true) answers and clears the
            // list.
            REFRESHING=true;
            selfCircle();
            requestMiquan(true);

        }else {
            // anim is still null on this path, so requestMiquan's onSuccess skips the cancel and
            // only runs selfStop.
            REFRESHING=true;
            requestMiquan(true);
        }
    }

    /**
     * reflash true loads the first page, replaces the list and caches the response. reflash false
     * asks getDynamicRefresh for more and passes the moments to adapter.Refresh without clearing.
     */
    void requestMiquan(boolean reflash){
        if(reflash){
            MiquanService.getDynamicFirst(new ResponseListener<ForumResponse>() {
                @Override
                public void onSuccess(ForumResponse value) {
                    // Stops the endless rotation started by selfCircle. The reference is null if
                    // selfCircle never ran.
                    if (anim!=null) {
                        anim.cancel();
                    }
                    // Runs before the msgId checks, so the spinner always slides away and
                    // REFRESHING is cleared once its animation ends.
                    selfStop();

                    // The list is emptied for "0200" even when moments is empty. A response with
                    // that msgId but no moments therefore leaves an empty screen and does not
                    // update the cache.
                    if(value.msgId.equals("0200")){
                        adapter.clear();
                    }
                    if (value.msgId.equals("0200")&&value.moments!=null&&value.moments.size()>0) {
                        adapter.clear();
                        adapter.Refresh(value.moments);
                        // The whole response is stored as JSON; prepare() parses it back with the
                        // same ForumResponse type on the next launch.
                        String json = new Gson().toJson(value);
                        Preferences.saveMiquanCache(json);
                    }
                }
                @Override
                public void onFailure(String msg) {
                    // Also stops the spinner on failure, so REFRESHING is cleared and the user can
                    // pull again.
                    selfStop();
                    Toast.makeText(MiQuanActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            MiquanService.getDynamicRefresh(new ResponseListener<ForumResponse>() {
                @Override
                public void onSuccess(ForumResponse value) {
                    // Ends the footer's loading state. onLoadMore also ends it after 500 ms,
                    // whether or not this answer has arrived.
                    refreshLayout.finishLoadmore();
                    // An empty page is treated the same as an error msgId and shows the "server
                    // busy, please try later" toast.
                    if (value.msgId.equals("0200")&&value.moments!=null&&value.moments.size()>0) {
                        adapter.Refresh(value.moments);
                    }else {
                        Toast.makeText(MiQuanActivity.this,"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(String msg) {
                    refreshLayout.finishLoadmore();
                    Toast.makeText(MiQuanActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Clears the global new-message flag and rebuilds the menu. The alternate menu then
        // reappears only if the "push_miquan" preference is "1".
        PublicData.isShowRedBotMiquan=false;
        isPause=false;
        invalidateOptionsMenu();
    }

    private void beforeRequeatNetwork() {

        // Builds the refresh layout, its spinner and the recycler view. The pull callbacks below
        // drive circleImg through REFRESHING, curTop and maxTop.
        getToolbarTitle().setText("秘圈儿");
        //下拉
        circleImg=(ImageView)findViewById(R.id.circleImg);
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setHeaderView(new SelfHeadView(this));
        refreshLayout.setBottomView(new SelfFootView(this));
        refreshLayout.setBottomHeight(56);
        // The header height equals the spinner's maximum top margin, so the circle can travel the
        // full header height.
        refreshLayout.setHeaderHeight(maxTop);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                super.onPullingDown(refreshLayout, fraction);
                Log.i("down", fraction + "");
                if (!REFRESHING) {
                    // The circle is hidden by selfStop at the end of a refresh, so it is made
                    // visible again when a new pull begins.
                    if(circleImg.getVisibility()==View.GONE){
                        circleImg.setVisibility(View.VISIBLE);
                    }

                    float dis=fraction-lastFraction;
                    int tag=(int)(dis*200);
                    if(tag>0){
                        curTop=tag;
                    }
                    // The rotation in degrees grows with the pull, by 1000 per whole fraction, so
                    // the circle turns as the user drags.
                    circleImg.setRotation(dis*1000);
                    if(tag>maxTop){
                        tag=maxTop;
                    }
                    // The layout params are reassigned through setLayoutParams so that the new top
                    // margin takes effect.
                    RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) circleImg.getLayoutParams();
                    layoutParams.topMargin=tag;
                    circleImg.setLayoutParams(layoutParams);

                    // The spinner and the refresh request start once the pull reaches 0.6, and
                    // REFRESHING stops the pull handling from running again until
                    // the circle is stopped.
                    if(fraction>=0.6f){
                        if(!REFRESHING){
                            selfCircle();
                        }
                        REFRESHING=true;
                        requestMiquan(true);
                    }

                }
            }

            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                super.onPullDownReleasing(refreshLayout, fraction);
                Log.i("down release", fraction + "");
                if (fraction==0) {
                    REFRESHING=false;
                }else if(fraction==0.6f){
                    requestMiquan(true);
                }else if(fraction!=0.6f&&curTop>0&&curTop<maxTop&&!REFRESHING){
                    selfStop();
                }

            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                Log.i("load more", "more");
                requestMiquan(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();
                    }
                }, 500);
            }
        });

        rcv = (RecyclerView) findViewById(R.id.recyclerview);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here, which is why prepare() and the request callbacks can use it
        // only after this method has run.
        adapter = new MiQuanAdapter2(this);
        rcv.setAdapter(adapter);
        adapter.clear();
    }

    ObjectAnimator anim;

    ImageView circleImg;
    private LinearLayout bottomImager;
    /**
     * 开始加载引导圈儿
     */
    void selfCircle(){
        RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) circleImg.getLayoutParams();
        layoutParams.topMargin=120;
        circleImg.setLayoutParams(layoutParams);

        circleImg.setVisibility(View.VISIBLE);
        anim = ObjectAnimator.ofFloat(circleImg,"rotation",new float[]{0,360});
        anim.setInterpolator(null);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setDuration(800);
        anim.start();
    }

    /**
     * Animates the top margin from curTop to -200 over 400 ms, starting from the last pull offset
     * and not from selfCircle's 120. On the last frame the circle is hidden and REFRESHING is
     * cleared.
     */
    void selfStop(){
        final ValueAnimator va=ValueAnimator.ofInt(curTop,-200);
        va.setDuration(400);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                 @Override
                                 public void onAnimationUpdate(ValueAnimator animation) {
                                     int len= (int) animation.getAnimatedValue();
                                     RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) circleImg.getLayoutParams();
                                     layoutParams.topMargin=len;
                                     circleImg.setLayoutParams(layoutParams);

                                     // The int animator yields exactly the end value at fraction
                                     // 1, so this branch runs once, on the final frame.
                                     if(len==-200){
                                         circleImg.setVisibility(View.GONE);
                                         REFRESHING=false;
                                         va.cancel();
                                     }
                                 }
                             }
        );
        va.start();
    }

    @Override
    public int getLayoutId() {
        // Layout of this screen; every view looked up by id in this class comes from it.
        return R.layout.activity_mi_quan;
    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String res = Preferences.getString("push_miquan");
        if (PublicData.isShowRedBotMiquan || (!TextUtils.isEmpty(res) && res.equals("1"))){
            getMenuInflater().inflate(R.menu.mi_quan_red_bot, menu);
            MenuItem menuItem = menu.findItem(R.id.main_menu_action_red);
            ImageView miquan_news = (ImageView) menuItem.getActionView().findViewById(R.id.miquan_news_red);
            miquan_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MiQuanActivity.this, MiquanMessageActivity.class);
                    startActivity(intent);
                    // Resetting the preference to "0" means the next menu rebuild falls back to
                    // the plain layout, unless the receiver sets the flag again.
                    Preferences.saveString("push_miquan","0");
                    PublicData.isShowRedBotMiquan=false;
                }
            });
            final ImageView miquan_publish = (ImageView) menuItem.getActionView().findViewById(R.id.miquan_publish_red);
            miquan_publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new popup is made on every tap. mMenuPopup keeps only the latest one, and
                    // MenuClick dismisses that one.
                    mMenuPopup = new MiQuanPopup(MiQuanActivity.this);
                    mMenuPopup.showPopupWindow(getToolbar());
                    mMenuPopup.setOnMenucListener(MiQuanActivity.this);
                }
            });
        }
        else {
            getMenuInflater().inflate(R.menu.menu_miquan, menu);
            MenuItem menuItem = menu.findItem(R.id.main_menu_action);
            ImageView miquan_news = (ImageView) menuItem.getActionView().findViewById(R.id.miquan_news);
            miquan_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MiQuanActivity.this, MiquanMessageActivity.class);
                    startActivity(intent);
                    PublicData.isShowRedBotMiquan=false;
                }
            });
            final ImageView miquan_publish = (ImageView) menuItem.getActionView().findViewById(R.id.miquan_publish);
            miquan_publish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMenuPopup = new MiQuanPopup(MiQuanActivity.this);
                    mMenuPopup.showPopupWindow(getToolbar());
                    mMenuPopup.setOnMenucListener(MiQuanActivity.this);
                }
            });
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: "  + resultCode);
        switch (resultCode){
            case 111:
                isFirst = true;
                requestMiquan(true);
                break;
        }

        switch (requestCode){
            case 256:
                if (resultCode==RESULT_OK){
                    ArrayList<String> list = data.getStringArrayListExtra("images");
                    // Acts only when exactly one image came back; a list of two or more is
                    // ignored.
                    if(list.size()>0&&list.size()==1){
                        String curPath=list.get(0);
                        File file=new File(curPath);
                        String resultUrl=curPath;
                        // Files above 200*1024 bytes are compressed toward that size first. A 500
                        // KB photo is compressed, and a 150 KB one is uploaded as is.
                        if(file.length()>200*1024){
                            resultUrl=ImageTools.getInstance().compress(curPath,200*1024);
                        }
                        List<String> url=new ArrayList();
                        url.add(resultUrl);
                        final long time=new Date().getTime();
                        // Uploads under Medium.IMAGES with the millisecond timestamp as folder.
                        // After a successful upload, the profile field "tcode" is set to a URL
                        // built from the stored phone value, that timestamp and "/0.jpg".
                        OssPutUtils.uploadFiles(Medium.IMAGES, time+"", url, new OssPutUtils.UploadListener() {
                            @Override
                            public void onSuccess() {
                                Map<String,String> map=new HashMap<>();
                                map.put("tcode", "http://media.example/images/"+ SP.getValue("phone")+"/"+time+"/0"+".jpg");
                                AuthService.updateUserInro(map, new ResponseListener<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse value) {
                                        if(!value.msgId.equals("0200")){
                                            Toast.makeText(MiQuanActivity.this,"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(MiQuanActivity.this,"服务器繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                            @Override
                            public void onError(ClientException clientExcepion, ServiceException serviceException) {

                            }
                        }, this);
                        // These run immediately, without waiting for the upload, so the local file
                        // path is saved and shown as the header background at once.
                        SP.putString("tcode", resultUrl);
                        adapter.refreshHeadBg(resultUrl);
                    }
                }
                break;
            default:break;
        }


        // Image picker result from MenuClick. The chosen paths go to PublishActivity as a JSON
        // array with request code 1, and any exception, such as null data, is swallowed.
        if(requestCode == 7777) {
            try {
                ArrayList<String> list = data.getStringArrayListExtra("images");
                if(list!=null && list.size()>0){
                    Intent intent = new Intent(this, PublishActivity.class);
                    intent.putExtra("type", PublishActivity.TYPE_IMAGES_PHOTO);
                    intent.putExtra("urls", new Gson().toJson(list));
                    startActivityForResult(intent, 1);
                }
            }catch (Exception e){}

        }
        if(requestCode == 512 && data != null){
            selectLocalVideo(data);
        }

        // Result codes 1000, 1001 and 1002 select text, image or video publishing from the
        // returned extras. The other cases are reached only when none of these codes matched.
        if (resultCode == 1000){
            sendText(data);
        }else if (resultCode == 1001){
            sendImages(data);
        }else if (resultCode == 1002){
            sendVideo(data);
        }else if (resultCode == RESULT_OK && data != null){
            switch (requestCode) {
                case REQUEST_CODE:
                    break;
                // Recorded-video result: the returned "videoUrl", duration and name go to
                // PublishActivity as TYPE_VIDEO_TAKE with request code 2.
                case REQUEST_CODE_VIDEO:
                    Intent intent = new Intent(this, PublishActivity.class);
                    intent.putExtra("type", PublishActivity.TYPE_VIDEO_TAKE);
                    intent.putExtra("urls", new Gson().toJson(Collections.singletonList(data.getStringExtra("videoUrl"))));
                    intent.putExtra("duration", data.getIntExtra("duration", 0));
                    intent.putExtra("name", data.getStringExtra("name"));
                    intent.putExtra("time", new Date().getTime() + "");
                    startActivityForResult(intent, 2);
                    break;
            }
        }else if(resultCode == 2002){
            // Result code 2002 only reloads the first page.
            requestMiquan(true);
        }
    }

    @Override
    public void MenuClick(View view) {
        Intent intent=null;
        switch (view.getId()){
            case R.id.action_photo:
                popWindowBuilder.setView(R.layout.popup)
                        .setFocusable(true)//是否获取焦点，默认为ture
                        .setOutsideTouchable(true) //是否PopupWindow 以外触摸dissmiss
                        .setLayout(true)
                        .setOnClickerListener(new CustomPopWindow.OnClickerListener() {
                            @Override
                            public void OnClick(PopupWindow popup) {
                                popup.dismiss();
                            }
                        })
                        .setOnChooseImageListener(new CustomPopWindow.ChooseImageListener() {
                            @Override
                            public void ChoosePhone(PopupWindow popup) {
                                //拍照
                                popup.dismiss();
                                // Both photo choices open the same local image picker with request
                                // code 7777 and an empty preselection, so onActivityResult handles
                                // them the same way.
                                ImagePickerActivity.Companion.start(MiQuanActivity.this, 7777, 9, ImagePickerActivity.Companion.getTYPE_LOCAL(), new ArrayList<String>(), true);
                            }
                            @Override
                            public void ChooseGalley(PopupWindow popup) {
                                popup.dismiss();
                                ImagePickerActivity.Companion.start(MiQuanActivity.this, 7777, 9, ImagePickerActivity.Companion.getTYPE_LOCAL(), new ArrayList<String>(), true);
                            }
                        })
                        .create()//创建PopupWindow
                        .showAtLocation(findViewById(R.id.miquan_rela), Gravity.CENTER,0,0);
                break;

            case R.id.action_video:
                popWindowBuilder.setView(R.layout.popup_video)
                        .setFocusable(true)//是否获取焦点，默认为ture
                        .setOutsideTouchable(true) //是否PopupWindow 以外触摸dissmiss
                        .setLayout(true)
                        .setOnClickerListener(new CustomPopWindow.OnClickerListener() {
                            @Override
                            public void OnClick(PopupWindow popup) {
                                popup.dismiss();
                            }
                        })
                        .setOnChooseImageListener(new CustomPopWindow.ChooseImageListener() {
                            @Override
                            public void ChoosePhone(PopupWindow popup) {
                                //录制视频
                                popup.dismiss();
                                // Recording returns with REQUEST_CODE_VIDEO, while picking a
                                // stored video returns with 512. onActivityResult treats the two
                                // differently.
                                TakeVideoActivity.Companion.start(MiQuanActivity.this, REQUEST_CODE_VIDEO, true);
                            }
                            @Override
                            public void ChooseGalley(PopupWindow popup) {
                                popup.dismiss();
                                FilePickerActivity.Companion.start(MiQuanActivity.this, 512, 1, FilePickerActivity.Companion.getTYPE_VIDEO(), FilePickerActivity.Companion.getTYPE_SELECT_LOCAL(), false);
                            }
                        })
                        .create()//创建PopupWindow
                        .showAtLocation(findViewById(R.id.miquan_rela), Gravity.CENTER,0,0);
                break;

            case R.id.action_world:
                intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", PublishActivity.TYPE_TEXT);
                break;
        }
        if (intent != null){
            startActivityForResult(intent, 1);
        }
        // mMenuPopup is the popup whose item was tapped, since it was set when that popup was
        // shown.
        mMenuPopup.dismiss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // Pauses this activity's pending Glide image loads while the screen is in the background.
        Glide.with(this).pauseRequests();
    }

    private void selectLocalVideo(Intent data){
        // Only the first selected video is used. Its byte size is integer-divided by 1024 twice,
        // so any file under 22,020,096 bytes (21 MiB) gives 20 or less and is accepted.
        ArrayList<FileModel> mSelectedList = (ArrayList<FileModel>) data.getSerializableExtra("videos");
        //若没有选择视频
        if (mSelectedList == null || mSelectedList.size() <= 0) {
            return;
        } else if (mSelectedList.size() > 0) {
            FileModel vf = mSelectedList.get(0);
            long size = vf.getSize();
            long mSize = size / 1024 / 1024;
            if(mSize > 20){
                ToastUtil.show(this, "请选择20MB大小以内的视频");
            }else {
                Intent intent = new Intent(this, PublishActivity.class);
                intent.putExtra("type", PublishActivity.TYPE_VIDEO_PHOTO);
                // The picked video's URI is sent as a one-item JSON list, with TYPE_VIDEO_PHOTO
                // and request code 2.
                intent.putExtra("urls", new Gson().toJson(Collections.singletonList(vf.getUri())));
                startActivityForResult(intent, 2);
            }
        }

    }

    private void sendText(Intent data){
        String content = data.getStringExtra("content");
        String location = data.getStringExtra("location");



        // Publishes with type 1 and an empty media JSON. "0200" clears and reloads the feed,
        // "0400" shows a parameter-error toast, and any other msgId or a failure shows the busy
        // toast.
        MiquanService.publishTalk(Preferences.getUserAccount(), 1, "", content, location,new ResponseListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse value) {
                if(value.msgId.equals("0200")){
                    adapter.clear();
                    requestMiquan(true);
                }
                else if(value.msgId.equals("0400")){
                    ToastUtil.show(MiQuanActivity.this, "参数错误");
                }
                else {
                    ToastUtil.show(MiQuanActivity.this, "服务器繁忙，请稍后再试");
                }

            }

            @Override
            public void onFailure(String msg) {
                ToastUtil.show(MiQuanActivity.this, "服务器繁忙，请稍后再试");
            }
        });
    }

    private void sendVideo(Intent data){
        // Steps run in a fixed order: video upload, then thumbnail upload, then publishTalk with
        // type 3. Each failure hides uploadIcon, and only a failed video upload also shows a
        // toast.
        uploadIcon.setVisibility(View.VISIBLE);
        final String json = data.getStringExtra("json");
        final String content = data.getStringExtra("content");
        final String location = data.getStringExtra("location");
        // videoPath and videopath are separate extras. Both upload calls pass videopath and
        // imgpath as the first argument and the local file as the second.
        final String videoPath = data.getStringExtra("videoPath");
        final String videopath = data.getStringExtra("videopath");
        final String imgpath = data.getStringExtra("imgpath");
        final String thumbPath = data.getStringExtra("thumbPath");

        // Timestamped path on external storage passed to VideoCompressor. doInBackground replaces
        // it with the path the compressor reports.
        final String output = Environment.getExternalStorageDirectory() + "/telradex/videos/" + new Date().getTime()+".mp4";

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only API levels 21 and 22 upload the original file directly; all other levels
                // compress it first through VideoCompressor.
                if(Build.VERSION.SDK_INT >20 && Build.VERSION.SDK_INT < 23){
                    //上传视频
                    OssPutUtils.upload(videopath, videoPath, new OssPutUtils.UploadListener() {
                        @Override
                        public void onSuccess() {
                            //上传缩略图
                            OssPutUtils.upload(imgpath, thumbPath, new OssPutUtils.UploadListener() {
                                @Override
                                public void onSuccess() {
                                    //上传接口
                                    MiquanService.publishTalk(Preferences.getUserAccount(), 3, json, content, location,new ResponseListener<BaseResponse>() {
                                        @Override
                                        public void onSuccess(BaseResponse value) {
                                            uploadIcon.setVisibility(View.GONE);
                                            if(value.msgId.equals("0200")){
                                                adapter.clear();
                                                requestMiquan(true);
                                            }
                                            else {
                                                uploadIcon.setVisibility(View.GONE);
                                                ToastUtil.show(MiQuanActivity.this, "服务器繁忙，请稍后再试");
                                            }

                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            uploadIcon.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onError(ClientException clientExcepion, ServiceException serviceException) {
                                    // The error callback hides the icon through uploadIcon.post,
                                    // so the view change is queued onto the view's UI thread.
                                    uploadIcon.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadIcon.setVisibility(View.GONE);
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onError(ClientException clientExcepion, ServiceException serviceException) {
                            uploadIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    uploadIcon.setVisibility(View.GONE);
                                    ToastUtils.showToast(MiQuanActivity.this, "服务器正忙，请稍后再试");
                                }
                            });
                        }
                    });
                }else{
                    new VideoCompressor(videoPath, output, videopath, imgpath, thumbPath, json, content, location).execute();
                }
            }
        }).start();

    }


    /**
     * Each image is prepared before upload. Compression has priority: a 300 KB photo rotated by 90
     * degrees is only compressed, while a 100 KB photo with the same rotation is rotated. Files
     * that are small and upright are sent as they are.
     */
    private void sendImages(final Intent data){
        uploadIcon.setVisibility(View.VISIBLE);
        final String time = data.getStringExtra("time");
        final String json = data.getStringExtra("json");
        List<ImageFile> imgUrl = data.getParcelableArrayListExtra("imgUrl");
        List<String> paths = new ArrayList<>();
        for(ImageFile it : imgUrl){
            File file=new File(it.getPath());
            int degree = ImageTools.getInstance().checkDirection((it.getPath()));

            if(file.length()>200*1024){
                paths.add(ImageTools.getInstance().compress(it.getPath(),200*1024));
            }else if(degree != 0){
                paths.add(ImageTools.getInstance().rotate(it.getPath(), degree));
            }else {
                paths.add(it.getPath());
            }
        }
        final String content = data.getStringExtra("content");
        final String location = data.getStringExtra("location");

        // All files go under the "time" folder returned by PublishActivity, in the same order as
        // imgUrl. Only after every upload succeeds is publishTalk called with type 2.
        OssPutUtils.uploadFiles(Medium.IMAGES, time, paths, new OssPutUtils.UploadListener() {
            @Override
            public void onSuccess() {
                //上传接口
                MiquanService.publishTalk(Preferences.getUserAccount(), 2, json, content, location,new ResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse value) {
                        uploadIcon.setVisibility(View.GONE);
                        if(!value.msgId.equals("0200")){
                            ToastUtil.show(MiQuanActivity.this, "服务器繁忙，请稍后再试");
                            return;
                        }
                        // On success a "published" toast is shown and the feed is cleared and
                        // reloaded from the first page.
                        Toast.makeText(MiQuanActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                        adapter.clear();
                        requestMiquan(true);
                    }

                    @Override
                    public void onFailure(String msg) {
                        uploadIcon.setVisibility(View.GONE);
                        ToastUtil.show(MiQuanActivity.this, "" + msg);
                    }
                });
            }

            @Override
            public void onError(ClientException clientExcepion, ServiceException serviceException) {
                uploadIcon.setVisibility(View.GONE);
            }
        }, this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate; afterwards Glide's memory cache is
        // cleared.
        unregisterReceiver(redBotMsgReciver);
        Glide.get(this).clearMemory();
    }

    /**
     * On "NEW_MSG" while the screen is not paused, sets the global flag and rebuilds the menu, so
     * onCreateOptionsMenu picks the alternate layout.
     */
    public class RedBotMsgReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NEW_MSG") && !isPause){
                PublicData.isShowRedBotMiquan = true;
                invalidateOptionsMenu();
            }
        }
    }

    /**
     * Built when the activity object is constructed. Case 3 empties the list once per isFirst
     * reset when obj is null and shows a "no more" toast. Case 4 loads another page. Cases 3 and 6
     * both mark the adapter as having no more data.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3:
                    if (isFirst){
                        if (msg.obj == null)
                            adapter.list.clear();
                        isFirst = false;
                    }
                    ToastUtil.show(MiQuanActivity.this, "没有更多了");
                    adapter.noDataLoadMore=true;
                    adapter.notifyDataSetChanged();

                    break;
                case 4:
                    requestMiquan(false);
                    break;
                case 6:
                    Log.i(TAG, "handleMessage: meiyou");
                    adapter.noDataLoadMore=true;
                    adapter.notifyDataSetChanged();
                    break;
            }

        }
    };

    /**
     * Carries the upload inputs across the compression step. onPostExecute then runs the same
     * video, thumbnail and publish chain as sendVideo's direct branch, but uploads the compressed
     * file.
     */
    class VideoCompressor extends AsyncTask<Void,Void,Boolean> {
        String videoPath;
        String output;
        String videopath;
        String imgpath;
        String thumbPath;
        String json;
        String content;
        String location;

        public VideoCompressor(String videoPath, String output, String videopath, String imgpath, String thumbPath, String json, String content, String location) {
            this.videoPath = videoPath;
            this.output = output;
            this.videopath = videopath;
            this.imgpath = imgpath;
            this.thumbPath = thumbPath;
            this.json = json;
            this.content = content;
            this.location = location;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(TAG, "Start video compression");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // The program's compressor (VideoImp) names its own output file.
            final CountDownLatch done = new CountDownLatch(1);
            VideoImp.INSTANCE.compressVideo2(videoPath, path -> { output = path; done.countDown(); return kotlin.Unit.INSTANCE; });
            try { done.await(); } catch (InterruptedException e) { return false; }
            return output != null;
        }

        @Override
        protected void onPostExecute(Boolean compressed) {
            super.onPostExecute(compressed);
            if (compressed){
                Log.d(TAG, "Compression successfully!");
                //上传视频
                OssPutUtils.upload(videopath, output, new OssPutUtils.UploadListener() {
                    @Override
                    public void onSuccess() {
                        //上传缩略图
                        OssPutUtils.upload(imgpath, thumbPath, new OssPutUtils.UploadListener() {
                            @Override
                            public void onSuccess() {
                                //上传接口
                                MiquanService.publishTalk(Preferences.getUserAccount(), 3, json, content, location,new ResponseListener<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse value) {
                                        uploadIcon.setVisibility(View.GONE);
                                        if(value.msgId.equals("0200")){
                                            adapter.clear();
                                            requestMiquan(true);
                                        }
                                        else {
                                            uploadIcon.setVisibility(View.GONE);
                                            ToastUtil.show(MiQuanActivity.this, "服务器繁忙，请稍后再试");
                                        }

                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        uploadIcon.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void onError(ClientException clientExcepion, ServiceException serviceException) {
                                uploadIcon.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadIcon.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onError(ClientException clientExcepion, ServiceException serviceException) {
                        uploadIcon.post(new Runnable() {
                            @Override
                            public void run() {
                                uploadIcon.setVisibility(View.GONE);
                                ToastUtils.showToast(MiQuanActivity.this, "服务器正忙，请稍后再试");
                            }
                        });
                    }
                });
            }else {
                uploadIcon.setVisibility(View.GONE);
                ToastUtil.show(MiQuanActivity.this, "视频压缩失败");
            }
        }
    }

    /**
     * Maps each ImageFile to its path, keeping the input order, for the JSON "urls" list that
     * onCreate sends to PublishActivity.
     */
    private static ArrayList<String> paths(List<ImageFile> files) {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageFile f : files) paths.add(f.getPath());
        return paths;
    }
}
