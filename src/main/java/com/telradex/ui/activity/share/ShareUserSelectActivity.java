/*
 * Shows a contact picker for sharing to a friend and opens a one-to-one chat session with the
 * contact the user taps. The picker is a QueryContactsFragment placed in contactsFrameLayout, and
 * this activity receives its callbacks as the OnQueryContactsListener.
 */
package com.telradex.ui.activity.share;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.telradex.R;
import com.telradex.data.entity.SimpleUserModel;
import com.telradex.ui.base.BaseActivity;
import com.telradex.view.activity.contacts.query.contacts.OnQueryContactsListener;
import com.telradex.view.activity.contacts.query.contacts.QueryContactsFragment;
import com.telradex.view.activity.session.main.SessionActivity;

public class ShareUserSelectActivity extends BaseActivity implements OnQueryContactsListener {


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

    /**
     * replace() puts the fragment into contactsFrameLayout; the transaction is committed once,
     * during onCreate.
     */
    void initContact(){
        //初始化通讯录fragment
        QueryContactsFragment contactsFragment = new QueryContactsFragment(false, null, this, false, true);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.contactsFrameLayout,contactsFragment);
        fragmentTransaction.commit();
    }

    /**
     * A tapped contact opens the chat with that friend.
     */
    @Override
    public void onContactsChecked(SimpleUserModel user) {
        SessionActivity.Companion.start(this, user.getUid(), SessionTypeEnum.P2P);
    }

    @Override
    public void onContactsRemoved(SimpleUserModel user) {
    }

    @Override
    public void onTeamItemClick() {
    }

    /**
     * Finishes whenever the screen loses the foreground, such as when the chat opens, so going
     * back from the chat returns to the MainActivity started beneath this screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
