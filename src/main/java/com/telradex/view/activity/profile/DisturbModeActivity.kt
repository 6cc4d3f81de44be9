/*
 * Shows and edits the current account's do-not-disturb setting: an on/off switch plus a start and
 * an end time. initData loads the account's PersonalSettingDB rows, copies the first row into the
 * switch and the two time labels, and shows the time row only while the switch is on. Tapping a
 * time opens an hour-and-minute wheel picker that writes "HH:mm" into the matching label. The
 * label texts and switch state are passed to SettingActionCreator when the toolbar back icon is
 * pressed and again in onDestroy.
 */
package com.telradex.view.activity.profile

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.bigkoo.pickerview.TimePickerView
import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.extension.exception
import com.telradex.module.imp.GeneralImp
import com.telradex.module.tools.Preferences
import com.telradex.redux.action.SettingActionCreator
import com.telradex.view.widget.PersonalSettingDB
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_disturb_mode.*
import org.litepal.crud.DataSupport
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DisturbModeActivity : BaseActivity() {

    companion object {

        /**
         * Picker type codes that tell the selection callback in showTimePicker which time field to
         * set.
         */
        val TYPE_START_PICKER = 1

        val TYPE_END_PICKER = 2

        fun start(ctx: Context) {
            val intent = Intent(ctx, DisturbModeActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    /**
     * Rows found for the current account; only the first one is read.
     */
    private var data: List<PersonalSettingDB> = mutableListOf()

    private var startTime = ""

    private var endTime = ""

    override fun getLayoutId(): Int = R.layout.activity_disturb_mode

    override fun onStateChange(state: State) {

    }

    /**
     * Sends a tap on the start or end row to the picker, paired with the label that picker writes
     * into.
     */
    fun onItemClick(view: View) {
        when (view.id) {
            R.id.start_time -> showTimePicker(TYPE_START_PICKER, start_time_view)
            R.id.end_time -> showTimePicker(TYPE_END_PICKER, end_time_view)
        }
    }

    /**
     * Opens a picker that starts at the current time rather than at the label's value; only the
     * fourth and fifth columns (hour and minute) are shown, and every label is blank.
     */
    private fun showTimePicker(type: Int, tvTime: TextView) {
        TimePickerView.Builder(this,
                object : TimePickerView.OnTimeSelectListener {
                    override fun onTimeSelect(date: Date, view: View) {
                        // 24-hour format, so picking 9:05 in the evening shows "21:05".
                        val format = SimpleDateFormat("HH:mm")
                        tvTime.text = format.format(date)
                        when (type) {
                            TYPE_START_PICKER -> startTime = format.format(date)
                            TYPE_END_PICKER -> endTime = format.format(date)
                        }
                    }
                })
                .setOutSideCancelable(true)
                .isCyclic(true)
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setDate(Calendar.getInstance())
                .setType(booleanArrayOf(false, false, false, true, true, false))
                .setLabel("", "", "", "", "", "")
                .build()
                .show()
    }


    override fun initViews() {
        CommonToolbar.Builder(this)
                .addLeftIcon(1, R.drawable.ic_back,
                        15, 15, View.OnClickListener {
                    // The values are read from the labels, not from startTime/endTime, so a time
                    // loaded from the database and left unchanged is still sent.
                    val dataST = findViewById<TextView>(R.id.start_time_view).text.toString()
                    val dataET = findViewById<TextView>(R.id.end_time_view).text.toString()
                    val toggle = findViewById<Switch>(R.id.disturb_switch)
                    SettingActionCreator.setStateOfDownTimeToggle(dataST
                            , dataET, toggle.isChecked)
                    finish()

                })
                .addTitleText("勿扰模式")
                .setTextColorRes(R.color.black)
                .apply()

        initData()
    }

    override fun onDestroy() {
        // Views are read before super.onDestroy; any way of leaving the screen runs this save, and
        // leaving through the back icon runs it after the save already done there.
        val dataST = findViewById<TextView>(R.id.start_time_view).text.toString()
        val dataET = findViewById<TextView>(R.id.end_time_view).text.toString()
        val toggle = findViewById<Switch>(R.id.disturb_switch)
        SettingActionCreator.setStateOfDownTimeToggle(dataST
                , dataET, toggle.isChecked)
        super.onDestroy()
    }

    @SuppressLint("SimpleDateFormat")
    override fun initData() {
        super.initData()
        exception {
            // The account is bound as a string to the uid query parameter.
            data = DataSupport.where("uid = ?", Preferences.userAccount.toString())
                    .find(PersonalSettingDB::class.java)
            // With no row yet, default settings are created and the views keep their layout
            // defaults.
            if (data.isEmpty()) {
                //init database data
                GeneralImp.initPersonalSetting()
            } else {
                disturb_switch.isChecked = data[0].dowmTimeToggle
                time_linearlayout.visibility = if (data[0].dowmTimeToggle)
                    View.VISIBLE else
                    View.GONE
                start_time_view.text = data[0].startTime
                end_time_view.text = data[0].endTime

            }

        }
        // This listener is added after the stored state is applied, so that setup does not trigger
        // it, and it is added after the exception block, so it is in place even when loading
        // fails.
        disturb_switch.setOnCheckedChangeListener { _, isChecked ->
            time_linearlayout.visibility = if (isChecked)
                View.VISIBLE else
                View.GONE
        }

    }

}
