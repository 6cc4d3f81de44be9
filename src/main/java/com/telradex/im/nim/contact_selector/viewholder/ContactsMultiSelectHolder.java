/*
 * ContactsSelectHolder whose constructor always passes true to its parent.
 */
package com.telradex.im.nim.contact_selector.viewholder;

/**
 * 多选联系人viewholder
 */

public class ContactsMultiSelectHolder extends ContactsSelectHolder {
    public ContactsMultiSelectHolder() {
        super(true);
    }
}
