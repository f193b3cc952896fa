/*
 * Declares the operations that open, reconnect, close and query a command-socket session. It also
 * exposes the last error and sends bit-rate and record-type changes.
 */
package com.talvetra.liveaid.foundation.liveaidsence;

public interface ILiveAidSence
{
    void connect(String ip, int cmdPort, LiveAidSenceListener liveAidSenceListener);

    void connectForReconnect(String ip, int cmdPort, LiveAidSenceListener liveAidSenceListener);

    void disconnect(boolean disconnectImmediately);

    void close();

    boolean isConnected();

    int getErrorMessageResId();

    String getErrorCode();

    int getErrorType();

    boolean isUserClosed();

    void changeRecordType(int type);

    void changeBitRate(int type, long rate);
}
