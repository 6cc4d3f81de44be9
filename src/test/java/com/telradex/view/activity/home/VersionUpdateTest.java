package com.telradex.view.activity.home;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import com.telradex.Host;
import com.telradex.R;
import com.telradex.extension.ContextExtKt;
import com.telradex.module.tools.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer release on the server: the login screen shows the update dialog, and "更新" downloads the package from the server. */
@RunWith(Host.class)
public class VersionUpdateTest {

    @Test
    public void newerReleaseIsOfferedAndDownloaded() throws Exception {
        String apk = Host.SERVER.url() + "/oss/apk/telradex-99.0.apk";
        Host.SERVER.publishRelease("99.0", "12", apk, false, "faster start");
        try {
            Preferences.INSTANCE.saveInt("show_guide", 1);
            Host.launch();
            Activity login = Host.next(10000);
            assertTrue(String.valueOf(login), login instanceof LoginActvity);
            assertTrue(Host.await(() -> Host.texts(login).contains("版本更新"), 5000));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_custom).performClick();
            DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
            assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(com.telradex.view.service.DownloadManager.INSTANCE.getTempId().get(apk))).getUri().toString());
        } finally {   // the installed version is the latest again
            Host.SERVER.publishRelease(ContextExtKt.getVersionCodeOf(RuntimeEnvironment.getApplication()), "0", "", false);
        }
    }
}
