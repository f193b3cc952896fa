package com.talvetra.pelrovel.foundation.multisence;

/**
 * The anchor's server for helper phones.
 */
public interface IMultiConnection {

    void setConnectionInfo(String liveId, String roomId, String token);

    void startServer(String host, int port, MultiConnectionListener multiConnectionListener);

    /**
     * Tells the phone to disconnect; with reportStop the stop is reported and the server stopped.
     */
    void disconnect(boolean reportStop);

    void close(boolean reportStop);

    void stopServer();

    void detachListener();

    boolean isServerRunning();

    int getServerPort();
}
