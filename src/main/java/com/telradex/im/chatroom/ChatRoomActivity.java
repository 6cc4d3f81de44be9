/*
 * Runs a multi-party video meeting screen. On creation it reads a RoomModel from the intent,
 * builds a grid of participant tiles whose column count depends on how many accounts were invited,
 * and joins the AV room with server recording and live mode on. AV callbacks (onCallEstablished,
 * onUserJoined, onUserLeave) keep userJoinedList in step with who is in the room, and push video
 * renders or avatar-only tiles into the ChatRoomAdapter. Leaving through onClose, close, or the
 * member count dropping below two leaves the AV room and finishes the activity. Observers and the
 * broadcast receiver registered in onCreate are released in onDestroy, which also leaves the room;
 * the App.isConnection, App.teamId and App.inMulti globals are shared with the rest of the app.
 */
package com.telradex.im.chatroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telradex.R;
import com.telradex.im.chatroom.helper.ChatRoomMemberCache;
import com.telradex.im.chatroom.helper.MsgHelper;
import com.telradex.im.chatroom.helper.VideoListener;
import com.telradex.im.chatroom.module.MeetingOptCommand;
import com.telradex.im.mulvideo.MulVideoManager;
import com.telradex.im.nim.DemoCache;
import com.telradex.im.nim.common.ui.dialog.DialogMaker;
import com.telradex.im.nim.common.util.log.LogUtil;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.entities.ChatRoomModel;
import com.telradex.module.imp.AudioImp;
import com.telradex.module.model.RoomModel;
import com.telradex.sdk.entities.User;
import com.telradex.ui.adapter.mitu.ChatRoomAdapter;
import com.telradex.ui.base.App;
import com.telradex.utils.DensityUtils;
import com.telradex.view.activity.session.function.avChat.team.TeamVideoNotifyModel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.constant.AVChatVideoScalingType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOptionalConfig;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoRender;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from three sources: the AV chat state observer, VideoListener, and the
 * MulVideoManager listener registered in onCreate. Many of these callbacks have empty bodies and
 * exist only to satisfy the interfaces.
 */
public class ChatRoomActivity extends AppCompatActivity implements AVChatStateObserver, VideoListener, MulVideoManager.MulVideoCallListener {

    private static final String TAG = "ChatRoomActivity";
    private static final String EXTRA_ROOM_ID = "ROOM_ID";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private static final String KEY_SHARE_URL = "webUrl";
    private String sessionId;
    private String sessionName;
    private ChatRoomInfo roomInfo;
    /**
     * Despite its name, this is the whole RoomModel. Its roomId field names the AV room, accounts
     * lists the invited members, and inMeeting/leaveMeeting record who is in or out. onUpdate
     * replaces it.
     */
    private RoomModel roomId;
    private TextView chat_room_notice;
    RecyclerView rcv;
    ChatRoomAdapter cra;
    /**
     * Container that hosts the SurfaceView of whichever tile was clicked. onFullScreen detaches
     * that view again.
     */
    private ViewGroup fullscreen;
    private ImageView speaker;
    private boolean isCreate;
    /**
     * Accounts currently in the AV room, including the own account once onCallEstablished adds it.
     * showView and onMasterJoin act only on accounts listed here, and onUserLeave(String) finishes
     * the activity when the list becomes empty.
     */
    private List<String> userJoinedList = new ArrayList<>();
    /**
     * Only selects which speaker icon is shown. The real speaker state is read from and toggled in
     * the SDK by onSpeaker.
     */
    private boolean isSpeaker = true;
    private String shareUrl;
    /**
     * Tile whose video is currently moved into the full-screen container, or null when none is.
     */
    ChatRoomModel currentChatRoomModel = null;

    /**
     * Local camera preview render. onMasterJoin creates it lazily once and reuses it on later
     * calls.
     */
    AVChatVideoRender masterRender;


