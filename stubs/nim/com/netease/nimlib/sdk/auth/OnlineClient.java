// Stand-in for the chat cloud SDK: com.netease.nimlib.sdk.auth.OnlineClient.
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public interface OnlineClient extends Serializable {
    String getOs();
}
