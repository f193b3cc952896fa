package com.talvetra.pelrovel.media.player;

import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A LivePlayerInfo source with the reuse flag ends at once as a wrong call, not in endless recursion. */
@RunWith(RobolectricTestRunner.class)
public class IjkPlayerInfoSourceWrongCallTest {

    @Test
    public void theThreeArgumentFormEndsAsAWrongCall() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final IjkPlayer player = new IjkPlayer(activity);
        final LivePlayerInfo info = new LivePlayerInfo();

        assertThrows(RuntimeException.class, () -> player.setDataSource(info, 0, false));
    }
}
