package com.talvetra.pelrovel.foundation.rxmo.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** An observer of one event class gets only events of that class from the bus. */
@RunWith(RobolectricTestRunner.class)
public class MoBusObserveTypeTest {

    @Test
    public void anObserverGetsOnlyItsOwnEventClass() {
        final List<String> received = new ArrayList<>();
        Disposable disposable = MoBus.observe(String.class).subscribe(text -> received.add(text));

        MoBus.post(Integer.valueOf(7));
        MoBus.post("gift");
        shadowOf(Looper.getMainLooper()).idle();
        disposable.dispose();

        assertEquals(Collections.singletonList("gift"), received);
    }
}
