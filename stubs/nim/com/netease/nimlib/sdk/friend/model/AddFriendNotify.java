// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.friend.model.AddFriendNotify (attached to friend system messages).
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class AddFriendNotify implements Serializable {
    public enum Event {
        RECV_ADD_FRIEND_DIRECT((byte) 1), RECV_ADD_FRIEND_VERIFY_REQUEST((byte) 2),
        RECV_AGREE_ADD_FRIEND((byte) 3), RECV_REJECT_ADD_FRIEND((byte) 4);

        private final byte value;

        Event(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }
    }

    private final String account;
    private final Event event;
    private final String msg;

    public AddFriendNotify(String account, Event event, String msg) {
        this.account = account;
        this.event = event;
        this.msg = msg == null ? "" : msg;
    }

    /** The account that sent the request or answer. */
    public String getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }
}
