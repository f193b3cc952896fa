/*
 * Builds the exit-room request and attaches how long the user stayed in seconds when the last
 * entered room matches. The constructor reads the shared GlobalData entry and clears it, so
 * building the request is the moment the stay time is measured.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.data.GlobalData;

public class RoomPExitRoomRequest extends BaseApiRequeset<BaseApiBean> {

    public static final int LIVE_OFF = 0;
    public static final int LIVE_ON = 1;

    /**
     * @param roomid        房间ID
     */
    public RoomPExitRoomRequest(String roomid, int live, int pushMode, String src, String referSrc) {
        super("/room/p/exit_room");

        mParams.put("roomid", roomid);
        mParams.put("live", String.valueOf(live));
        mParams.put("src", src);

        // refer_src is omitted when it is null or empty.
        if (!TextUtils.isEmpty(referSrc)) {
            mParams.put("refer_src", referSrc);
        }

        double duration = 0;
        GlobalData.LastEnterRoomInfo info = GlobalData.getInstance().getLastEnterRoomInfo();
        // The duration is computed only when the stored entry is for this roomid and has a
        // positive enter time. For example, entering 12,500 ms ago gives 12.5, and a last-seen
        // value of 2,500 gives duration_littlevideo 2.5.
        if (info != null && !TextUtils.isEmpty(roomid) && roomid.equals(info.getRoomId()) && info.getEnterTime() > 0) {
            duration = Math.max(0, (System.currentTimeMillis() - info.getEnterTime())) / 1000f;
            if (info.getLastSeen() > 0) {
                double duration_littlevideo = Math.max(0, info.getLastSeen()) / 1000f;
                mParams.put("duration_littlevideo", String.valueOf(duration_littlevideo));
            }
            // Clearing the entry means a second exit for the same room reports a duration of 0.0.
            GlobalData.getInstance().setLastEnterRoomInfo(null);
        }

        mParams.put("duration", String.valueOf(duration));

        mParams.put("push_mode", String.valueOf(pushMode));
    }
}
