/*
 * Carries a single NIM IMMessage, set through the one-argument constructor or setMessage, and
 * hands it back through getMessage.
 */
package com.telradex.module.db;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageEvent {
    private IMMessage message;
    private String uuID;

    public MessageEvent (){

    }
    public MessageEvent(IMMessage message){
        this.message = message;
    }
    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

}
