/*
 * Shows the activity_personal_2vm layout under the toolbar title 我的二维码, with no behaviour added
 * beyond what BaseActivity provides.
 */
package com.telradex.im.nim.activity;

import android.os.Bundle;

import com.telradex.R;
import com.telradex.ui.base.BaseActivity;

public class Personal2VMActivity extends BaseActivity {

    @Override
    public void permissionGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("我的二维码");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_2vm;
    }
}
