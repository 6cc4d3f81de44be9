/*
 * Runs a combined login and registration screen, showing one of two panes of the same layout and
 * switching between them with two tabs. The shared bottom button reads isLoginShow to decide
 * whether to submit the login fields or the registration fields through UserManager. A loading
 * dialog opens before each request and closes in its callback. After login, super users go
 * straight to MainActivity and everyone else goes to ChoosePayActivity; after registration, a
 * referrer dialog comes first. onActivityResult opens MainActivity only when the payment screen
 * returns result code 4. findViews must run after setContentView, because every other method
 * relies on the fields it assigns.
 */
package com.telradex.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import com.telradex.R;
import com.telradex.config.preference.Preferences;
import com.telradex.config.preference.UserPreferences;
import com.telradex.http.Api;
import com.telradex.manager.UserManager;
import com.telradex.model.BaseResponse;
import com.telradex.network.CallBack;
import com.telradex.network.CallBack2;
import com.telradex.nim.DemoCache;
import com.telradex.nim.NimUIKit;
import com.telradex.nim.common.util.log.LogUtil;
import com.telradex.utils.DensityUtils;
import com.telradex.utils.PwdReg;
import com.telradex.utils.ToastUtils;
import com.telradex.view.LoginView;
import com.telradex.library.CountDownTimerButton;
import com.telradex.widget.DialogUitls;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 登录/注册页面
 */
public class LoginActivity extends AppCompatActivity implements LoginView {
    /**
     * Log tag shared by the Log and LogUtil calls in this class.
     */
    private static final String TAG = "LoginActivity";

    /**
     * Root container whose background drawable is swapped by showLogin and showRegister.
     */
    private RelativeLayout rl_back;

    private FrameLayout content;
    private View fragment_login;
    private View fragment_register;

    /**
     * Tab indicators: showLogin and showRegister make exactly one of these visible. The other is
     * set INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private View left;
    private View right;
    private TextView buttonText;

    private RelativeLayout rl_login;
    private RelativeLayout rl_register;
    private RelativeLayout bottomButton;

    /**
     * Mode flag, set only by showLogin (true) and showRegister (false). The bottom button and
     * doNimkitLogin branch on it, so it must stay in step with the visible pane.
     */
    private boolean isLoginShow = true;

    /**
     * Cleared to null by onLoginDone; no other access appears in this class.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    /**
     * Login pane inputs. The registration branch of the bottom button declares a local String
     * named pwd that hides this field.
     */
    EditText account, pwd;
    /**
     * Registration pane inputs. sigPhone is also read by the SMS-code button before a code is
     * requested.
     */
    private EditText sigCode, sigPhone, sigPwd;

    CountDownTimerButton sms;

    /**
     * Request code used for every startActivityForResult to ChoosePayActivity, and checked again
     * in onActivityResult.
     */
    public static int REQUEST_APILY = 111;

    TextView forget;

    /**
     * Row containers behind the account and pwd inputs. Their backgrounds are swapped by the focus
     * listeners in findViews.
     */
    private RelativeLayout loginName;

    private RelativeLayout loginPwd;

