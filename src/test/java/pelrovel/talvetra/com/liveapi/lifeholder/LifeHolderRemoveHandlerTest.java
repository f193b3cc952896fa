package pelrovel.talvetra.com.liveapi.lifeholder;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A handler taken out of the holder keeps its pending work when the screen's life ends. */
@RunWith(RobolectricTestRunner.class)
public class LifeHolderRemoveHandlerTest {

    @Test
    public void aRemovedHandlerIsNotClearedAtLifeEnd() {
        LifeHolder holder = new LifeHolder();
        Handler handler = new Handler(Looper.getMainLooper());
        holder.addHandler(handler);
        holder.removeHandler(handler);
        Runnable pending = new Runnable() {
            @Override
            public void run() {
            }
        };
        handler.postDelayed(pending, 60000);

        holder.onLifeEnd();

        assertTrue(handler.hasCallbacks(pending));
    }
}
