// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.search.model.MsgIndexRecord (full-text hit, one per session).
package com.netease.nimlib.sdk.search.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MsgIndexRecord implements Comparable<MsgIndexRecord> {
    private final IMMessage message;
    private final String query;
    private final int count;

    /** message: the newest hit of its session; count: the session's number of hits. */
    public MsgIndexRecord(IMMessage message, String query, int count) {
        this.message = message;
        this.query = query;
        this.count = count;
    }

    public String getText() {
        return message.getContent();
    }

    public SessionTypeEnum getSessionType() {
        return message.getSessionType();
    }

    public String getSessionId() {
        return message.getSessionId();
    }

    public long getTime() {
        return message.getTime();
    }

    public int getCount() {
        return count;
    }

    public String getQuery() {
        return query;
    }

    public IMMessage getMessage() {
        return message;
    }

    /** Newest first. */
    @Override
    public int compareTo(MsgIndexRecord o) {
        return Long.compare(o.getTime(), getTime());
    }

    @Override
    public String toString() {
        return getSessionType() + "/" + getSessionId() + ": " + count + " x \"" + query + "\"";
    }
}
