/*
 * Chat settings screen for one peer account, passed in the "account" extra. onCreate binds the
 * switches and the alias row in findViews, then updateInfo fetches the peer's profile
 * asynchronously and fills the avatar, names, gender, age and signature on the UI thread. The
 * quiet-mode switch keeps per-account state in the shared App maps stopStatus, stopMessages and
 * stopAnchors. The notification switch goes through the NIM FriendService, while the cloud-sync
 * switch only stores a flag in SP. Choosing a background, either the default choice or a picked
 * image, updates the common P2P session customization, returns result code 222 with a url extra
 * and finishes the screen.
 */
package com.telradex.im.nim.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.telradex.R;
import com.telradex.im.nim.NimUIKit;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.im.nim.session.SessionCustomization;
import com.telradex.im.session.SessionHelper;
import com.telradex.module.config.PublicData;
import com.telradex.module.db.SP;
import com.telradex.module.file.filter.entity.ImageFile;
import com.telradex.module.widget.CustomDialog;
import com.telradex.module.widget.CustomDialogWithEdit;
import com.telradex.module.widget.SwitchButton;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.UserProfileResponse;
import com.telradex.ui.activity.common.PhotoShowActivity;
import com.telradex.redux.action.IMActionCreator;
import com.telradex.view.activity.profile.UserProfileActivity;
import com.telradex.view.activity.session.main.SessionHistoryActivity;
import com.telradex.ui.base.App;
import com.telradex.ui.base.BaseActivity;
import com.telradex.utils.AgeUtil;
import com.telradex.utils.ImageSelectUtils;
import com.telradex.utils.ToastUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 点对点会话设置界面
 */
public class P2PChatSetActivity extends BaseActivity {
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private String TAG = "ChatSetActivity";
    RelativeLayout back;
    SwitchButton stop_mode;
    SwitchButton msg_notice;
    SwitchButton msg_syn_yun;
    /**
     * Static, so it holds the avatar URL from the last successful profile load of any instance; it
     * is null before the first load, and it is what the avatar click hands to the photo viewer.
     */
    static String head;
    private CircleImageView head_img;
    private TextView accountText;
    private TextView nickText;
    private TextView signatureText;
    private TextView age;
    private TextView age2;
    /**
     * Peer account taken from the "account" intent extra; showProfile parses it as an int, so a
     * non-numeric value throws NumberFormatException there.
     */
    private String account;
    private ImageView genderImage;

