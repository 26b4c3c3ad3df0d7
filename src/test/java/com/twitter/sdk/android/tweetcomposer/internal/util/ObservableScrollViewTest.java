/*
 * Checks that an ObservableScrollView passes each new vertical scroll position to its listener, in
 * order.
 */
package com.twitter.sdk.android.tweetcomposer.internal.util;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObservableScrollViewTest {

    @Test
    public void listenerGetsEachNewVerticalPosition() {
        ObservableScrollView view = new ObservableScrollView(RuntimeEnvironment.getApplication());
        TextView tall = new TextView(RuntimeEnvironment.getApplication());
        // The child (5000 px) is much taller than the 400 px viewport, so scrolling to 120 and to
        // 300 is not clamped.
        tall.setHeight(5000);
        view.addView(tall);
        int size = MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY);
        // The view must be measured and laid out before it has a scroll range; without this,
        // scrollTo would have nothing to scroll.
        view.measure(size, size);
        view.layout(0, 0, 400, 400);
        List<Integer> seen = new ArrayList<>();
        // The listener is given only the y position, so a method reference can collect it.
        view.setScrollViewListener(seen::add);

        view.scrollTo(0, 120);
        view.scrollTo(0, 300);

        assertEquals(List.of(120, 300), seen);
    }
}
