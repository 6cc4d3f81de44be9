// Stands in for Umeng Share's com.umeng.weixin.callback.WXCallbackActivity (not served by any
// registry): the screen WeChat opens to deliver a share result. With no WeChat app there is no
// result to deliver, so it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
