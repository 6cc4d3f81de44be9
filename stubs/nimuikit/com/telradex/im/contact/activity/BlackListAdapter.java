// Stand-in for the chat UI kit's BlackListAdapter: only its row event listener is named.
package com.telradex.im.contact.activity;

import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

public class BlackListAdapter {

    public interface ViewHolderEventListener {
        void onItemClick(UserInfoProvider.UserInfo user);

        void onRemove(UserInfoProvider.UserInfo user);
    }
}
