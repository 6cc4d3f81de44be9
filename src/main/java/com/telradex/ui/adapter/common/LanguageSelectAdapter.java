/*
 * Backs a ListView of LanguageBean rows that are grouped under letter headers, with a fast-scroll
 * index that jumps to a row. The list passed to the constructor or to updateListView is kept by
 * reference, and every accessor reads it. getView binds the name and shows the catalog header only
 * on the first row of each run of equal letter values, by comparing each row with the row before
 * it. Section lookups use the first character of name as the section number.
 */
package com.telradex.ui.adapter.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telradex.R;
import com.telradex.sdk.entities.LanguageBean;

import java.util.List;

public class LanguageSelectAdapter extends BaseAdapter implements SectionIndexer {
	private List<LanguageBean> list = null;

	private Context mContext;


	public LanguageSelectAdapter(Context mContext, List<LanguageBean> list) {
		this.mContext = mContext;
		this.list = list;
	}


	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<LanguageBean> list){
		// Keeps the caller's list by reference, so later changes to that list also appear on the
		// next redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	
	public List<LanguageBean> getGroups() {
		return list;
	}


	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	public View getView( final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final LanguageBean mContent = list.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_language_select_layout, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.language = (TextView) view.findViewById(R.id.language);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		int section = getSectionForPosition(position);
		// lastStr holds the letter of the previous position, so a header shows only when the
		// letter differs from the row above, whatever order rows are bound in.
		lastStr = position == 0 ? "" : list.get(position - 1).letter;
		// Row 0 always takes this branch because lastStr is empty there, and so does any row whose
		// predecessor has an empty letter. Example: letters A, A, B show headers on rows 0 and 2
		// only.
		if(TextUtils.isEmpty(lastStr)){
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.letter);
			lastStr = mContent.letter;
		}else {
			if(lastStr.equals(mContent.letter)) {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}else{
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.letter);
				lastStr=mContent.letter;
			}
		}
		
		viewHolder.language.setText(mContent.name);
		return view;

	}
	

	final static class ViewHolder {
		/**
		 * 首字母
		 */
		TextView tvLetter;

		TextView tvTitle;
		/**
		 * 语言
		 */
		TextView language;
	}

	
	public int getSectionForPosition(int position) {
		// Returns the first char of name widened to int, so "English" gives 69. An empty name
		// throws.
		return list.get(position).name.charAt(0);
	}

	
	public int getPositionForSection(int section) {
		// Linear scan that returns the first row whose name starts with the section char, so with
		// duplicates the earliest row wins. Returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			LanguageBean sortStr = list.get(i);
			char firstChar = sortStr.name.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * Scratch value that each getView call resets from the previous row, so it carries no state
	 * between calls.
	 */
	String lastStr="";
}
