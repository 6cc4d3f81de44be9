package com.telradex.view.activity.general.media;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture viewer (as a chat's picture opens it): pages through the pictures, saves the one shown. */
@RunWith(Host.class)
public class ImageWatcherActivityTest {

    @Test
    public void pagesAndSavesThePictureShown() throws Exception {
        new SignedIn(0, true);
        String first = Host.SERVER.url() + "/oss/images/first.png", second = Host.SERVER.url() + "/oss/images/second.png";
        Activity viewer = SignedIn.open(ImageWatcherActivity.class, new Intent()
                .putStringArrayListExtra("image_urls", new ArrayList<>(Arrays.asList(first, second))).putExtra("image_index", 0));
        assertTrue(Host.texts(viewer).contains("1/2"));
        ((ViewPager) viewer.findViewById(R.id.hvp_photo_pager)).setCurrentItem(1);   // where a swipe ends
        assertTrue(Host.texts(viewer).contains("2/2"));
        viewer.findViewById(R.id.iv_image_detail_download).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        Long id = com.telradex.view.service.DownloadManager.INSTANCE.getTempId().get(second);
        assertEquals(second, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }
}
