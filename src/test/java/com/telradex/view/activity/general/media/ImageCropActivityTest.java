package com.telradex.view.activity.general.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.telradex.Host;
import com.telradex.SignedIn;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The crop screen (as the avatar of the profile asks for it): the picture cut to the aspect asked for, saved and handed back. */
@RunWith(Host.class)
public class ImageCropActivityTest {

    @Test
    public void squareCropIsSavedAndHandedBack() throws Exception {
        new SignedIn(0, true);
        File picture = PickersTest.pictures("wide.png")[0];
        Activity crop = SignedIn.open(ImageCropActivity.class, new Intent()
                .putExtra("aspectX", 1).putExtra("aspectY", 1).putExtra("url", picture.getPath()));
        crop.getWindow().getDecorView().findViewWithTag(2).performClick();   // the confirm icon
        assertTrue(Host.await(crop::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri saved = shadowOf(crop).getResultIntent().getParcelableExtra(ImageCropActivity.Companion.getEXTRA_OUTPUT_URI());
        Bitmap cut = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(cut.getWidth(), cut.getHeight());
    }
}
