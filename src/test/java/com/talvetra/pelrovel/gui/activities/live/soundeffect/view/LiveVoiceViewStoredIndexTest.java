package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A stored voice index past the list (e.g. from a build with more voices) still lets a voice be picked. */
@RunWith(RobolectricTestRunner.class)
public class LiveVoiceViewStoredIndexTest {

    @Test
    public void aVoiceCanBePickedAfterAStoredIndexPastTheList() {
        PrivatePreference.putInt("key_audio_voice_index", 7);
        LiveVoiceView view = new LiveVoiceView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = view.findViewById(R.id.recycle_view);
        list.getChildAt(1).findViewById(R.id.img).performClick();

        assertEquals(1, PrivatePreference.getInt("key_audio_voice_index", 0));
    }
}
