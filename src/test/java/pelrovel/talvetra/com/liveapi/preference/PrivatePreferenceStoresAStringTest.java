package pelrovel.talvetra.com.liveapi.preference;

import static org.junit.Assert.assertEquals;

import com.talvetra.live.core.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A string put in the private preferences is read back; a missing key gives the default. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PrivatePreferenceStoresAStringTest {

    @Test
    public void readsBackAStoredString() {
        AppInfo.getInstance().setContext(RuntimeEnvironment.getApplication());
        assertEquals("none", PrivatePreference.getString("key", "none"));
        PrivatePreference.putString("key", "value");
        assertEquals("value", PrivatePreference.getString("key", "none"));
    }
}
