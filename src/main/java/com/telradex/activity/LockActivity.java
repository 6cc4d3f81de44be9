/*
 * Shows a full-screen six-digit keypad, stores each pressed digit in a fixed buffer and shows a
 * filled or empty indicator for each of the six positions. When the sixth digit arrives, onCnt
 * compares the entry with the stored "lock_code" preference. On a match it sets the "lock"
 * preference to "unlock", broadcasts an unlock command and, two seconds later, starts
 * SplashActivity and exits through App; a mismatch resets the count.
 */
package com.telradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.telradex.R;
import com.telradex.ui.base.App;
import com.telradex.module.db.SP;
import com.telradex.view.activity.home.SplashActivity;

public class LockActivity extends AppCompatActivity{
    String TAG = "LockActivity";

    /**
     * Digits entered so far, 0 to 6; it indexes both password and images.
     */
    int inputLength = 0;
    /**
     * Filled by init, and updataUi touches all six, so init must run after setContentView and
     * before any key press.
     */
    ImageView[] images = new ImageView[6];

    char[] password  =new char[6];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock);
        init();
    }

    /**
     * Click handler for the digit keys; an id matching no case leaves the count unchanged but
     * still refreshes the indicators.
     */
    public void onCnt(View view){
        // all six digits already entered
        if (inputLength >= 6) {
            return;
        }
        switch (view.getId()){
            case R.id.one:
                password[inputLength++] = '1';
                break;
            case R.id.two:
                password[inputLength++] = '2';
                break;
            case R.id.three:
                password[inputLength++] = '3';
                break;
            case R.id.four:
                password[inputLength++] = '4';
                break;
            case R.id.five:
                password[inputLength++] = '5';
                break;
            case R.id.six:
                password[inputLength++] = '6';
                break;
            case R.id.seven:
                password[inputLength++] = '7';
                break;
            case R.id.eight:
                password[inputLength++] = '8';
                break;
            case R.id.nine:
                password[inputLength++] = '9';
                break;
            case R.id.zero:
                password[inputLength++] = '0';
                break;
        }
        Log.i(TAG,"input length: "+inputLength);
        updataUi();
        // Only the press that brings the count to exactly six runs the check, because later
        // presses stop at the guard above.
        if(inputLength==6){
            Log.i(TAG,password.toString());
            // Keys 1,2,3,4,5,6 give "123456" here.
            if(String.copyValueOf(password).equals(SP.getString("lock_code"))){
                Toast.makeText(
                        this,
                        "解锁成功，为了保护用户信息安全，App将在2秒后重启",
                        Toast.LENGTH_LONG)
                        .show();

                SP.putString("lock","unlock");
                Bundle bundle = new Bundle();
                bundle.putSerializable("commend","unlock");
                Intent intent = new Intent("com.telradex.service");
                intent.putExtras(bundle);
                sendBroadcast(intent);

                // The delay gives the toast time to show before the relaunch and exit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent1 = new Intent(LockActivity.this, SplashActivity.class);
                        LockActivity.this.startActivity(intent1);
                        finish();
                        App.getInstance().exitApp();
                    }
                },2000);

            }else {
                // Resetting only the count is enough, because the next entry overwrites the old
                // digits.
                inputLength = 0;
                updataUi();
                Toast.makeText(this,"密码错误",Toast.LENGTH_LONG).show();
            }
        }
    }

    void init(){
        images[0] = (ImageView)findViewById(R.id.img1);
        images[1] = (ImageView)findViewById(R.id.img2);
        images[2] = (ImageView)findViewById(R.id.img3);
        images[3] = (ImageView)findViewById(R.id.img4);
        images[4] = (ImageView)findViewById(R.id.img5);
        images[5] = (ImageView)findViewById(R.id.img6);
    }

    public void onDelete(View view){
        deleteNum();
    }

    public void deleteNum() {
        // A full six-digit entry has already been checked, so it cannot be shortened; only a
        // partial entry loses its last digit.
        if (inputLength > 0 && inputLength < 6) {
            inputLength -- ;
            updataUi();
        }
    }

    /**
     * With inputLength 2, the first two indicators get the selected drawable and the other four
     * get the empty one.
     */
    public void updataUi() {
        int i = 0;
        for (; i < inputLength; i++) {
            images[i].setImageResource(R.drawable.selected);
        }
        for (; i < 6; i++) {
            images[i].setImageResource(R.drawable.selecte);
        }
    }


}
