/*
 * Static screen: getLayoutId names its layout and onCreate only sets the toolbar title, binding no
 * views in code.
 */
package com.telradex.nim.activity;

import android.os.Bundle;

import com.telradex.R;
import com.telradex.base.BaseActivity;

public class Personal2VMActivity extends BaseActivity {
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
