package com.telradex.view.widget.safePay;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The safe keyboard bound to the six-digit pay password input, as the transfer and red-packet screens use them. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    private final List<String> completed = new ArrayList<>();
    private PayPasswordEditView input;
    private SafeKeybordView keyboard;
    private RecyclerView keys;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        input = new PayPasswordEditView(activity);
        keyboard = new SafeKeybordView(activity);
        root.addView(input);
        root.addView(keyboard, new LinearLayout.LayoutParams(-1, 400));
        activity.setContentView(root);
        input.setInputCompleteListener(completed::add);
        keyboard.bind(input);
        shadowOf(Looper.getMainLooper()).idle();
        keys = (RecyclerView) keyboard.getChildAt(0);
    }

    private View key(int position) {
        return keys.getLayoutManager().findViewByPosition(position);
    }

    private void press(int... positions) {
        for (int p : positions) key(p).performClick();
    }

    @Test
    public void keysTypeTheirDigitsInGridOrder() {
        press(0, 4, 8, 10);
        assertEquals("1590", input.getText().toString());
    }

    @Test
    public void sixthDigitCompletesOnceAndSeventhIsRefused() {
        press(0, 1, 2, 3, 4);
        assertEquals(0, completed.size());
        press(5, 6);
        assertEquals("123456", input.getText().toString());
        assertEquals(Arrays.asList("123456"), completed);
    }

    @Test
    public void deleteRemovesLastDigitAndRetypingCompletesAgain() {
        press(0, 1, 2, 3, 4, 5, 11);
        assertEquals("12345", input.getText().toString());
        press(10);
        assertEquals(Arrays.asList("123456", "123450"), completed);
    }

    @Test
    public void longPressOnDeleteClearsAndDeleteOnEmptyDoesNothing() {
        press(0, 1);
        key(11).performLongClick();
        assertEquals("", input.getText().toString());
        press(11);
        assertEquals("", input.getText().toString());
    }

    @Test
    public void decimalKeyFollowsSetNumberDecimal() {
        TextView decimal = (TextView) key(9).findViewWithTag("tag.text.view");
        assertEquals(".", decimal.getText().toString());
        keyboard.setNumberDecimal(false);
        assertEquals("", decimal.getText().toString());
        press(0, 9);
        assertEquals("1", input.getText().toString());
    }
}
