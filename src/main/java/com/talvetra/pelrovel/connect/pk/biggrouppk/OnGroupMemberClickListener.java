package com.talvetra.pelrovel.connect.pk.biggrouppk;

import com.talvetra.pelrovel.api.beans.RoomGroupStar;

/**
 * A member of a PK group was tapped.
 */
public interface OnGroupMemberClickListener {

    void onGroupMemberClick(RoomGroupStar.DataEntity.StarsEntity star);
}
