/*
 * Checks whether a contact item's id is in a fixed id collection and can invert that answer. Items
 * that are not ContactItem always return false. The class is Serializable through
 * ContactItemFilter, so it keeps a fixed serialVersionUID. ids must not be null.
 */
package com.telradex.im.nim.contact.core.item;

import com.telradex.im.nim.contact.core.model.IContact;

import java.util.Collection;

/**
 * 基于账号（id)的过滤器
 */
public class ContactIdFilter implements ContactItemFilter {

    private static final long serialVersionUID = -6813849507791265300L;
    private final Collection<String> ids;
    /** filter的方式，false表示只保留ids中的item， true表示只过滤掉ids中的item */
    private boolean exclude = true;

    /**
     * Keeps the default exclude value true, so filter returns true exactly when the item's id is
     * in ids.
     */
    public ContactIdFilter(Collection<String> ids) {
        this.ids = ids;
    }

    /**
     * @param ids id集合
     * @param exclude filter的方式，false表示只保留ids中的item， true表示只过滤掉ids中的item
     */
    public ContactIdFilter(Collection<String> ids, boolean exclude) {
        this.ids = ids;
        this.exclude = exclude;
    }


    @Override
    public boolean filter(AbsContactItem item) {
        boolean result = false;
        // Labels and other non-contact items return false before any cast is made.
        if (!(item instanceof ContactItem)) {
            return false;
        }
        IContact contact = ((ContactItem) item).getContact();
        result = ids.contains(contact.getContactId());
        // With exclude false the membership result is flipped. For example, id "a" with ids {"a"}
        // gives false, and id "b" gives true.
        if (!exclude) {
            result = result ? false : true;
        }
        return result;
    }
}
