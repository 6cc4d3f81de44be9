package com.telradex.ui.activity.common;

import android.app.Activity;
import android.os.Bundle;

import com.telradex.R;

/**
 * Shown once a red packet is sent: fades in over the chat and fades out again.
 */
public class AnimotionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, 0);
        finish();
        overridePendingTransition(0, R.anim.fade_out);
    }
}
