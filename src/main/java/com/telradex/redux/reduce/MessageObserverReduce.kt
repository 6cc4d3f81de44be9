/*
 * Bridges NIM SDK observer callbacks into the app's redux Store. Each private Observer turns one
 * SDK event into an Action with a keyed payload and dispatches it, and handleAction later reads
 * that payload back under the same key and hands it to the callback as a CommonState. All
 * observers are registered in init, so events reach the Store only once an instance has been
 * constructed. The incoming-message and recent-contact observers share the companion map
 * cacheStragerSets: qualifying messages from non-friends add entries to it, and the recent-contact
 * observer uses it to decide which non-friend contacts to keep.
 */
package com.telradex.redux.reduce

import com.telradex.IMSDK.imp.FriendImp
import com.telradex.IMSDK.imp.MsgImp
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.base.reduce.Store
import com.telradex.data.entity.MIMUser
import com.telradex.data.entity.RecentContactsModel
import com.telradex.extension.convertToMIMUser
import com.telradex.extension.exception
import com.telradex.extension.getRecentContactFormat
import com.telradex.module.imp.OssImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.SettingActionCreator
import com.telradex.redux.state.CommonState
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.OnlineClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.SystemMessageObserver
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.netease.nimlib.sdk.msg.model.SystemMessage
import com.netease.nimlib.sdk.uinfo.UserServiceObserve
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import org.json.JSONObject

class MessageObserverReduce : Reduce {
    companion object {
        /***
         * 接收到消息
         */
        val ACTION_RECEIVE_MESSAGES_OBSERVER = "RECEIVE_MESSAGES"

        /***
         * 撤销消息（前端被观察者）
         */
        val ACTION_REVOKE_MESSAGE_OBSERVER = "REVOKE_MESSAGE_OBSERVER"

        /***
         * 消息状态发生变化（前端被观察者）
         */
        val ACTION_MESSAGE_STATUS_CHANGED_OBSERVER = "MESSAGE_STATUS_CHANGED"
        /***
         * 最近联系人发生变化（前端被观察者）
         */
        val ACTION_RECEIVE_RECENT_CONTACTS_OBSERVER = "RECEIVE_RECENT_CONTACTS"
        /***
         * 在线服务多终端登录后的通知（前端被观察者）
         */
        val ACTION_ONLINE_CLIENT_OBSERVER = "ONLINE_CLIENT_OBSERVER"

        /***
         * 用户资料发生变化（前端被观察者）
         */
        val ACTION_USER_INFO_CHANGE_OBSERVER = "USER_INFO_CHANGE_OBSERVER"
        /***
         * 接收到新增系统通知的回调
         */
        val ACTION_SYSTEM_MESSAGE_OBSERVER = "SYSTEM_MESSAGE_OBSERVER"

        /***
          * 账号状态发生变化观察者
         */
        val ACTION_ONLINE_STATUS_OBSERVER = "ONLINE_STATUS_OBSERVER"

        /***
         * 接收到自定义系统通知
         */
        val ACTION_CUSTOM_NOTIFICATION: String = "CUSTOM_NOTIFICATION"

        /***
         * 系统消息未读数发生变化
         */
        val ACTION_SYSTEM_UNREAD_COUNT_CHANGE: String = "SYSTEM_UNREAD_COUNT_CHANGE"

        /**
         * Keyed by sender account, holding the remoteExtension map of that sender's first
         * qualifying message; later messages never overwrite an entry, and no code here removes
         * one. It lives in the companion, so every instance shares it.
         */
        val cacheStragerSets = mutableMapOf<String,Map<String,Any>>()
    }

    /**
     * A null or empty list means offline. Any non-empty list is reported as online.
     */
    private val mClientsObserver = Observer {
        state: List<OnlineClient>? ->
        if (state == null || state.isEmpty()){
            Store.instance.dispatch(Action(ACTION_ONLINE_CLIENT_OBSERVER, hashMapOf(Pair("state", "offline"))))
        }else{
            Store.instance.dispatch(Action(ACTION_ONLINE_CLIENT_OBSERVER, hashMapOf(Pair("state", "online"))))
        }

    }

