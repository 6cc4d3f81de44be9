package com.telradex.extension

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import com.telradex.base.android.App
import com.telradex.data.entity.Moment
import com.telradex.module.imp.MiQuanImp
import com.telradex.module.tools.Preferences

/**
 * A paid moment of someone else that the user has not unlocked yet.
 */
fun needPayView(item: Moment): Boolean =
        item.pay_view_money > 0 && !item.is_paied && item.uid != Preferences.getUserAccount()?.toString()

/**
 * Makes fetched moments ready to show: names and avatars (MiQuanImp.prepareMoment), the content
 * of res_json (MiQuanImp.prepareResJson) and the "how long ago" text. block gets the moments on
 * the main thread.
 */
fun MutableList<Moment>.preDeal(block: (MutableList<Moment>) -> Unit) {
    val main = Handler(Looper.getMainLooper())
    if (isEmpty()) {
        main.post { block(this) }
        return
    }
    MiQuanImp.prepareMoment(this) { named ->
        MiQuanImp.prepareResJson(named) { moments ->
            moments.forEach {
                if (it.before_time.isEmpty()) it.before_time = it.moment_time.getTimeFormatText()
            }
            main.post { block(moments.toMutableList()) }
        }
    }
}

@JvmName("preDealOf")
fun preDeal(moments: MutableList<Moment>, block: (MutableList<Moment>) -> Unit) = moments.preDeal(block)

/**
 * The SquarePresenter results that change a moment of a list shown by adapter (data is the moment
 * id): 9/10 collect or uncollect it, 18 (deleted) and 32 (hidden) take it out, 42 marks it paid.
 * Likes (5/6) and follows (11/12) are already shown when the user taps, so they change nothing
 * here. Any other type goes to onOther.
 */
fun dealSquareForOtherResult(type: Int, data: Any, datas: MutableList<Moment>,
                             adapter: RecyclerView.Adapter<*>, onOther: (Int, Any) -> Unit) {
    val mid = data.toString()
    val index = datas.indexOfFirst { it.mid == mid || it.forwardMoment?.mid == mid }
    when (type) {
        5, 6, 11, 12 -> return
        9, 10 -> {
            if (index != -1) {
                val moment = datas[index]
                moment.is_collect = type == 9
                moment.forwardMoment?.is_collect = type == 9
                adapter.notifyItemChanged(index)
            }
            App.instance?.toast(if (type == 9) "收藏成功" else "已取消收藏")
        }
        18, 32 -> if (index != -1) {
            datas.removeAt(index)
            adapter.notifyItemRemoved(index)
            adapter.notifyItemRangeChanged(index, datas.size - index)
        }
        42 -> if (index != -1) {
            datas[index].is_paied = true
            adapter.notifyItemChanged(index)
        }
        else -> onOther(type, data)
    }
}
