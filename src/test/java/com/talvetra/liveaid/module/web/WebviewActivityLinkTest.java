package com.talvetra.liveaid.module.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A phone link opened in the web screen is handed on to the phone's dialer. */
@RunWith(RobolectricTestRunner.class)
public class WebviewActivityLinkTest {

    @Test
    public void aPhoneLinkIsHandedToTheDialer() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:10086"));
        Activity activity = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("tel:10086"), view.getData());
    }
}
