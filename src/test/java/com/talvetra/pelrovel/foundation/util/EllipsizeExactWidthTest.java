package com.talvetra.pelrovel.foundation.util;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The plane gift's names: a name exactly as wide as its room is kept whole. */
@RunWith(RobolectricTestRunner.class)
public class EllipsizeExactWidthTest {

    @Test
    public void aNameExactlyAsWideAsItsRoomIsKeptWhole() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        String name = "Nightingale";
        float width = view.getPaint().measureText(name);
        assertEquals((int) width, width, 0f);
        assertEquals(name, PelroVelUtils.ellipsize(view, (int) width, name));
    }
}
