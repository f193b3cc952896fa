/*
 * An error listener base whose a callback shows a short toast and stops the push; b is left to
 * subclasses. restartWithUrl stops the session, sets a new stream URL on the builder and posts a
 * new recording. The restart goes through because RECORD_SCREEN is retried every 100 ms until the
 * stop has finished.
 */
package pelrovel.talvetra.com.pushsdk.reconnect;

import android.widget.Toast;

import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import pelrovel.talvetra.com.pushsdk.push.PushSdk;

public abstract class PushReconnector implements MomoPipelineModuleRegister.OnErrorListener {
    @Override
    public void a(int errorCode, int playerCode, IPusherPipeline pipelineModule) {
        Toast.makeText(PushSdk.getInstance().getAppContext(), "开启推流失败，请检查权限", Toast.LENGTH_SHORT).show();
        PushSdk.getInstance().stopPush();
    }

    /**
     * getBuilder is null until newScreenPusher has been called.
     */
    public void restartWithUrl(String url) {
        PushSdk.getInstance().stopPush();
        PushSdk.getInstance().getBuilder().setStreamUrl(url);
        PushSdk.getInstance().startRecording();
    }
}