    /**
     * Payload key "List<MIMUser>" must match the key read in handleAction for
     * ACTION_USER_INFO_CHANGE_OBSERVER.
     */
    private val mUserInfoObserver = Observer<List<NimUserInfo>>{
        state: List<NimUserInfo>? ->
        //用户资料更新后刷新昵称缓存
        val list = state!!.map {
            return@map it.convertToMIMUser()
        }

        // Each converted user's name is cached under its account plus the suffix "_2", so account
        // "abc" is stored under "abc_2". This happens before nicknameChangeNotice and the dispatch
        // below run.
        list.forEach {
            UserMainInfo.aliasHashPool.put(it.account+"_2",it.name)
        }
        SettingActionCreator.nicknameChangeNotice()
        Store.instance.dispatch(Action(ACTION_USER_INFO_CHANGE_OBSERVER, hashMapOf(Pair("List<MIMUser>", list))))
    }

    /**
     * Each known type becomes a CommonState with the same type, RESULT_SUCCESS and the payload
     * value cast back to the type its observer stored. Unknown types match no branch, so call is
     * never invoked. For known types the payload must be non-null.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_RECEIVE_MESSAGES_OBSERVER -> {
                call(CommonState(ACTION_RECEIVE_MESSAGES_OBSERVER, State.RESULT_SUCCESS, action.payload!!["List<IMMessage>"] as List<IMMessage>))
            }
            ACTION_REVOKE_MESSAGE_OBSERVER -> {
                call(CommonState(ACTION_REVOKE_MESSAGE_OBSERVER, State.RESULT_SUCCESS, action.payload!!["IMMessage"] as IMMessage))
            }
            ACTION_MESSAGE_STATUS_CHANGED_OBSERVER -> {
                call(CommonState(ACTION_MESSAGE_STATUS_CHANGED_OBSERVER, State.RESULT_SUCCESS, action.payload!!["IMMessage"] as IMMessage))
            }
            ACTION_RECEIVE_RECENT_CONTACTS_OBSERVER -> {
              // Each model is copied with its avatar passed through OssImp.getCompableUrl, so the
              // caller's list is left unchanged. Models dispatched by mReceiveMessageObserver with
              // avatar "strager" also pass through this step.
              val list =  (action.payload!!["recentContact"] as List<RecentContactsModel>).map {
                  return@map it.copy(avatar = OssImp.getCompableUrl(it.avatar))
              }
                call(CommonState(ACTION_RECEIVE_RECENT_CONTACTS_OBSERVER, State.RESULT_SUCCESS,
                        list))
            }
            ACTION_ONLINE_CLIENT_OBSERVER -> {
                call(CommonState(ACTION_ONLINE_CLIENT_OBSERVER, State.RESULT_SUCCESS, action.payload!!["state"] as String))
            }
            ACTION_SYSTEM_MESSAGE_OBSERVER -> {
                call(CommonState(ACTION_SYSTEM_MESSAGE_OBSERVER, State.RESULT_SUCCESS, action.payload!!["systemMessage"] as SystemMessage))
            }
            ACTION_CUSTOM_NOTIFICATION -> {
                // Only this cast is nullable, so a missing "content" key yields null instead of a
                // cast exception.
                call(CommonState(ACTION_CUSTOM_NOTIFICATION, State.RESULT_SUCCESS, action.payload!!["content"] as CustomNotification?))
            }
            ACTION_ONLINE_STATUS_OBSERVER -> {
                call(CommonState(ACTION_ONLINE_STATUS_OBSERVER, State.RESULT_SUCCESS, action.payload!!["statusCode"] as StatusCode))
            }
            ACTION_USER_INFO_CHANGE_OBSERVER -> {
                call(CommonState(ACTION_USER_INFO_CHANGE_OBSERVER, State.RESULT_SUCCESS, action.payload!!["List<MIMUser>"] as List<MIMUser>))
            }
            ACTION_SYSTEM_UNREAD_COUNT_CHANGE -> {
                call(CommonState(ACTION_SYSTEM_UNREAD_COUNT_CHANGE, State.RESULT_SUCCESS, action.payload!!["count"] as Int))
            }
        }
    }

    /**
     * The first pass updates the SDK's stored recent contacts. Friends get their extension cleared
     * to an empty map. Non-friends found in cacheStragerSets get the cached extension. Any other
     * non-friend is skipped and not updated.
     */
    private val mRecentContactsObserver = Observer<List<RecentContact>> {
        it.forEach { recentContact ->
            if(!FriendImp.isMyFriend(recentContact.contactId)){
                if(cacheStragerSets.containsKey(recentContact.contactId)){
                    recentContact.extension = cacheStragerSets[recentContact.contactId]
                }else{
                    // Returns from this lambda only, so the loop moves on to the next contact.
                    return@forEach
                }
            }else{
                recentContact.extension = emptyMap()
            }
            NIMClient.getService(MsgService::class.java).updateRecent(recentContact)
        }
        val list =  mutableListOf<RecentContact>()

        // The second pass keeps the same contacts the first pass updated. For friend A, cached
        // non-friend B and uncached non-friend C, only A and B are kept and forwarded.
        it.forEach { recentContact ->
            //如果不是陌生人关系
            if(FriendImp.isMyFriend(recentContact.contactId)){
                list.add(recentContact)
            }else{
                //陌生人判断是否是缓存的
                if(cacheStragerSets.containsKey(recentContact.contactId)){
                    list.add(recentContact)
                }
            }
        }

        // A null result dispatches nothing. Otherwise, models whose uid is the empty string are
        // dropped before the list is dispatched.
        MsgImp.convertContactsToModel(list){result ->
            if(result != null){
                val list = result.filter {
                    return@filter it.uid != ""
                }
                Store.instance.dispatch(Action(ACTION_RECEIVE_RECENT_CONTACTS_OBSERVER, hashMapOf(Pair("recentContact", list))))
            }
        }
    }

