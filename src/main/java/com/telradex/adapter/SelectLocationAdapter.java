/*
 * Backs a list of nearby places for picking a location, with a fixed first row that means no
 * location is shown. Row 0 shows that label and row i shows place i-1, and each row reports its
 * display text to the OnItemSelect listener when tapped.
 */
package com.telradex.adapter;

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

    List<PoiItem> list = new ArrayList<>();

    /**
     * Replaces the places with the contents of pis and logs each one's area code and name.
     */
    public void refresh(List<PoiItem> pis) {
        list.clear();
        for (PoiItem p : pis) {
            list.add(p);
            Log.i("aa",p.getAdCode()+"---"+p.getAdName());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row holds the fixed label at position 0, so three places give four rows.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        // Recycled views reuse the ViewHolder stored in their tag instead of looking up the text
        // view again.
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.adapter_select_location, null);
            vh.name = (TextView) view.findViewById(R.id.adapter_location_name);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        if(i == 0){
            vh.name.setText("不显示位置");
            // The click handler is set again on every call because a recycled view may still carry
            // a place row's handler.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(view,"不显示位置");
                }
            });
        }else {
            // Shifted by one because row 0 is the label, so row 1 shows list.get(0).
            final PoiItem poi = list.get(i-1);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the same text the row shows: province, city, district and
                    // snippet joined with no separator.
                    listener.onSelect(view, poi.getProvinceName() + poi.getCityName() + poi.getAdName() + poi.getSnippet());
                }
            });
            vh.name.setText(poi.getProvinceName() + poi.getCityName() + poi.getAdName() + poi.getSnippet());
        }
        return view;
    }

    public void setOnItemSelectListener(OnItemSelect listener) {
        this.listener = listener;
    }

    class ViewHolder {
        TextView name, area;
    }

    /**
     * Must be set before any row is tapped.
     */
    OnItemSelect listener;

    public interface OnItemSelect {
        void onSelect(View view,String name);
    }
}
