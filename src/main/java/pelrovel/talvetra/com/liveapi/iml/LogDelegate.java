/*
 * Sends every ILogDelegate level to Android's Log under the single tag "live_api", so all output
 * can be filtered by that tag. error goes through Log.e together with the throwable.
 */
package pelrovel.talvetra.com.liveapi.iml;

import android.util.Log;

import pelrovel.talvetra.com.liveapi.delegate.ILogDelegate;

public class LogDelegate implements ILogDelegate {

    static final String TAG = "live_api";

    @Override
    public void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    @Override
    public void info(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void debug(String message) {
        Log.d(TAG, message);
    }
}
