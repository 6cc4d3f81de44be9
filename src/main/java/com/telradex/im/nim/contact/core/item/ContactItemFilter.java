/*
 * Contract for a serializable true/false test on one contact item.
 */
package com.telradex.im.nim.contact.core.item;

import java.io.Serializable;

public interface ContactItemFilter extends Serializable {

    /**
     * 过滤条件
     * @param item 过滤对象
     */
    public boolean filter(AbsContactItem item);
}
