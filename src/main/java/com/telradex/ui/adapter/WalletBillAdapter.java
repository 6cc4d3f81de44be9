/*
 * Renders wallet transaction records as rows of label, formatted time and signed amount. refresh
 * appends the records of a page and clear empties the list, and both end with a full
 * notifyDataSetChanged. At bind time each record's type, and for some types its uid or status,
 * picks the label text, the sign placed before the amount and the amount's color.
 */
package com.telradex.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.module.config.preference.Preferences;
import com.telradex.sdk.entities.WalletRecords;
import com.telradex.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WalletBillAdapter extends RecyclerView.Adapter<WalletBillAdapter.WalletBillViewHolder>{

    /**
     * Holds every page appended through refresh, in arrival order.
     */
    List<WalletRecords> list = new ArrayList<>();


    /**
     * Appends rather than replaces, so successive pages stack up. An empty argument only triggers
     * a redraw, while a null one throws NullPointerException in the loop.
     */
    public void refresh(List<WalletRecords> walletRecords){
        for(WalletRecords walletRecord : walletRecords){
            list.add(walletRecord);
        }
        notifyDataSetChanged();
    }

    public void clear(){
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public WalletBillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WalletBillViewHolder(View.inflate(parent.getContext(), R.layout.item_wallet_layout,null));
    }

    @Override
    public void onBindViewHolder(WalletBillViewHolder holder, int position) {
        WalletRecords wallet = list.get(position);
        if(list != null){
            // create_time is read as epoch milliseconds by java.util.Date before DateFormatUtil
            // turns it into the shown text.
            holder.time.setText(DateFormatUtil.format(new Date(wallet.create_time)));
            // Incoming types get a leading + and one shared color, and outgoing ones get a leading
            // - and a second shared color. Any type outside 1 to 8 falls to the default label with
            // an empty amount.
            switch (wallet.type){
                case 1:
                    holder.name.setText("收益转入");
                    holder.money.setText("+"+wallet.money);
                    holder.money.setTextColor(Color.parseColor("#a2abfe"));
                    break;
                case 2:
                    // The direction of a type 2 record depends on its uid. If the uid, as a
                    // string, equals the stored user account, the row is shown as outgoing with -,
                    // otherwise as incoming with +. For example, account 1001 and uid 1001 give
                    // -money.
                    if(Preferences.getUserAccount().equals(wallet.uid+"")){
                        holder.name.setText("钱包转出");
                        holder.money.setText("-"+wallet.money);
                        holder.money.setTextColor(Color.parseColor("#666666"));
                    }else{
                        holder.name.setText("钱包转入");
                        holder.money.setText("+"+wallet.money);
                        holder.money.setTextColor(Color.parseColor("#a2abfe"));
                    }
                    break;
                case 3:
                    holder.name.setText("账户转入");
                    holder.money.setText("+"+wallet.money);
                    holder.money.setTextColor(Color.parseColor("#a2abfe"));
                    break;
                case 4:
                    // The look of a type 4 row follows status. Statuses 0 and 1 show the amount
                    // with a - sign, and status 2 shows it unsigned in a third color. Any other
                    // status sets nothing in this branch.
                    if(wallet.status == 0){
                        holder.name.setText("正在审核中");
                        holder.money.setText("-"+wallet.money);
                        holder.money.setTextColor(Color.parseColor("#666666"));
                    }else if(wallet.status == 2) {
                        holder.name.setText("提现失败");
                        // Concatenating with the empty string only turns money into text, with no
                        // sign.
                        holder.money.setText(""+wallet.money);
                        holder.money.setTextColor(Color.parseColor("#ff0000"));
                    }else if(wallet.status == 1){
                        holder.name.setText("提现成功");
                        holder.money.setText("-"+wallet.money);
                        holder.money.setTextColor(Color.parseColor("#666666"));
                    }
                    break;
                case 5:
                    holder.name.setText("钱包充值");
                    holder.money.setText("+"+wallet.money);
                    holder.money.setTextColor(Color.parseColor("#a2abfe"));
                    break;
                case 6:
                    holder.name.setText("米包支出");
                    holder.money.setText("-"+wallet.money);
                    holder.money.setTextColor(Color.parseColor("#666666"));
                    break;
                case 7:
                    holder.name.setText("米包未领取返还");
                    holder.money.setText("+"+wallet.money);
                    holder.money.setTextColor(Color.parseColor("#a2abfe"));
                    break;
                case 8:
                    holder.name.setText("米包收入");
                    holder.money.setText("+"+wallet.money);
                    holder.money.setTextColor(Color.parseColor("#a2abfe"));
                    break;
                default:
                    holder.name.setText("未知数据");
                    // Only the texts are set here, so the amount keeps whatever color its view
                    // already had.
                    holder.money.setText("");
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class WalletBillViewHolder extends RecyclerView.ViewHolder{

        TextView name;
        TextView time;
        TextView money;

        public WalletBillViewHolder(View itemView) {
            super(itemView);
            // The view ids must exist in item_wallet_layout, since the row is inflated from it in
            // onCreateViewHolder.
            name = (TextView)itemView.findViewById(R.id.name);
            time = (TextView)itemView.findViewById(R.id.time);
            money = (TextView)itemView.findViewById(R.id.money);
        }
    }
}
