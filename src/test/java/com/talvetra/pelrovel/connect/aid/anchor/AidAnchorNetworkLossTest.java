package com.talvetra.pelrovel.connect.aid.anchor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

/** The aid host's presenter, bound as the host binds it, ends aid mode when the network is lost. */
@RunWith(RobolectricTestRunner.class)
public class AidAnchorNetworkLossTest {

    @Test
    public void networkLossEndsAidMode() {
        Recorder recorder = new Recorder();
        EventBus.getDefault().register(recorder);
        AidAnchorPresenter presenter = new AidAnchorPresenter();
        try {
            presenter.bindController(new AidAnchorController(null));
            NotifyDispatcher.dispatch(new NetworkEvent(-1));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, recorder.exits);
        } finally {
            presenter.detachView(false);
            EventBus.getDefault().unregister(recorder);
        }
    }

    /** Public, as EventBus 2.4 invokes handlers by reflection and a JVM host refuses non-public classes. */
    public static class Recorder {
        int exits;

        public void onEventMainThread(AnchorModeManagerEvents.CloseSelfEvent event) {
            exits++;
        }
    }
}
