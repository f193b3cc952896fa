/*
 * Callbacks through which a full-time live flow reports to a listener that it started, stopped,
 * resumed or is retrying, its status, warnings and errors, and that the room went offline along
 * with the room's details.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;

public interface IFullTimeFlowListener {
    void onFlowStarted();

    void onFlowStopped();

    void onFlowError(int what, String extra);

    void onFlowStatus(int status);

    void onFlowWarning(int what, String extra);

    void onFlowResumed();

    void onFlowRetry(int requestCode, String retryFlag);

    void onRoomOffline(int code, OfflineRoomEntity offlineRoomEntity);
}