    /**
     * For each incoming message, the remote extension is parsed into a JSONObject. If parsing
     * throws, an empty object is used, so the "messageExt" check below simply fails.
     */
    private val mReceiveMessageObserver = Observer<List<IMMessage>> {
        exception {
            var json:JSONObject
            for (imMessage in it){
                try {
                    json = JSONObject(imMessage.remoteExtension)
                }catch (e:Exception){
                    json = JSONObject()
                }
                //如果消息类型是p2p消息,且不是自己的信息
                if(imMessage.sessionType == SessionTypeEnum.P2P){
                    //非好友关系判断
                    if(!FriendImp.isMyFriend(imMessage.fromAccount)){
                        // A P2P message from a non-friend counts only if it is not from the
                        // logged-in account, has a remote extension, and its "messageExt" value
                        // equals Int 0. {"messageExt":0} matches; {"messageExt":"0"} does not,
                        // because JSONObject returns a String there, which never equals 0.
                        if(imMessage.fromAccount!=Preferences.getUserAccount().toString() &&
                                imMessage.remoteExtension!=null && json.has("messageExt") && json.get("messageExt") == 0){
                            //非自己发的消息
                            if(!cacheStragerSets.containsKey(imMessage.fromAccount)){
                                cacheStragerSets.put(imMessage.fromAccount,imMessage.remoteExtension)
                            }
                            // Builds a one-item recent-contact update for the sender, with
                            // unreadCount fixed at 1, and dispatches it immediately, without
                            // waiting for the SDK's recent-contact callback.
                            Store.instance.dispatch(Action(ACTION_RECEIVE_RECENT_CONTACTS_OBSERVER, hashMapOf(Pair("recentContact", listOf(RecentContactsModel(
                                    uid = imMessage.fromAccount
                                    ,avatar = "strager"
                                    ,longTime = imMessage.time
                                    ,recentTime = getRecentContactFormat(imMessage.time,false)
                                    ,msgContent = imMessage.content
                                    ,unreadCount = 1
                                    ,sessionType = SessionTypeEnum.P2P
                            ))))))
                        }
                    }
                }
            }
            // The full received list is dispatched after the loop, whether or not any message
            // passed the filter above.
            Store.instance.dispatch(Action(ACTION_RECEIVE_MESSAGES_OBSERVER, hashMapOf(Pair("List<IMMessage>", it))))
        }
    }

