package com.telradex;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;

import com.netease.nimlib.local.Peer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.activity.session.function.avChat.AudioChatActivity;
import com.telradex.view.activity.session.function.avChat.P2pVideoChatActivity;
import com.telradex.view.activity.session.function.avChat.team.TeamVideoChatActivity;
import com.telradex.view.activity.session.function.avChat.team.TeamVideoMemberData;
import com.telradex.view.activity.session.function.avChat.team.checkedMemaber.TeamVideoChatCheckedActivity;
import com.telradex.view.activity.session.main.SessionActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls from a chat (P2P audio and video, refused, unanswered, busy), team video, the collapse window. */
@RunWith(Host.class)
public class CallTest {

    @Test
    public void audioCallTakenCollapsedAndHungUp() throws Exception {
        SignedIn me = new SignedIn(0, true), friend = new SignedIn(0, false);
        me.befriend(friend);
        Peer.online(friend.uid);
        Activity chat = chat(friend.uid, SessionTypeEnum.P2P);
        tapFunction(chat, "语音通话");
        assertTrue(Peer.ringing(friend.uid));
        assertTrue(Host.texts(chat).contains("正在呼叫..."));
        Peer.answer(friend.uid, true);
        Activity call = Host.next(5000);
        assertTrue(String.valueOf(call), call instanceof AudioChatActivity);
        shown(call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));   // the device's clock: the call timer ticks
        assertEquals("00:03", ((Chronometer) call.findViewById(R.id.chronometer)).getText().toString());

        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.mIvShowCollapse).performClick();
        View bubble = windows().get(windows().size() - 1);
        assertTrue(bubble instanceof ImageView);
        bubble.performClick();   // back to the call
        assertFalse(windows().contains(bubble));
        assertFalse(call.isFinishing());

        call.findViewById(R.id.mIvHangUp).performClick();
        tapDialog("退出");
        assertTrue(call.isFinishing());
        assertFalse(Peer.inCall(friend.uid));
        assertTrue(Host.await(() -> Host.texts(chat).contains("音频通话已结束, 通话时间 00:03"), 5000));
    }

    @Test
    public void incomingVideoCallTakenWhileAnotherIsMissedThenEndedByCaller() throws Exception {
        SignedIn me = new SignedIn(0, true), friend = new SignedIn(0, false), other = new SignedIn(0, false);
        me.befriend(friend);
        Activity chat = chat(friend.uid, SessionTypeEnum.P2P);
        Peer.call(friend.uid, me.uid, AVChatType.VIDEO);
        Host.settle(100);
        assertTrue(Host.texts(chat).contains("邀请你视频通话"));
        tapDialog("接听");
        Activity call = Host.next(5000);
        assertTrue(String.valueOf(call), call instanceof P2pVideoChatActivity);
        assertTrue(Peer.inCall(friend.uid));

        Peer.call(other.uid, me.uid, AVChatType.AUDIO);   // busy in a call: hung up
        assertEquals(AVChatEventType.CALLEE_ACK_REJECT, Peer.answered(other.uid));
        Peer.hangUp(friend.uid);
        assertTrue(call.isFinishing());
        assertTrue(Host.await(() -> Host.texts(chat).stream().anyMatch(t -> t.startsWith("视频通话已结束, 通话时间")), 5000));
        SessionActivity.Companion.start(chat, other.uid, SessionTypeEnum.P2P);   // the call missed meanwhile
        Activity missed = Host.next(5000);
        assertTrue(Host.texts(missed).toString(), Host.await(() -> Host.texts(missed).contains("您有一条音频通话未接听"), 5000));
    }

    @Test
    public void callComingInTheBackgroundRingsOnTheMainScreenItOpens() throws Exception {
        SignedIn me = new SignedIn(0, true), friend = new SignedIn(0, false);
        me.befriend(friend);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;   // no screen of the app open
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(app));
        Peer.call(friend.uid, me.uid, AVChatType.AUDIO);
        Activity main = Host.next(5000);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        Host.settle(100);
        assertTrue(Host.texts(main).contains("邀请你语音通话"));
        tapDialog("接听");
        Activity call = Host.next(5000);
        assertTrue(String.valueOf(call), call instanceof AudioChatActivity);
        Peer.hangUp(friend.uid);
        assertTrue(call.isFinishing());
    }

    @Test
    public void unansweredRefusedAndBusyCallsEnd() throws Exception {
        SignedIn me = new SignedIn(0, true), friend = new SignedIn(0, false);
        me.befriend(friend);
        Activity chat = chat(friend.uid, SessionTypeEnum.P2P);
        tapFunction(chat, "语音通话");   // no device of the friend online
        assertTrue(Host.texts(chat).contains("呼叫失败，对方可能不在线"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Peer.online(friend.uid);
        tapFunction(chat, "视频通话");
        Peer.answer(friend.uid, false);
        assertTrue(Host.texts(chat).contains("对方拒绝了你的通话请求"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapFunction(chat, "语音通话");
        Peer.busy(friend.uid);
        assertTrue(Host.texts(chat).contains("对方正忙"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
        Peer.call(friend.uid, me.uid, AVChatType.AUDIO);   // a phone call runs: answered busy
        assertEquals(AVChatEventType.CALLEE_ACK_BUSY, Peer.answered(friend.uid));
    }

    @Test
    public void teamVideoWithPickedMembersEndsForWhoLeaves() throws Exception {
        SignedIn me = new SignedIn(0, true), friend = new SignedIn(0, false);
        String team = team(me, friend);
        Activity chat = chat(team, SessionTypeEnum.Team);
        tapFunction(chat, "视频通话");
        Activity pick = Host.next(5000);
        assertTrue(String.valueOf(pick), pick instanceof TeamVideoChatCheckedActivity);
        RecyclerView members = pick.findViewById(R.id.mRvTeamMembers);
        assertTrue(Host.await(() -> members.getChildCount() == 1, 5000));
        members.getChildAt(0).findViewById(R.id.btn_checked).performClick();
        pick.getWindow().getDecorView().findViewWithTag(2).performClick();
        Activity room = Host.next(5000);
        assertTrue(String.valueOf(room), room instanceof TeamVideoChatActivity);
        String roomId = ((TeamVideoMemberData) room.getIntent().getSerializableExtra("data")).getRoomId();

        Peer.join(friend.uid, roomId);   // the friend accepted
        RecyclerView tiles = room.findViewById(R.id.mRvChildrenVideo);
        assertTrue(Host.await(() -> ((ViewGroup) tiles.getChildAt(0).findViewById(R.id.chat_frame)).getChildCount() == 1, 5000));
        Peer.leave(friend.uid, roomId);
        assertTrue(Host.await(() -> ((ViewGroup) tiles.getChildAt(0).findViewById(R.id.chat_frame)).getChildCount() == 0, 5000));
        room.findViewById(R.id.mIvClose).performClick();
        tapDialog("退出");
        assertTrue(room.isFinishing());
        assertTrue(Host.await(() -> Host.texts(chat).contains("您已退出群视频聊天"), 5000));
    }

    @Test
    public void teamVideoInvitationAcceptedJoinsTheRoom() throws Exception {
        SignedIn me = new SignedIn(0, true), friend = new SignedIn(0, false);
        String team = team(friend, me), roomId = friend.uid + ":1:room";
        Activity chat = chat(team, SessionTypeEnum.Team);
        Peer.createRoom(roomId);
        Peer.join(friend.uid, roomId);
        JSONObject data = new JSONObject().put("roomId", roomId).put("teamId", team).put("admin", friend.uid)
                .put("accounts", new JSONArray().put(friend.uid).put(me.uid));
        Peer.notify(friend.uid, me.uid, new JSONObject().put("type", "mul_video").put("content", data.toString())
                .put("communication", false).toString());
        Host.settle(100);
        assertTrue(Host.texts(chat).contains("邀请你加入群视频"));
        tapDialog("接听");
        Activity room = Host.next(5000);
        assertTrue(String.valueOf(room), room instanceof TeamVideoChatActivity);
        RecyclerView tiles = room.findViewById(R.id.mRvChildrenVideo);
        assertTrue(Host.await(() -> tiles.getChildCount() == 1
                && ((ViewGroup) tiles.getChildAt(0).findViewById(R.id.chat_frame)).getChildCount() == 1, 5000));
        assertTrue(Host.await(() -> Host.texts(chat).contains("您已加入群视频聊天"), 5000));
        room.findViewById(R.id.mIvClose).performClick();
        tapDialog("退出");
        assertTrue(room.isFinishing());
    }

    /** The main screen, then the chat with this session, as the signed-in account; the person grants mic, camera and storage (asked before the chat loads its history). */
    private static Activity chat(String sessionId, SessionTypeEnum type) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = SignedIn.open(MainActivity.class, new Intent());
        SessionActivity.Companion.start(main, sessionId, type);
        Activity chat = Host.next(5000);
        assertTrue(String.valueOf(chat), chat instanceof SessionActivity);
        return chat;
    }

    /** A team the owner made through the server with the member in it; its id. */
    private static String team(SignedIn owner, SignedIn member) throws Exception {
        String made = owner.call("POST", "/im/team", "{\"name\":\"video\",\"invite_users\":[" + member.uid + "]}");
        return new JSONObject(made).getJSONObject("team").getString("tid");
    }

    /** Opens the chat's function panel and taps the item. */
    private static void tapFunction(Activity chat, String name) {
        chat.findViewById(R.id.mBtnCheckFunc).performClick();
        Host.settle(100);
        View item = SignedIn.find(chat.findViewById(R.id.mFunctionPanel), name);
        while (!item.hasOnClickListeners()) item = (View) item.getParent();
        item.performClick();
        Host.settle(100);
    }

    /** The screen's window told it is shown, as the window manager tells the app on a device (Robolectric never does): a chronometer runs only then. */
    private static void shown(Activity screen) throws Exception {
        Object root = screen.getWindow().getDecorView().getParent();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
    }

    /** The windows on screen, the app's floating ones included. */
    private static List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private static void tapDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        SignedIn.find(dialog.getWindow().getDecorView(), text).performClick();
        Host.settle(100);
    }
}
