package com.telradex.im.nim.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 最近联系人列表点击事件、长按事件响应处理
 */

public interface RecentContactsCallback {
    /**
     * 点击最近联系人头像条目回调
     *
     * @param recent
     */

    void onItemClick(RecentContact recent);

    /**
     * 获取attachment的摘要（开发者自行添加自定义消息的摘要）
     *
     * @param attachment
     * @return 如果是非自定义消息，可返回null
     */

    String getDigestOfAttachment(MsgAttachment attachment);

    /**
     * 获取tip消息的摘要
     *
     * @param recentContact
     * @return
     */

    String getDigestOfTipMsg(RecentContact recentContact);

    /**
     * 最近联系人加载完成的回调
     */

    void onRecentContactsLoaded();

    /**
     * 未读消息数量变化回调到上层
     */

    void onUnreadCountChange(int unreadCount);

}
