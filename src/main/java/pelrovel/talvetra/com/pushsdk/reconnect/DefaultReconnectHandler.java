/*
 * Retries only TYPE_RECONNECT errors, up to MAX_RETRY times, by stopping the push and posting a
 * fresh recording request through PushSdk. The first retries run at once and later ones back off
 * linearly.
 */
package pelrovel.talvetra.com.pushsdk.reconnect;

import pelrovel.talvetra.com.pushsdk.push.PushSdk;

public class DefaultReconnectHandler extends PushReconnectHandler {

    public static final int MAX_RETRY = 10;

    @Override
    public boolean shouldReconnect(int type, int errorCode, int playerCode) {

        return type == TYPE_RECONNECT && retryCount < MAX_RETRY;

    }

    @Override
    public void onReconnect(int type, int errorCode, int playerCode) {
        PushSdk.getInstance().stopPush();
        PushSdk.getInstance().startRecording();

    }

    @Override
    public long getDelay() {
        // Example: counts 0 through 3 give no delay, while a count of 4 gives 1200 ms and a count
        // of 9 gives 2700 ms.
        if (retryCount <=3) {
            return 0;
        }
        return retryCount * 300;
    }
}
