package com.talvetra.pelrovel.connect.basepk.match.enter;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;

/**
 * A list of PK entries that shows how many invites wait for each PK type.
 */
public interface PkArenaBaseEnterListManager {

    void updateInviteCount(PbStarPkArenaLinkApply pb, int pkType, int parkType);
}
