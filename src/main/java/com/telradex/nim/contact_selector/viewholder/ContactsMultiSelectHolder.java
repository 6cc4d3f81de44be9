/*
 * A ContactsSelectHolder whose constructor always passes true to its superclass.
 */
package com.telradex.nim.contact_selector.viewholder;

public class ContactsMultiSelectHolder extends ContactsSelectHolder {
    public ContactsMultiSelectHolder() {
        super(true);
    }
}
