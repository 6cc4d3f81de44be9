/*
 * Reads the device contacts, asks which of their numbers are registered, and lists those with a
 * name search box. `initViews` sets up the list, calls `getPhoneContacts` and shows a loading
 * dialog. The result comes back through `onStateChange`, which fills `phoneName` and sends the
 * numbers to `fetchRegistedPhone` in batches. Each batch result is appended to `registedPhone`,
 * which the adapter shows. Filtering rebuilds `registedPhone` from the snapshot in
 * `tempRegisterPhone`.
 */
package com.telradex.view.activity.home

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.RegistedPhone
import com.telradex.extension.tips
import com.telradex.redux.action.UserActionCreator
import com.telradex.redux.reduce.UserReduce
import com.telradex.redux.state.GenericState
import com.telradex.view.adapter.PhoneContactsAdapter
import com.telradex.view.widget.dialog.TelradexLoadingDialog
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_phone_contacts.*

class PhoneContactsActivity : BaseActivity() {
    // This is dismissed when the contact read fails, when a fetch fails, and on every fetch
    // result.
    private lateinit var loadingDialog: TelradexLoadingDialog

    // The adapter holds this same list, so fetch results and filtering change it in place and then
    // notify the adapter.
    var registedPhone: MutableList<RegistedPhone> = mutableListOf()
    // Maps phone to name. A missing key becomes the string "null", and when a number appears twice
    // the later contact's name wins.
    var phoneName: MutableMap<String, String> = mutableMapOf()
    // Stays empty until the first keystroke after data exists. It then holds the unfiltered list
    // that each search filters from.
    var tempRegisterPhone: MutableList<RegistedPhone> = mutableListOf()

    companion object {
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, PhoneContactsActivity::class.java))
        }
    }

    var adapter:PhoneContactsAdapter? = null

    override fun getLayoutId(): Int = R.layout.activity_phone_contacts

    override fun initViews() {

        CommonToolbar.Builder(this)
                .addTitleText("查看手机通讯录")
                .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                    finish()
                })
                .setTextColorRes(R.color.black)
                .setBackgroundColorResource(R.color.white)
                .apply()

        rcv_phone_contacts.layoutManager = LinearLayoutManager(this)
        // The adapter is given the field's list object itself, so replacing `registedPhone` with a
        // new list would stop updates from reaching the screen.
        adapter = PhoneContactsAdapter(this, registedPhone)
        rcv_phone_contacts.adapter = adapter
        rcv_phone_contacts.addEmptyDataView(LayoutInflater.from(this).inflate(R.layout.include_empty_no_contacts, rcv_phone_contacts, false))

        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing does nothing while both lists are empty, for example before any fetch
                // result has arrived.
                if (s != null && (!registedPhone.isEmpty() || !tempRegisterPhone.isEmpty())) {
                    // Keep the full list aside so the filter can be undone
                    if (tempRegisterPhone.isEmpty()) {
                        tempRegisterPhone.addAll(registedPhone)
                    }

                    registedPhone.clear()

                    val inputName = s.toString().trim()
                    if (inputName.isNotEmpty()) {
                        // The match is a plain substring test on the name. Input "李" keeps every
                        // entry whose name contains that character.
                        val searchResult = tempRegisterPhone.filterTo(mutableListOf(), {
                            return@filterTo (it.name as String).contains(inputName)
                        })

                        registedPhone.addAll(searchResult)
                    } else {
                        // Input that is blank after trimming, spaces included, restores the whole
                        // snapshot.
                        registedPhone.addAll(tempRegisterPhone)
                    }

                    adapter?.notifyDataSetChanged()
                }
            }
        })

        // The reply comes back through `onStateChange` with type `ACTION_GET_PHONE_CONTACTS`.
        UserActionCreator.getPhoneContacts()

        loadingDialog = TelradexLoadingDialog(this).setLoadingText("正在获取通讯录信息, 请稍后...")
        loadingDialog.show()
    }

    override fun onStateChange(state: State) {
        when (state) {
            is GenericState<*> -> {
                renderGeneralState(state)
            }
        }
    }

    private fun renderGeneralState(state: GenericState<*>) {
        when (state.type) {
            // The handling runs in `runOnUiThread`, so the adapter and dialog are touched on the
            // main thread whatever thread delivers the state.
            UserReduce.ACTION_GET_PHONE_CONTACTS -> runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    // This is an unchecked cast. Each map is read by its "phone" and "name" keys.
                    val data = state.data as List<Map<String, String>>

                    data.forEach { map -> phoneName.put(map["phone"].toString(), map["name"].toString()) }

                    // Query registration status in batches of at most 500 numbers
                    if (data.size > 500) {
                        val parts = ArrayList<Map<String, String>>()
                        for (i in 0 until data.size) {
                            parts.add(data[i])
                            // The current batch is sent when it reaches 500 or at the last
                            // element. For example, 1200 contacts go out as requests of 500, 500
                            // and 200.
                            if (parts.size == 500 || i == data.size - 1) {
                                val fetchData = parts.mapTo(ArrayList()) { it["phone"].toString() }
                                UserActionCreator.fetchRegistedPhone(fetchData)
                                parts.clear()
                            }
                        }
                    } else {
                        val fetchData = data.mapTo(ArrayList()) { it["phone"].toString() }
                        // With no contacts this still sends an empty list.
                        UserActionCreator.fetchRegistedPhone(fetchData)
                    }

                    if (data.isEmpty()) {
                        // The dialog is dismissed here as well, so an empty result closes it even
                        // before any fetch reply.
                        loadingDialog.dismiss()
                    }

                } else {
                    loadingDialog.dismiss()
                    tips(this, "提示", "获取通讯联系人失败")
                }
            }
            UserReduce.ACTION_FETCH_REGISTED_PHONE -> runOnUiThread {
                if (state.result == State.RESULT_SUCCESS) {
                    val datas = state.data as Collection<RegistedPhone>
                    // Each batch's result is appended. With several batches the dialog closes at
                    // the first reply, and later replies still add rows.
                    registedPhone.addAll(datas)
                    // The name map is handed over before the notify, so the rebound rows can look
                    // up a name by number.
                    adapter!!.phoneNameMap = phoneName
                    adapter!!.notifyDataSetChanged()
                    loadingDialog.dismiss()
                } else {
                    loadingDialog.dismiss()
                    tips(this, "提示", "获取网络通讯录数据失败")
                }
            }
        }
    }
}
