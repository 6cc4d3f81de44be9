package com.telradex.ui.activity.share;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telradex.R;
import com.telradex.im.nim.contact.ContactsFragment;
import com.telradex.ui.base.BaseActivity;

/**
 * Contact picker for a share started from ShareActivity.
 */
public class ShareUserSelectActivity extends BaseActivity {


    @Override
    public void permissionGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getToolbarTitle().setText("分享到好友");
        initContact();
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_share_user_select;
    }

    void initContact(){
        //初始化通讯录fragment
        ContactsFragment contactsFragment = new ContactsFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contactsFrameLayout,contactsFragment);
        fragmentTransaction.commit();
    }

    /**
     * Finishing on pause means leaving this screen, even briefly, ends the selection and returns
     * to the activity below, MainActivity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
