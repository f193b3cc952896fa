package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A marquee asked for before layout starts no scroll over a zero width; asked again after layout,
 * it scrolls in the time that its text width over the view width gives.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MarqueeTextStartBeforeLayoutTest {

    @Test
    public void aStartBeforeLayoutScrollsNothingAndALaterStartTakesItsTime() {
        MarqueeText text = new MarqueeText(RuntimeEnvironment.getApplication());
        text.setSingleLine();
        text.setText("A long announcement that does not fit in a narrow row of the room");
        text.startMarqueeIfNeeded();
        assertNull(text.scrollAnimator);

        text.measure(View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 20, 40);
        text.startMarqueeIfNeeded();

        float textWidth = text.getPaint().measureText(text.getText().toString());
        assertEquals((int) (textWidth / 20 * MarqueeText.MAX_SCROLL_DURATION), text.scrollAnimator.getDuration());
    }
}
