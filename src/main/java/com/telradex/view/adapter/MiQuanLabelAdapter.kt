/*
 * Lists user ids as label members, showing each user's avatar and name once their information is
 * fetched, and reports a tap on a row's delete button to onItemRemoveListener with that row's id.
 */
package com.telradex.view.adapter

import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.telradex.IMSDK.imp.IMUserImp
import com.telradex.R
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class MiQuanLabelAdapter(ctx: Context, datas:List<Int>) : CommonRecyclerAdapter<Int>(ctx, datas) {

    /**
     * Must be assigned before any delete button is tapped, because invoking an unset lateinit
     * property throws.
     */
    lateinit var onItemRemoveListener:(id:Int)->Unit

    override fun getLayoutRes(data: Int?, position: Int): Int = R.layout.item_miquan_label

    override fun convert(holder: CommonViewHolder, data: Int, position: Int) {
        //头像
        IMUserImp.fetchUserInformation(data.toString()){
            // A null result skips both updates, so the row keeps whatever avatar and name the
            // recycled view already showed.
            it?.let {
                Glide.with(holder.itemView.context).load(it.avatar).into(holder.getView(R.id.iv_miquan_label_header) as ImageView)
                holder.setText(R.id.iv_miquan_label_name,it.name)
            }

        }

        //删除按钮
        holder.getView<ImageButton>(R.id.ib_yun_file_delete).setOnClickListener {
            onItemRemoveListener.invoke(data)
        }
    }

}
