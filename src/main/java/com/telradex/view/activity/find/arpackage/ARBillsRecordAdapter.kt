/*
 * Binds each Records entry into a bill row. The image shows whether over equals 1, and the row
 * shows createTime and amount. Tapping the card opens ARBillsActivity for that entry's redId and
 * the stored user account.
 */
package com.telradex.view.activity.find.arpackage

import android.content.Context
import android.view.View
import com.telradex.R
import com.telradex.data.entity.Records
import com.telradex.library.recyclerView.common.CommonRecyclerAdapter
import com.telradex.library.recyclerView.common.CommonViewHolder
import com.telradex.module.tools.Preferences
import java.text.DecimalFormat

class ARBillsRecordAdapter(context: Context, data:MutableList<Records>) :
        CommonRecyclerAdapter<Records>(context,data) {
    override fun getLayoutRes(data: Records, position: Int) = R.layout.item_activity_mitao_bills_pub

    override fun convert(holder: CommonViewHolder, data: Records, position: Int) {

        holder.setImageResource(R.id.publish_bills_image,if(data.over==1) R.drawable.ic_pet_sel else R.drawable.ic_pet)
        holder.setText(R.id.publish_time,data.createTime)
        // The pattern keeps exactly two decimals and at least one integer digit, so 3.5 shows as
        // "3.50元" and 0 as "0.00元".
        holder.setText(R.id.publish_money , DecimalFormat("######0.00").format(data.amount)+"元")

        holder.getView<View>(R.id.card_view).setOnClickListener {
            ARBillsActivity.start(it.context,data.redId, Preferences.userAccount.toString())
        }

    }
}