    private val mRevokeMessageObserver = Observer<IMMessage> {
        Store.instance.dispatch(Action(ACTION_REVOKE_MESSAGE_OBSERVER, hashMapOf(Pair("IMMessage", it))))
    }

    private val mMsgStatusObserver = Observer<IMMessage> {
        Store.instance.dispatch(Action(ACTION_MESSAGE_STATUS_CHANGED_OBSERVER, hashMapOf(Pair("IMMessage", it))))
    }

    /**
     * 系统消息处理
     */
    private val mSystemMessageChangeObserver =Observer<SystemMessage>{
        Store.instance.dispatch(Action(ACTION_SYSTEM_MESSAGE_OBSERVER, hashMapOf(Pair("systemMessage", it))))
    }

    /**
     * 在线状态处理
     */
    private val mLoginInOutReceive =Observer<StatusCode>{
        Store.instance.dispatch(Action(ACTION_ONLINE_STATUS_OBSERVER, hashMapOf(Pair("statusCode", it))))
    }

    private val mCustomNotification = Observer<CustomNotification>{
        Store.instance.dispatch(Action(ACTION_CUSTOM_NOTIFICATION, hashMapOf(Pair("content", it))))
    }

    private val mSystemUnreadCount = Observer<Int>{
        Store.instance.dispatch(Action(ACTION_SYSTEM_UNREAD_COUNT_CHANGE, hashMapOf(Pair("count", it))))
    }

    /**
     * For each SDK observer, the call with false comes first and the call with true second; the
     * NIM observe methods unregister on false and register on true. Reversing a pair would leave
     * that observer unregistered.
     */
    init {
        NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(mRevokeMessageObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeRevokeMessage(mRevokeMessageObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(mReceiveMessageObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(mReceiveMessageObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(mRecentContactsObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(mRecentContactsObserver, true)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(mMsgStatusObserver, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeMsgStatus(mMsgStatusObserver, true)
        NIMClient.getService(AuthServiceObserver::class.java).observeOtherClients(mClientsObserver, false)
        NIMClient.getService(AuthServiceObserver::class.java).observeOtherClients(mClientsObserver,true)
        NIMClient.getService(UserServiceObserve::class.java).observeUserInfoUpdate(mUserInfoObserver, false)
        NIMClient.getService(UserServiceObserve::class.java).observeUserInfoUpdate(mUserInfoObserver,true)
        //系统消息监听
        NIMClient.getService(SystemMessageObserver::class.java).observeReceiveSystemMsg(mSystemMessageChangeObserver, false)
        NIMClient.getService(SystemMessageObserver::class.java).observeReceiveSystemMsg(mSystemMessageChangeObserver, true)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(mLoginInOutReceive,false)
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(mLoginInOutReceive,true)
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(mCustomNotification, false)
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(mCustomNotification, true)
        NIMClient.getService(SystemMessageObserver::class.java).observeUnreadCountChange(mSystemUnreadCount, false)
        NIMClient.getService(SystemMessageObserver::class.java).observeUnreadCountChange(mSystemUnreadCount, true)
    }
}
