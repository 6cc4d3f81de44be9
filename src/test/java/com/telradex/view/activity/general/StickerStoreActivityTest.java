package com.telradex.view.activity.general;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.telradex.Host;
import com.telradex.R;
import com.telradex.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker library (opened by ImageEditActivity, which needs its native library): a sticker picked is handed back. */
@RunWith(Host.class)
public class StickerStoreActivityTest {

    @Test
    public void pickedStickerIsHandedBack() {
        Activity store = SignedIn.open(StickerStoreActivity.class, new Intent());
        assertTrue(Host.texts(store).toString(), Host.texts(store).contains("Default"));
        RecyclerView groups = store.findViewById(R.id.mRecyclerView);
        assertTrue(Host.await(() -> groups.getChildCount() == 1, 5000));
        RecyclerView grid = groups.getChildAt(0).findViewById(R.id.rcv_sticker_adapter);
        assertTrue(Host.await(() -> grid.getChildCount() == 3, 5000));
        grid.getChildAt(1).performClick();
        assertTrue(store.isFinishing());
        assertEquals("basic/s2.png", shadowOf(store).getResultIntent().getStringExtra("fileName"));
    }
}
