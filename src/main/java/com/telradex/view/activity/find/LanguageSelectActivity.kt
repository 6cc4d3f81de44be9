/*
 * Shows a fixed list of languages as a picker launched for a result and hands the chosen name back
 * to the caller under the "language" extra before finishing. The caller's "type" extra sets
 * whether the extra auto-detect row is shown, which only source-language picks get. initViews
 * reads type, so it relies on parseIntent having run first. A row tap or the auto row each set
 * RESULT_OK and close the screen.
 */
package com.telradex.view.activity.find

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.telradex.R
import com.telradex.base.android.BaseActivity
import com.telradex.base.reduce.State
import com.telradex.data.entity.LanguageBean
import com.telradex.view.adapter.LanguageAdapter
import com.telradex.view.widget.toolbar.CommonToolbar
import kotlinx.android.synthetic.main.activity_language_select.*

class LanguageSelectActivity : BaseActivity(), LanguageAdapter.OnItemClickListener {
    // Filled once in init in the listed order, and the same list instance is given to the adapter,
    // so row positions match this order.
    var datas: MutableList<LanguageBean> = mutableListOf()
    // Stays 0 until parseIntent runs, and 0 matches neither TYPE_SRC nor TYPE_TARGET.
    var type = 0

    companion object {
        val TYPE_SRC = 1
        val TYPE_TARGET = 2
        /**
         * Starting for a result makes the caller's onActivityResult receive the pick along with
         * the requestCode passed here.
         */
        fun start(ctx: Activity, type: Int, requestCode: Int) {
            val intent = Intent(ctx, LanguageSelectActivity::class.java)
            intent.putExtra("type", type)
            ctx.startActivityForResult(intent, requestCode)
        }
    }

    // Runs at construction, before any lifecycle callback, so the list is complete by the time
    // initViews builds the adapter.
    init {
        datas.add(LanguageBean("阿拉伯语", "A", "العربية"))
        datas.add(LanguageBean("德语", "D", "Deutsch"))
        datas.add(LanguageBean("丹麦语", "D", "Dansk"))
        datas.add(LanguageBean("俄语", "E", "русский"))
        datas.add(LanguageBean("芬兰语", "F", "suomalainen"))
        datas.add(LanguageBean("法语", "F", "Français"))
        datas.add(LanguageBean("韩语", "H", "한국어"))
        datas.add(LanguageBean("荷兰语", "H", "Nederlands"))
        datas.add(LanguageBean("罗马尼亚语", "L", "românesc"))
        datas.add(LanguageBean("葡萄牙语", "P", "Portugues"))
        datas.add(LanguageBean("日语", "R", "日本語"))
        datas.add(LanguageBean("瑞典语", "R", "svenska"))
        datas.add(LanguageBean("泰语", "T", "ไทย"))
        datas.add(LanguageBean("西班牙语", "X", "Español"))
        datas.add(LanguageBean("越南语", "Y", "Tiếng Việt"))
        datas.add(LanguageBean("印度尼西亚语", "Y", "Bahasa indonesia"))
        datas.add(LanguageBean("意大利语", "Y", "lingua italiana"))
        datas.add(LanguageBean("英语", "Y", "English"))
        datas.add(LanguageBean("中文繁体", "Z", "中文繁體"))
        datas.add(LanguageBean("中文简体", "Z", "中文简体"))
    }

    override fun parseIntent() {
        // A missing extra falls back to 1, which equals TYPE_SRC, so the auto-detect row is shown.
        type = intent.getIntExtra("type", 1)
    }

    override fun initViews() {
        CommonToolbar.Builder(this)
            .addTitleText("语言选择")
            .setTextColorRes(R.color.black)
            .setBackgroundColorResource(R.color.white)
            .addLeftIcon(1, R.drawable.ic_back, 15, 15, View.OnClickListener {
                finish()
            }).apply()
        // Only source picks offer auto-detect; TYPE_TARGET or any other value hides the row.
        tv_language_select_auto.visibility = if (type == TYPE_SRC) {
            View.VISIBLE
        } else {
            View.GONE
        }
        rv_language_select.layoutManager = LinearLayoutManager(this)
        rv_language_select.adapter = LanguageAdapter(this, datas)
        (rv_language_select.adapter as LanguageAdapter).onItemClickListener = this
    }


    // Uses the same "language" key as a list pick, so the caller reads both results the same way.
    fun onAuto(view: View) {
        setResult(Activity.RESULT_OK, Intent().putExtra("language", "自动检测"))
        finish()
    }

    override fun getLayoutId() = R.layout.activity_language_select

    override fun onItemClick(data: LanguageBean, position: Int) {
        // Returns only the bean's name, which the caller shows as the language label.
        setResult(Activity.RESULT_OK, Intent().putExtra("language", data.name))
        finish()
    }

    // This screen uses no store state, so every state is ignored.
    override fun onStateChange(state: State) {

    }
}
