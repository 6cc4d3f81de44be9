/*
 * Shows the user's emergency contacts, with adding through a reusable dialog and deletion through
 * the list adapter. initViews hands `datas` to the adapter and requests the contacts from
 * UserActionCreator. Results come back through onStateChange as CommonState values. renderUrgent
 * applies each get, delete or add result to `datas`, calls notifyDataSetChanged and shows the add
 * icon only while fewer than two contacts exist. Requests never touch `datas` directly; only
 * successful states change it.
 */
package com.telradex.view.activity.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.code.RequestCode
import com.telradex.extension.isMobileExact
import com.telradex.extension.tips
import com.telradex.extension.toast
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.CommonState
import com.telradex.view.adapter.UrgentContactAdapter
import com.telradex.view.widget.dialog.base.Dialog
import com.telradex.view.widget.toolbar.CommonToolbar
import com.telradex.view.widget.toolbar.Style
import kotlinx.android.synthetic.main.activity_urgent_contact.*

class UrgentContactActivity :BaseActivity(){

    override fun getLayoutId(): Int {
        return R.layout.activity_urgent_contact
    }

    private var urgentadapter: UrgentContactAdapter? = null
    // Each row maps "name" and "phone". checkInvalid also reads it to reject a phone number that
    // is already listed.
    var datas: MutableList<Map<String,String>> = mutableListOf()
    override fun initViews() {
        CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener { finish() })
                .addTitleText("紧急联系人")
                .setTextColorRes(R.color.black)
                .setStatusBarStyle(Style.TRANSLUCENCE)
                .apply()
        urgentadapter= UrgentContactAdapter(this, datas)
        rv_urgent_contact.layoutManager=LinearLayoutManager(this)
        // The adapter's remove callback only sends delUrgent. The row leaves `datas` when a
        // successful ACTION_DEL_URGENT state arrives.
        rv_urgent_contact.adapter=urgentadapter
        (rv_urgent_contact.adapter as UrgentContactAdapter).onItemRemoveListener = {
                data->
            UserActionCreator.delUrgent(data)
        }
        // The fetch is issued after urgentadapter is assigned, because renderUrgent dereferences
        // it with !!.
        UserActionCreator.getUrgent()
    }

    override fun onStateChange(state: State) {
        if (state is CommonState<*>) {
            renderUrgent(state)
        }
    }

    // Wrapped in runOnUiThread so view and adapter updates run on the main thread, whichever
    // thread delivers the state.
    private fun renderUrgent(state: CommonState<*>)=runOnUiThread{
        if (state.type==UserReduce.ACTION_GET_URGENT){
            if (state.result==State.RESULT_SUCCESS){
                // On success the whole list is replaced. A null collection is treated as "no
                // contacts yet" and leaves `datas` unchanged.
                var temUrgent=state.data as Collection<Map<String,String>>?
                if (temUrgent!=null) {
                    datas .clear()
                    datas .addAll(temUrgent)
                    urgentadapter!!.notifyDataSetChanged()
                }else{
                    tips(this, "提示", "您还未添加紧急联系人")
                }
            }else{
                tips(this, "提示", "获取紧急联系人失败")
            }
            // The add icon shows while fewer than two contacts exist: with 1 it is visible, with 2
            // it is gone.
            iv_urgent_contact_add.visibility = if (datas.size<2) View.VISIBLE else View.GONE
        }else  if (state.type==UserReduce.ACTION_DEL_URGENT){
            if (state.result==State.RESULT_SUCCESS){
                // Rows are matched by the phone of the first element in the returned list, and
                // only the first match is removed.
                val temList=datas.filter{ it["phone"] ==  (state.data as  ArrayList<Map<String,String>>)[0]["phone"]
                }
                if (temList.isNotEmpty()) {
                    datas .remove(temList[0])
                    urgentadapter!!.notifyDataSetChanged()
                }

            }else{
                tips(this, "提示", "删除紧急联系人失败")
                // Returning here skips the visibility update; `datas` is unchanged on failure.
                return@runOnUiThread
            }
            iv_urgent_contact_add.visibility = if (datas.size<2) View.VISIBLE else View.GONE
        }else if (state.type==UserReduce.ACTION_ADD_URGENT){
            if (state.result==State.RESULT_SUCCESS){
                val map = (state.data as  ArrayList<Map<String,String>>)[0]
                datas .add(map)
                urgentadapter!!.notifyDataSetChanged()
            }else{
                tips(this, "提示", "添加紧急联系人失败")
                return@runOnUiThread
            }
            // This branch tests != 2, so 1 contact shows the icon and 2 hide it.
            iv_urgent_contact_add.visibility = if (datas.size!=2) View.VISIBLE else View.GONE
        }
    }

    private var mDialog: Dialog? = null

    // The dialog is built once and kept in mDialog. It reuses the password layout, with the "old"
    // field taking the name and the "new" field taking the phone. The close button clears both
    // fields before dismissing.
    fun onSelectContact(view: View ) {
        if (mDialog == null) {
                mDialog = Dialog.Builder(this).setContentView(R.layout.dialog_mt_password).setOnClickListener(R.id.iv_mt_password_close, View.OnClickListener {
                    mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_old).setText("")
                    mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_new).setText("")
                    mDialog!!.dismiss()
                }).create()
            mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_old).hint = "输入不得超过16个字符"
            mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_new).hint = "请输入11位手机号码"
            mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_old).inputType = InputType.TYPE_CLASS_TEXT
            mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_new).inputType = InputType.TYPE_CLASS_NUMBER
            mDialog!!.getView<TextView>(R.id.up_text).setText("姓名")
            mDialog!!.getView<TextView>(R.id.down_text).setText("手机号码")
        }
        // The submit listener is set on every call, replacing the previous one on that view.
        mDialog!!.getView<TextView>(R.id.iv_mt_password_submit).setOnClickListener {
            val aName = mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_old).text.toString()
            val aPhone = mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_new).text.toString()

            if (checkInvalid(aName,aPhone)) {
                // The contact is not added to `datas` here; that happens when the
                // ACTION_ADD_URGENT success state arrives.
                UserActionCreator.addUrgent(mapOf("name" to aName,"phone" to aPhone))

                mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_old).setText("")
                mDialog!!.getView<EditText>(R.id.et_dialog_mt_password_new).setText("")
                mDialog!!.dismiss()
            }
        }
        mDialog?.show()
    }

    // Despite its name, it returns true when the input is acceptable. It checks an empty name,
    // then the phone format, then duplicates, and toasts only the first failure. For example, a
    // phone already in `datas` returns false.
    private fun  checkInvalid(aName:String, aPhone:String): Boolean {
        if (aName.isEmpty()){
            toast("姓名不能为空")
            return false
        }
        if (!aPhone.isMobileExact()) {
            toast("手机号输入不正确")
            return false
        }
        val tempList=datas.map{  it["phone"]}
          // !none means at least one existing contact has this phone.
          if (!tempList.none { it == aPhone }) {
              toast("该手机号码已被添加至紧急联系人中")
              return false
          }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Adds a contact returned by another screen under REQUEST_URGENT_CONTACT_INPUT; this path
        // does not run checkInvalid.
        if (requestCode == RequestCode.REQUEST_URGENT_CONTACT_INPUT&&resultCode==Activity.RESULT_OK) {
            UserActionCreator.addUrgent(mapOf("name" to data!!.getStringExtra("name"),"phone" to data!!.getStringExtra("phone")))
        }
    }
    companion object {
        /**
         * Starts this screen from any Context without extras.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx,UrgentContactActivity::class.java))
        }
    }
}
