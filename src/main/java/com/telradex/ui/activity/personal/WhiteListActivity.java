/*
 * Shows two tabs, "我信任的" and "信任我的", backed by MetrustFragment and TrustmeFragment through
 * CommonPagerAdapter. The selected page index drives the options menu: only page 0 shows an action
 * that opens ContactsQueryActivity to pick contacts, and every returned id is sent to
 * AuthService.addTrust. When the stored user level is "-1", the title gets the trial suffix and a
 * hint banner appears; it opens AssociatorActivity when tapped and shows the deadline fetched from
 * AuthService.getDeadLine.
 */
package com.telradex.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.AuthService;
import com.telradex.sdk.core.ResponseListener;
import com.telradex.sdk.entities.BaseResponse;
import com.telradex.sdk.entities.DeadLineResponse;
import com.telradex.view.activity.contacts.query.ContactsQueryActivity;
import com.telradex.view.adapter.CommonPagerAdapter;
import com.telradex.view.activity.profile.associatorActivity.AssociatorActivity;
import com.telradex.ui.base.BaseActivity;
import com.telradex.fragment.MetrustFragment;
import com.telradex.fragment.TrustmeFragment;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends BaseActivity {


    private static final String TAG = "WhiteListActivity";
    TabLayout tabLayout;
    ViewPager viewPager;
    private List<Fragment> fragments;
    private List<String> tabNames;
    /**
     * Index of the visible page; the page listener writes it and onCreateOptionsMenu reads it.
     */
    private int positions = 0;
    private TextView hintView;
    private MetrustFragment mMetrust;
    private TrustmeFragment mTrustMe;
    /**
     * Contact ids from the picker; each OK result replaces the whole list.
     */
    private List<String> whiteList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Trial mode overwrites this title further down.
        getToolbarTitle().setText("白名单");
        whiteList = new ArrayList<>();
        tabNames = new ArrayList<>();
        fragments = new ArrayList<>();
        // Names and fragments must stay in the same order and length, because the adapter pairs
        // them by index.
        tabNames.add("我信任的");
        tabNames.add("信任我的");
        mMetrust = new MetrustFragment();
        mTrustMe = new TrustmeFragment();
        fragments.add(mMetrust);
        fragments.add(mTrustMe);

        CommonPagerAdapter adapter = new CommonPagerAdapter(getSupportFragmentManager(), tabNames, fragments);
        viewPager = ((ViewPager) findViewById(R.id.viewPager));
        tabLayout = ((TabLayout) findViewById(R.id.tablayout));
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both alive, so switching tabs does not recreate
        // either fragment.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both branches do the same thing: they store the page and call
                // invalidateOptionsMenu, which rebuilds the menu for the new page.
                if (position == 0) {
                    positions = position;
                    invalidateOptionsMenu();
                } else {
                    positions = position;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        hintView = ((TextView) findViewById(R.id.hint_view));
        // Putting the literal first means a null stored level simply fails the comparison.
        if ("-1".equals(Preferences.getUserLv())){
            getToolbarTitle().setText("白名单（试用）");
            hintView.setVisibility(View.VISIBLE);
            hintView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WhiteListActivity.this, AssociatorActivity.class);
                    startActivity(intent);
                }
            });
            // Expects the stored account to be a decimal integer. The hint keeps its layout text
            // unless the reply carries msgId "0200", and a failed request leaves it unchanged.
            AuthService.getDeadLine(Integer.parseInt(Preferences.getUserAccount()), new ResponseListener<DeadLineResponse>() {
                @Override
                public void onSuccess(DeadLineResponse value) {
                    if (value.msgId.equals("0200")) {
                        hintView.setText("会员有效期至" + value.vip.deadline + "(点击正式加入)");
                    }
                }

                @Override
                public void onFailure(String msg) {

                }
            });
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_white_list;
    }

    @Override
    public void permissionGranted() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (positions == 0) {
            getMenuInflater().inflate(R.menu.black_list_menu, menu);
            MenuItem item = menu.findItem(R.id.menu_black_list);
            RelativeLayout relativeLayout= (RelativeLayout) item.getActionView().findViewById(R.id.menu_linear);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the picker in result-ids mode; its answer returns to onActivityResult
                    // below as EXTRA_CONTACTS_IDS.
                    ContactsQueryActivity.Companion.start(WhiteListActivity.this, ContactsQueryActivity.TYPE_CHECK_CONTACTS_FOR_RESULT_IDS, null);
                }
            });
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any activity that returns RESULT_OK to this screen
        // is read as a contact id list.
        if (resultCode==RESULT_OK){
            whiteList=data.getStringArrayListExtra(ContactsQueryActivity.EXTRA_CONTACTS_IDS);
            Log.i(TAG, "onActivityResult: "+whiteList.toString());
            // Makes one addTrust call per id: for example, ["12","34"] sends addTrust(12) and then
            // addTrust(34). Both callbacks ignore the response.
            for (String value:whiteList){
                AuthService.addTrust(Integer.parseInt(value), new ResponseListener<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse value) {

                    }
                    @Override
                    public void onFailure(String msg) {

                    }
                });
            }
        }
    }
}
