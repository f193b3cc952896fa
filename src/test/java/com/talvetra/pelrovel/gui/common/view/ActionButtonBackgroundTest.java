package com.talvetra.pelrovel.gui.common.view;

import static org.junit.Assert.assertNotNull;

import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An action button declared with a background attribute can be built. */
@RunWith(RobolectricTestRunner.class)
public class ActionButtonBackgroundTest {

    @Test
    public void aButtonWithABackgroundIsBuilt() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/black")
                .build();
        ActionButton button = new ActionButton(RuntimeEnvironment.getApplication(), attrs);
        assertNotNull(button.getText());
    }
}
