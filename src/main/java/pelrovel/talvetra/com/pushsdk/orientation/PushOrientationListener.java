/*
 * Keeps one orientation listener that reduces each sensor reading to a quarter-turn index and asks
 * PushSdk to reapply the camera configuration only when that index changes. The instance is built
 * lazily from PushSdk's application context, so it gets a non-null context only after
 * newScreenPusher has run.
 */
package pelrovel.talvetra.com.pushsdk.orientation;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

import pelrovel.talvetra.com.pushsdk.push.PushSdk;

public class PushOrientationListener extends OrientationEventListener {

    private static PushOrientationListener instance;
    /**
     * Starts at 0, so readings that round to index 0 trigger no refresh until a different index
     * has been seen.
     */
    private int lastOrientation = 0;

    private PushOrientationListener(Context context) {
        super(context);
    }

    public static synchronized PushOrientationListener getInstance() {
        if (instance == null) {
            instance = new PushOrientationListener(PushSdk.getInstance().getAppContext());
        }
        return instance;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int currentOrientation = getRotationIndex(orientation);
        if (lastOrientation != currentOrientation) {
            lastOrientation = currentOrientation;
            Log.d("PushOrientationListener", "orientation " + getRotationIndex(orientation));
            PushSdk.getInstance().refreshCamera();
        }
    }


    // Maps degrees to the nearest quarter turn: 0..3
    private int getRotationIndex(int orientation) {
        // Example: 100 degrees becomes 145, stays 145, then 1, giving index 1; 350 becomes 395,
        // then 35, then 0, wrapping back to index 0.
        orientation += 45;
        orientation %= 360;
        orientation /= 90;
        orientation %= 4;
        return orientation;
    }

    private void reset() {
    }

}
