package com.talvetra.pelrovel.foundation.multisence;

/**
 * Events of the helper connection for the anchor: a phone connects to this device's server and
 * pushes its camera, screen or media.
 */
public interface MultiConnectionListener {

    void onConnected();

    void onCreateServerFailed();

    /**
     * The phone closed the connection normally.
     */
    void onRemoteExit();

    void onServerStopped();

    /**
     * The phone asked to disconnect; str is its device name.
     */
    void onDisconnected(String str);

    /**
     * The phone stopped pushing.
     */
    void onModeExit();

    void onConnectionInterrupted();

    /**
     * The phone starts pushing in the given mode; returns the port to receive on.
     */
    int openPublishHelp(int mode, String devName, String path, String ip, String extra);

    void setDeviceName(String deviceName);

    int getLogRecordInterval();

    void onBitrateChanged(int bitrate, boolean useless);

    /**
     * A helper command (stream parameters, stat events) with its payload.
     */
    void onCommand(String cmd, String sn);

    void onVersionNotSupported();

    void onSubModeConnected(int state);

    void onPublishStats(int i, long i2, int dropVBytes, int dropABytes, int bandwidth);

    void changeHoldingWay(int i);
}
