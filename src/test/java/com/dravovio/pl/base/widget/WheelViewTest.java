/*
 * Checks WheelView's selection along three routes. setSelection picks an index, setItems swaps in
 * a shorter list, and a touch released between rows makes the wheel snap. The selected-change
 * callback records "index item" strings. In this test only the snap after the touch reaches it, so
 * neither setSelection nor setItems calls it.
 */
package com.dravovio.pl.base.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
  @Test
  public void selectionFollowsSetItemsSetSelectionAndTheSnapAfterATouch() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    WheelView wheel = new WheelView(activity);
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(wheel,
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    List<String> picks = new ArrayList<>();
    wheel.setSelectedChangeCallback((index, item) -> {
      picks.add(index + " " + item);
      return Unit.INSTANCE;
    });

    wheel.setItems(Arrays.asList("a", "b", "c", "d", "e"));
    wheel.setSelection(3);
    // One second of looper time lets layout and any pending scroll finish before row heights are
    // read.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    LinearLayout rows = (LinearLayout) wheel.getChildAt(0);
    int rowHeight = rows.getChildAt(0).getHeight();
    assertEquals("d", wheel.getSelectedItem());
    // The highlighted child is the item index plus one: "d", at index 3, is child 4.
    assertEquals(wheel.getSelectedColor(), ((TextView) rows.getChildAt(4)).getCurrentTextColor());

    wheel.setItems(Arrays.asList("x", "y", "z"));
    // The new list has only three items, so the old index 3 falls to the last one, "z" at 2.
    assertEquals("z", wheel.getSelectedItem());
    assertEquals(2, wheel.getSelectedIndexWithoutOffset());

    // Scrolling one and a third rows lands nearest item 1, whose row (child 2) takes the selected
    // color before any snap. The UP event then snaps the wheel and reports "1 y".
    wheel.scrollTo(0, rowHeight + rowHeight / 3);
    assertEquals(wheel.getSelectedColor(), ((TextView) rows.getChildAt(2)).getCurrentTextColor());
    long now = SystemClock.uptimeMillis();
    wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(Arrays.asList("1 y"), picks);
    assertEquals("y", wheel.getSelectedItem());
  }
}