    /**
     * 启动群视频聊天室
     */
    public static void start(Context context, RoomModel roomId, boolean isCreate) {
        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        // NEW_TASK lets callers pass a non-activity context such as an application or service,
        // which Android requires for startActivity outside an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The RoomModel travels as a Serializable extra, and parseIntent casts it back with
        // getSerializableExtra.
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_MODE, isCreate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Global flag that is true while this meeting screen is alive. onDestroy and onClose clear
        // it.
        App.isConnection = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_chat_room);
        // Must run after setContentView because it looks up views. It also starts the AV room
        // join.
        parseIntent();
        // Watches the account's login status so that userStatusObserver can exit the chat room
        // once the SDK will not log back in by itself.
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        registerObservers(true);
        // 添加视频监听者
        MulVideoManager.getInstance().registerMulVideo(this);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, true);
        IntentFilter intentFilter = new IntentFilter("com.telradex.chatroom");
        // onDestroy must unregister this same receiver instance. Android throws
        // IllegalArgumentException when an unregistered receiver is removed, so the two calls must
        // stay paired.
        registerReceiver(crb, intentFilter);
    }

    /**
     * The member and kick-out observers compare the current account against this room's creator.
     */
    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(ChatRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    @Override
    protected void onDestroy() {
        // The activity is going away, so the outcome of leaving the room is not acted on.
        AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int i) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        App.isConnection = false;
        // Unregistration mirrors the registrations made in onCreate, so every observer added there
        // is dropped before the activity is destroyed.
        registerObservers(false);
        MulVideoManager.getInstance().unregisterMulVideo(this);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, false);
        unregisterReceiver(crb);
        super.onDestroy();
    }

    /**
     * Reads the room model, builds the tile grid and its click handling, chooses the role
     * configuration, and starts joining the AV room. Video is wired up later by the join
     * callbacks.
     */
    private void parseIntent() {
        roomId = (RoomModel) getIntent().getSerializableExtra(EXTRA_ROOM_ID);
        /**
         * 多人会议的时候需要传递teamId
         */
        try {
            // Any exception here is swallowed, for example when the intent carried no room model,
            // and App.teamId then keeps its previous value. onClose uses App.teamId to write the
            // end-of-meeting tip.
            App.teamId = roomId.teamId;
        } catch (Exception e) {

        }
        chat_room_notice = (TextView) findViewById(R.id.chat_room_notice);
        rcv = (RecyclerView) findViewById(R.id.rcv);
        cra = new ChatRoomAdapter();
        cra.setListener(new ChatRoomAdapter.onClicCalllback() {
            @Override
            public void onItemClick(ChatRoomModel c) {
                currentChatRoomModel = c;
                SurfaceView surfaceView = c.surfaceView;
                // A View can have only one parent. The surface is therefore detached from its tile
                // first; addView on the full-screen container would otherwise throw
                // IllegalStateException.
                if (surfaceView.getParent() != null) {
                    ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
                }
                fullscreen.addView(surfaceView);
                cra.hiddenBg(true);
            }
        });
        if (roomId != null) {
            // Columns grow with the number of invited accounts: fewer than 5 gives 2, 5 to 9 gives
            // 3, and 10 or more gives 4. For example, 4 accounts give a 2-column grid, 9 give 3
            // columns, and 12 give 4.
            int cellSize = 2;
            if (roomId.accounts.size() < 5) {
                cellSize = 2;
            } else if (roomId.accounts.size() > 4 && roomId.accounts.size() < 10) {
                cellSize = 3;
            } else {
                cellSize = 4;
            }
            rcv.setLayoutManager(new GridLayoutManager(this, cellSize));
            // The adapter is given the same column count as the layout manager.
            cra.setCellSize(cellSize);
            rcv.setAdapter(cra);
        }
        fullscreen = (ViewGroup) findViewById(R.id.full);
        speaker = (ImageView) findViewById(R.id.speaker);
        ViewGroup mine = (ViewGroup) findViewById(R.id.first_video_layout);
        // With this set to true, the broadcaster branch below is the one taken.
        isCreate = true;
        final AVChatOptionalConfig avChatOptionalParam = new AVChatOptionalConfig();
        // 开启服务器录制
        avChatOptionalParam.enableServerRecordVideo(true);
        if (isCreate) {
            // Broadcaster setup: not an audience member, live streaming on with shareUrl as the
            // live address, and the own account stored as a permission member of this room.
            avChatOptionalParam.enableAudienceRole(false);
            avChatOptionalParam.enableLive(true);
            avChatOptionalParam.setLiveUrl(shareUrl);
            ChatRoomMemberCache.getInstance().savePermissionMemberbyId(roomId.roomId, Preferences.getUserAccount());
        } else {
            avChatOptionalParam.enableAudienceRole(true);
        }
        // 加入音视频房间
        AVChatManager.getInstance().joinRoom(roomId.roomId, AVChatType.VIDEO, avChatOptionalParam, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                LogUtil.d(TAG, "join channel success, extra:" + data.getExtra());
            }

            @Override
            public void onFailed(int code) {
                // Code 404 shows a "room already dissolved" toast and closes the screen. Any other
                // failure code is only logged.
                if (code == 404) {
                    Toast.makeText(ChatRoomActivity.this, "该房间已解散", Toast.LENGTH_SHORT).show();
                    finish();
                }
                LogUtil.d(TAG, "join channel failed, code:" + code);
            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    /**
     * Undoes the tile click. It detaches the full-screen surface, refreshes the list, and shows
     * the tile background again. Clearing currentChatRoomModel makes a second call do nothing.
     */
    public void onFullScreen(View view) {
        if (currentChatRoomModel != null) {
            SurfaceView surfaceView = currentChatRoomModel.surfaceView;
            if (surfaceView.getParent() != null) {
                ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
            }
            cra.notifyDataSetChanged();
            cra.hiddenBg(false);
            currentChatRoomModel = null;
        }

    }

    /**
     * Pins the window to the top-left corner and sizes it to the full window height and width
     * reported by DensityUtils.
     */
    void fullScreen() {
        Window window = this.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;//设置x坐标
        params.y = 0;//设置y坐标
        int height = DensityUtils.getWindowHeight(this);
        params.height = height;//设置窗口高度
        params.width = DensityUtils.getWindowWidth(this);//设置窗口宽度
        window.setAttributes(params);
    }

    /**
     * Shrinks the window to 1×1 pixels at the top-left so the activity keeps running while
     * effectively hidden. It then broadcasts the "com.telradex.chatroom1" action.
     */
    void smallScreen() {
        Window window = this.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // Assigning flags replaces every existing window flag. FLAG_NOT_FOCUSABLE keeps the tiny
        // window from taking key input.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.x = 0;//设置x坐标
        params.y = 0;//设置y坐标
        params.height = 1;//设置窗口高度
        params.width = 1;//设置窗口宽度
        window.setAttributes(params);

        Intent intent = new Intent("com.telradex.chatroom1");
        sendBroadcast(intent);
    }

    class chatRoomBroadcat extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    chatRoomBroadcat crb = new chatRoomBroadcat();

    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * One boolean registers or unregisters every observer, so onCreate(true) and onDestroy(false)
     * stay symmetric. Passing this to observeAVChatState is what routes the AV callbacks below to
     * the activity.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        // 音视频聊天状态观察者
        AVChatManager.getInstance().observeAVChatState(this, register);
        ChatRoomMemberCache.getInstance().registerRoomMemberChangedObserver(roomMemberChangedObserver, register);
        ChatRoomMemberCache.getInstance().registerRoomInfoChangedObserver(roomInfoChangedObserver, register);
    }

    private void onLoginDone() {
        DialogMaker.dismissProgressDialog();
    }

    /******************************* AVChat ************************************/
    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {

    }

    @Override
    public void onConnectionTypeChanged(int i) {

    }

    @Override
    public void onAVRecordingCompletion(String s, String s1) {

    }

    @Override
    public void onAudioRecordingCompletion(String s) {

    }

    @Override
    public void onLowStorageSpaceWarning(long l) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String s) {

    }

    @Override
    public void onVideoFpsReported(String s, int i) {

    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile) {
        Log.i(TAG, "onJoinedChannel, res:" + code);
    }

    @Override
    public void onLeaveChannel() {
        // Drops the DemoCache account from the joined list once the local side has left the
        // channel.
        userJoinedList.remove(DemoCache.getAccount());
    }

    /**
     * Binds a remote account's video to masterRender. It returns false when the SDK reports
     * failure or throws; the exception is only logged.
     */
    private boolean setupMasterRender(String account, int scalingType) {
        boolean isSetup = false;
        try {
            isSetup = AVChatManager.getInstance().setupRemoteVideoRender(
                    account, masterRender, false, scalingType);
        } catch (Exception e) {
            LogUtil.e(TAG, "set up video render error:" + e.getMessage());
            e.printStackTrace();
        }
        return isSetup;
    }

    /**
     * Builds the first grid. Every other invited account gets an avatar-only tile with no surface,
     * and the own preview is placed at position 0. For example, accounts [me, a, b] produce tiles
     * for a and b plus the own preview at index 0.
     */
    private void addIntoMasterPreviewLayout(SurfaceView smallSizePreviewCapturePipLayout) {
        List<ChatRoomModel> crs = new ArrayList<ChatRoomModel>();
        for (String account : roomId.accounts) {
            if (!account.equals(Preferences.getUserAccount())) {
                // getUserInfo can return null. In that case the tile gets a User built from the
                // account alone, without an avatar.
                NimUserInfo nim = NIMClient.getService(UserService.class).getUserInfo(account);
                ChatRoomModel cr = new ChatRoomModel(nim != null ? new User(account, nim.getAvatar()) : new User(account), null, false, true);
                crs.add(cr);
            }
        }
        ChatRoomModel cr = new ChatRoomModel(new User(Preferences.getUserAccount()), smallSizePreviewCapturePipLayout, true, true);
        cra.refresh(0, cr);
        cra.initAdapter(crs);
    }

    private void onMasterJoin(String master) {
        // Acts only for the own account, and only once it is in userJoinedList. onCallEstablished
        // adds it just before calling this method.
        if (userJoinedList != null && userJoinedList.contains(master)
                && master.equals(Preferences.getUserAccount())) {
            if (masterRender == null) {
                masterRender = new AVChatVideoRender(this);
            }
            // The preview and the permission record are added only when the SDK accepts the local
            // render.
            boolean isSetup = AVChatManager.getInstance().setupLocalVideoRender(
                    masterRender, false, AVChatVideoScalingType.SCALE_ASPECT_BALANCED);
            Log.i(TAG, "准备进入频道" + isSetup);
            if (isSetup && masterRender != null) {
                addIntoMasterPreviewLayout(masterRender);
                /**
                 * 我来打开权限
                 */
                ChatRoomMemberCache.getInstance().savePermissionMemberbyId(roomId.roomId, Preferences.getUserAccount());
            }
        }
    }

    @Override
    public void onVideoOn(String s) {
        NimUserInfo nim = NIMClient.getService(UserService.class).getUserInfo(s);
        if (nim != null) {
            // Shows "<name> joined" only when the user's info is available. showView runs either
            // way.
            chat_room_notice.setText(nim.getName() + "加入");
        }
        showView(s);
    }

    /**
     * Creates a fresh render for each joined remote user and binds that user's video to it. On
     * success it adds one tile; on failure refresh still runs, with an empty list. Calls for the
     * own account or for accounts not yet in userJoinedList do nothing.
     */
    private void showView(String userId) {
        if (userJoinedList != null && userJoinedList.contains(userId)) {
            if (!Preferences.getUserAccount().equals(userId)) {
                List<ChatRoomModel> ls = new ArrayList<ChatRoomModel>();
                AVChatVideoRender render = new AVChatVideoRender(this);
                boolean isSetup = false;
                try {
                    isSetup = AVChatManager.getInstance().setupRemoteVideoRender(userId, render, false, AVChatVideoScalingType.SCALE_ASPECT_BALANCED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isSetup && render != null) {
                    ChatRoomModel cr = new ChatRoomModel(new User(userId), render, true, false);
                    ls.add(cr);
                }
                cra.refresh(ls);
            }

        }
    }


    /**
     * 将预览画面加入容器布局
     *
     * @param smallSizePreviewCapturePipLayout 预览画面
     * @param bigSizePreviewLayout             预览画面容器布局
     */
    private void addIntoPreviewLayout(SurfaceView smallSizePreviewCapturePipLayout, ViewGroup bigSizePreviewLayout) {
        // Detaches the preview from any old parent before adding it. setZOrderMediaOverlay(true)
        // draws this surface above other SurfaceViews in the same window.
        if (smallSizePreviewCapturePipLayout != null) {
            if (smallSizePreviewCapturePipLayout.getParent() != null) {
                ((ViewGroup) smallSizePreviewCapturePipLayout.getParent()).removeView(smallSizePreviewCapturePipLayout);
            }
            bigSizePreviewLayout.addView(smallSizePreviewCapturePipLayout);
            smallSizePreviewCapturePipLayout.setZOrderMediaOverlay(true);
        }
    }

    /**
     * 监听用户的加入状态，向userJoinedList中增加对应项，并为其他用户显示画面
     *
     * @param account 用户account
     */

    @Override
    public void onUserJoined(String account) {
        Log.i(TAG, account + "加入");
        // Adding only when absent keeps each account in the list once, even if the SDK reports the
        // same join twice.
        if (!userJoinedList.contains(account)) {
            userJoinedList.add(account); // 该人员已经加入房间
        }
        Log.i(TAG, "会话总人数" + userJoinedList.size());
        for (String s : userJoinedList) {
            Log.i(TAG, "会话用户" + s);
        }
        /**
         * 如果加入的人不是自己则显示其画面
         */
        if (!account.equals(Preferences.getUserAccount())) {
            onVideoOn(account);
        }

    }

    public void onSpeaker(View view) {
        if (isSpeaker) {
            // Both branches flip the SDK speaker to the opposite of its current state. isSpeaker
            // only decides which icon is drawn next.
            AVChatManager.getInstance().setSpeaker(AVChatManager.getInstance().speakerEnabled() ? false : true);
            speaker.setBackgroundResource(R.drawable.speaker);
            isSpeaker = false;
        } else {
            AVChatManager.getInstance().setSpeaker(AVChatManager.getInstance().speakerEnabled() ? false : true);
            speaker.setBackgroundResource(R.drawable.speaker_selected);
            isSpeaker = true;
        }

    }

    public void onClose(View view) {
        RoomModel rm = roomId;
        // Edits the shared room model in place: the own account moves from inMeeting to
        // leaveMeeting before the model is sent to the others.
        rm.leaveMeeting.add(Preferences.getUserAccount());
        rm.inMeeting.remove(Preferences.getUserAccount());
        Gson gson = new Gson();
        // Each other invited account receives a P2P custom notification. Its content is a
        // "mul_video" TeamVideoNotifyModel wrapping the updated room model as JSON.
        for (String account : rm.accounts) {
            if (!account.equals(Preferences.getUserAccount())) {
                CustomNotification notification = new CustomNotification();
                notification.setSessionType(SessionTypeEnum.P2P);
                TeamVideoNotifyModel mpc = new TeamVideoNotifyModel("mul_video", gson.toJson(rm), true);
                notification.setContent(gson.toJson(mpc));
                notification.setSessionId(account);
                NIMClient.getService(MsgService.class).sendCustomNotification(notification);
            }
        }
        cra.removeAll();
        // The screen finishes whatever the result of leaving: success, failure or exception.
        AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                finish();
            }

            @Override
            public void onFailed(int i) {
                finish();
            }

            @Override
            public void onException(Throwable throwable) {
                finish();
            }
        });
        App.inMulti = 2;
        // Because inMulti was set to 2 just above, the tip is written whenever App.teamId is
        // non-empty, and inMulti then goes back to 0.
        if (App.inMulti == 2 && !TextUtils.isEmpty(App.teamId)) {
            IMMessage tipMessage = MessageBuilder.createTipMessage(App.teamId, SessionTypeEnum.Team);
            tipMessage.setContent("多人视频已结束");
            tipMessage.setStatus(MsgStatusEnum.success);
            // The tip message is saved only locally, into the team session, with the current time.
            // Disabling unread counting keeps it from raising the team's unread badge.
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            tipMessage.setConfig(config);
            NIMClient.getService(MsgService.class).saveMessageToLocalEx(tipMessage, true, new Date().getTime());
            App.inMulti = 0;
        }
        App.isConnection = false;
    }

    @Override
    public void onUserLeave(final String s, int i) {
        // A leaver with permission has its video entry removed, unless the account is "14". The
        // account "14" instead clears every tile.
        if (ChatRoomMemberCache.getInstance().hasPermission(roomId.roomId, s) && !s.equals("14")) {
            onVideoOff(s);
        } else if (s.equals("14")) {
            cra.removeAll();
        }
        // Calls the one-argument overload, which turns the leaver's tile into an avatar-only
        // placeholder and finishes the activity if nobody is left in userJoinedList.
        onUserLeave(s);
        userJoinedList.remove(s);
        NimUserInfo nim = NIMClient.getService(UserService.class).getUserInfo(s);
        ChatRoomModel cr = new ChatRoomModel(nim != null ? new User(s, nim.getAvatar()) : new User(s), null, false, false);
        cra.refresh(cr);
        // Ends the meeting when fewer than two invited accounts have not left. For example, 3
        // accounts with 2 in leaveMeeting gives 1, so the room is left and the screen closes with
        // a toast.
        if (roomId.accounts.size() - roomId.leaveMeeting.size() < 2) {
            AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(ChatRoomActivity.this, "群视频会话解散成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailed(int i) {
                    Toast.makeText(ChatRoomActivity.this, "挂断失败，错误码：" + i, Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onException(Throwable throwable) {
                    Toast.makeText(ChatRoomActivity.this, "挂断失败:" + throwable.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    @Override
    public void onVideoOff(String account) {
        // Only rooms that have an image map in the member cache are handled. For those, the
        // departing account's entry is removed, and the role is reset if that account is the
        // current user.
        Map<Integer, String> integerStringMap = ChatRoomMemberCache.getInstance().getImageMap(roomId.roomId);
        if (integerStringMap != null) {
            removeView(integerStringMap, account);
            resetRole(account);
        }
    }

    @Override
    public void onTabChange(boolean open) {

    }

    @Override
    public void onKickOutSuccess(String account) {

    }

    @Override
    public void onUserLeave(String account) {
        NimUserInfo nim = NIMClient.getService(UserService.class).getUserInfo(account);
        ChatRoomModel cr = new ChatRoomModel(nim != null ? new User(account, nim.getAvatar()) : new User(account), null, false, false);
        cra.refresh(cr);
        userJoinedList.remove(account);
        if (userJoinedList.size() == 0) {
            finish();
        }
    }

    @Override
    public void onReportSpeaker(Map<String, Integer> volumes) {

    }

    @Override
    public void onAcceptConfirm() {

    }

    /**
     * Applies only to the current account. It mutes audio, stops the live stream, switches to the
     * audience role, and then unmutes local audio and video.
     */
    private void resetRole(String account) {
        if (account.equals(DemoCache.getAccount())) {
            AVChatManager.getInstance().muteLocalAudio(true);
            AVChatManager.getInstance().stopLive();
            AVChatManager.getInstance().enableAudienceRole(true);
            AVChatManager.getInstance().muteLocalAudio(false);
            AVChatManager.getInstance().muteLocalVideo(false);
        }
    }

    private void removeView(Map<Integer, String> integerStringMap, String account) {
        // Removing through the iterator avoids ConcurrentModificationException. The loop stops at
        // the first entry whose value matches, so any later entries for the same account stay.
        Iterator<Map.Entry<Integer, String>> iterator = integerStringMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, String> entry = iterator.next();
            if (entry.getValue().equals(account)) {
                iterator.remove();
                break;
            }
        }
    }

    private void removeViews() {

    }

    @Override
    public void onProtocolIncompatible(int i) {

    }

    @Override
    public void onDisconnectServer() {

    }

    @Override
    public void onNetworkQuality(String account, int quality) {

    }

    @Override
    public void onCallEstablished() {
        Log.i(TAG, "链接建立");
        // The own account goes into userJoinedList before onMasterJoin, which acts only on listed
        // accounts.
        userJoinedList.add(Preferences.getUserAccount()); // 该人员已经加入房间
        onMasterJoin(Preferences.getUserAccount());
    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> volumes, int mTotalVolume) {

    }

    @Override
    public void onStartLiveResult(int code) {

    }

    @Override
    public void onStopLiveResult(int code) {

    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    ChatRoomMemberCache.RoomMemberChangedObserver roomMemberChangedObserver = new ChatRoomMemberCache.RoomMemberChangedObserver() {

        @Override
        public void onRoomMemberIn(ChatRoomMember member) {
            /**
             * 当前帐户为创建者且进入的人不是自己时，向进入者发送当前的权限成员
             */
            if (DemoCache.getAccount().equals(roomInfo.getCreator()) && !member.getAccount().equals(DemoCache.getAccount())) {
                MsgHelper.getInstance().sendP2PCustomNotification(roomId.roomId, MeetingOptCommand.ALL_STATUS.getValue(), member.getAccount(), ChatRoomMemberCache.getInstance().getPermissionMems(roomId.roomId));
            }
            // 创建者加入了房间，本人的举手状态置为放下
            if (member.getAccount().equals(roomInfo.getCreator())) {
                ChatRoomMemberCache.getInstance().saveMyHandsUpDown(roomId.roomId, false);
            }
            // 创建者本人进入时，清除所有举手信息
            if (member.getAccount().equals(roomInfo.getCreator()) && DemoCache.getAccount().equals(roomInfo.getCreator())) {
                ChatRoomMemberCache.getInstance().clearAllHandsUp(roomId.roomId);
            }
        }

        @Override
        public void onRoomMemberExit(ChatRoomMember member) {
            // Only the creator's client drops the leaver's raised hand. When the creator leaves,
            // every tile is cleared.
            if (DemoCache.getAccount().equals(roomInfo.getCreator())) {
                ChatRoomMemberCache.getInstance().removeHandsUpMem(roomId.roomId, member.getAccount());
            }
            if (member.getAccount().equals(roomInfo.getCreator())) {
                cra.removeAll();
            } else if (ChatRoomMemberCache.getInstance().hasPermission(roomId.roomId, member.getAccount())) {

            }

        }
    };


    ChatRoomMemberCache.RoomInfoChangedObserver roomInfoChangedObserver = new ChatRoomMemberCache.RoomInfoChangedObserver() {
        @Override
        public void onRoomInfoUpdate(IMMessage message) {
            // The cast assumes room-info update messages carry a ChatRoomNotificationAttachment. A
            // null attachment ends the handler.
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
            if (attachment == null) {
                return;
            }
            Map<String, Object> ext = null;
            if (attachment.getExtension() != null) {
                ext = attachment.getExtension();
            }
        }
    };

    /*
     * 接受被叫的回执，无论接受、拒绝、忙，都会有该回执（只有主叫能收到）
     */

    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            // The same action runs for every ack, and the ack's contents are not read.
            AudioImp.INSTANCE.stopPhoneCalling();
        }
    };

    @Override
    public void onCalling() {

    }

    @Override
    public void onRefuse() {

    }

    @Override
    public void onJoin() {

    }

    @Override
    public void onUpdate(RoomModel rm) {
        if (rm != null) {
            // Replaces the room model, so later leaveMeeting counts in onUserLeave use the updated
            // lists. Each account in leaveMeeting is then shown as an avatar-only placeholder.
            roomId = rm;
            List<String> leaveMeeting = rm.leaveMeeting;
            if (leaveMeeting != null) {
                for (String account : leaveMeeting) {
                    NimUserInfo nim = NIMClient.getService(UserService.class).getUserInfo(account);
                    ChatRoomModel crm = new ChatRoomModel(nim != null ? new User(account, nim.getAvatar()) : new User(account), null, false, false);
                    cra.refresh(crm);
                }
            }
        }
    }

    @Override
    public void close() {
        // Clears the tiles before leaving. The screen finishes on every outcome, and the
        // "dissolved" toast appears only when leaving succeeds.
        cra.removeAll();
        AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(ChatRoomActivity.this, "群视频解散成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int i) {
                finish();
            }

            @Override
            public void onException(Throwable throwable) {
                finish();
            }
        });
    }

    // 用户状态变化
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {

        @Override
        public void onEvent(StatusCode code) {
            // Exits the chat room for this room only when the SDK reports a status from which it
            // will not log back in automatically.
            if (code.wontAutoLogin()) {
                NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId.roomId);
            }
        }
    };

    // 被踢出聊天室监听
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            // A room that is no longer valid shows the meeting-closed toast to non-creators only.
            // A kick by a manager shows its own message, and any other reason is shown as raw
            // text.
            if (chatRoomKickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.CHAT_ROOM_INVALID) {
                if (!roomInfo.getCreator().equals(DemoCache.getAccount())) {
                    toast(getResources().getString(R.string.meeting_closed));
                }
            } else if (chatRoomKickOutEvent.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason.KICK_OUT_BY_MANAGER) {
                toast(getResources().getString(R.string.kick_out_by_master));

            } else {
                toast("被踢出聊天室，reason:" + chatRoomKickOutEvent.getReason());
            }
        }
    };

    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {

        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            // CONNECTING and LOGINING update the loading dialog text. UNLOGIN with enter error
            // code 13002 shows an exception toast and exits the chat room, while other UNLOGIN
            // cases show a not-logged-in toast. LOGINED and statuses that will not auto-login do
            // nothing, and NET_BROKEN shows a toast. Every status is logged afterwards.
            if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
                DialogMaker.updateLoadingMessage("连接中...");
            } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                if (NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId.roomId)
                        == 13002) {
                    Toast.makeText(ChatRoomActivity.this, R.string.chatroom_status_exception, Toast.LENGTH_SHORT).show();
                    NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId.roomId);
                } else {
                    Toast.makeText(ChatRoomActivity.this, R.string.nim_status_unlogin, Toast.LENGTH_SHORT).show();
                }
            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
                DialogMaker.updateLoadingMessage("登录中...");
            } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
            } else if (chatRoomStatusChangeData.status.wontAutoLogin()) {
            } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                Toast.makeText(ChatRoomActivity.this, R.string.net_broken, Toast.LENGTH_SHORT).show();
            }
            LogUtil.i(TAG, "Chat Room Online Status:" + chatRoomStatusChangeData.status.name());

        }
    };
}
