/*
 * Settings screen for a one-to-one chat with the peer whose account arrives in the "account"
 * intent extra. onCreate stores that account before findViews, because every switch reads its
 * starting state for that account there. updateInfo runs last, since its callback writes into the
 * views findViews looks up. The screen shares state with the rest of the app through
 * App.stopMessages and App.stopAnchors, the FriendService notification flag, and the SP keys
 * "msg_syn_yun" and "p2p_bg". Changing the background ends the screen with result code 222 and the
 * new image URI in the "url" extra, while the other actions stay on it and report through toasts.
 */
package com.telradex.nim.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.ui.base.App;
import com.telradex.ui.base.BaseActivity;
import com.telradex.module.config.PublicData;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.http.Api;
import com.telradex.im.nim.network.CallBack;
import com.telradex.im.nim.NimUIKit;
import com.telradex.view.widget.circleView.CircleImageView;
import com.telradex.sdk.entities.LoginResponse;
import com.telradex.nim.session.SessionCustomization;
import com.telradex.nim.session.helper.MessageListPanelHelper;
import com.telradex.session.SessionHelper;
import com.telradex.utils.ImageSelectUtils;
import com.telradex.utils.ToastUtils;
import com.telradex.module.widget.CustomDialog;
import com.telradex.module.widget.SwitchButton;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class P2PChatSetActivity extends BaseActivity {
    private String account;
    private TextView accountText;
    private TextView signatureText;
    private ImageView genderImage;
    /**
     * Avatar URL of the peer, written by updateInfo on each successful fetch; being static, it is
     * shared by every instance and keeps the last value fetched.
     */
    static String head;
    SwitchButton stop_mode;
    SwitchButton msg_notice;
    SwitchButton msg_syn_yun;
    RelativeLayout back;
    private TextView age;
    private TextView age2;
    private TextView nickText;
    private CircleImageView head_img;
    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    private String TAG = "ChatSetActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("聊天设置");
        // Peer account used by every handler below; if the extra is absent it stays null and is
        // handed as such to the SDK and HTTP calls.
        account = getIntent().getStringExtra("account");
        findViews();
        // Requested after findViews so the views the callback fills are already bound.
        updateInfo();


    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_p2p_chat_set;
    }

    public void onShowFile(View v) {
    }

    public void onChangeBackground(View v) {
        ImageSelectUtils.select(this, new ImageSelectUtils.ImageCallBack() {
            @Override
            public void onSelect(String path) {
                SessionCustomization sc = SessionHelper.getP2pCustomization();
                sc.backgroundUri = "file:///" + path;
                SP.putString("p2p_bg", "file:///" + path);
                NimUIKit.setCommonP2PSessionCustomization(sc);
                Intent intent = new Intent();
                intent.putExtra("url", "file:///" + path);
                // The caller receives result code 222 with the URI under "url", and finish()
                // returns to it right away.
                setResult(222, intent);
                finish();
            }
        });
    }

    /**
     * Opens the message history for this peer as a P2P session.
     */
    public void onHistory(View v) {
        MessageHistoryActivity.start(this, account, SessionTypeEnum.P2P);
    }

    public void onSuggest(View v) {
    }

    /**
     * Asks for confirmation first; nothing is cleared if the user cancels or dismisses the dialog.
     */
    public void onClearHistory(View v) {

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        //设置dialog标题
        builder.setTips("您确定要清空聊天记录?");
        //设置dialog的“确定”按钮
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                /**
                 * 1、参数1：被清除的用户或群组ID
                 * 2、参数2：会话类型
                 */
                NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
                // Passes the account to MessageListPanelHelper after the SDK call so any listener
                // for this peer's message list can drop what it shows; the toast follows at once,
                // without waiting for any result.
                MessageListPanelHelper.getInstance().notifyClearMessages(account);
                Toast.makeText(P2PChatSetActivity.this, "聊天记录清理完毕", Toast.LENGTH_SHORT).show();
            }
        });
        //设置dialog的“取消”按钮
        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        CustomDialog dialog = builder.create();
        // The window attributes are changed before show(), so the dialog opens at the new size.
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = getWindowManager();
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        // Size is a fraction of the screen, and the int cast drops the remainder: with a factor of
        // 0.85, a 1080-pixel width gives 918.0 and a 1081-pixel width gives 918.85, both 918.
        p.width = (int) (d.getWidth() * PublicData.dialogWidth);
        p.height = (int) (d.getHeight() * PublicData.dialogHeight);
        dialogWindow.setAttributes(p);
        dialog.show(); // 显示对话框
    }

    public void onShowBack(View v) {
    }


    /**
     * Binds the switches and views and wires their listeners; each switch's starting state is read
     * for account, so account must be set first.
     */
    private void findViews() {
        stop_mode = (SwitchButton) findViewById(R.id.stop_mode);
        // Do-not-disturb counts as on whenever App.stopMessages holds any set for this peer, even
        // an empty one; the set's contents are not looked at here.
        Set<IMMessage> stopMessageSet = App.stopMessages.get(account);
        if (stopMessageSet != null) {
            stop_mode.setCheck(true);
        } else {
            stop_mode.setCheck(false);
        }
        stop_mode.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                // Turning on disables notifications for the peer and, only if no set exists yet,
                // registers an empty set and asks for the newest stored message as the anchor. The
                // set is stored at once while the anchor arrives later in the callback, so for a
                // short time stopMessages has the entry and stopAnchors does not; a failed query
                // leaves no anchor at all.
                if (checkState) {
                    NIMClient.getService(FriendService.class)
                            .setMessageNotify(account, !checkState);
                    Set<IMMessage> stopMessageSet = App.stopMessages.get(account);
                    if (stopMessageSet == null) {
                        stopMessageSet = new HashSet<>();
                        //查询最后一条消息
                        NIMClient.getService(MsgService.class).queryMessageListEx(MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, 0), QueryDirectionEnum.QUERY_OLD,
                                1, false)
                                .setCallback(new RequestCallback<List<IMMessage>>() {
                                    @Override
                                    public void onSuccess(List<IMMessage> param) {
                                        if (param != null && param.size() > 0) {
                                            // Only a non-empty result records an anchor; an empty
                                            // conversation leaves stopAnchors without an entry for
                                            // this peer.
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
                        App.stopMessages.put(account, stopMessageSet);
                    }
                    // The toast is shown without waiting for the notify call or the anchor query.
                    ToastUtils.showToast(P2PChatSetActivity.this, "开启成功");
                } else {
                    // Here checkState is false, so notifications are turned back on; both maps are
                    // cleared only if an entry existed, so a second switch-off does nothing to
                    // them.
                    NIMClient.getService(FriendService.class).setMessageNotify(account, checkState ? false : true);
                    Set<IMMessage> stopMessageSet = App.stopMessages.get(account);
                    if (stopMessageSet != null) {
                        App.stopAnchors.remove(account);
                        App.stopMessages.remove(account);
                    }
                    ToastUtils.showToast(P2PChatSetActivity.this, "关闭成功");
                }
            }
        });

        // The row opens a dialog that sets the peer's alias through FriendService.
        back = (RelativeLayout) findViewById(R.id.set_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(P2PChatSetActivity.this, R.layout.dialog_back, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(P2PChatSetActivity.this);
                // The save action sits on the negative button and cancel on the positive one; the
                // text is read only when save is pressed.
                alertDialogBuilder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EditText editText = (EditText) view.findViewById(R.id.edit);
                                // This local back hides the field of the same name inside the
                                // listener.
                                String back = editText.getText().toString();
                                // Empty input sends no request and only shows the failure toast;
                                // any non-empty text, even spaces, is sent as the alias.
                                if (!TextUtils.isEmpty(back)) {
                                    Map<FriendFieldEnum, Object> map = new HashMap<>();
                                    map.put(FriendFieldEnum.ALIAS, back);
                                    // The result toasts run in the SDK callback; an exception is
                                    // ignored and shows nothing.
                                    NIMClient.getService(FriendService.class).updateFriendFields(account, map).setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Toast.makeText(P2PChatSetActivity.this, "备注设置成功", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onFailed(int i) {
                                            Toast.makeText(P2PChatSetActivity.this, "备注失败：错误码" + i, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onException(Throwable throwable) {

                                        }
                                    });
                                    // 更新好友相关属性
                                } else {
                                    Toast.makeText(P2PChatSetActivity.this, "备注失败", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });
                alertDialogBuilder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                // The inflated view is attached before show(), and the save listener reads the
                // EditText from that same view.
                alertDialog.setView(view);
                alertDialog.show();

            }
        });


        msg_notice = (SwitchButton) findViewById(R.id.msg_notice);
        // The switch is inverted: checked means the peer's notifications are off, so
        // isNeedMessageNotify returning true gives an unchecked switch.
        boolean notice = NIMClient.getService(FriendService.class).isNeedMessageNotify(account);
        if (!notice) {
            msg_notice.setCheck(true);
        } else {
            msg_notice.setCheck(false);
        }
        msg_notice.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, final boolean checkState) {
                // Checked sends false to setMessageNotify and unchecked sends true.
                NIMClient.getService(FriendService.class).setMessageNotify(account, !checkState)
                        .setCallback(new RequestCallback<Void>() {
                            @Override
                            public void onSuccess(Void param) {
                                // 通知栏消息成功，相应的UI处理
                                if (checkState) {
                                    Toast.makeText(P2PChatSetActivity.this, "开启消息免打扰成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(P2PChatSetActivity.this, "关闭消息免打扰", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                // 通知栏消息失败，相应的UI处理
                                if (code == 408) {
                                    // Code 408 gets the network-unavailable text; any other code
                                    // is shown raw.
                                    Toast.makeText(P2PChatSetActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(P2PChatSetActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                                }
                                // On failure the switch goes back to its state before the tap,
                                // since the server setting did not change.
                                msg_notice.setCheck(checkState ? false : true);
                            }

                            @Override
                            public void onException(Throwable exception) {
                            }
                        });
            }
        });

        msg_syn_yun = (SwitchButton) findViewById(R.id.msg_syn_yun);
        // Only this preference is read; an empty or missing value leaves the switch at its layout
        // default.
        String yun = SP.getString("msg_syn_yun");
        if (!TextUtils.isEmpty(yun)) {
            msg_syn_yun.setCheck(true);
        }
        msg_syn_yun.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, final boolean checkState) {
                if(checkState) {
                    SP.putString("msg_syn_yun", "yes");
                    ToastUtils.showToast(P2PChatSetActivity.this, "设置云同步成功");
                } else {
                    // Off is stored as an empty string rather than removing the key, which the
                    // check above also treats as off.
                    SP.putString("msg_syn_yun", "");
                    ToastUtils.showToast(P2PChatSetActivity.this, "取消云同步f");
                }
            }
        });
        head_img = (CircleImageView) findViewById(R.id.head_img);
        genderImage = (ImageView) findViewById(R.id.gender_img);
        accountText = (TextView) findViewById(R.id.user_account);
        signatureText = (TextView) findViewById(R.id.signature);
        age = (TextView) findViewById(R.id.age);
        nickText = (TextView) findViewById(R.id.user_nick);
    }

    /**
     * Fetches the peer's profile over HTTP with the stored user token and, on success, parses the
     * JSON into LoginResponse and fills the header views; a failed request changes nothing on
     * screen.
     */
    public void updateInfo() {
        Log.i(TAG, "account-----" + account);
        Api.getUserInfo(account, Preferences.getUserToken(), new CallBack() {
            @Override
            public void onFinished(boolean state, String result, String tag) {
                Log.i(TAG, result);
                if (state) {
                    Gson gson = new Gson();
                    Type beanType = new TypeToken<LoginResponse>() {
                    }.getType();
                    LoginResponse res = gson.fromJson(result, beanType);
                    // The avatar URL is saved in the static head before the views are touched.
                    head = res.user.heading;
                    // The view updates are posted to the UI thread, so they run there even if the
                    // callback arrives on a worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A Glide error is caught and logged so the name, gender and other
                            // fields still get filled.
                            try {
                                Glide.with(P2PChatSetActivity.this).load(res.user.heading).crossFade().into(head_img);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            nickText.setText(res.user.name);

                            // Only "男" or "女" show a gender icon; any other value leaves the icon
                            // as the layout set it.
                            if (res.user.sex.equals("男")) {
                                genderImage.setVisibility(View.VISIBLE);
                                genderImage.setBackgroundResource(R.drawable.nim_male);
                            } else if (res.user.sex.equals("女")) {
                                genderImage.setVisibility(View.VISIBLE);
                                genderImage.setBackgroundResource(R.drawable.nim_female);
                            }
                            accountText.setText(res.user.phone);
                            signatureText.setText(res.user.autograph);
                            // Each age view is written only if it is bound; concatenating the
                            // empty string turns the age into text, so 25 becomes "25".
                            if (age != null) {
                                age.setText(res.user.age + "");
                            }
                            if (age2 != null) {
                                age2.setText(res.user.age + "");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * Handles a gallery pick using only the first photo: files over 200 KB are downsampled and
     * written as a JPEG copy, smaller ones keep their original path.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null && resultList.size() > 0) {
                PhotoInfo p = resultList.get(0);
                File file = new File(p.getPhotoPath());
                String path = null;
                // 200 * 1024 is 204800 bytes; a file of exactly that size takes the else branch.
                if (file.length() > 200 * 1024) {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // First pass reads only the dimensions, so no pixels are decoded yet.
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(p.getPhotoPath(), option);
                    int originalHeight = option.outHeight;//原始图片的高
                    int originalWidth = option.outWidth;//原始图片的宽
                    int sampleSize = 1;//压缩比
                    // Sample size is the larger of round(height/1280) and round(width/720): height
                    // 2560 and width 1440 give 2 and 2, so 2; height 1000 and width 600 give
                    // round(0.78)=1 and round(0.83)=1. Height 400 and width 301 round both to 0,
                    // which the decoder treats like 1.
                    if (originalHeight > 1280 || originalWidth > 300) {
                        int heightRatio = Math.round((float) originalHeight / (float) 1280);
                        int widthRatio = Math.round((float) originalWidth / (float) 720);
                        sampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;//取较大的比例作为压缩比
                    }
                    option.inSampleSize = sampleSize;
                    // Second pass decodes the pixels at the chosen sample size.
                    option.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(p.getPhotoPath(), option);

                    // degree is fixed at 0, so the matrix applies no rotation and the new bitmap
                    // keeps the decoded width and height.
                    int degree = 0;//0为没旋转
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Matrix matrix = new Matrix();
                    matrix.postRotate((float) degree);
                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                    // A random UUID names each copy, so every large pick writes a new file under
                    // the temp folder instead of overwriting one.
                    String path2 = Environment.getExternalStorageDirectory().getPath()
                            + "/telradex/temp/" + File.separator + UUID.randomUUID() + ".jpg";
                    File file2 = new File(path2);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(file2);
                        // JPEG quality 90; the bitmaps are recycled only after compress has
                        // written to the stream.
                        newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        newBitmap.recycle();
                        bitmap.recycle();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // Closing in finally releases the stream even when an exception leaves the
                        // try block.
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else {
                    path = p.getPhotoPath();
                }


            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };


    @Override
    protected void onResume() {
        super.onResume();


    }
}
