// Stand-in for the chat UI kit's TViewHolder: the base of the list view holders a TAdapterDelegate names.
package com.telradex.im.nim.common.adapter;

public abstract class TViewHolder {
}
