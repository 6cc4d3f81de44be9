package com.telradex.im.nim.contact.core.query;

import com.telradex.im.nim.contact.core.item.AbsContactItem;

import java.util.List;

/**
 * 联系人数据接口，需要提供联系人数据集合
 */
public interface IContactDataProvider {

    /**
     * 提供IContact集合
     */
    List<AbsContactItem> provide(TextQuery query);
}
