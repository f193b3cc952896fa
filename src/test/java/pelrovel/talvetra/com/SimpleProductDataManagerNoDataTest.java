package pelrovel.talvetra.com;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A product list reply without a data object is dropped; it does not crash the app. */
@RunWith(RobolectricTestRunner.class)
public class SimpleProductDataManagerNoDataTest {

    @Test
    public void aListAllReplyWithoutDataIsDropped() throws Exception {
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (thread.getName().startsWith("DefaultDispatcher")) {
                crashes.add(e);
            }
        });

        SimpleProductDataManager.INSTANCE.cacheListAll("{\"ec\":0,\"em\":\"\"}");
        Thread.sleep(1000);

        assertEquals("[]", crashes.toString());
    }
}
