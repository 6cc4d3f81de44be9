// Stands in for the Yixia VCamera SDK's com.yixia.camera.util.Log (a vendor jar no registry
// serves): writes to android.util.Log.
package com.yixia.camera.util;

public class Log {
    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
