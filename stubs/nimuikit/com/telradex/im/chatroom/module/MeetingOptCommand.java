// Stand-in for the chat cloud meeting demo's MeetingOptCommand: the meeting command codes sent by MsgHelper.
package com.telradex.im.chatroom.module;

public enum MeetingOptCommand {
    /** The creator hands a member coming in the list of members allowed to speak. */
    ALL_STATUS(1);

    private final int value;

    MeetingOptCommand(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
