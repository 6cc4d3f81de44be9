/*
 * Lists nearby PoiItem places in a ListView, with a fixed first row for not showing a location.
 * refresh copies the given items into the adapter's own list. getView offsets positions by one, so
 * row 0 is the fixed entry and row n shows item n-1. A click on any row reports the row's text to
 * the listener from setOnItemSelectListener, which must be set before the first click.
 */
package com.telradex.ui.adapter.common;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.telradex.R;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationAdapter extends BaseAdapter {
    List<PoiItem> list=new ArrayList<>();

    public void refresh(List<PoiItem> l){
        // Clears and copies, so later changes to the caller's list are not seen here. Logs each
        // item's area code and name.
        list.clear();
        for (PoiItem p:l) {
            list.add(p);
            Log.i("aa", p.getAdCode()+"---"+p.getAdName());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count includes the extra leading row, so an empty list still shows one row.
        return list.size()+ 1;//前面不显示地址
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh=null;
        if(convertView==null){
            vh=new ViewHolder();
            convertView=View.inflate(parent.getContext(), R.layout.adapter_select_location,null);
            vh.name=(TextView) convertView.findViewById(R.id.adapter_location_name);
            convertView.setTag(vh);
        }else{
            vh=(ViewHolder)convertView.getTag();
        }
        // Views are recycled, so both branches set a fresh click listener. Otherwise a reused view
        // would keep another row's handler.
        if(position==0){
            vh.name.setText("不显示位置");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelect(v,"不显示位置");
                }
            });
        }else {
            // Example: position 3 reads list index 2. The text joins province, city, area name and
            // snippet with no separator.
            final PoiItem poi=list.get(position-1);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSelect(v,poi.getProvinceName()+poi.getCityName()+poi.getAdName()+poi.getSnippet());
                }
            });
            vh.name.setText(poi.getProvinceName()+poi.getCityName()+poi.getAdName()+poi.getSnippet());
        }
        return convertView;
    }
    class ViewHolder{
        TextView name,area;
        public ViewHolder(){}
    }
    OnItemSelect listener;
    public void setOnItemSelectListener(OnItemSelect l){
        listener=l;
    }
    public  interface OnItemSelect{
        /**
         * Receives the clicked row view and the text shown on that row.
         */
        public void onSelect(View v,String location);
    }
}
