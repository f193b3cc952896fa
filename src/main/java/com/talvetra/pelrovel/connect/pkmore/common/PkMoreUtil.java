/*
 * Converts three sources of multi-anchor PK state (a room profile's arena bean and two pushed
 * protobuf events) into one StarPkMoreLinkSuccessInfo shape with a list of LinkUser entries. The
 * arena path marks the result as not from IM, while both event paths mark it as from IM and share
 * convertLinkUsers to build the user list. Each path sets its own pkType: stage plus one for the
 * arena, 1 or 2 by user count for a rob event, and a fixed 3 for a lord-start event. The
 * lord-start path also consumes GlobalData's last sync time, reading it once and resetting it to
 * 0. The trailing methods are plain aliases that forward to these converters.
 */
package com.talvetra.pelrovel.connect.pkmore.common;

import android.os.SystemClock;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkLordStart;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRob;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.ArrayList;
import java.util.List;

public class PkMoreUtil {

    public static StarPkMoreLinkSuccessInfo fromArenaBean(RoomProfile.DataEntity.ArenaBean arena) {
        StarPkMoreLinkSuccessInfo info = new StarPkMoreLinkSuccessInfo();
        // A null arena still yields a non-null info with an empty star list and every other field
        // left at its default.
        if (arena != null) {
            info.setPkContinuedTime(arena.getCountDown());
            info.setDateFromIm(false);
            // pkType is the stage plus one, so stage 0 maps to pkType 1.
            info.setPkType(arena.getStage() + 1);
            info.setPunish(arena.isPunish());
            info.setPunishResult(arena.getPunishResult());
            info.setPunishmentCountDown(arena.getPunishCountDown());
        }

        ArrayList<StarPkMoreLinkSuccessInfo.LinkUser> starInfos = new ArrayList<>();
        if (arena != null) {
            final List<RoomProfile.DataEntity.ArenaBean.DataBean> datas = arena.getData();
            // A null entry still adds a blank LinkUser, so the list size and order match the arena
            // data one to one.
            for (RoomProfile.DataEntity.ArenaBean.DataBean data : datas) {
                StarPkMoreLinkSuccessInfo.LinkUser linkUser = new StarPkMoreLinkSuccessInfo.LinkUser();
                if (data != null) {
                    linkUser.setNickname(data.getName());
                    linkUser.setRoomid(data.getRoomid());
                    linkUser.setMomoid(data.getMomoid());
                    linkUser.setThumb(data.getThumb());
                    // An early-closed user gets an empty encrypted id instead of the real one.
                    linkUser.setEncryid(data.isEarlyClose() ? "" : data.getEncrypt_momoid());
                    linkUser.setAvatarid(data.getAvatar());
                    linkUser.setLord(data.isLord());
                    linkUser.setRob(data.isRob());
                    linkUser.setHasRob(data.isHasRob());
                    linkUser.setRobResult(data.isRobResult());
                }
                starInfos.add(linkUser);
            }
        }
        info.setStarInfos(starInfos);
        return info;
    }

    /**
     * Reads everything through event.getMsg(), so event must not be null; only the rob countdown
     * is set here, not the PK continued time.
     */
    public static StarPkMoreLinkSuccessInfo fromRobEvent(PbStarPkArenaLinkRob event) {
        StarPkMoreLinkSuccessInfo info = new StarPkMoreLinkSuccessInfo();
        info.setDateFromIm(true);
        info.setMaster_roomid(event.getMsg().getMasterRoomid());
        info.setLinkProvicer(event.getMsg().getPushType());
        info.setRobCountDown(event.getMsg().getCountDown());
        ArrayList<StarPkMoreLinkSuccessInfo.LinkUser> linkUsers = convertLinkUsers(event.getMsg().getLinkUsersList());
        info.setStarInfos(linkUsers);
        // Three or more link users give pkType 2 and fewer give 1; for example, 2 users give 1 and
        // 4 give 2.
        info.setPkType(linkUsers.size() >= 3 ? 2 : 1);
        return info;
    }

