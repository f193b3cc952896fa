package pelrovel.talvetra.com.pushsdk.listener;

/**
 * IjkReconnectPusher calls onError, onConnectError and onReconnect. It calls onReconnect on the
 * main thread.
 */
public interface PushSdkStateListener {
    /**
     * 连接出错
     * @param what
     * @param extra
     * @param msg
     */
    void onError(int what, int extra, String msg, boolean willAutoReconnect);

    /**
     * 连接出错
     * @param what
     * @param extra
     * @param msg
     */
    void onConnectError(int what, int extra, String msg, boolean willAutoReconnect);

    /**
     * 停止推流
     */
    void onStop();

    /**
     * 重连
     * @param count 重连次数
     */
    void onReconnect(int count);

}
