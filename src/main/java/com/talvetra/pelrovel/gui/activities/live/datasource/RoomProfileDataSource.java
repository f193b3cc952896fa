/*
 * Caches the latest room profile and passes it to observers through a DataSourceObservable. The
 * request method only fires the network call and gives its result to the caller's callback;
 * storing that result takes a separate refreshData call.
 */
package com.talvetra.pelrovel.gui.activities.live.datasource;

import com.talvetra.pelrovel.api.RoomProfileFullRequest;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;

public class RoomProfileDataSource implements DataSource<RoomPProfile> {

    private DataSourceObservable<RoomPProfile> observable = new DataSourceObservable<>();
    private RoomPProfile data;

    @Override
    public void doRoomPProfileRequest(String roomId, String preid, boolean isOffline, String rankFrom, String gaodeInfo, ILifeHoldable holder, RoomProfileFullRequest.ResponseCallback callback) {
        RoomProfileFullRequest request = new RoomProfileFullRequest(roomId, 0, preid, PelroVelConfigs.enabled, isOffline, rankFrom, gaodeInfo);
        request
                .holdBy(holder)
                .postHeadSafe(callback);
    }

    @Override
    public RoomPProfile getData() {
        return data;
    }

    @Override
    public void refreshData(RoomPProfile data) {
        this.data = data;
        // The value is assigned before notifying, so an observer reading getData inside update
        // sees the new profile; null is stored and broadcast like any other value.
        observable.notifyObservers(data);
    }


    @Override
    public void addObserver(DataSourceObserver<RoomPProfile> observer) {
        observable.addObservable(observer);
        // A newly added observer gets the current profile at once, so registering after the first
        // load still delivers it; while no profile exists, nothing is replayed.
        if (data != null && observer != null) {
            observer.update(data);
        }
    }

    @Override
    public void removeObserver(DataSourceObserver<RoomPProfile> observer) {
        observable.removeObservable(observer);
    }
}
