package com.talvetra.pelrovel.connect.basepk.utils;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.constant.ConnectMode;

/**
 * What a PK type (RoomProfile.PK_TYPE_*) is called and which connect mode plays it.
 */
public class PkTypeUtil {

    /**
     * Null for a type this client does not play.
     */
    public static ConnectMode getConnectMode(int pkType) {
        switch (pkType) {
            case RoomProfile.PK_TYPE_ARENA:
            case RoomProfile.PK_TYPE_THUMB:
            case RoomProfile.PK_TYPE_RADIO_THUMB:
            case RoomProfile.PK_TYPE_RADIO_ARENA:
                return ConnectMode.PKArena;
            case RoomProfile.PK_TYPE_BATTLE_ROYALE:
                return ConnectMode.BattleRoyale;
            case RoomProfile.PK_TYPE_THUMB_RELAY:
                return ConnectMode.ScoreRelay;
            case RoomProfile.PK_TYPE_LIVE_TOGETHER:
                return ConnectMode.LiveTogether;
            case RoomProfile.PK_TYPE_PK_MORE:
                return ConnectMode.PKMore;
            default:
                return null;
        }
    }

    public static String getPkName(int pkType) {
        switch (pkType) {
            case RoomProfile.PK_TYPE_ARENA:
            case RoomProfile.PK_TYPE_RADIO_ARENA:
                return "PK竞技";
            case RoomProfile.PK_TYPE_THUMB:
            case RoomProfile.PK_TYPE_RADIO_THUMB:
                return "点赞PK";
            case RoomProfile.PK_TYPE_BATTLE_ROYALE:
                return "大乱斗";
            case RoomProfile.PK_TYPE_THUMB_RELAY:
                return "接力PK";
            case RoomProfile.PK_TYPE_LIVE_TOGETHER:
                return "一起直播";
            case RoomProfile.PK_TYPE_PK_MORE:
                return "多人PK";
            default:
                return "PK";
        }
    }

    public static String getPkTypeName(int pkType) {
        return getPkName(pkType);
    }

    public static String getInvitedTitle(int pkType) {
        return "邀请你进行" + getPkName(pkType);
    }

    /**
     * No title art ships with the app, so the title image stays empty.
     */
    public static int getTitleRes(int pkType) {
        return 0;
    }
}
