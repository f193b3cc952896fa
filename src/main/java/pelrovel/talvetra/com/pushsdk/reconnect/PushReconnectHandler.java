/*
 * Sorts pipeline error callbacks into kinds: a becomes TYPE_PUSH and b becomes TYPE_RECONNECT.
 * Each error asks the subclass whether to retry, then posts onReconnect after the subclass's
 * delay. retryCount is shared state that subclasses read to limit and space out retries; nothing
 * here resets it.
 */
package pelrovel.talvetra.com.pushsdk.reconnect;

import android.os.Handler;

import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public abstract class PushReconnectHandler implements MomoPipelineModuleRegister.OnErrorListener {
    public static final int TYPE_PUSH = 0;
    public static final int TYPE_RECONNECT = 1;
    public int retryCount = 0;
    /**
     * Created without a looper argument, so it binds to the looper of the thread that constructs
     * this handler.
     */
    private  Handler handler = new Handler();
    @Override
    public void a(int errorCode, int playerCode, IPusherPipeline pipelineModule) {
        if (shouldReconnect(TYPE_PUSH, errorCode, playerCode)) {
            scheduleReconnect(TYPE_PUSH, errorCode, playerCode);
        }

    }

    @Override
    public void b(int errorCode, int playerCode, IPusherPipeline pipelineModule) {
        if (shouldReconnect(TYPE_RECONNECT, errorCode, playerCode)) {
            scheduleReconnect(TYPE_RECONNECT, errorCode, playerCode);
        }

    }

    protected void scheduleReconnect(final int type, final int errorCode, final int playerCode) {

        // getDelay and shouldReconnect both see the count from before this retry, so errors that
        // come in before the retry runs each schedule another retry.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The retry and its count increment happen together under this object's monitor,
                // so the next check sees the updated count.
                synchronized (PushReconnectHandler.this) {
                    onReconnect(type, errorCode, playerCode);
                    retryCount++;
                }
            }
        }, getDelay());
    }

    public abstract boolean shouldReconnect(int type, int errorCode, int playerCode);

    public abstract void onReconnect(int type, int errorCode, int playerCode);

    public abstract long getDelay();

}
