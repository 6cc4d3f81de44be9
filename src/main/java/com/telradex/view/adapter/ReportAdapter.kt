/*
 * Shows a list of report types as rows, each with its description and a select/unselect flag,
 * keeping exactly one row marked. A tap on an unmarked row moves the mark, reports the chosen type
 * to onSelectListener and redraws every row so the old mark clears.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageView
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.mvp.model.ReportTypeWrapper

class ReportAdapter(ctx: Context,val datas:List<ReportTypeWrapper.ReportType>,val onSelectListener:(ReportTypeWrapper.ReportType)->Unit):CommonRecyclerAdapter<ReportTypeWrapper.ReportType>(ctx,datas) {

    /**
     * Index of the marked row; starting at 0 marks the first row before any tap, without calling
     * onSelectListener.
     */
    var selectedPosition = 0

    override fun convert(holder: CommonViewHolder, data: ReportTypeWrapper.ReportType, position: Int) {
        holder.setText(R.id.tv_report_name,data.description)
        val imageView = holder.getView<ImageView>(R.id.iv_report_flag)
        refreshFlag(imageView,selectedPosition==position)
        holder.itemView.setOnClickListener {
            if (selectedPosition!=position){
                selectedPosition = position
                onSelectListener(data)
                notifyDataSetChanged()
            }
        }
    }

    private fun refreshFlag(img:ImageView,flag:Boolean){
        val resId = if (flag) R.drawable.general_icon_select else R.drawable.general_icon_unselect
        img.setImageResource(resId)
    }

    override fun getLayoutRes(data: ReportTypeWrapper.ReportType?, position: Int): Int {
        return R.layout.item_report
    }
}
