// Stand-in for the chat cloud SDK's internals: SystemMessageService and SystemMessageObserver.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.List;

final class SystemMessageServiceImpl implements SystemMessageService, SystemMessageObserver {
    @Override
    public List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        List<SystemMessage> result = new ArrayList<>();
        Box me = Server.me();
        if (me == null) {
            return result;
        }
        for (int i = me.systemMessages.size() - 1 - offset; i >= 0 && result.size() < limit; i--) {
            result.add(me.systemMessages.get(i));
        }
        return result;
    }

    @Override
    public void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        Box me = Server.me();
        if (me == null) {
            return;
        }
        for (SystemMessage sm : me.systemMessages) {
            if (sm.getMessageId() == messageId) {
                sm.setStatus(status);
            }
        }
    }

    @Override
    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        Server.systemMessage.register(observer, register);
    }

    @Override
    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        Server.systemUnread.register(observer, register);
    }
}
