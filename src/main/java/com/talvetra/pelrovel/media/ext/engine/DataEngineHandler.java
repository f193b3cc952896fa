package com.talvetra.pelrovel.media.ext.engine;

import com.talvetra.pelrovel.api.beans.RoomPEndPub;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.api.beans.RoomPStartPub;

/**
 * Results of the DataEngine's query, start and end publish requests.
 */
public interface DataEngineHandler {

    void onStartPubSuccess(RoomPStartPub result);

    void onQueryPubSuccess(RoomPQueryPub result);

    void onEndPubSuccess(RoomPEndPub result);

    void onError(DataEngineException e);

    default void onStartPub(RoomPStartPub result) {
        onStartPubSuccess(result);
    }

    default void onQueryPub(RoomPQueryPub result) {
        onQueryPubSuccess(result);
    }

    default void onEndPub(RoomPEndPub result) {
        onEndPubSuccess(result);
    }
}
