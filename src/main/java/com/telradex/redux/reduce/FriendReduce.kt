/*
 * Turns each incoming Action into a call on FriendImp or IMUserImp, then reports the outcome by
 * invoking the supplied callback with a State that carries the same action type string. Each
 * action reads its own payload keys and casts them to fixed types. Asynchronous SDK operations
 * report from inside their completion lambdas: a code equal to ServerCodeType.CODE_0200 maps to
 * RESULT_SUCCESS and any other code to RESULT_FAILURE. Local queries call back immediately on the
 * calling thread. An action type that matches no branch produces no callback at all.
 */
package com.telradex.redux.reduce

import android.text.TextUtils
import com.telradex.IMSDK.imp.FriendImp
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.base.android.App
import com.telradex.base.reduce.Action
import com.telradex.base.reduce.Reduce
import com.telradex.base.reduce.State
import com.telradex.data.code.ServerCodeType
import com.telradex.data.entity.SimpleUserModel
import com.telradex.extension.SP_KEY_HAVE_UNREAD_NEW_FRIENDS_MSG
import com.telradex.extension.spPut
import com.telradex.redux.state.CommonState
import com.telradex.redux.state.ContactsState
import com.telradex.redux.state.GetBlackListState
import com.telradex.redux.state.IntState
import com.telradex.redux.state.SimpleState
import com.telradex.redux.state.StringState
import com.telradex.view.activity.contacts.sort.PinyinHelper
import com.telradex.view.widget.UserMainInfo
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum
import com.netease.nimlib.sdk.friend.constant.VerifyType

/**
 * 好友及黑名单相关
 */
class FriendReduce : Reduce {

    /**
     * Each constant is both the expected Action.type and the type written into the resulting
     * State, so listeners match results against these same constants; ACTION_PAUSE_MODE_TOGGLE
     * alone keeps the ACTION_ prefix in its value, so compare against the constant rather than a
     * literal.
     */
    companion object {
        val ACTION_UPDATE_FRIEND_FIELDS = "UPDATE_FRIEND_FIELDS"
        val ACTION_GET_FRIEND = "GET_FRIEND"
        val ACTION_IS_MY_FRIEND = "IS_MY_FRIEND"
        val ACTION_ADD_FRIEND = "ADD_FRIEND"
        val ACTION_DEL_FRIEND = "DEL_FRIEND"
        val ACTION_IS_IN_BLACK_LIST = "IS_IN_BLACK_LIST"
        val ACTION_REMOVE_FROM_BLACK_LIST = "REMOVE_FROM_BLACK_LIST"
        val ACTION_ADD_TO_BLACK_LIST = "ADD_TO_BLACK_LIST"
        val ACTION_GET_BLACK_LIST = "GET_BLACK_LIST"
        val ACTION_IS_NEED_MESSAGE_NOTIFY = "IS_NEED_MESSAGE_NOTIFY"
        val ACTION_SET_MESSAGE_NOTIFY = "SET_MESSAGE_NOTIFY"
        val ACTION_ACK_ADD_FRIEND_REQUEST = "ACK_ADD_FRIEND_REQUEST"
        val ACTION_GET_CONTACTS = "GET_CONTACTS"
        val ACTION_NEW_FRIEND_TIPS = "NEW_FRIEND_TIPS"
        val ACTION_PAUSE_MODE_TOGGLE = "ACTION_PAUSE_MODE_TOGGLE"
    }

