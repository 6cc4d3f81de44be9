/*
 * Lets the user turn a do-not-disturb window on or off and pick its start and end times. On
 * creation the switch listener is wired and init sets the switch and the time row from the "nd",
 * "nd_start" and "nd_end" entries in SP. Switch changes and picker choices both go through
 * setNoDisturbReq, which sends the toggle and window to MixPushService. Only on success does it
 * record the toggle, refresh the labels and call saveStatusConfig. The handlers share sTime, eTime
 * and ischecked.
 */
package com.telradex.ui.activity.personal;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.module.db.SP;
import com.telradex.module.widget.SwitchButton;
import com.telradex.ui.base.BaseActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.mixpush.MixPushService;

public class NoDisturbActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("勿扰模式");
        mSwitch = (SwitchButton) findViewById(R.id.disturb_switch);
        mSwitch.setOnChangedListener(new SwitchButton.OnChangedListener() {
            @Override
            public void OnChanged(View v, boolean checkState) {
                if (checkState) {
                    // Both branches change local state before the request answers, so a failed
                    // request leaves them changed and only shows a toast.
                    SP.putString("nd", "nd");
                    ischecked = true;
                    time_set.setVisibility(View.VISIBLE);
                    // The switch handler sends the current window held in the fields.
                    setNoDisturbReq(true, sTime, eTime);
                } else {
                    // Turning off sends a fixed window and leaves sTime and eTime as they were.
                    setNoDisturbReq(false, "08:00", "20:00");
                    SP.putString("nd", "");
                    ischecked = false;
                    time_set.setVisibility(View.GONE);
                }

            }
        });
        startTime = (TextView) findViewById(R.id.startTime);
        endTime = (TextView) findViewById(R.id.endTime);
        time_set = (LinearLayout) findViewById(R.id.nodisturb_time);
        // init reads startTime, endTime and time_set, so it must run after the three lookups
        // above.
        init();
    }

    @Override
    public void permissionGranted() {

    }

    SwitchButton mSwitch;
    /**
     * Starts false and is set by init, the switch handler and a successful request;
     * saveStatusConfig sends it as the toggle.
     */
    private boolean ischecked = false;
    TextView startTime, endTime;
    /**
     * Default window, 08:00 to 21:00, used until saved times or a picker set a value.
     */
    String sTime = "08:00", eTime = "21:00";

    LinearLayout time_set;

    void init() {
        String t1, t2;
        t1 = SP.getString("nd_start");
        t2 = SP.getString("nd_end");
        // Saved start and end times are shown and loaded only when both are present.
        if (!TextUtils.isEmpty(t1) && !TextUtils.isEmpty(t2)) {
            sTime = t1;
            eTime = t2;
            mSwitch.setCheck(true);
            startTime.setText(t1);
            endTime.setText(t2);
        }
        // The "nd" entry decides the final switch state, overriding the check made from stored
        // times above.
        if (TextUtils.isEmpty(SP.getString("nd"))) {
            mSwitch.setCheck(false);
            time_set.setVisibility(View.GONE);
        } else {
            mSwitch.setCheck(true);
            ischecked = true;
        }
        // Seeds defaults when entries are empty: on a first run nd_start becomes "08:00" and
        // nd_end "21:00".
        if (TextUtils.isEmpty(SP.getString("nd_start"))) {
            SP.putString("nd_start", sTime);
        }
        if (TextUtils.isEmpty(SP.getString("nd_end"))) {
            SP.putString("nd_end", eTime);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_disturb;
    }

    /**
     * Both selectors ignore the View and seed the picker from the label's current text.
     */
    public void onSelectStartTime(View v) {
        openFromTimePicker(true, startTime.getText().toString());
    }

    public void onSelectEndTime(View v) {
        openFromTimePicker(false, endTime.getText().toString());
    }

    private void openFromTimePicker(final boolean isStartTime, final String time) {
        // Expects the label in HH:mm form: "08:30" gives hour 8 and minute 30, while shorter or
        // non-digit text throws.
        int hour = Integer.parseInt(time.substring(0, 2));
        int minute = Integer.parseInt(time.substring(3, 5));
        // The final true argument puts the picker in 24-hour mode.
        TimePickerDialog timePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (isStartTime) {
                    // %02d pads each part, so hour 7 and minute 5 become "07:05", the form the
                    // parsing above expects.
                    sTime = String.format("%02d:%02d", hourOfDay, minute);
                    SP.putString("nd_start", sTime);
                } else {
                    eTime = String.format("%02d:%02d", hourOfDay, minute);
                    SP.putString("nd_end", eTime);
                }
                // Sends both current fields, so after changing only the end time the start sent is
                // whatever sTime last held, starting from the saved start time.
                setNoDisturbReq(ischecked, sTime, eTime);
            }
        }, hour, minute, true);
        timePicker.show();

    }

    void saveStatusConfig() {
        // Builds a fresh config from the fields, not the request's arguments. Ring and vibrate are
        // on only when Preferences returns exactly "1".
        StatusBarNotificationConfig statusBarNotificationConfig = new StatusBarNotificationConfig();
        statusBarNotificationConfig.downTimeToggle = ischecked;
        statusBarNotificationConfig.downTimeBegin = sTime;
        statusBarNotificationConfig.downTimeEnd = eTime;
        statusBarNotificationConfig.ring = Preferences.getRing().equals("1");
        statusBarNotificationConfig.vibrate = Preferences.getMove().equals("1");
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    private void setNoDisturbReq(final boolean checked, final String sTime, final String eTime) {
        NIMClient.getService(MixPushService.class).setPushNoDisturbConfig(checked, sTime, eTime).
                setCallback(new RequestCallback<Void>() {

                    @Override
                    public void onSuccess(Void param) {
                        // The parameters sTime and eTime shadow the fields. After turning off,
                        // ischecked is false, the labels stay as they were, and saveStatusConfig
                        // still sends the field times, not "08:00" to "20:00".
                        ischecked = checked;
                        if (ischecked) {
                            SP.putString("nd", "nd");
                        }else{
                            SP.putString("nd", "");
                        }

                        // Labels are refreshed only when the window is enabled.
                        if (checked) {
                            startTime.setText(sTime);
                            endTime.setText(eTime);
                        }
                        saveStatusConfig();
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast.makeText(NoDisturbActivity.this, "免打扰设置失败 " + code, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
    }


}
