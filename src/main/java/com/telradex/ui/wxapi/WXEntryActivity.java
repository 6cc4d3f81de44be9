/*
 * Declares an empty activity whose behavior comes entirely from the inherited WXCallbackActivity.
 */
package com.telradex.ui.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
