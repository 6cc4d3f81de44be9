package com.telradex.view.activity.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.IMSDK.imp.MsgImp
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.Personal
import com.telradex.location.LocationManager
import com.telradex.module.tools.Preferences
import com.telradex.redux.reduce.MessageObserverReduce
import com.telradex.view.activity.session.customMsgAttachment.CustomMsgAttachment
import com.telradex.view.adapter.NearbyChatAdapter
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.android.synthetic.main.activity_nearby_chat.*
import org.json.JSONObject

class NearbyChatActivity : BaseActivity() {

    var datas = ArrayList<Personal>()
    var uids = ArrayList<String>()
    private val nearbyChatAdapter: NearbyChatAdapter by lazy {
        NearbyChatAdapter(this, datas, currentType) { uid: Int, position: Int ->
            MessageObserverReduce.cacheStragerSets.remove(uid.toString())
            // The row is found again by uid because its list index may differ from the adapter
            // position that was passed in.
            val index = datas.indexOfFirst { it.uid == uid }
            if (index >= 0) {
                datas.removeAt(index)
                (nearby_chat_rcv.adapter as NearbyChatAdapter).notifyItemRemoved(index)
            }
        }
    }
    private var currentType: Int = TYPE_NEARBY_ONLINE

    override fun getLayoutId() = R.layout.activity_nearby_chat

    override fun parseIntent() {
        super.parseIntent()
        currentType = intent.getIntExtra(TYPE, TYPE_NEARBY_ONLINE)
        if (currentType == TYPE_NEARBY_ONLINE) {
            // This needs getExtras() to be non-null. start() always puts all three extras. A value
            // that is not an ArrayList leaves datas empty.
            val list = intent.extras.get(DATA) as? ArrayList<Personal> ?: return
            datas.addAll(list)
        } else {
            val list = intent.extras.get(UIDS) as? ArrayList<String> ?: return
            uids.addAll(list)
        }
    }

    override fun initViews() {
        ctb_nearby_chat.setTitle(generalTitle())
        ctb_nearby_chat.setBackgroundColor(Color.parseColor("#ffffff"))
        ctb_nearby_chat.addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { onBackPressed() })

        //设置布局管理器
        nearby_chat_rcv.layoutManager = LinearLayoutManager(this)
        //设置adapter
        nearby_chat_rcv.adapter = nearbyChatAdapter
        // For the nearby-online type, the rows came from the intent before the views were set up,
        // so this refresh shows them straight away.
        nearbyChatAdapter.notifyDataSetChanged()
        if (currentType == TYPE_NEARBY_CHAT) {//查询会话列表
            //临时的附近消息
            val tempNearbyRecent = LinkedHashMap<String, RecentContact>()

            // Entries are visited newest first, and the LinkedHashMap keeps that insertion order,
            // so the account list sent for user info is ordered by most recent message. Only
            // contacts present in cacheStragerSets are kept.
            MsgImp.queryRecentContacts { _, recents ->

                recents?.sortedByDescending { it.time }?.forEach {
                    if (MessageObserverReduce.cacheStragerSets.containsKey(it.contactId)) {
                        tempNearbyRecent.put(it.contactId, it)
                    }
                }

                // The signed-in user's own account is dropped so it never appears as a row.
                val accounts = tempNearbyRecent.keys.filter { it != Preferences.getUserAccount().toString() }
                IMUserImp.fetchUserInformationMulti(accounts) {
                    it?.forEach {
                        if (tempNearbyRecent.containsKey(it.account)) {
                            // The recent contact's extension is read as JSON holding "latitude"
                            // and "longitude". A missing extension, a missing key or a non-numeric
                            // value throws, and the location becomes null.
                            val latlog = try {
                                JSONObject(tempNearbyRecent[it.account]?.extension).run {
                                    LatLng(get("latitude").toString().toDouble(), get("longitude").toString().toDouble())
                                }
                            } catch (e: Exception) {
                                null
                            }

                            // The user-info callback is not assumed to run on the main thread, so
                            // datas and the views are only changed inside runOnUiThread.
                            runOnUiThread {
                                val recent = tempNearbyRecent[it.account]
                                datas.add(
                                        Personal(
                                                it.account.toInt(),
                                                getDiatance(latlog, LocationManager.getInstance().lastKnownLocation),
                                                it.gender,
                                                it.name,
                                                it.avatar,
                                                "",
                                                generateSummary(recent),
                                                latest_online_time = recent?.time ?: 0,
                                                count = recent?.unreadCount ?: 0
                                        )
                                )
                                // The title count is rebuilt from datas.size after each row is
                                // added, so it follows the list as the rows arrive.
                                ctb_nearby_chat.setTitle("招呼(" + datas.size + ")")
                                nearbyChatAdapter.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Custom attachments are shown as a fixed label chosen by their type code, and other
     * attachments fall back to the text content. With no contact or no content, the summary is
     * empty.
     */
    private fun generateSummary(recent: RecentContact?) = when {
        recent?.attachment != null -> {
            val attachment = recent.attachment
            if (attachment is CustomMsgAttachment) {
                when (attachment.type) {
                    3 -> "[贴图消息]"
                    5 -> "[转发消息]"
                    6 -> "[福包消息]"
                    7 -> "[转账消息]"
                    8 -> "[链接转发]"
                    9 -> "[个人明信片]"
                    else -> "[发来了一条消息]"
                }
            } else {
                recent.content
            }
        }
        recent?.content != null -> {
            recent.content
        }
        else -> ""
    }

    /**
     * Gives the distance in kilometres. If either point is unknown, 0.01 is returned as a
     * placeholder. For example, 2500 m from calculateLineDistance becomes 2.5.
     */
    private fun getDiatance(latlog: LatLng?, myLocation: Location?) = when (latlog) {
        null -> 0.01f
        else -> {
            if (myLocation == null) {
                0.01f
            } else {
                AMapUtils.calculateLineDistance(latlog, LatLng(myLocation.latitude, myLocation.longitude)) / 1000
            }
        }
    }

    private fun generalTitle(): String = when (currentType) {
        TYPE_NEARBY_ONLINE -> "附近在线的人"
        else -> "招呼"
    }

    override fun onStateChange(state: State) {
    }

    companion object {

        private const val TYPE = "type"
        private const val DATA = "datas"
        private const val UIDS = "uids"

        const val TYPE_NEARBY_ONLINE = 1
        const val TYPE_NEARBY_CHAT = 2

        /**
         * Both lists are always put in the intent, but only the one matching the type is read back
         * in parseIntent.
         */
        fun start(ctx: Context, type: Int, datas: ArrayList<Personal> = ArrayList(), uids: ArrayList<String> = ArrayList()) {
            val intent = Intent(ctx, NearbyChatActivity::class.java)
            intent.putExtra(TYPE, type)
            intent.putExtra(DATA, datas)
            intent.putExtra(UIDS, uids)
            ctx.startActivity(intent)
        }
    }
}