    /**
     * When setStartTimeMock is true, the result is stamped with the current
     * SystemClock.elapsedRealtime() and GlobalData is left untouched.
     */
    public static StarPkMoreLinkSuccessInfo fromLordStartEvent(PbStarPkArenaLinkLordStart event, boolean setStartTimeMock) {
        StarPkMoreLinkSuccessInfo info = new StarPkMoreLinkSuccessInfo();
        info.setDateFromIm(true);
        info.setPkContinuedTime(event.getMsg().getCountDown());
        info.setStarInfos(convertLinkUsers(event.getMsg().getLinkUsersList()));
        info.setPkType(3);
        if (setStartTimeMock) {
            info.setElapsedRealtimeNanos(SystemClock.elapsedRealtime());
        } else {
            // Otherwise a nonzero stored sync time wins over the current clock, and the stored
            // value is cleared to 0 either way so the next lord-start event will not reuse it.
            if (GlobalData.getInstance().getLastSyncTime() != 0) {
                info.setElapsedRealtimeNanos(GlobalData.getInstance().getLastSyncTime());
            } else {
                info.setElapsedRealtimeNanos(SystemClock.elapsedRealtime());
            }
            GlobalData.getInstance().setLastSyncTime(0);
        }
        return info;
    }

    /**
     * Null or empty input returns an empty list, never null; null entries become blank LinkUsers
     * that keep their position.
     */
    private static ArrayList<StarPkMoreLinkSuccessInfo.LinkUser> convertLinkUsers(List<DownProtos.LinkUser> downLinkUsers) {
        ArrayList<StarPkMoreLinkSuccessInfo.LinkUser> linkUsers = new ArrayList<>();
        if (downLinkUsers != null && downLinkUsers.size() > 0) {
            for (DownProtos.LinkUser data : downLinkUsers) {
                StarPkMoreLinkSuccessInfo.LinkUser linkUser = new StarPkMoreLinkSuccessInfo.LinkUser();
                if (data != null) {
                    linkUser.setAvatarid(data.getAvatarid());
                    linkUser.setNickname(data.getNickname());
                    linkUser.setEncryid(data.getEncryStarid());
                    linkUser.setRoomid(data.getRoomid());
                    linkUser.setMomoid(data.getStarid());
                    linkUser.setLord(data.getIsLord());
                    linkUser.setRob(data.getIsRob());
                    linkUser.setHasRob(data.getHasRob());
                    linkUser.setRobResult(data.getRobResult());
                    linkUser.setAttention(data.getAttention());
                    linkUser.setLastTimeRob(data.getLastTimeRob());
                    linkUser.setSex(data.getSex());
                    // Each user is stamped with the elapsed-realtime clock at conversion time, so
                    // all users in one event carry nearly identical stamps.
                    linkUser.setRobTimeNanos(SystemClock.elapsedRealtime());
                }
                linkUsers.add(linkUser);
            }
        }
        return linkUsers;
    }


    // The names the PK controllers and presenters use.

    public static StarPkMoreLinkSuccessInfo fromArena(RoomProfile.DataEntity.ArenaBean arena) {
        // Forwards the arena bean with no extra behavior, including the empty result for a null
        // arena.
        return fromArenaBean(arena);
    }

    /**
     * fromRob, convertRob and buildLinkSuccessInfo all forward to fromRobEvent unchanged, so they
     * give identical results.
     */
    public static StarPkMoreLinkSuccessInfo fromRob(PbStarPkArenaLinkRob event) {
        return fromRobEvent(event);
    }

    public static StarPkMoreLinkSuccessInfo convertRob(PbStarPkArenaLinkRob event) {
        return fromRobEvent(event);
    }

    public static StarPkMoreLinkSuccessInfo buildLinkSuccessInfo(PbStarPkArenaLinkRob event) {
        return fromRobEvent(event);
    }

    /**
     * Both lord-start aliases pass setStartTimeMock through, so they share fromLordStartEvent's
     * GlobalData side effect.
     */
    public static StarPkMoreLinkSuccessInfo fromLordStart(PbStarPkArenaLinkLordStart event, boolean setStartTimeMock) {
        return fromLordStartEvent(event, setStartTimeMock);
    }

    public static StarPkMoreLinkSuccessInfo convertLordStart(PbStarPkArenaLinkLordStart event, boolean setStartTimeMock) {
        return fromLordStartEvent(event, setStartTimeMock);
    }
}