    /**
     * Shown only in registration mode; tapping it opens FeedbackActivity with a "type" extra of
     * "2".
     */
    LinearLayout xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView: findViews looks up views in activity_login and would get
        // nulls before the layout is inflated.
        findViews();
    }

    /**
     * Stores this window's width and height in DensityUtils' static fields. Note that the height
     * goes into KEYBOARD_HEIGHT.
     */
    private void getWindowPies() {
        DensityUtils.WINDOW_WIDTH = DensityUtils.getWindowWidth(this);
        DensityUtils.KEYBOARD_HEIGHT = DensityUtils.getWindowHeight(this);
    }

    /**
     * Attaches the bottom-button and tab listeners. It must run after findViews has assigned the
     * fields it dereferences, which findViews ensures by calling it at its end.
     */
    protected void setListener() {
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登录
                if (isLoginShow) {

                    String phone = account.getText().toString();
                    String password = pwd.getText().toString();

                    // TextUtils.isEmpty only checks for null or length zero, so input made only of
                    // spaces passes this check and is sent.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                        ToastUtils.showToast(LoginActivity.this, "登录信息不能为空");
                    } else {
                        // The matching dismissloading call sits at the end of the callback, so the
                        // dialog closes whichever signal comes back.
                        DialogUitls.showloading(LoginActivity.this);
                        UserManager.Login(LoginActivity.this, phone, password, new UserManager.UserCallBack() {
                            @Override
                            public void onUser(int signal) {
                                if (signal == UserManager.LOGIN_SUCCESS) {
                                    // Read only after LOGIN_SUCCESS. Super users skip the payment
                                    // screen and this activity finishes; other users keep it on
                                    // the back stack so the payment result can return here.
                                    if (UserManager.isSuper) {
                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Intent intent = new Intent(LoginActivity.this, ChoosePayActivity.class);
                                        startActivityForResult(intent, REQUEST_APILY);
                                    }
                                } else if (signal == UserManager.LOGIN_ERROR_PWD_ERROR) {
                                    ToastUtils.showToast(LoginActivity.this, "账户或密码错误");
                                } else if (signal == UserManager.LOGIN_ERROR_NO_EXIST) {
                                    ToastUtils.showToast(LoginActivity.this, "用户不存在");
                                } else if (signal == UserManager.LOGIN_ERROR) {
                                    ToastUtils.showToast(LoginActivity.this, "服务器繁忙，请稍后再试");
                                } else {
                                    ToastUtils.showToast(LoginActivity.this, "发生未知错误");
                                }
                                DialogUitls.dismissloading();
                            }
                        });
                    }
                }
                // 注册
                else {
                    String phone = sigPhone.getText().toString();
                    String code = sigCode.getText().toString();
                    String pwd = sigPwd.getText().toString();
                    // Short-circuit order means PwdReg.isRegular runs only when all three fields
                    // are non-empty. Whichever check fails, the same password-rule toast is shown.
                    if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(pwd) || !PwdReg.isRegular(pwd)) {
                        Toast.makeText(LoginActivity.this, "密码不能含有空格，且字母和数字均需包含，长度是8-16位", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUitls.showloading(LoginActivity.this);
                        UserManager.register(LoginActivity.this, phone, pwd, code, new UserManager.UserCallBack() {
                            @Override
                            public void onUser(int signal) {
                                if (signal == UserManager.REG_SUCCESS) {
                                    // Registration success does not log in here; it opens the
                                    // referrer dialog, which leads on to the payment screen.
                                    showSpreed();
                                } else if (signal == UserManager.REG_ERROR_EXIST) {
                                    ToastUtils.showToast(LoginActivity.this, "注册失败，用户已存在，请登录");
                                } else if (signal == UserManager.REG_ERROR) {
                                    // REG_ERROR and any unmatched signal produce the same
                                    // unknown-error toast.
                                    ToastUtils.showToast(LoginActivity.this, "发生未知错误");
                                } else {
                                    ToastUtils.showToast(LoginActivity.this, "发生未知错误");
                                }
                                DialogUitls.dismissloading();
                            }
                        });
                    }
                }
            }
        });

        // The tabs only switch panes and the isLoginShow mode; typed input in either pane is left
        // as it was.
        rl_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegister();
            }
        });

        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogin();
            }
        });
    }

    /**
     * Asks for an optional referrer phone number after registration. The negative button, labelled
     * "确定", posts the number via Api.addExpandRelationship and opens the payment screen only when
     * the reply state is "success". The positive button, labelled "没有推广人", opens the payment
     * screen directly.
     */
    void showSpreed() {
        View view = View.inflate(this, R.layout.dialog_spred, null);
        final EditText phone = (EditText) view.findViewById(R.id.phone);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TextUtils.isEmpty(phone.getText().toString())) {
                    Api.addExpandRelationship(phone.getText().toString(), new CallBack2<BaseResponse>() {
                        @Override
                        public void onError(String msg) {
                            ToastUtils.showToast(LoginActivity.this, "服务器繁忙，请稍后再试");
                        }

                        @Override
                        public void onResult(BaseResponse baseResponse) {
                            // Any state other than "success" gives no message and no navigation; a
                            // transport error shows only the busy toast in onError.
                            if (baseResponse.state.equals("success")) {
                                ToastUtils.showToast(LoginActivity.this, "添加推广联系人成功");
                                Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                                startActivityForResult(inten, REQUEST_APILY);
                            }
                        }
                    });
                } else {
                    ToastUtils.showToast(LoginActivity.this, "推荐人手机号码不能为空");
                }
            }
        });
        alertDialogBuilder.setPositiveButton("没有推广人", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                startActivityForResult(inten, REQUEST_APILY);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setView(view);
        // Not cancelable, so the back key and outside taps cannot close it; only its two buttons
        // do.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Handles the payment screen's result. Code 4 opens MainActivity and finishes this screen; any
     * other code shows the payment-failed toast. For example, backing out usually returns
     * RESULT_CANCELED (0), which gives the toast and leaves the user here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_APILY) {
            if (resultCode == 4) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                ToastUtils.showToast(this, "付费失败");
            }
        }
    }

    /**
     * For super users (per DemoCache), logs into the NIM UI kit with the account and token already
     * held in Preferences. On success it records the account, rewrites the same credentials,
     * applies the notification settings and opens MainActivity. For other users it acts only in
     * registration mode, showing a referrer dialog that always ends by starting ChoosePayActivity
     * and finishing this activity, so no result comes back to onActivityResult.
     */
    private void doNimkitLogin() {
        if (DemoCache.getisSuper()) {
            NimUIKit.doLogin(new LoginInfo(Preferences.getUserAccount(), Preferences.getUserToken()), new RequestCallback<LoginInfo>() {
                @Override
                public void onSuccess(LoginInfo param) {
                    LogUtil.i(TAG, "login success");

                    // Clears loginRequest before the bookkeeping and navigation below.
                    onLoginDone();

                    DemoCache.setAccount(Preferences.getUserAccount());
                    saveLoginInfo(Preferences.getUserAccount(), Preferences.getUserToken());
                    initNotificationConfig();
                    DialogUitls.dismissloading();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailed(int code) {
                    DialogUitls.dismissloading();
                    // Codes 302 and 404 show the R.string.login_failed text. Any other code is
                    // appended to the message, so a code of 500 would read "登录失败: 500".
                    if (code == 302 || code == 404) {
                        Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    // An exception closes the loading dialog and clears loginRequest but shows no
                    // message, leaving the user on this screen.
                    DialogUitls.dismissloading();
                    onLoginDone();
                }
            });
        } else {
            // A non-super user in login mode falls through here and nothing happens.
            if (!isLoginShow) {
                View view = View.inflate(this, R.layout.dialog_spred, null);
                final EditText phone = (EditText) view.findViewById(R.id.phone);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(phone.getText().toString())) {
                            Api.addExpandRelationship(phone.getText().toString(), new CallBack2<BaseResponse>() {
                                @Override
                                public void onError(String msg) {
                                    // Unlike showSpreed, a network error here still proceeds to
                                    // the payment screen, as do a non-success reply and an empty
                                    // number below.
                                    Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                                    startActivity(inten);
                                    finish();
                                }

                                @Override
                                public void onResult(BaseResponse baseResponse) {
                                    if (baseResponse.state.equals("success")) {
                                        Toast.makeText(LoginActivity.this, "添加推广联系人成功", Toast.LENGTH_SHORT).show();
                                        Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                                        startActivity(inten);
                                        finish();
                                    } else {
                                        Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                                        startActivity(inten);
                                        finish();
                                    }
                                }
                            });
                        } else {
                            Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                            startActivity(inten);
                            finish();
                        }
                    }
                });
                alertDialogBuilder.setPositiveButton("没有推广人", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent inten = new Intent(LoginActivity.this, ChoosePayActivity.class);
                        startActivity(inten);
                        finish();
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.setView(view);
                // This dialog keeps AlertDialog's default cancelable setting, so the back key
                // closes it without opening the payment screen.
                alertDialog.show();
            }
        }
    }

    /**
     * Applies the saved notification on/off switch, then the status-bar config. When no config is
     * saved, the DemoCache default is used and saved, so later calls read it from UserPreferences.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private void onLoginDone() {
        loginRequest = null;
    }

    /**
     * Writes the account and token to Preferences; doNimkitLogin calls it with values it has just
     * read from there.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    /**
     * Thin wrapper over findViewById. Callers cast the result, so a mismatched id type fails with
     * a ClassCastException.
     */
    View obtainView(int resId) {
        return findViewById(resId);
    }

    /**
     * Looks up every view and attaches the field-level listeners, then calls setListener and
     * showLogin last. That order matters because showLogin touches forget, xieyi, rl_back,
     * buttonText and the indicator views, which must already be assigned.
     */
    private void findViews() {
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
                intent.putExtra("type", "2");
                startActivity(intent);
            }
        });

        sigCode = (EditText) obtainView(R.id.sigCode);
        sigPhone = (EditText) obtainView(R.id.sigPhone);
        sigPwd = (EditText) obtainView(R.id.sigPwd);

        sms = (CountDownTimerButton) obtainView(R.id.get_sms_code);
        sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = sigPhone.getText().toString();
                Log.i(TAG, phone);
                // The countdown starts before the request is sent and runs whether or not it
                // succeeds.
                if (!TextUtils.isEmpty(phone)) {
                    sms.startCountDown();
                    Api.requestRegisterCode(phone, "0", new CallBack() {
                        @Override
                        public void onFinished(boolean success, String response, String tag) {
                            // Neither success nor failure is shown to the user; the response is
                            // only logged.
                            Log.i(TAG, response);
                        }
                    });
                } else {
                    Toast.makeText(LoginActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        account = (EditText) obtainView(R.id.account);
        pwd = (EditText) obtainView(R.id.pwd);

        account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus changes backgrounds. Losing focus does nothing, so a
                // highlight stays until the other field gains focus.
                if (hasFocus) {
                    loginName.setBackgroundResource(R.drawable.button_white_group_copy);
                    loginPwd.setBackground(null);
                }
            }
        });

        // Mirror of the account listener: highlights the password row and clears the account row's
        // background.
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
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showLogin() {
        left.setVisibility(View.VISIBLE);
        right.setVisibility(View.INVISIBLE);
        fragment_login.setVisibility(View.VISIBLE);
        fragment_register.setVisibility(View.GONE);
        // Each mode sets its own background, so switching tabs always replaces the previous
        // drawable.
        rl_back.setBackground(getResources().getDrawable(R.drawable.sign_in_bg_copy));
        buttonText.setText("登录");
        // The forgot-password link appears only in login mode, and xieyi only in registration
        // mode; showRegister reverses both.
        forget.setVisibility(View.VISIBLE);
        xieyi.setVisibility(View.GONE);
        isLoginShow = true;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void showRegister() {
        left.setVisibility(View.INVISIBLE);
        right.setVisibility(View.VISIBLE);
        fragment_login.setVisibility(View.GONE);
        fragment_register.setVisibility(View.VISIBLE);
        // Registration mode uses the sign-up background and sets the button label to "注册", which
        // is also what the bottom-button handler's else branch acts on.
        rl_back.setBackground(getResources().getDrawable(R.drawable.sign_up_bg_copy));
        buttonText.setText("注册");
        forget.setVisibility(View.GONE);
        xieyi.setVisibility(View.VISIBLE);
        isLoginShow = false;
    }

    @Override
    public void showloading() {

    }

    @Override
    public void dismissloading() {

    }
}
