// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.friend.model.Friend.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;
import java.util.Map;

public interface Friend extends Serializable {
    String getAccount();

    String getAlias();

    Map<String, Object> getExtension();
}
