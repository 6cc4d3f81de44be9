/*
 * Runs a group video-call screen. On creation it locks portrait, binds a three-column grid of
 * video tiles, joins the audio/video room named by the RoomModel from the intent, and registers
 * for connection, kick-out, member and call-state events. The call-state callbacks drive the grid:
 * onCallEstablished records the local account and builds the local preview, onUserJoined records a
 * remote account and binds its remote render, and the leave callbacks turn tiles back into
 * avatar-only entries and leave the room as members go. userJoinedList is the shared record of who
 * is in the call, and it decides which renders get built. onDestroy leaves the room and
 * unregisters the observers that onCreate registered.
 */
package com.telradex.chatroom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.adapter.ChatRoomAdapter;
import com.telradex.chatroom.helper.ChatRoomMemberCache;
import com.telradex.chatroom.helper.MsgHelper;
import com.telradex.chatroom.helper.VideoListener;
import com.telradex.chatroom.module.MeetingOptCommand;
import com.telradex.config.preference.Preferences;
import com.telradex.model.ChatRoomModel;
import com.telradex.model.RoomModel;
import com.telradex.model.User;
import com.telradex.nim.DemoCache;
import com.telradex.nim.common.ui.dialog.DialogMaker;
import com.telradex.nim.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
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
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements both the call-state observer and VideoListener, so the SDK and the member helpers
 * call straight into this activity. Many interface callbacks below are left empty.
 */
public class ChatRoomActivity extends AppCompatActivity implements AVChatStateObserver, VideoListener {
    private static final String TAG = "ChatRoomActivity";
    private static final String EXTRA_ROOM_ID = "ROOM_ID";
    private ViewGroup fullscreen;

    /**
     * Accounts currently in the call. onUserJoined adds only accounts that are absent, and
     * onCallEstablished adds the local one. showView and onMasterJoin build a render only for
     * accounts found here, and the leave handlers finish the activity based on its size.
     */
    private List<String> userJoinedList = new ArrayList<>();
    private static final String EXTRA_MODE = "EXTRA_MODE";
    /**
     * Toggled by onSpeaker. It only chooses which speaker icon is shown next; the actual speaker
     * state is read back from the SDK.
     */
    private boolean isSpeaker = false;
    /**
     * onFullScreen acts only when this is non-null, and it resets it to null after detaching the
     * surface.
     */
    ChatRoomModel currentChatRoomModel = null;
    private String sessionId;
    private String sessionName;
    private ChatRoomInfo roomInfo;
    private static final String KEY_SHARE_URL = "webUrl";

    private String shareUrl;
    private ImageView speaker;
    /**
     * Room passed by start. Its roomId field names both the AV channel and the member-cache
     * entries, and its accounts list seeds the placeholder tiles in addIntoMasterPreviewLayout.
     */
    private RoomModel roomId;
    private TextView chat_room_notice;

    RecyclerView rcv;
    ChatRoomAdapter cra;

