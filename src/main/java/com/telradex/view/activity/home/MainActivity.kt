package com.telradex.view.activity.home

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.widget.TextView
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.base.reduce.Store
import com.telradex.module.imp.GeneralImp
import com.telradex.redux.reduce.MessageObserverReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.activity.contacts.recent.RecentContactsFragment
import com.telradex.view.fragment.HomeFragment
import com.telradex.view.fragment.ProfileFragment
import com.telradex.view.fragment.TrustMeFragment
import com.telradex.view.service.LocationService
import com.netease.nimlib.sdk.msg.model.CustomNotification
import kotlinx.android.synthetic.main.activity_main.*

/**
 * 主页：底部四个标签切换首页、消息、信任我、我的
 */
class MainActivity : BaseActivity() {

    private var curTab = -1

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        // 注册全部 Reduce，标签页的请求都经由 Store 分发。Once per process: MessageObserverReduce
        // registers its chat observers when it is created.
        if (!reducesAdded) {
            GeneralImp.generateReduceSets().forEach { Store.instance.addReduce(it) }
            reducesAdded = true
        }
        // The account's notice settings (new message notices on by default) are applied once signed in.
        GeneralImp.setupPersonalSettingDB()

        val tabs = tabViews()
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { selectTab(index) } }
        selectTab(0)

        // 定位服务，logout() 时停止
        requestRuntimePermissions(arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
                object : BaseActivity.GrantedResult() {
                    override fun onGranted(context: Context) {
                        startService(Intent(context, LocationService::class.java))
                    }
                })
    }

    private fun tabViews(): Array<TextView> = arrayOf(tv_main_tab_home, tv_main_tab_message, tv_main_tab_trust_me, tv_main_tab_profile)

    private fun createTab(index: Int): Fragment = when (index) {
        0 -> HomeFragment()
        1 -> RecentContactsFragment()
        2 -> TrustMeFragment()
        else -> ProfileFragment()
    }

    private fun selectTab(index: Int) {
        if (index == curTab) return
        val transaction = supportFragmentManager.beginTransaction()
        // Fragments are kept by tag, so a tab is created once and afterwards only shown or hidden.
        tabViews().indices.filter { it != index }.forEach { i -> supportFragmentManager.findFragmentByTag("tab$i")?.let { transaction.hide(it) } }
        val fragment = supportFragmentManager.findFragmentByTag("tab$index")
        if (fragment == null) transaction.add(R.id.fl_main_container, createTab(index), "tab$index") else transaction.show(fragment)
        transaction.commitAllowingStateLoss()
        curTab = index
        tabViews().forEachIndexed { i, tab -> tab.setTextColor(if (i == index) Color.parseColor("#333333") else Color.parseColor("#999999")) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Tab pages start screens through the top activity, so their results arrive here.
        GeneralImp.dealActivityResult(this, requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*> && state.type == MessageObserverReduce.ACTION_CUSTOM_NOTIFICATION) {
            val notify = state.data as? CustomNotification ?: return
            runOnUiThread { GeneralImp.dealCustomNotify(this, notify) }
        }
    }

    companion object {
        private var reducesAdded = false
    }
}
