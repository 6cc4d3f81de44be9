/*
 * Lets the user pick one of four default avatars. Each onSelect method takes a View so it can
 * serve as a click handler. Each one returns result code 1 with an "index" extra and finishes. The
 * index runs from 0 for onSelectOne to 3 for onSelectFour, so the caller can map it to a picture.
 */
package com.telradex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telradex.R;
import com.telradex.ui.base.BaseActivity;

public class DefaultHeadimgActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("默认头像选择");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_default_headimg;
    }

    public void onSelectOne(View view) {
        Intent intent = new Intent();
        // Indexes are zero-based: the first choice sends 0.
        intent.putExtra("index",0);
        setResult(1,intent);
        finish();
    }

    public void onSelectTwo(View view) {
        Intent intent = new Intent();
        intent.putExtra("index",1);
        setResult(1,intent);
        finish();
    }

    public void onSelectThree(View view) {
        Intent intent = new Intent();
        intent.putExtra("index",2);
        setResult(1,intent);
        finish();
    }

    public void onSelectFour(View view) {
        Intent intent = new Intent();
        intent.putExtra("index",3);
        setResult(1,intent);
        finish();
    }
}
