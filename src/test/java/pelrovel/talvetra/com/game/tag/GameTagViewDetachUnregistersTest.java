package pelrovel.talvetra.com.game.tag;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateTagChannelEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import de.greenrobot.event.EventBus;

/** The tag view listens for tag channel events while it is shown, and stops once it is removed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class GameTagViewDetachUnregistersTest {

    @Test
    public void removingTheViewUnregistersItsSubscriber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameTagView view = new GameTagView(activity);
        activity.setContentView(view);
        assertTrue(EventBus.getDefault().hasSubscriberForEvent(UpdateTagChannelEvent.class));
        ((ViewGroup) view.getParent()).removeView(view);
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(UpdateTagChannelEvent.class));
    }
}