    @Override
    public void permissionGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("聊天设置");
        account = getIntent().getStringExtra("account");
        // findViews must run before updateInfo, because the profile callback writes into the views
        // that findViews binds.
        findViews();
        updateInfo();
        // Opens the avatar full screen. The viewer gets the URL with net set to 1, plus the
        // avatar's screen position and size as left, top, width and height;
        // overridePendingTransition(0, 0) turns off the default activity animation.
        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intents = new Intent(P2PChatSetActivity.this, PhotoShowActivity.class);
                intents.putExtra("fileName", head);
                intents.putExtra("net", 1);
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                intents.putExtra("left", location[0]);
                intents.putExtra("top", location[1]);
                intents.putExtra("height", v.getHeight());
                intents.putExtra("width", v.getWidth());
                startActivity(intents);
                overridePendingTransition(0, 0);
            }
        });
    }

    public void showProfile(View view) {
        // Integer.parseInt requires the account to be a decimal integer string such as "10086",
        // otherwise it throws before the profile screen starts.
        UserProfileActivity.Companion.start(P2PChatSetActivity.this, Integer.parseInt(account));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_p2p_chat_set;
    }

    public void onChangeBackground(View v) {
        Log.i(TAG, "onChangeBackground: ");
        // Asks ImageSelectUtils for one image. The callback acts only on the path "default": it
        // clears the session background both in the shared customization and in SP key p2p_bg,
        // hands back result 222 and finishes. Any other path does nothing here.
        ImageSelectUtils.select(this, 1, new ImageSelectUtils.ImageCallBack() {
            @Override
            public void onSelect(String path) {
                if (path.equals("default")) {
                    SessionCustomization sc = SessionHelper.getP2pCustomization();
                    sc.backgroundUri = null;
                    SP.putString("p2p_bg", "");
                    NimUIKit.setCommonP2PSessionCustomization(sc);
                    Intent intent = new Intent();
                    intent.putExtra("url", "file:///" + path);
                    setResult(222, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Request code 256 carries the picked images in the "ResultPickImage" extra, and only
            // the first one is used.
            case 256:
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<ImageFile> list = data.getParcelableArrayListExtra("ResultPickImage");
                    // An empty list, or a result other than RESULT_OK, leaves the background
                    // unchanged and the screen open.
                    if (list.size() > 0) {
                        String path = list.get(0).getPath();
                        SessionCustomization sc = SessionHelper.getP2pCustomization();
                        sc.backgroundUri = "file:///" + path;
                        SP.putString("p2p_bg", "file:///" + path);
                        // Installs the changed customization as the common one for all P2P
                        // sessions before the result is returned.
                        NimUIKit.setCommonP2PSessionCustomization(sc);
                        Intent intent = new Intent();
                        intent.putExtra("url", "file:///" + path);
                        setResult(222, intent);
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }


    public void onHistory(View v) {
        // Passes the account, the P2P session type and the current time in epoch milliseconds.
        SessionHistoryActivity.Companion.start(this, account, SessionTypeEnum.P2P, new Date().getTime());
    }

    public void onSuggest(View v) {

    }

    public void onClearHistory(View v) {
        // Asks for confirmation first; only the positive button clears the P2P history for this
        // account through IMActionCreator and then shows the done toast.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTips("您确定要清空聊天记录?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                IMActionCreator.INSTANCE.clearChattingHistory(account, SessionTypeEnum.P2P, "");
                Toast.makeText(P2PChatSetActivity.this, "聊天记录清理完毕", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        Window dialogWindow = dialog.getWindow();
        //这里设置对话框的大小
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The dialog is sized as fractions of the display, truncated to int: a 1080 by 1920
        // display with factors of 0.8 and 0.3 would give 864 by 576 pixels.
        p.width = (int) (d.getWidth() * PublicData.dialogWidth); // 宽度
        p.height = (int) (d.getHeight() * PublicData.dialogHeight); // 高度
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    public void onShowBack(View v) {

    }

    public void onShowFile(View v) {

    }


    private void findViews() {
        stop_mode = (SwitchButton) findViewById(R.id.stop_mode);
        // The switch starts on when App.stopMessages holds a set for this account, even an empty
        // one; only a missing entry counts as off.
        Set<IMMessage> stopMessageSet = App.stopMessages.get(account);

        if (stopMessageSet != null) {
            stop_mode.setCheck(true);
        } else {
            stop_mode.setCheck(false);
        }

        // Quiet mode. Turning it on mutes notifications for the account, marks App.stopStatus with
        // 1 and, if no set exists yet, creates an empty message set and fetches one message to
        // keep as the account's anchor in App.stopAnchors. Turning it off unmutes, marks 2 and
        // drops both the anchor and the set.
        stop_mode.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (checkState) {
                    // 开启免消息打扰功能
                    NIMClient.getService(FriendService.class).setMessageNotify(account, !checkState);

                    //开启安心模式
                    App.stopStatus.put(account, 1);

                    Set<IMMessage> stopMessageSet = App.stopMessages.get(account);

                    if (stopMessageSet == null) {
                        Set<IMMessage> stopMessageSet1 = new HashSet<>();

                        // The query is asynchronous: the empty set goes into stopMessages straight
                        // away, while the anchor is stored later and only if the SDK returns at
                        // least one message; a failure or exception leaves no anchor.
                        NIMClient.getService(MsgService.class).queryMessageListEx(
                                MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD, 1, false)
                                .setCallback(new RequestCallback<List<IMMessage>>() {
                                    @Override
                                    public void onSuccess(List<IMMessage> param) {
                                        if (param != null && param.size() > 0) {
                                            App.stopAnchors.put(account, param.get(0));
                                        }
                                    }

                                    @Override
                                    public void onFailed(int code) {

                                    }

                                    @Override
                                    public void onException(Throwable exception) {

                                    }
                                });


                        // Registering the set here rather than inside the callback is what makes
                        // the switch start on next time, even if the query is still pending or has
                        // failed.
                        App.stopMessages.put(account, stopMessageSet1);
                    }

                    ToastUtils.showToast(P2PChatSetActivity.this, "开启成功");
                } else {
                    // 关闭免消息打扰功能
                    NIMClient.getService(FriendService.class).setMessageNotify(account, !checkState);
                    //关闭安心模式
                    App.stopStatus.put(account, 2);

                    Set<IMMessage> stopMessageSet = App.stopMessages.get(account);

                    // Anchor and set are removed only when a set exists, so a repeated off toggle
                    // does nothing beyond the notify call and the status write.
                    if (stopMessageSet != null) {
                        App.stopAnchors.remove(account);
                        App.stopMessages.remove(account);
                    }

                    ToastUtils.showToast(P2PChatSetActivity.this, "关闭成功");
                }
            }
        });

        back = (RelativeLayout) findViewById(R.id.set_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The alias row opens an input dialog. Non-empty input becomes the friend alias;
                // empty input sets the alias back to user_name, the profile name from updateInfo,
                // which is still "" if the profile has not loaded yet.
                CustomDialogWithEdit.Builder builder = new CustomDialogWithEdit.Builder(v.getContext());
                builder.setHints("请输入备注信息(最多16个字符)");
                builder.setPositiveButton("确认", new CustomDialogWithEdit.OnCustomDialogClick() {
                    @Override
                    public void onClick(Dialog dialog, String result) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(result)) {

                            Map<FriendFieldEnum, Object> map = new HashMap<>();
                            map.put(FriendFieldEnum.ALIAS, result);
                            // Both branches report through the same toasts, and failure and
                            // exception share one message.
                            NIMClient.getService(FriendService.class).updateFriendFields(account, map)
                                    .setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            ToastUtil.show(P2PChatSetActivity.this, "备注设置成功");
                                        }

                                        @Override
                                        public void onFailed(int i) {
                                            ToastUtil.show(P2PChatSetActivity.this, "备注失败：请检查网络问题");

                                        }

                                        @Override
                                        public void onException(Throwable throwable) {
                                            ToastUtil.show(P2PChatSetActivity.this, "备注失败：请检查网络问题");

                                        }
                                    });
                        } else {
                            Map<FriendFieldEnum, Object> map = new HashMap<>();
                            map.put(FriendFieldEnum.ALIAS, user_name);
                            NIMClient.getService(FriendService.class).updateFriendFields(account, map)
                                    .setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            ToastUtil.show(P2PChatSetActivity.this, "备注设置成功");
                                        }

                                        @Override
                                        public void onFailed(int i) {
                                            ToastUtil.show(P2PChatSetActivity.this, "备注失败：请检查网络问题");

                                        }

                                        @Override
                                        public void onException(Throwable throwable) {
                                            ToastUtil.show(P2PChatSetActivity.this, "备注失败：请检查网络问题");

                                        }
                                    });
                        }
                    }
                });
                builder.setCancelButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
        msg_notice = (SwitchButton) findViewById(R.id.msg_notice);
        // The notice switch is on when the SDK says notifications are not needed for this account,
        // so on means muted, matching the setMessageNotify(account, !checkState) call below.
        boolean notice = NIMClient.getService(FriendService.class).isNeedMessageNotify(account);
        if (!notice) {
            msg_notice.setCheck(true);
        } else {
            msg_notice.setCheck(false);
        }
        msg_notice.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, final boolean checkState) {
                NIMClient.getService(FriendService.class).setMessageNotify(account, !checkState).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (checkState) {
                            Toast.makeText(P2PChatSetActivity.this, "开启消息免打扰成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(P2PChatSetActivity.this, "关闭消息免打扰", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // 408 shows the network-unavailable string; any other code is shown raw,
                        // for example "on failed:500".
                        if (code == 408) {
                            Toast.makeText(P2PChatSetActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(P2PChatSetActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                        }
                        // On failure the switch is set back to the state it had before the user
                        // toggled it.
                        msg_notice.setCheck(checkState ? false : true);
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }
        });

        msg_syn_yun = (SwitchButton) findViewById(R.id.msg_syn_yun);
        // Cloud sync is only a flag in SP: "yes" when on and "" when off. Any non-empty stored
        // value starts the switch on.
        String yun = SP.getString("msg_syn_yun");
        if (!TextUtils.isEmpty(yun)) {
            msg_syn_yun.setCheck(true);
        }
        msg_syn_yun.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (checkState) {
                    //开启
                    SP.putString("msg_syn_yun", "yes");
                    ToastUtils.showToast(P2PChatSetActivity.this, "设置云同步成功");
                } else {
                    SP.putString("msg_syn_yun", "");
                    ToastUtils.showToast(P2PChatSetActivity.this, "取消云同步f");
                }
            }
        });
        head_img = (CircleImageView) findViewById(R.id.head_img);

        genderImage = (ImageView) findViewById(R.id.gender_img);
        accountText = (TextView) findViewById(R.id.user_nick);
        signatureText = (TextView) findViewById(R.id.signature);
        age = (TextView) findViewById(R.id.age);

        nickText = (TextView) findViewById(R.id.user_nick);
    }

    /**
     * Peer's profile name, set on the UI thread by updateInfo and used as the fallback alias when
     * the alias dialog is confirmed empty.
     */
    String user_name = "";

    public void updateInfo() {
        // Loads the peer profile through AuthService. On success it stores the avatar URL in the
        // static head and posts all view updates with runOnUiThread so they run on the main
        // thread; on failure it only shows a server-busy toast.
        AuthService.findUserByUid(account, new ResponseListener<UserProfileResponse>() {
            @Override
            public void onSuccess(final UserProfileResponse value) {
                // This outer try swallows any exception raised before the UI work is posted, such
                // as a null user, which leaves the screen unfilled.
                try {
                    head = value.user.avatar;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Glide errors are caught so that a failed avatar load does not
                                // stop the remaining fields from being filled.
                                Glide.with(P2PChatSetActivity.this)
                                        .load(head)
                                        .crossFade()
                                        .into(head_img);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            nickText.setText(value.user.name);
                            user_name = value.user.name;

                            // A sex value of "1" shows the male icon and "0" the female one; any
                            // other value leaves the gender view as the layout set it.
                            if (value.user.sex.equals("1")) {
                                genderImage.setVisibility(View.VISIBLE);
                                genderImage.setBackgroundResource(R.drawable.nim_male);
                            } else if (value.user.sex.equals("0")) {
                                genderImage.setVisibility(View.VISIBLE);
                                genderImage.setBackgroundResource(R.drawable.nim_female);
                            }

                            // Name and age are filled only when the NIM SDK already holds user
                            // info for the account; the name then comes from NIM and the age from
                            // the profile birthday via AgeUtil.
                            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(account);
                            if (user != null) {
                                accountText.setText(user.getName());
                                age.setText(AgeUtil.caluAge(value.user.birthday));//根据出生日期算出年龄
                            }
                            signatureText.setText(value.user.autograph);//签名

                        }
                    });
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(P2PChatSetActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
