package com.talvetra.pelrovel.gui.activities.decorate.toast;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Styled text given to the static show is toasted as its plain text. */
@RunWith(RobolectricTestRunner.class)
public class TipToasterStyledTextTest {

    @Test
    public void styledTextIsShown() {
        Matoaster.init(RuntimeEnvironment.getApplication());
        TipToaster.show(new SpannableString("裁剪失败"));
        assertEquals("裁剪失败", ShadowToast.getTextOfLatestToast());
    }
}
