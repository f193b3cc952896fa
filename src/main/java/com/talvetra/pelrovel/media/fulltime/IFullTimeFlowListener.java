package com.talvetra.pelrovel.media.fulltime;

import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;

/**
 * The full-time room flow under the names the video pusher reports it with; each one is the
 * matching event of the audio room's flow listener.
 */
public interface IFullTimeFlowListener extends com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimeFlowListener {

    default void linkConn() {
        onFlowStopped();
    }

    default void linkClose(int status) {
        onFlowStatus(status);
    }

    default void createRoomSuccess() {
        onFlowStarted();
    }

    default void createRoomFail(int errorCode, String errorMsg) {
        onFlowError(errorCode, errorMsg);
    }

    default void onlineRoomSuccess() {
        onFlowResumed();
    }

    default void onlineRoomFail(int errorCode, String errorMsg) {
        onFlowWarning(errorCode, errorMsg);
    }

    default void offlineRoomSuccess(int status, OfflineRoomEntity data) {
        onRoomOffline(status, data);
    }

    default void offlineRoomFail(int errorCode, String errorMsg) {
        onFlowRetry(errorCode, errorMsg);
    }
}
