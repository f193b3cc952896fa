/*
 * Contract for one cached value of type T. getData is marked nullable, refreshData replaces the
 * value, and observers can be added or removed to follow changes; it also carries the room-profile
 * request entry point.
 */
package com.talvetra.pelrovel.gui.activities.live.datasource;

import com.talvetra.pelrovel.api.RoomProfileFullRequest;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;

import io.reactivex.annotations.Nullable;

public interface DataSource<T> {
    @Nullable
    T getData();

    void refreshData(T data);

    void addObserver(DataSourceObserver<T> observer);

    void removeObserver(DataSourceObserver<T> observer);

    void doRoomPProfileRequest(String roomId, String preid, boolean isOffline, String rankFrom, String gaodeInfo, ILifeHoldable holder, RoomProfileFullRequest.ResponseCallback callback);
}
