/*
 * Receives live-session lifecycle events: start, pause, stop and finish. onError carries an
 * integer code, for which constants 10001 to 10009 are declared.
 */
package com.talvetra.pelrovel.sdk.base;

public interface MomoLiveCallback {
    int CODE_10001 = 10001;
    int CODE_10002 = 10002;
    int CODE_10003 = 10003;
    int CODE_10004 = 10004;
    int CODE_10005 = 10005;
    int CODE_10006 = 10006;
    int CODE_10007 = 10007;
    int CODE_10008 = 10008;
    int CODE_10009 = 10009;

    void onStart();

    void onError(int code);

    void onPause();

    void onStop();

    void onFinish();
}
