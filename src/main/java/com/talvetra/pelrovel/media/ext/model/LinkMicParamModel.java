/*
 * Copies the resolution, user ids, channel, session id and publish URL from a ParamsModel into
 * LinkMicParameters, failing fast on a null argument. It returns the object to use, which is
 * whatever PushUtils.applyResolution returned when resolution was applied.
 */
package com.talvetra.pelrovel.media.ext.model;

import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.trello.rxlifecycle2.internal.Preconditions;

public class LinkMicParamModel {

    public static LinkMicParameters applyParams(LinkMicParameters source, ParamsModel paramsModel) {
        Preconditions.checkNotNull(source, "LinkMicParameters == null");
        Preconditions.checkNotNull(paramsModel, "ParamsModel == null");
        int resolutionLevel = paramsModel.getResolutionLevel();
        // In high-level friend mode the resolution already in source is left as is.
        if (!paramsModel.isHighLevelFriendMode()) {
            source = PushUtils.applyResolution(source, resolutionLevel);
        }
        source.whRate = paramsModel.getMid();
        source.localRes = paramsModel.getUid();

        String channelName = null;
        if (PushUtils.isMoreHostRoom(paramsModel)) {
            channelName = paramsModel.getMoreHostRoomId();
        } else {
            channelName = paramsModel.getRoomId();
        }
        // The session id is the channel parsed as a number; an empty, null or non-numeric channel
        // leaves it 0, so "12345" gives 12345 but "abc" gives 0.
        long sessionId = 0;
        try {
            sessionId = Long.valueOf(channelName);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Flow.getInstance().logWithSource("Pipeline_Flow", "Pipeline_Flow", "sessionId:" + sessionId + ",channel:" + channelName);

        source.streamToConf = paramsModel.getPublishUrl();
        source.connId = channelName;
        source.sessionId = sessionId;
        source.coderRate = true;

        return source;
    }
}
