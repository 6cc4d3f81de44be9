// Stand-in for the chat UI kit's BlackListViewHolder: the black list row holder, named as a type only.
package com.telradex.im.contact.viewholder;

import com.telradex.im.nim.common.adapter.TViewHolder;

public class BlackListViewHolder extends TViewHolder {
}
