package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An indicator whose last dot was selected lays out after its page list shrinks. */
@RunWith(RobolectricTestRunner.class)
public class DotIndicatorFewerDotsTest {

    @Test
    public void fewerDotsThanTheSelectedIndexStillLayOut() {
        DotIndicator indicator = new DotIndicator(RuntimeEnvironment.getApplication());
        indicator.setDotCount(3);
        indicator.setSelectedIndex(2);
        indicator.setDotCount(2);

        indicator.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY));
        indicator.layout(0, 0, 300, 20);

        assertEquals(300, indicator.getWidth());
    }
}
