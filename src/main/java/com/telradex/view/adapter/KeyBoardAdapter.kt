/*
 * Turns an array of key labels into grid cells for an on-screen keypad. Each cell is inflated
 * fresh with a fixed height, and the cell at index 11 is shown as a delete key with its own
 * background.
 */
package com.telradex.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.telradex.R

class KeyBoardAdapter(var mContext: Context, var num: Array<String>) : BaseAdapter() {


    override fun getCount(): Int {
        return num.size
    }

    override fun getItem(i: Int): Any? {
        return num[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    @SuppressLint("ViewHolder")
    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        // A new view is inflated on every call and the recycled `view` is ignored, which is why
        // the ViewHolder lint warning is suppressed.
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_key_board_view, parent, false)
        val tvItemId = inflate.findViewById<TextView>(R.id.tvItemView)
        tvItemId.text = num[position]
        // The height is 250 raw pixels, not dp, so keys look smaller on denser screens.
        inflate.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250)
        // The twelfth key is the delete key
        if (position == 11) {
            // The label is set but hidden here, so whatever string sits at index 11 is never
            // shown; the delete icon appears in its place.
            inflate.findViewById<TextView>(R.id.tvItemView).visibility = View.GONE
            inflate.findViewById<ImageView>(R.id.ivDel).visibility = View.VISIBLE
            inflate.findViewById<RelativeLayout>(R.id.Content).setBackgroundResource(R.drawable.keyboard_del_item_selector)
        }
        return inflate
    }

}
