/*
 * Base for contact-list row holders: create stores the Context, then asks the subclass's inflate
 * for the row's root view, and refresh later binds an item at a position to that view.
 */
package com.telradex.nim.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telradex.nim.contact.core.item.AbsContactItem;
import com.telradex.nim.contact.core.model.ContactDataAdapter;

/**
 * 通讯录条目 ViewHolder 的抽象父类。
 */
public abstract class AbsContactViewHolder<T extends AbsContactItem> {

    protected Context context;
    protected View view;

    /**
     * Returns null until create has run, because view is only assigned there.
     */
    public final View getView() {
        return view;
    }

    public void create(Context context) {
        this.context = context;
        // context is stored before inflate runs, so a subclass's inflate may already read it.
        this.view = inflate(LayoutInflater.from(context));
    }

    /**
     * 此方法用于加载不同的布局文件，返回根布局View。
     */
    public abstract View inflate(LayoutInflater inflater);

    /**
     * 此方法用于刷新列表内容。
     */
    public abstract void refresh(ContactDataAdapter adapter, int position, T item);
}