    /**
     * Every branch that reads the payload force-unwraps it with !!, so a null payload throws. A
     * missing key cast with as to a non-null type also throws, and a value of the wrong type
     * raises ClassCastException.
     */
    override fun handleAction(action: Action, call: (State) -> Unit) {
        when (action.type) {
            ACTION_UPDATE_FRIEND_FIELDS -> {
                val account = action.payload!!["account"] as String
                val nickname = action.payload!!["nickname"] as String
                // Only the ALIAS field is changed, set to the nickname. The payload's "tag" is
                // echoed back so the caller can pair the result with its request, and on failure
                // the server code is converted with toInt() into the state's code.
                FriendImp.updateFriendFields(account, hashMapOf(FriendFieldEnum.ALIAS to nickname)) {
                    if (it == ServerCodeType.CODE_0200)
                        call(CommonState(ACTION_UPDATE_FRIEND_FIELDS, State.RESULT_SUCCESS, 200, action.payload!!["tag"]))
                    else
                        call(CommonState(ACTION_UPDATE_FRIEND_FIELDS, State.RESULT_FAILURE, it.toInt(), action.payload!!["tag"]))
                }
            }
            ACTION_GET_FRIEND -> {
                val account = action.payload!!["account"] as String
                // Synchronous lookup: whatever getFriendByAccount returns travels as the state's
                // data, together with the caller's tag.
                call(CommonState(ACTION_GET_FRIEND, State.RESULT_FAILURE, FriendImp.getFriendByAccount(account), action.payload!!["tag"]))
            }
            ACTION_GET_BLACK_LIST -> {
                // Reads the locally known blacklist first. When it is non-null, full user
                // information for those accounts is fetched before anything is reported.
                val list = FriendImp.getBlackList()
                if (list != null)
                    IMUserImp.fetchUserInformationMulti(list) {
                        // The fetched list is force-unwrapped, so a null result here throws
                        // instead of being reported as empty.
                        if (it!!.isEmpty())
                            call(GetBlackListState(ACTION_GET_BLACK_LIST, State.RESULT_EMPTY, it))
                        else
                            call(GetBlackListState(ACTION_GET_BLACK_LIST, State.RESULT_SUCCESS, it))
                    }
                else call(GetBlackListState(ACTION_GET_BLACK_LIST, State.RESULT_EMPTY, null))
            }
            ACTION_ADD_TO_BLACK_LIST -> {
                val account = action.payload!!["account"] as String
                // The account passed back by the callback is echoed in the state, not the one read
                // from the payload.
                FriendImp.addToBlackList(account) { acc, code ->
                    if (code == ServerCodeType.CODE_0200)
                        call(StringState(ACTION_ADD_TO_BLACK_LIST, State.RESULT_SUCCESS, acc))
                    else
                        call(StringState(ACTION_ADD_TO_BLACK_LIST, State.RESULT_FAILURE, acc))
                }
            }
            ACTION_REMOVE_FROM_BLACK_LIST -> {
                val account = action.payload!!["account"] as String
                FriendImp.removeFromBlackList(account) { acc, code ->
                    if (code == ServerCodeType.CODE_0200)
                        call(StringState(ACTION_REMOVE_FROM_BLACK_LIST, State.RESULT_SUCCESS, acc))
                    else
                        call(StringState(ACTION_REMOVE_FROM_BLACK_LIST, State.RESULT_FAILURE, acc))
                }
            }
            ACTION_IS_IN_BLACK_LIST -> {
                val account = action.payload!!["account"] as String
                // Here SUCCESS means the account is blacklisted and FAILURE means it is not; in
                // both cases the queried account is carried back.
                if (FriendImp.isInBlackList(account))
                    call(StringState(ACTION_IS_IN_BLACK_LIST, State.RESULT_SUCCESS, account))
                else
                    call(StringState(ACTION_IS_IN_BLACK_LIST, State.RESULT_FAILURE, account))
            }
            ACTION_ADD_FRIEND -> {
                val account = action.payload!!["account"] as String
                val verifyType = action.payload!!["verifyType"] as VerifyType
                val msg = action.payload!!["msg"] as String
                // verifyType is the NIM SDK VerifyType enum, and msg is forwarded with the
                // request.
                FriendImp.addFriend(account, verifyType, msg) { acc, code ->
                    if (code == ServerCodeType.CODE_0200)
                        call(StringState(ACTION_ADD_FRIEND, State.RESULT_SUCCESS, acc))
                    else
                        call(StringState(ACTION_ADD_FRIEND, State.RESULT_FAILURE, acc))
                }
            }
            ACTION_IS_MY_FRIEND -> {
                val account = action.payload!!["account"] as String
                // SUCCESS means the account is already a friend and FAILURE means it is not; this
                // is a local check with no server round trip.
                if (FriendImp.isMyFriend(account))
                    call(StringState(ACTION_IS_MY_FRIEND, State.RESULT_SUCCESS, account))
                else
                    call(StringState(ACTION_IS_MY_FRIEND, State.RESULT_FAILURE, account))
            }
            ACTION_DEL_FRIEND -> {
                val account = action.payload!!["account"] as String
                FriendImp.deleteFriend(account) { acc, code ->
                    if (code == ServerCodeType.CODE_0200)
                        call(StringState(ACTION_DEL_FRIEND, State.RESULT_SUCCESS, acc))
                    else
                        call(StringState(ACTION_DEL_FRIEND, State.RESULT_FAILURE, acc))
                }
            }
            ACTION_IS_NEED_MESSAGE_NOTIFY -> {
                val account = action.payload!!["account"] as String
                // The mapping is inverted: RESULT_SUCCESS is sent when isNeedMessageNotify returns
                // false, and RESULT_FAILURE when it returns true.
                if (!FriendImp.isNeedMessageNotify(account))
                    call(CommonState<Any>(ACTION_IS_NEED_MESSAGE_NOTIFY, State.RESULT_SUCCESS))
                else
                    call(CommonState<Any>(ACTION_IS_NEED_MESSAGE_NOTIFY, State.RESULT_FAILURE))
            }
            ACTION_SET_MESSAGE_NOTIFY -> {
                val account = action.payload!!["account"] as String
                val notify = action.payload!!["isNotify"] as Boolean
                // The requested setting is echoed as an Int in both outcomes, e.g. isNotify = true
                // gives 1, so a listener knows which value was attempted even on failure.
                val notification = if (notify) 1 else 0

                FriendImp.setMessageNotify(account, notify) {
                    if (it == ServerCodeType.CODE_0200)
                        call(IntState(ACTION_SET_MESSAGE_NOTIFY, State.RESULT_SUCCESS, notification))
                    else
                        call(IntState(ACTION_SET_MESSAGE_NOTIFY, State.RESULT_FAILURE, notification))
                }
            }
            ACTION_ACK_ADD_FRIEND_REQUEST -> {
                val account = action.payload!!["account"] as String
                // "agree" decides whether the pending request is accepted or declined.
                val ack = action.payload!!["agree"] as Boolean
                FriendImp.ackAddFriendRequest(account, ack) { acc, code ->
                    if (code == ServerCodeType.CODE_0200)
                        call(StringState(ACTION_ACK_ADD_FRIEND_REQUEST, State.RESULT_SUCCESS, acc))
                    else
                        call(StringState(ACTION_ACK_ADD_FRIEND_REQUEST, State.RESULT_FAILURE, acc))
                }
            }
            ACTION_GET_CONTACTS -> {
                val accounts = FriendImp.getFriendAccounts()

                // A null or empty friend list ends handleAction early with RESULT_EMPTY and null
                // data, so the force-unwrap below only runs when there are accounts.
                if (accounts == null || accounts.isEmpty()) {
                    call(ContactsState(ACTION_GET_CONTACTS, State.RESULT_EMPTY, null))
                    return
                }
                // Local user records are force-unwrapped, so a null result throws.
                val users = IMUserImp.getUserInfosFromLocal(accounts)!!

                val list = users.map {
                    // Each entry's sort letter is the uppercased spelling of its display name, or
                    // "#" when converterToSpell yields an empty string; the conversion runs a
                    // second time for the non-empty case.
                    val name = UserMainInfo.fetchNameLocal(it.account)
                    SimpleUserModel(
                            it.account,
                            it.avatar,
                            name,
                            if (TextUtils.isEmpty(PinyinHelper.converterToSpell(name)))
                                "#"
                            else
                                PinyinHelper.converterToSpell(name).toUpperCase()
                    )
                }

                call(ContactsState(ACTION_GET_CONTACTS, State.RESULT_SUCCESS, list))
            }
            ACTION_NEW_FRIEND_TIPS -> {
                val isShowTips = action.payload!!["isShow"] as Boolean
                // The flag is stored under the SP_KEY_HAVE_UNREAD_NEW_FRIENDS_MSG() key only when
                // App.instance is non-null, but the state below is emitted either way.
                App.instance?.let { app -> app.spPut(SP_KEY_HAVE_UNREAD_NEW_FRIENDS_MSG(), isShowTips) }

                // The result code carries the flag itself: isShow true gives RESULT_SUCCESS and
                // false gives RESULT_FAILURE.
                call(SimpleState(ACTION_NEW_FRIEND_TIPS, if (isShowTips) State.RESULT_SUCCESS else State.RESULT_FAILURE))
            }
            ACTION_PAUSE_MODE_TOGGLE -> {
                val isToggle = action.payload!!["isToggle"] as Boolean
                // No SDK call is made: the toggle value and tag are passed straight back, always
                // with RESULT_SUCCESS.
                call(CommonState(ACTION_PAUSE_MODE_TOGGLE, State.RESULT_SUCCESS, isToggle, action.payload!!["tag"]))
            }
        }
    }

}
