// Stands in for Umeng Share's com.umeng.socialize.UMShareAPI (not served by any registry). Sharing
// goes to other apps that are not present here, so no share is ever left waiting for a result.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;
    static String appKey;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    public static void init(Context context, String key) {
        appKey = key;
        get(context);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
