/*
 * Binds the rows of a form built from MiTaoModel items, choosing each row's behaviour by its
 * itemText label. Edits in the amount, count and link rows are written into totalMoney, num and
 * url as the user types, so the form's values are read from those fields rather than from the
 * views. The location row is not typed into; its EditText is kept in edt_location.
 */
package com.telradex.view.activity.find.arpackage

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.telradex.R
import com.telradex.extension.addSimpleTextChange
import com.telradex.extension.exception
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder

class ActivityMiTaoAdapter(ctx: Activity, data:List<MiTaoModel>,rcv : RecyclerView) :
        CommonRecyclerAdapter<MiTaoModel>(ctx, data) {

    internal var ctx: Activity

    var num=0
    var totalMoney = 0F
    var location : String? = null
    var url : String? = null

    var edt_location : EditText? = null
    init {
        this.ctx = ctx

    }
    override fun getLayoutRes(data: MiTaoModel, position: Int) = R.layout.item_activity_edit_mi_tao

    override fun convert(holder: CommonViewHolder, data: MiTaoModel, position: Int) {

        val item_text = holder.getView<EditText>(R.id.item_edit_text)
        var item_image = holder.getView<ImageView>(R.id.item_image)
        var item_unit = holder.getView<TextView>(R.id.item_unit_text)


        // The label is also the hint, and the when below matches on it, so a label that matches
        // none of the four strings gets only the hint.
        item_text.hint = data.itemText



        when(data.itemText){
            "总金额"->{item_text.isEnabled = true
                // Each text change is parsed to a Float; for example, typing "12.5" sets
                // totalMoney to 12.5f.
                item_text.addSimpleTextChange {   exception { totalMoney=it.toFloat() } }
                item_text.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                item_unit.text = data.unitText
                item_image.visibility = View.GONE
                item_unit.visibility = View.VISIBLE}
            "米淘淘个数" ->{item_text.isEnabled = true
                item_text.addSimpleTextChange {   exception { num=it.toInt() } }
                item_text.inputType =InputType.TYPE_CLASS_NUMBER
                item_unit.text = data.unitText
                item_image.visibility = View.GONE
                item_unit.visibility = View.VISIBLE}

            "填写位置" ->{edt_location = item_text
                // TYPE_NULL gives this field no keyboard input, and the field stays reachable
                // through edt_location.
                item_text.inputType = InputType.TYPE_NULL
                item_image.setImageResource(data.imageRes)
                item_image.visibility = View.VISIBLE

                item_unit.visibility = View.GONE
            }
            "添加链接" ->{item_text.isEnabled = true
                item_text.addSimpleTextChange {   url= it}
                item_text.inputType =InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI;
                item_image.visibility = View.GONE
                item_unit.visibility = View.GONE}


        }
        
        
    }
}
