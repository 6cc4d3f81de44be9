/*
 * Base view holder that builds its root view once and then redraws it for each contact item.
 * create must be called first: it stores the context and assigns view from the subclass's inflate.
 * Until then both fields and getView are null. refresh then gets the adapter, the item's position
 * and the item.
 */
package com.telradex.im.nim.contact.core.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telradex.im.nim.contact.core.item.AbsContactItem;
import com.telradex.im.nim.contact.core.model.ContactDataAdapter;

/**
 * 通用类型的ViewHolder
 */
public abstract class AbsContactViewHolder<T extends AbsContactItem>{

    protected View view; // 根View，子类使用

    protected Context context; // 上下文，子类使用

    public final View getView() {
        return view;
    }

    /**
     * 创建View，通过inflate(...)
     *
     * @param context 上下文
     */
    public void create(Context context) {
        this.context = context;
        // The context is assigned before inflate runs, so a subclass inflate can already read it.
        view = inflate(LayoutInflater.from(context));
    }

    /**
     * 创建View
     */
    public abstract View inflate(LayoutInflater layoutInflater);

    /**
     * 刷新内容，必须实现
     *
     * @param adapter   Adapter
     * @param itemIndex 在Adapter中的位置
     * @param item      Item数据
     */
    public abstract void refresh(ContactDataAdapter adapter, int itemIndex, T item);
}
