/*
 * Runs a single screen that switches between a login panel and a registration panel, sharing one
 * bottom button whose action depends on the isLoginShow flag set by showLogin and showRegister.
 * onCreate binds the views, asks for READ_SMS, registers an SMS content observer that is handed a
 * handler which pastes a code into the registration code field, and starts a server version check
 * that may show an update dialog. Login goes through UserManager and opens MainActivity on
 * success, while a successful registration returns to the login panel. A referrer dialog leads to
 * ChoosePayActivity, whose result is handled in onActivityResult.
 */
package com.telradex.ui.activity.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telradex.R;
import com.telradex.manager.UserManager;
import com.telradex.im.nim.DemoCache;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.config.preference.UserPreferences;
import com.telradex.module.db.SP;
import com.telradex.http.Api;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.im.nim.network.CallBack2;
import com.telradex.library.CountDownTimerButton;
import com.telradex.module.widget.ToastUtil;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.VersionResponse;
import com.telradex.ui.activity.personal.ChoosePayActivity;
import com.telradex.ui.activity.personal.FeedbackActivity;
import com.telradex.utils.DateFormatUtil;
import com.telradex.utils.DensityUtils;
import com.telradex.activity.ForgetActivity;
import com.telradex.extension.StringExtKt;
import com.telradex.view.activity.home.MainActivity;
import com.telradex.view.widget.SMSContentObserver;
import com.telradex.utils.ToastUtils;
import com.telradex.utils.versionupdate.UpdateVersionService;
import com.telradex.utils.versionupdate.VersionUpdateDialog;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Request code used to start ChoosePayActivity for a result and matched again in
     * onActivityResult; both sides read this one static field.
     */
    public static int REQUEST_APILY = 111;
    private RelativeLayout loginName;
    private RelativeLayout loginPwd;

    private AbortableFuture<LoginInfo> loginRequest;

    TextView forget;

    LinearLayout xieyi;

    private EditText sigCode;

    private EditText sigPhone;

    private EditText sigPwd;

    /**
     * Request code for the READ_SMS permission prompt shown from onCreate.
     */
    private static final int REQUEST_READ_SMS_CODE = 0x1000;

    CountDownTimerButton sms;

    EditText account;

    EditText pwd;

    private RelativeLayout rl_back;

    /**
     * 登录注册fragment的容器
     */
    private FrameLayout content;

    /**
     * 登录的fragment
     */
    private  View  fragment_login;//登录的fragment

    private View  fragment_register;//注册的fragment

    private View    left;//指向登录位置的三角形

    private View    right;//指向注册位置的三角形

    private RelativeLayout rl_login;//登录的按钮

    private RelativeLayout rl_register;//注册的按钮


    private RelativeLayout bottomButton;//底部的按钮：登录or注册

    private TextView buttonText;//底部按钮的文字--登录or注册


    /**
     * Read by the bottom button's click listener at click time to choose login or register; only
     * showLogin and showRegister write it after its initial value.
     */
    private boolean isLoginShow = true;//标记：当前显示的是否为登录页面

    private SMSContentObserver smsContentObserver;

    /**
     * Handler() binds to the looper of the thread that builds the activity, the main thread, so
     * setText on sigCode is allowed here; only messages with what == 1 are acted on.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //填入短信验证码
                sigCode.setText(msg.obj.toString());

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // SMS arrival is picked up only through the content observer registered below.
        // findViews must run before the observer is registered, because the handler writes into
        // sigCode and would hit null if a message arrived first.
        findViews();
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS},
                    REQUEST_READ_SMS_CODE);
        }
        // The observer is given this activity and the handler above, which is the route by which a
        // code can reach sigCode.
        smsContentObserver = new SMSContentObserver(LoginActivity.this, handler);
        // Watches the whole SMS provider tree (notifyForDescendants = true). onDestroy
        // unregisters it.
        LoginActivity.this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsContentObserver);
        // The version request starts as soon as the screen is built, so its dialog can appear over
        // either panel.
        CheckVersion();
    }

    private void CheckVersion() {
         com.telradex.sdk.AuthService.getVersion(new ResponseListener<VersionResponse>() {
            @Override
            public void onSuccess(final VersionResponse value) {
                // The check is plain string inequality, so any difference from the installed
                // versionName opens the dialog, including an older server version; for example
                // installed "1.2.0" against server "1.2.1". When getVersion fails it returns an
                // empty string, which differs from any non-empty server version. A null version
                // skips everything.
                if (value.version != null && !value.version.getAppVersion().equals(getVersion())) {
                    Gson gson=new Gson();
                    VersionUpdateDialog.Builder builder=new VersionUpdateDialog.Builder(LoginActivity.this);
                    builder.setVersionContent("版本: " + value.version.getAppVersion()
                            + "\n大小: " + value.version.getUpdateSize()+"M"
                            + "\n更新时间: " + DateFormatUtil.format2(new Date(value.version.getUpdateTime())));
                    // getUpdateDetail is parsed as a JSON array of strings; the TypeToken supplies
                    // List<String> because generic element types are erased at runtime.
                    Type PushType2 = new TypeToken<List<String>>() {
                    }.getType();
                    List<String> contentList = gson.fromJson(value.version.getUpdateDetail(), PushType2);
                    final StringBuffer content = new StringBuffer();
                    // A null result or a list holding only the flag shows no dialog. Example:
                    // ["1","Fix crash","New icon"] gives force "1" and content "1: Fix crash\n2:
                    // New icon\n", numbered from 1 because the loop starts after the flag.
                    if (contentList != null && contentList.size() > 1) {
                        // 第一项为是否强制更新的标记，其余为更新内容
                        final String force=contentList.get(0);
                        for (int i = 1; i < contentList.size(); i++) {
                            content.append(i + ": " + contentList.get(i) + "\n");
                        }
                        builder.setUpdateContent(content.toString());
                        builder.setCancelButton("下次再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This handler calls dismiss only when the flag is not "1", so for
                                // a forced update it leaves the dialog open.
                                if(!force.equals("1")){
                                    dialog.dismiss();
                                }
                            }
                        });
                        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int which)
                            {
                                ToastUtil.show(LoginActivity.this, "请不要退出app,下载完成之后将自动安装!");
                                // The download URL reaches UpdateVersionService as the "url"
                                // extra; the toast asks the user to stay in the app until the
                                // install starts.
                                Intent intent = new Intent(LoginActivity.this, UpdateVersionService.class);
                                intent.putExtra("url", value.version.getUpdateUrl());
                                startService(intent);

                            }
                        });

                        builder.create().show();
                    }

                }
            }

            // Failures are ignored, so a failed check leaves the screen unchanged.
            @Override
            public void onFailure(String msg) {

            }
        });
    }

    //获取当前版本号
    public String getVersion() {
        // Reads this package's versionName from PackageManager; on any exception it prints the
        // trace and returns this empty string.
        String versionName = "";
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void getWindowPies() {
        // Both values go into static fields of DensityUtils, the window height being stored in
        // KEYBOARD_HEIGHT, so every reader of those fields sees them.
        DensityUtils.WINDOW_WIDTH = DensityUtils.getWindowWidth(this);
        DensityUtils.KEYBOARD_HEIGHT = DensityUtils.getWindowHeight(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // doNext acts only on request code 1 and reads only the first entry of grantResults.
        doNext(requestCode, grantResults);

    }

    private void doNext(int requestCode, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the observer registered in onCreate, which was built with this activity, so the
        // resolver stops holding it; the null check makes a repeated call harmless.
        if (smsContentObserver != null) {
            getContentResolver().unregisterContentObserver(smsContentObserver);
            smsContentObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Wires the shared bottom button and the two tab headers; findViews calls it only after every
     * view used here is bound.
     */
    protected void setListener() {
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLoginShow) {//登录界面
                    final String phone = account.getText().toString();
                    String password = pwd.getText().toString();

                    // The typed phone is saved under "acc" before validation or login, so
                    // findViews prefills it next time even when this attempt is empty or fails.
                    SP.putString("acc",phone);

                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                        // UserManager reports the outcome as an int signal; success opens
                        // MainActivity and finishes this screen so Back does not return to it, and
                        // each known error code gets its own toast, with a generic one for
                        // anything else.
                        UserManager.Login(LoginActivity.this, phone, password, new UserManager.UserCallBack() {
                            @Override
                            public void onUser(int signal) {
                                Log.i(TAG, "onUser: "+signal);
                                if(signal == UserManager.LOGIN_SUCCESS){
                                        Log.i(TAG, "onUser: " + UserManager.isSuper);

                                        Log.i(TAG, "onResult: " + Preferences.getUserToken());
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);

                                        LoginActivity.this.startActivity(intent);
                                        finish();
                                }else if(signal == UserManager.LOGIN_ERROR_PWD_ERROR){
                                    ToastUtils.showToast(LoginActivity.this, "账户或密码错误");
                                }else if(signal == UserManager.LOGIN_ERROR_NO_EXIST){
                                    ToastUtils.showToast(LoginActivity.this, "用户不存在");
                                }else if(signal == UserManager.LOGIN_ERROR){
                                    ToastUtils.showToast(LoginActivity.this, "服务器正忙，请稍后再试");
                                }else{
                                    ToastUtils.showToast(LoginActivity.this, "发生未知错误");
                                }
                            }
                        });
                    } else {
                        ToastUtils.showToast(LoginActivity.this, "登录信息不能为空");
                    }

                } else {//注册界面
                    String phone = sigPhone.getText().toString();
                    String code = sigCode.getText().toString();
                    String pwd = sigPwd.getText().toString();
                    // Registration needs phone, code and password all non-empty and the password
                    // passing StringExtKt.pwdReg; the same toast below is shown whichever of these
                    // checks fails.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(pwd) && StringExtKt.pwdReg(pwd)) {
                        UserManager.register(LoginActivity.this, phone, pwd, code, new UserManager.UserCallBack() {
                            @Override
                            public void onUser(int signal) {
                                // On success the screen switches back to the login panel for
                                // signing in; every failure signal shows a failure toast.
                                if(signal == UserManager.REG_SUCCESS){
                                    Toast.makeText(LoginActivity.this, "注册成功，请登陆", Toast.LENGTH_SHORT).show();
                                    showLogin();
                                }else if(signal == UserManager.REG_ERROR_EXIST){
                                    ToastUtils.showToast(LoginActivity.this, "注册失败，用户已存在，请登录");
                                }else if(signal == UserManager.REG_ERROR){
                                    ToastUtils.showToast(LoginActivity.this, "注册失败");
                                }else{
                                    ToastUtils.showToast(LoginActivity.this, "注册失败");
                                }
                            }
                        });
                    } else {
                        Toast.makeText(LoginActivity.this, "密码不能含有空格，且字母和数字均需包含，长度是8-16位", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The tab headers only swap panels; the bottom button picks its action from isLoginShow
        // when tapped.
        rl_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 showRegister();
            }
        });
        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogin();
            }
        });
    }

    void showSpreed() {
        // Asks for a referrer's phone in a non-cancelable dialog whose single button, set as the
        // negative one, sends it through Api.addExpandRelationship. Both "success" and "samePhone"
        // open ChoosePayActivity under REQUEST_APILY, "noExist" and "fail" only toast, and any
        // other state does nothing.
        View view = View.inflate(this, R.layout.dialog_spred, null);
        final EditText phone = (EditText) view.findViewById(R.id.phone);
        AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty number only shows a toast; as with any AlertDialog button, the click
                // still closes the dialog.
                if (!TextUtils.isEmpty(phone.getText().toString())) {
                    Api.addExpandRelationship(phone.getText().toString(), new CallBack2<BaseResponse>() {
                        @Override
                        public void onError(String msg) {
                            Log.i(TAG, "onError: "+msg);
                            ToastUtils.showToast(LoginActivity.this,"服务器正忙，请稍后再试");
                        }

                        @Override
                        public void onResult(BaseResponse baseResponse) {
                            Log.i(TAG, "onResult: "+baseResponse.state);
                            if (baseResponse.state.equals("success")) {
                                ToastUtil.show(LoginActivity.this, "添加推广联系人成功");
                                Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                                startActivityForResult(inten, REQUEST_APILY);
                            } else if (baseResponse.state.equals("noExist")) {
                                ToastUtil.show(LoginActivity.this, "此推广人不存在");
                            } else if (baseResponse.state.equals("samePhone")) {
                                ToastUtil.show(LoginActivity.this, "添加推广联系人成功");

                                Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                                startActivityForResult(inten, REQUEST_APILY);
                            } else if (baseResponse.state.equals("fail")) {
                                ToastUtil.show(LoginActivity.this, "网络未知原因，添加失败");
                            }
                        }
                    });
                } else {
                    ToastUtil.show(LoginActivity.this, "推荐人手机号码不能为空");
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        // The view is set on the created dialog before show, and setCancelable(false) blocks Back
        // and outside touches, leaving the button as the only way to close it.
        alertDialog.setView(view);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the payment screen are handled: result code 4 opens MainActivity and
        // finishes this screen, while any other code, including RESULT_CANCELED from Back, shows
        // the payment-failed toast.
        if (requestCode == REQUEST_APILY) {
            if (resultCode == 4) {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.showToast(this, "付费失败");
            }

        }

    }

    /**
     * 配置通知提醒
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no stored status bar config, the default from DemoCache is used and saved, so later
        // calls find it in UserPreferences.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * 登录结束，清除登录请求
     */
    private void onLoginDone() {
        // Dropping the reference does not abort a request still in flight; it only forgets it.
        loginRequest = null;
    }

    private void saveLoginInfo(final String account, final String token) {
        // Account is stored before token, both through Preferences, the store the login success
        // branch reads the token from.
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    View obtainView(int resId) {
        // Callers cast the result, so an id bound to a different view type fails with
        // ClassCastException while binding.
        return findViewById(resId);
    }

    private void findViews() {
        // Binds every view and attaches listeners; setListener and showLogin run only after all
        // fields they use are assigned, so the screen opens on the login panel with the last saved
        // account filled in.
        loginName = (RelativeLayout) findViewById(R.id.login_real_name);
        loginPwd = (RelativeLayout) findViewById(R.id.login_real_pwd);
        forget = (TextView) obtainView(R.id.forget_pwd);
        forget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetActivity.class);
                startActivity(intent);
            }
        });

        xieyi = (LinearLayout) obtainView(R.id.xieyi);
        xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, FeedbackActivity.class);
                // This link is visible only on the register panel, and opens FeedbackActivity with
                // the "type" extra set to "2".
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        sigCode = (EditText) obtainView(R.id.sigCode);

        sigPhone = (EditText) obtainView(R.id.sigPhone);
        sigPwd = (EditText) obtainView(R.id.sigPwd);
        sms = (CountDownTimerButton) obtainView(R.id.get_sms_code);
        // Sends the phone from sigPhone to AuthService.sms with the fixed argument "101". Only a
        // reply msgId of "0200" starts the countdown; other replies toast a failure and onFailure
        // is silent, so the button stays ready for another try.
        sms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phone = sigPhone.getText().toString();
                if (!TextUtils.isEmpty(phone)) {

                    com.telradex.sdk.AuthService.sms(phone, "101", new ResponseListener<com.telradex.sdk.entities.BaseResponse>() {
                        @Override
                        public void onSuccess(com.telradex.sdk.entities.BaseResponse value) {
                            if (value.msgId.equals("0200")) {
                                sms.startCountDown();
                            } else {
                                Toast.makeText(LoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {

                        }
                    });
                } else {
                    Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });


        account = (EditText) obtainView(R.id.account);
        pwd = (EditText) obtainView(R.id.pwd);

        // The two focus listeners move the highlight background to the focused field's row and
        // clear it from the other, so one row at a time looks active.
        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginName.setBackgroundResource(R.drawable.button_white_group_copy);
                    loginPwd.setBackground(null);
                }
            }
        });

        pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    loginPwd.setBackgroundResource(R.drawable.button_white_group_copy);
                    loginName.setBackground(null);
                }
            }
        });


        rl_back = (RelativeLayout) obtainView(R.id.rl_back);
        content = (FrameLayout) obtainView(R.id.fl_login_register);

        fragment_login = obtainView(R.id.frameLayout_login);
        fragment_register = obtainView(R.id.frameLayout_register);

        left = obtainView(R.id.view_login_triangle_left);
        right = obtainView(R.id.view_login_triangle_right);

        rl_login = (RelativeLayout) obtainView(R.id.rl_login);

        rl_register = (RelativeLayout) obtainView(R.id.rl_register);

        bottomButton = (RelativeLayout) obtainView(R.id.rl_login_bottom_button);
        buttonText = (TextView) obtainView(R.id.tv_login_bottom_text);

        setListener();
        showLogin();

        String s_account=SP.getString("acc");
        // Only a non-empty saved account replaces the field's text.
        if(!TextUtils.isEmpty(s_account)){
            account.setText(s_account);
        }

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)//指定使用版本
    public void showLogin() {//登录
        // Together with showRegister this keeps the flag and the screen in step: both set the same
        // views and the flag, so calling either at any time leaves a consistent screen.
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.INVISIBLE);
        fragment_login.setVisibility(View.VISIBLE);
        fragment_register.setVisibility(View.GONE);

        // View.setBackground needs API 16, which the TargetApi annotation declares for lint.
        rl_back.setBackground(getResources().getDrawable(R.drawable.sign_in_bg_copy));
        buttonText.setText("登录");

        forget.setVisibility(View.VISIBLE);
         xieyi.setVisibility(View.GONE);

        isLoginShow = true;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)//指定使用版本
    public void showRegister() {/// 注册
        // Mirror of showLogin: the register panel, right arrow, sign-up background and agreement
        // link show, and isLoginShow turns false so the bottom button registers.
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.VISIBLE);
        fragment_login.setVisibility(View.GONE);
        fragment_register.setVisibility(View.VISIBLE);

        rl_back.setBackground(getResources().getDrawable(R.drawable.sign_up_bg_copy));
        buttonText.setText("注册");

         forget.setVisibility(View.GONE);
         xieyi.setVisibility(View.VISIBLE);

        isLoginShow = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the SMS code field on every resume, including right after onCreate, so a code
        // typed or filled earlier is gone after leaving and returning; a code the handler posts
        // later still fills it.
        sigCode.setText("");
    }
}