    /**
     * CLEAR_TOP makes an existing instance of this activity in the task come forward, and
     * activities above it are closed. The RoomModel travels as a Serializable extra, which
     * parseIntent reads back with getSerializableExtra.
     */
    public static void start(Context context, RoomModel roomId, boolean isCreate) {
        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ROOM_ID, roomId);
        intent.putExtra(EXTRA_MODE, isCreate);
        context.startActivity(intent);
    }

    private boolean isCreate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_chat_room);
        // parseIntent must run before the observers are registered, because their handlers
        // dereference roomId, which it loads from the intent.
        parseIntent();
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, true);
        registerObservers(true);
    }

    public ChatRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(ChatRoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Leaves the AV room and ignores the outcome, then unregisters every observer by passing
     * false. super.onDestroy runs last.
     */
    protected void onDestroy() {
        AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable throwable) {
            }
        });
        registerObservers(false);
        super.onDestroy();

    }

    /**
     * Does more than read the intent. It binds the views, attaches the adapter with a three-column
     * grid, reads the room, builds the join options and starts joining the channel.
     */
    private void parseIntent() {
        chat_room_notice = (TextView) findViewById(R.id.chat_room_notice);
        rcv = (RecyclerView) findViewById(R.id.rcv);
        cra = new ChatRoomAdapter();
        rcv.setLayoutManager(new GridLayoutManager(this, 3));
        rcv.setAdapter(cra);
        fullscreen = (ViewGroup) findViewById(R.id.full);
        speaker = (ImageView) findViewById(R.id.speaker);
        roomId = (RoomModel) getIntent().getSerializableExtra(EXTRA_ROOM_ID);
        ViewGroup mainVideoView = (ViewGroup) findViewById(R.id.first_video_layout);
        // isCreate is set to true right before the branch, so the host configuration below is the
        // one used.
        isCreate = true;
        AVChatOptionalConfig avChatOptionalParam = new AVChatOptionalConfig();
        // Server-side video recording is requested for both roles.
        avChatOptionalParam.enableServerRecordVideo(true);
        if (isCreate) {
            // Host setup: this side is not an audience member, live streaming is enabled with
            // shareUrl as its URL, and the current account is saved as a permitted member of the
            // room in the cache.
            avChatOptionalParam.enableAudienceRole(false);
            avChatOptionalParam.enableLive(true);
            avChatOptionalParam.setLiveUrl(shareUrl);
            ChatRoomMemberCache.getInstance().savePermissionMemberbyId(roomId.roomId, Preferences.getUserAccount());
        } else {
            avChatOptionalParam.enableAudienceRole(true);
        }
        // Joins as a video call. The success callback only toasts and logs; the tiles are built
        // later by onCallEstablished and onUserJoined.
        AVChatManager.getInstance().joinRoom(roomId.roomId, AVChatType.VIDEO, avChatOptionalParam, new AVChatCallback<AVChatData>() {

            @Override
            public void onSuccess(AVChatData avChatData) {
                toast("加入成功");
                LogUtil.d(TAG, "join channel success, extra:" + avChatData.getExtra());
            }

            @Override
            public void onFailed(int code) {
                // A 404 failure shows a "room dissolved" toast and closes the screen. Every other
                // failure code is only logged.
                if (code == 404) {
                    Toast.makeText(ChatRoomActivity.this, "该房间已解散", Toast.LENGTH_SHORT).show();
                    finish();
                }
                LogUtil.d(TAG, "join channel failed, code:" + code);

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Detaches the current tile's surface from whatever parent holds it and clears the reference.
     * Nothing is reattached here.
     */
    public void onFullScreen(View v) {
        if (currentChatRoomModel != null) {
            SurfaceView s = currentChatRoomModel.surfaceView;
            if (s.getParent() != null) {
                ViewGroup f = (ViewGroup) s.getParent();
                f.removeView(s);
            }
            currentChatRoomModel = null;

        }
    }


    private void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The same flag registers or unregisters all six observers, so calls must come in true/false
     * pairs: onCreate passes true and onDestroy passes false.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
        AVChatManager.getInstance().observeAVChatState(this, register);
        ChatRoomMemberCache.getInstance().registerRoomMemberChangedObserver(roomMemberChangedObserver, register);
        ChatRoomMemberCache.getInstance().registerRoomInfoChangedObserver(roomInfoChangedObserver, register);
    }

    /**
     * Closes the progress dialog whose text the onlineStatus observer updates.
     */
    private void onLoginDone() {
        DialogMaker.dismissProgressDialog();
    }

    ChatRoomMemberCache.RoomMemberChangedObserver roomMemberChangedObserver = new ChatRoomMemberCache.RoomMemberChangedObserver() {
        @Override
        public void onRoomMemberIn(ChatRoomMember member) {
            // Only the creator's device reacts here, and only to other members. It sends the
            // newcomer a point-to-point ALL_STATUS notification that carries the cache's
            // permitted-member list for the room. roomInfo must already be set through
            // setRoomInfo, or this line throws.
            if (DemoCache.getAccount().equals(roomInfo.getCreator()) && !member.getAccount().equals(DemoCache.getAccount())) {

                MsgHelper.getInstance().sendP2PCustomNotification(roomId.roomId, MeetingOptCommand
                        .ALL_STATUS.getValue(), member.getAccount(),
                        ChatRoomMemberCache.getInstance().getPermissionMems(roomId.roomId));
            } //推送全体状态
            if (member.getAccount().equals(roomInfo.getCreator())) {
                ChatRoomMemberCache.getInstance().saveMyHandsUpDown(roomId.roomId, false);
            } //重置主持人举手
            // The whole hands-up list is cleared only when the creator's own device sees the
            // creator enter. Other devices keep their lists.
            if (member.getAccount().equals(roomInfo.getCreator()) && DemoCache
                    .getAccount().equals(roomInfo.getCreator())) {
                ChatRoomMemberCache.getInstance().clearAllHandsUp(roomId.roomId);
            }//清空举手名单
        }

        @Override
        public void onRoomMemberExit(ChatRoomMember member) {
            // On the creator's device, any leaving member is dropped from the hands-up list.
            if (DemoCache.getAccount().equals(roomInfo.getCreator())) {
                ChatRoomMemberCache.getInstance().removeHandsUpMem(roomId.roomId, member
                        .getAccount());
            }//主持人修改举手名单
            // When the creator leaves, every tile is cleared. The branch for permitted members
            // does nothing.
            if (member.getAccount().equals(roomInfo.getCreator())) {
                cra.removeAll();
            } else if (ChatRoomMemberCache.getInstance().hasPermission(roomId.roomId,
                    member.getAccount())) {

            }
        }
    };

    ChatRoomMemberCache.RoomInfoChangedObserver roomInfoChangedObserver = new ChatRoomMemberCache
            .RoomInfoChangedObserver() {

        @Override
        public void onRoomInfoUpdate(IMMessage message) {
            // The cast requires that messages routed here carry a ChatRoomNotificationAttachment;
            // any other attachment type throws ClassCastException. A null attachment is skipped.
            ChatRoomNotificationAttachment a = (ChatRoomNotificationAttachment) message
                    .getAttachment();
            if (a != null) {
                if (a.getExtension() != null) {
                    a.getExtension();
                }
            }
        }
    };

    /**
     * Exits the chat room only for login states that the SDK reports it will not retry
     * automatically.
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            if (code.wontAutoLogin()) {
                NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId.roomId);
            }
        }
    };
    /**
     * Maps chat-room connection states to UI. CONNECTING and LOGINING update the loading dialog
     * text, UNLOGIN and NET_BROKEN show toasts, and every state is logged.
     */
    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData statusCode) {
            if (statusCode.status == StatusCode.CONNECTING) {
                DialogMaker.updateLoadingMessage("连接中...");
            } else if (statusCode.status == StatusCode.UNLOGIN) {
                // Only the enter error code 13002 leads to leaving the chat room. Any other code
                // just shows the not-logged-in toast.
                if (NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomId.roomId) ==
                        13002) {
                    Toast.makeText(ChatRoomActivity.this, R.string.chatroom_status_exception,
                            Toast.LENGTH_SHORT).show();
                    NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId.roomId);
                } else {
                    Toast.makeText(ChatRoomActivity.this, R.string.nim_status_unlogin, Toast
                            .LENGTH_SHORT)
                            .show();
                }
            } else if (statusCode.status == StatusCode.LOGINING) {
                DialogMaker.updateLoadingMessage("登录中...");
            } else if (statusCode.status != StatusCode.LOGINED
                    && !statusCode.status.wontAutoLogin()
                    && statusCode.status == StatusCode.NET_BROKEN) {
                Toast.makeText(ChatRoomActivity.this, R.string.net_broken, Toast.LENGTH_SHORT)
                        .show();
            }
            LogUtil.i(TAG, "Chat Room Online Status:" + statusCode.status
                    .name());
        }
    };

    /**
     * Each kick-out reason only shows a toast, and none of the branches finishes the activity.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent event) {
            if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason
                    .CHAT_ROOM_INVALID) {

                // When the room becomes invalid, non-creators are told the meeting closed. The
                // creator gets no toast.
                if (!roomInfo.getCreator().equals(DemoCache.getAccount())) {
                    Toast.makeText(ChatRoomActivity.this, R.string.meeting_closed, Toast
                            .LENGTH_SHORT).show();

                }

            } else if (event.getReason() == ChatRoomKickOutEvent.ChatRoomKickOutReason
                    .KICK_OUT_BY_MANAGER) {
                Toast.makeText(ChatRoomActivity.this, R.string.kick_out_by_master, Toast
                        .LENGTH_SHORT).show();
            } else {
                Toast.makeText(ChatRoomActivity.this, "被踢出聊天室，reason:" + event.getReason(),
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * This callback and the ones down to onVideoFpsReported are required by the observer interface
     * and do nothing here.
     */
    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    /**
     * 200 is treated as success and is only logged. Any other code is also shown in a toast.
     */
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile) {
        Log.i(TAG, "onJoinedChannel, res:" + code);
        if (code != 200) {
            Toast.makeText(this, "joined channel:" + code, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes only the local account. Remote entries stay until their own leave events arrive.
     */
    @Override
    public void onLeaveChannel() {
        userJoinedList.remove(DemoCache.getAccount());
    }

    /**
     * Created lazily by onMasterJoin and reused across calls. It holds the local camera preview
     * shown in tile 0.
     */
    AVChatVideoRender masterRender;

    /**
     * Binds a remote account's video to masterRender. Any exception is logged and turned into a
     * false result, so callers only check the boolean.
     */
    private boolean setupMasterRender(String account, int channelType) {
        boolean resBoolean = false;
        try {
            resBoolean = AVChatManager.getInstance().setupRemoteVideoRender(account, masterRender, false, channelType);
        } catch (Exception e) {
            LogUtil.e(TAG, "set up video render error:" + e.getMessage());
            e.printStackTrace();
        }
        return resBoolean;
    }

    /**
     * Builds one avatar-only tile for each account in the room other than the local one. The
     * cached NIM avatar is used when user info is available; otherwise the tile gets a bare User.
     * For accounts [A, B, me], position 0 gets me with the live preview, and A and B are passed to
     * initAdapter as placeholders.
     */
    private void addIntoMasterPreviewLayout(SurfaceView surfaceView) {
        List<ChatRoomModel> crms = new ArrayList<>();
        for (String s : roomId.accounts) {
            if (!s.equals(Preferences.getUserAccount())) {
                NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(s);
                ChatRoomModel crm = new ChatRoomModel(user != null ? new User(s, user
                        .getAvatar()) : new User(s), null, false, true);
                crms.add(crm);
            }
        }
        ChatRoomModel my = new ChatRoomModel(new User(Preferences.getUserAccount()), surfaceView,
                true, true);
        cra.refresh(0, my);
        cra.initAdapter(crms);

    }


    private void onMasterJoin(String account) {
        // Proceeds only when the list is non-empty, contains the account, and the account is the
        // local user. onCallEstablished adds the local account just before calling this, so that
        // path passes.
        if (!(userJoinedList == null || userJoinedList.isEmpty() || !userJoinedList.contains
                (account)) && account.equals(Preferences.getUserAccount())) {
            if (masterRender == null) {
                masterRender = new AVChatVideoRender(ChatRoomActivity.this);
            }
            // 2: scaling mode of the local preview
            boolean resBoolean = AVChatManager.getInstance().setupLocalVideoRender(masterRender,
                    false, 2);
            Log.i(TAG, "准备进入频道" + resBoolean);
            // The preview tile is added, and the local account saved as permitted, only when the
            // SDK accepted the local render.
            if (resBoolean && masterRender != null) {
                addIntoMasterPreviewLayout(masterRender);
                ChatRoomMemberCache.getInstance().savePermissionMemberbyId(roomId.roomId,
                        Preferences.getUserAccount());
            }
        }
    }



    @Override
    public void onVideoOn(String account) {

        // The join notice is shown only when user info for the account is cached locally. showView
        // runs either way.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);

        if (user != null) {
            chat_room_notice.setText(user.getName() + "加入");
        }

        showView(account);

    }

    private void showView(String account) {
        // Acts only for remote accounts already recorded in userJoinedList. The local account is
        // handled by onMasterJoin instead.
        if (!(userJoinedList == null || userJoinedList.isEmpty() || !userJoinedList.contains
                (account)) && !Preferences.getUserAccount().equals(account)) {

            List<ChatRoomModel> crms = new ArrayList<>();
            // A fresh render is created for every call, and it uses the same scaling mode, 2, as
            // the local preview.
            AVChatVideoRender mHwVideoCaptureRender = new AVChatVideoRender(ChatRoomActivity
                    .this);
            boolean resBoolean = false;
            try {

                resBoolean = AVChatManager.getInstance().setupRemoteVideoRender(account,
                        mHwVideoCaptureRender, false, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resBoolean) {
                if (mHwVideoCaptureRender != null) {
                    crms.add(new ChatRoomModel(new User(account), mHwVideoCaptureRender, true,
                            false));
                }
            }
            // refresh is called even when setup failed. In that case the list is empty and no tile
            // is added for the account.
            cra.refresh(crms);
        }
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException if the surface is
     * still attached elsewhere, so it is detached first. The media-overlay z-order makes it draw
     * above a SurfaceView underneath it.
     */
    private void addIntoPreviewLayout(SurfaceView surfaceView, ViewGroup first_video_layout) {
        if (surfaceView != null) {
            if (surfaceView.getParent() != null) {
                ViewGroup f = (ViewGroup) surfaceView.getParent();
                f.removeView(surfaceView);
            }
            first_video_layout.addView(surfaceView);
            surfaceView.setZOrderMediaOverlay(true);
        }
    }

    @Override
    public void onUserJoined(String account) {
        Log.i(TAG, account + "加入");
        // Duplicate join events for the same account leave the list unchanged.
        if (!userJoinedList.contains(account))
            userJoinedList.add(account);
        Log.i(TAG, "会话总人数" + userJoinedList.size());
        for (String s : userJoinedList) {
            Log.i(TAG, "会话用户" + s);
        }
        // 显示远端图像
        if (!account.equals(Preferences.getUserAccount()))
            onVideoOn(account);
    }


    /**
     * Both branches flip the SDK speaker relative to its current state. isSpeaker only alternates
     * the icon: when it is true, the selected icon is shown and the flag drops to false.
     */
    public void onSpeaker(View view) {
        if (isSpeaker) {
            AVChatManager.getInstance().setSpeaker(!AVChatManager.getInstance().speakerEnabled());
            speaker.setBackgroundResource(R.drawable.speaker_selected);
            isSpeaker = false;
        } else {
            AVChatManager.getInstance().setSpeaker(!AVChatManager.getInstance().speakerEnabled());
            speaker.setBackgroundResource(R.drawable.speaker);
            isSpeaker = true;
        }

    }

    /**
     * Tiles are cleared before leaving. The screen finishes on success, failure and exception
     * alike, with a toast for each outcome.
     */
    public void onClose(View view) {
        cra.removeAll();
        AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Toast.makeText(ChatRoomActivity.this, "挂断成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFailed(int code) {
                Toast.makeText(ChatRoomActivity.this, "挂断失败，错误码：" + code, Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onException(Throwable throwable) {
                Toast.makeText(ChatRoomActivity.this, "挂断失败:" + throwable.getMessage(),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    @Override
    public void onUserLeave(String account, int event) {
        // A permitted account other than the literal "14" has its video mapping removed through
        // onVideoOff. The account "14" instead clears every tile.
        if (ChatRoomMemberCache.getInstance().hasPermission(roomId.roomId, account) && !account
                .equals("14")) {
            onVideoOff(account);
        } else if (account.equals("14")) {
            cra.removeAll();
        }
        // The single-argument overload replaces the tile, removes the account and finishes the
        // activity when the list becomes empty. This method then removes the account again and
        // rebuilds the same placeholder.
        onUserLeave(account);
        userJoinedList.remove(account);
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        ChatRoomModel crm = new ChatRoomModel(user != null ? new User(account, user.getAvatar()) : new User(account), null, false,
                false);
        cra.refresh(crm);
        // With [me, A] in the list, A leaving leaves one entry, so the room is left and the
        // activity finishes whatever the leave result.
        if (userJoinedList.size() == 1) {

            AVChatManager.getInstance().leaveRoom(new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Toast.makeText(ChatRoomActivity.this, "群视频会话解散成功", Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onFailed(int code) {
                    Toast.makeText(ChatRoomActivity.this, "挂断失败，错误码：" + code, Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void onException(Throwable throwable) {
                    Toast.makeText(ChatRoomActivity.this, "挂断失败:" + throwable.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    @Override
    public void onVideoOff(String account) {
        // Does nothing when the cache has no image map for the room. Otherwise it drops the
        // account's slot and resets the local role if the account is the local user.
        Map<Integer, String> imageMap = ChatRoomMemberCache.getInstance().getImageMap(roomId.roomId);
        if (imageMap != null) {
            removeView(imageMap, account);
            resetRole(account);
        }
    }

    @Override
    public void onTabChange(boolean isPublish) {

    }

    @Override
    public void onKickOutSuccess(String feedback) {

    }

    @Override
    public void onUserLeave(String account) {

        // The tile is replaced with an avatar-only model. The activity closes only once no
        // accounts remain in userJoinedList.
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
        ChatRoomModel crm = new ChatRoomModel(user != null ? new User(account, user.getAvatar()) : new User(account), null, false,
                false);
        cra.refresh(crm);
        userJoinedList.remove(account);
        if (userJoinedList.size() == 0) {
            finish();
        }

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers) {

    }

    @Override
    public void onAcceptConfirm() {

    }


    /**
     * Acts only for the local account. Audio stays muted while live streaming stops and the role
     * switches to audience; audio and video are unmuted only after that.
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


    private void removeView(Map<Integer, String> imageMap, String account) {
        // Removes through the iterator, because removing from the map inside a for-each loop would
        // raise ConcurrentModificationException. It stops at the first match, so at most one slot
        // is removed per call.
        for(Iterator<Map.Entry<Integer,String>> it=imageMap.entrySet().iterator();it.hasNext();){
            Map.Entry<Integer,String> item=it.next();
            if (item.getValue().equals(account)){
                it.remove();
                break;
            }
        }

    }

    private void removeViews() {

    }

    /**
     * These protocol, network, device and frame callbacks are no-ops or fixed returns.
     */
    @Override
    public void onProtocolIncompatible(int status) {
    }

    @Override
    public void onDisconnectServer() {
    }

    @Override
    public void onNetworkQuality(String user, int quality) {

    }

    @Override
    public void onCallEstablished() {
        Log.i(TAG, "链接建立");
        // The local account is added without a duplicate check. It has to be in the list before
        // onMasterJoin, whose guard requires it in order to build the preview.
        userJoinedList.add(Preferences.getUserAccount());
        onMasterJoin(Preferences.getUserAccount());
    }

    @Override
    public void onDeviceEvent(int code, String var) {
    }

    @Override
    public void onFirstVideoFrameRendered(String user) {
    }

    @Override
    public void onVideoFrameResolutionChanged(String user, int width, int height, int rotate) {
    }

    /**
     * Both frame filters return false for every frame and do nothing else with it.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame) {
        return false;
    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int device) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {
    }

    /**
     * Live-stream start and stop results are ignored, including the stopLive call made by
     * resetRole.
     */
    @Override
    public void onStartLiveResult(int code) {
    }

    @Override
    public void onStopLiveResult(int code) {
    }

    @Override
    public void onAudioMixingEvent(int event) {

    }
}
