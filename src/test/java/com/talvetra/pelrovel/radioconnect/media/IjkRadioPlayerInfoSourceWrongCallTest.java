package com.talvetra.pelrovel.radioconnect.media;

import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A LivePlayerInfo source with the audio flag ends at once as a wrong call, not in endless recursion. */
@RunWith(RobolectricTestRunner.class)
public class IjkRadioPlayerInfoSourceWrongCallTest {

    @Test
    public void theThreeArgumentFormEndsAsAWrongCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IjkRadioPlayer player = new IjkRadioPlayer(activity);
        final LivePlayerInfo info = new LivePlayerInfo();

        assertThrows(RuntimeException.class, () -> player.setDataSource(info, 0, true));
    }
}
