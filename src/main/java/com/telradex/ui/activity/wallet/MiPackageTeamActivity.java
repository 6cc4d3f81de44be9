/*
 * Lets the user send 米包 into a team chat in one of two modes, NORMAL and LUCK, chosen with two tab
 * labels. The team id comes from the launch Intent. onCreate starts an asynchronous NIM member
 * query whose count, stored in the static team_cnt, caps the packet count in send. Two
 * TextWatchers keep t_money and t_num in step with the inputs and redraw the total label:
 * per-packet amount times count in NORMAL, the amount alone in LUCK. After validation, an
 * IncomeDialog collects a password and CoreService.sendRedPackage is called with mode-specific
 * arguments.
 */
package com.telradex.ui.activity.wallet;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.module.widget.IncomeDialog;
import com.telradex.sdk.CoreService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.ui.activity.common.AnimotionActivity;
import com.telradex.ui.base.BaseActivity;
import com.telradex.utils.EditTextHelper;
import com.telradex.utils.GeneratePassword;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class MiPackageTeamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Starts this screen for a team; parseIntent reads the id back under the same "teamId" key.
     */
    public static void start(Context context, int teamId) {
        Intent intent = new Intent(context, MiPackageTeamActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    @Override
    public void permissionGranted() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mi_package_team;
    }

    void parseIntent() {
        teamId = getIntent().getIntExtra("teamId", 0);
    }

    /**
     * Tab labels for the two modes; switchType recolors them and shows the matching underline
     * view.
     */
    TextView normal, luck;

    View norma_line, luck_line;

    /**
     * Caption above the amount field, switched between per-packet and total amount.
     */
    TextView money_type;

    EditText money;

    EditText mark;

    TextView totalMoney;

    EditText num;

    /**
     * Last amount parsed from the money field; it keeps its previous value when parsing fails.
     */
    float t_money=0;

    /**
     * Last count of 1 or more typed into num; reset to 1 when the field is emptied.
     */
    int t_num=1;

    /**
     * Team id from the Intent, 0 if the extra is missing; turned into a String for the NIM query.
     */
    int teamId;

    /**
     * Member count of the team, or 0 while unknown. Because it is static, all instances share it,
     * so onCreate zeroes it before querying to drop the count of a previously opened team.
     */
    static int team_cnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("米包");
        team_cnt = 0;
        parseIntent();
        // Asynchronous. Until onSuccess arrives, or if the query fails, team_cnt stays 0 and send
        // skips the member-count limit.
        NIMClient.getService(TeamService.class).queryMemberList("" + teamId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> param) {
                team_cnt = param.size();
            }

            @Override
            public void onFailed(int code) {
            }

            @Override
            public void onException(Throwable exception) {
            }


        });

        // type must be set before init. init ends in switchType, which writes "1" into num and
        // fires its watcher, and that watcher reads type to decide whether to redraw the NORMAL
        // total.
        type = MI_TYPE.NORMAL;
        init();
    }

    void init() {
        normal = (TextView) findViewById(R.id.normal);
        normal.setOnClickListener(this);

        norma_line = findViewById(R.id.normal_line);

        luck = (TextView) findViewById(R.id.luck);
        luck.setOnClickListener(this);

        luck_line = findViewById(R.id.luck_line);

        money_type = (TextView) findViewById(R.id.money_type);

        money = (EditText) findViewById(R.id.money);
        EditTextHelper.INSTANCE.limitTwoDecimalPlaces(money);
        money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Parses the amount and redraws the total. NORMAL multiplies by t_num, so amount 2.5
            // with count 4 shows "10.0"; LUCK shows the amount alone, "2.5". Text that does not
            // parse, and an empty field, both show "￥0".
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(!TextUtils.isEmpty(s)){
                    try {
                        t_money = Float.parseFloat(s.toString());
                        if(type == MI_TYPE.NORMAL)
                            totalMoney.setText("" + (t_num * t_money));
                        else
                            totalMoney.setText("" + t_money);
                    }catch (Exception e){
                        totalMoney.setText("￥0");
                    }

                }else
                    totalMoney.setText("￥0");

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mark = (EditText) findViewById(R.id.mark);

        totalMoney = (TextView) findViewById(R.id.total_money);

        num = (EditText) findViewById(R.id.num);
        num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count below 1, such as "0", leaves t_num and the total unchanged. In LUCK mode
                // the total does not depend on the count, so only NORMAL redraws here.
                if(!TextUtils.isEmpty(s.toString())){
                    if(Integer.parseInt(s.toString()) >= 1){
                        t_num = Integer.parseInt(s.toString());
                        if(type == MI_TYPE.NORMAL)
                            totalMoney.setText("" + (t_num * t_money));
                    }
                }
                else {
                    if(type == MI_TYPE.NORMAL)
                        totalMoney.setText("￥0");
                    t_num = 1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the initial NORMAL look. The num.setText("1") inside switchType also runs the
        // watcher above, so the total starts at "0.0" (1 × 0).
        switchType(MI_TYPE.NORMAL);
    }

    @Override
    public void onClick(View v) {
        // The field type is set before switchType, because switchType's parameter shadows it and
        // the watchers read the field.
        switch (v.getId()) {
            case R.id.normal:
                type = MI_TYPE.NORMAL;
                switchType(MI_TYPE.NORMAL);
                break;
            case R.id.luck:
                type = MI_TYPE.LUCK;
                switchType(MI_TYPE.LUCK);
                break;
        }
    }

    MI_TYPE type;

    /**
     * Both branches reset num to "1", so every mode switch restarts the count at 1 and, through
     * the num watcher, redraws the total in NORMAL mode.
     */
    private void switchType(MI_TYPE type) {
        if (type == MI_TYPE.NORMAL) {
            norma_line.setVisibility(View.VISIBLE);
            luck_line.setVisibility(View.GONE);
            normal.setTextColor(Color.parseColor("#a2abfe"));
            luck.setTextColor(Color.parseColor("#999999"));
            money_type.setText("单个金额");
            money.setHint("0.00");
            num.setText("1");
        } else {
            norma_line.setVisibility(View.GONE);
            luck_line.setVisibility(View.VISIBLE);
            normal.setTextColor(Color.parseColor("#999999"));
            luck.setTextColor(Color.parseColor("#a2abfe"));
            money_type.setText("总金额");
            money.setHint("0.00");
            num.setText("1");
        }
    }

    /**
     * Reads the amount straight from the field rather than from t_money; returns 0 when the field
     * is empty.
     */
    public float getMoney(){
        String m = money.getText().toString();

        return !TextUtils.isEmpty(m)?Float.parseFloat(m):0;
    }

    /**
     * An empty count reads as 1, the same value t_num is reset to.
     */
    public int getNum(){
        String n = num.getText().toString();

        return !TextUtils.isEmpty(n)?Integer.parseInt(n):1;
    }

    /**
     * Falls back to a fixed greeting when no remark was typed.
     */
    public String getMark(){
        String m = mark.getText().toString();
        if(TextUtils.isEmpty(m))
            m="吃好玩好米包到";

        return m;
    }

    /**
     * Password dialog shared by both modes; the positive callback receives the entered password.
     */
    private void setDialog(){
        IncomeDialog.Builder builder = new IncomeDialog.Builder(this);
        builder.setCancelButton("取消", new IncomeDialog.DialogClick() {
            @Override
            public void onClick(DialogInterface dialog, String which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new IncomeDialog.DialogClick() {
            @Override
            public void onClick(DialogInterface dialog, String pwd) {
                float m = Float.parseFloat(money.getText().toString().trim());
                if(!TextUtils.isEmpty(pwd))
                {
                    // The two calls differ only in the third argument, 2 for NORMAL and 1 for
                    // LUCK. Both pass teamId, the count from getNum, the remark from getMark, the
                    // amount from getMoney and the password passed through
                    // GeneratePassword.generate.
                    if (type == MI_TYPE.NORMAL) {
                        CoreService.sendRedPackage(1, teamId, 2, getNum(),
                                getMark(), getMoney(), GeneratePassword.generate(pwd), new ResponseListener<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse value) {
                                        // "0200" opens AnimotionActivity and closes this screen.
                                        // "0500" and "0400" have their own toasts (insufficient
                                        // balance, wrong password), and anything else shows a
                                        // generic failure.
                                        if (value.msgId.equals("0200")) {
                                            Intent intent = new Intent(MiPackageTeamActivity.this, AnimotionActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if(value.msgId.equals("0500"))
                                        {
                                            Toast.makeText(MiPackageTeamActivity.this, "余额不足", Toast.LENGTH_LONG).show();
                                        }
                                        else if(value.msgId.equals("0400"))
                                        {
                                            Toast.makeText(MiPackageTeamActivity.this, "密码错误", Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            Toast.makeText(MiPackageTeamActivity.this, "米包发送失败", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        // Any transport failure shows a fixed server-busy message
                                        // instead of msg.
                                        Toast.makeText(MiPackageTeamActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG).show();
                                    }
                                });
                    } else {
                        CoreService.sendRedPackage(1, teamId, 1, getNum(),
                                getMark(), getMoney(), GeneratePassword.generate(pwd), new ResponseListener<BaseResponse>() {
                                    @Override
                                    public void onSuccess(BaseResponse value) {
                                        if (value.msgId.equals("0200")) {
                                            Intent intent = new Intent(MiPackageTeamActivity.this, AnimotionActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        else if(value.msgId.equals("0500"))
                                        {
                                            Toast.makeText(MiPackageTeamActivity.this, "余额不足", Toast.LENGTH_LONG).show();
                                        }
                                        else if(value.msgId.equals("0400"))
                                        {
                                            Toast.makeText(MiPackageTeamActivity.this, "密码错误", Toast.LENGTH_LONG).show();
                                        }
                                        else
                                        {
                                            Toast.makeText(MiPackageTeamActivity.this, "米包发送失败", Toast.LENGTH_LONG).show();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Toast.makeText(MiPackageTeamActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_LONG).show();
                                    }
                        });
                    }
                }
                else
                {
                    Toast.makeText(MiPackageTeamActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Both modes run the same three checks in order: a count of 0, an amount of 0.10 or less, then
     * a count above team_cnt when the member count is known. With 5 members and a count of 6, the
     * dialog is not shown; while team_cnt is still 0, any count passes that check.
     */
    public void send(View view) {
        if (type == MI_TYPE.NORMAL) {
            if (getNum() == 0) {
                Toast.makeText(this, "米包个数必须大于1", Toast.LENGTH_SHORT).show();
            } else if (getMoney() <= 0.10) {
                Toast.makeText(this, "米包金额必须大于等于0.1", Toast.LENGTH_SHORT).show();
            }
            else if(team_cnt != 0 && getNum() > team_cnt){
                Toast.makeText(this, "发送米包的个数不能超过群成员人数", Toast.LENGTH_SHORT).show();
            }
            else
                setDialog();
        } else {
            if (getNum() == 0) {
                Toast.makeText(this, "米包个数必须大于1", Toast.LENGTH_SHORT).show();
            } else if (getMoney() <= 0.10) {
                Toast.makeText(this, "米包金额必须大于等于0.1", Toast.LENGTH_SHORT).show();
            }
            else if(team_cnt != 0 && getNum() > team_cnt){
                Toast.makeText(this, "发送米包的个数不能超过群成员人数", Toast.LENGTH_SHORT).show();
            }
            else
                setDialog();
        }
    }

    /**
     * Sending mode. The captions and total label treat the amount as per-packet in NORMAL and as
     * the total in LUCK.
     */
    enum MI_TYPE {
        NORMAL, LUCK
    }
}
