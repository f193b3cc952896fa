/*
 * Turns one downstream protobuf group of units into live-room message objects and sorts them into
 * four lists that the caller passes in. dispatchGroup walks the units in order and skips any unit
 * whose Android version gate is above the app's inner version code. It first tries convertUnit,
 * which builds a RoomSetEntity for a few types. Only when that yields null does it fall back to
 * createPbMessage, which checks ImBlackList and wraps the unit's extension in a PbBaseMessage
 * subclass that dispatchGroup then stamps with group metadata. The private builders share
 * createBaseRoomMessage and createSetBody for the fields common to every unit of a group.
 */
package com.talvetra.pelrovel.impb.util;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageV3;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.foundation.dev.IMMsgTestHelper;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyIng;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyRemark;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAccompanyShowGame;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbActivity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAd;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAdReset;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomCreateSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkSetSlaveMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkSlaveMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAllDayRoomLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbAmbient;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbArSpray;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBaseMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBottomTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuildInPage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuyNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbContentAwareTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCrowdfunding;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbDelaySyncMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFaceEffect;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFanGroupGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFansGroupCannon;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbFansGroupTip;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGiftPieceMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGiftV3;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGoto;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbInterLinkThumbUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkAfkAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkAfkClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkAfkUnSilenceUser;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkAfk_SilenceUser;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkNum;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarCancelUserLink;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarInviteUserLink;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOn;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserAgreeInvite;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserDisagreeInvite;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkUserExit;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkWindow;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkSetSlaveMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkSlaveMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbOfficialLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbOfficialLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkActivity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkStrike;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPositionChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPrizeWheel;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListRemove;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListUpdateDefaultProduct;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQAQuestionInfoMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQAQuestionResultMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQASyncMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeEnd;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeStart;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeUser;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaUpdateUrl;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioGameCreateSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioGameInvite;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioGameSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioGameUserExit;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationChangeModel;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationHiddenNoticeCard;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationListVersion;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRadioStationSwitch;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRankMedal;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomBottomActivity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomOnlineNum;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomPackage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdateLinkMode;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdatePUrl;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomTopNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomTopTitle;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbShowToast;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSlaveChooseEmotion;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkCancelApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkLordAgain;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkLordResult;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkMergeAttack;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkPlayAgain;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRefuse;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkThumbsChange;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarRelayLinkReplace;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStopShowKickUserGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorKick;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorPromote;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSysBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbTopicShow;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserCharmBar;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserCharmLevelUp;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbUserProductGiftUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVersion;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkAutoLinkNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkSetSlaverMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkSlaverMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVideoLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkSetSlaverMute;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkSlaverMuteSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVoiceLinkUserApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbWarningWindow;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelDevDialog;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.im.packethandler.cmsg.entity.LiveSystemMsgEntity;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.im.util.ImBlackList;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Has no fields, and every method reads only its arguments and the AppManager, ImBlackList and
 * PelrovelDevDialog state it names, so no call order between the methods has to be kept.
 */
public class PbToMsgUtils {

    /**
     * Appends at most one object per unit to one of the four caller-owned lists and never clears
     * them, so results pile up across calls if the caller reuses the lists. Within each list,
     * objects keep the order their units had in the group. A unit adds nothing when its version
     * gate fails or when createPbMessage returns null. A null list only fails once a unit of its
     * kind arrives, with a NullPointerException from add.
     */
    public static void dispatchGroup(DownProtos.Group group, List<IMRoomMessage> imRoomMessages, List<RoomSetEntity> roomSets, List<PbBaseMessage> pbBaseMessages, List<IMsgData> pbMsgs) {
        // Declared outside the loop but assigned by convertUnit on every iteration before it is
        // read, so one unit's result never leaks into the next unit's routing.
        Object obj = null;
        // Read once per group and compared with every unit's gate below, so all units of one group
        // are judged against the same app version.
        int version = AppManager.getInstance().getInnerVersionCode();
        // Units are handled strictly in list order; an empty unit list leaves all four lists
        // untouched.
        for (DownProtos.Unit unit : group.getUnitsList()) {
            // The channel picks which gate field is compared: the default channel uses
            // getMomoMsgVersionForAndroid and any other channel uses getHaniMsgVersionForAndroid,
            // so one unit can pass on one channel and be skipped on the other.
            if (AppManager.getInstance().isDefaultChannel()) {
                // Logged before the gate, so even units that are about to be skipped leave this
                // line in the debug log with both version numbers.
                Log4Android.getInstance().debug("PelrovelPBIM==>PbToMsgUtils-** unitmsgV" + unit.getMomoMsgVersionForAndroid() + "appV:" + version);

                // A unit is skipped only when the app is strictly older than the gate: with app
                // version 500, a gate of 520 skips the unit, while a gate of 500 or 480 lets it
                // through. A skipped unit gets no further logging, no debug mirror and no object.
                if (version < unit.getMomoMsgVersionForAndroid()) {
                    continue;
                }
            } else {

                // Same log line as the default channel, but it prints the other gate field, the
                // one the check below actually uses.
                Log4Android.getInstance().debug("PelrovelPBIM==>PbToMsgUtils-** unitmsgV" + unit.getHaniMsgVersionForAndroid() + "appV:" + version);
                // Same strict comparison as the default branch: app version 300 against gate 301
                // skips the unit, and against gate 300 keeps it.
                if (version < unit.getHaniMsgVersionForAndroid()) {
                    continue;
                }

            }
            // convertUnit is asked first. For the seven types it handles, it returns a non-null
            // RoomSetEntity, so those units go straight to roomSets and never reach
            // createPbMessage or the blacklist check inside it.
            obj = convertUnit(unit, group);

            // The first line logs only the type name. The second adds the full protobuf text of
            // the unit, so the second line grows with the size of the payload.
            Log4Android.getInstance().debug("PelrovelPBIM==>PbToMsgUtils-** unitmsgV" + unit.getType());
            // Written for every accepted unit, whether or not convertUnit produced anything and
            // whether or not the unit ends up in a list.
            Log4Android.getInstance().debug("PelrovelPBIM==>PbToMsgUtils-** unitmsgV" + unit.getType() + unit.toString());

            // Mirrors each accepted unit to IMMsgTestHelper only while the static
            // PelrovelDevDialog.imLogEnabled switch is on. The mirror uses the same type-plus-text
            // string as the second debug line.
            if (PelrovelDevDialog.imLogEnabled) {
                try {
                    // The room id falls back to an empty string when the group returns null. The
                    // surrounding catch keeps a failure in this debug send from aborting this unit
                    // or the rest of the group.
                    IMMsgTestHelper.sendDebugPbMessage(unit.getType() + unit.toString(), group.getRoomid() == null ? "" : group.getRoomid());
                } catch (Exception e) {
                    // debug output failures are ignored
                }

            }
            // A null here means convertUnit had no case for the type, so the unit goes down the
            // PbBaseMessage path instead.
            if (obj == null) {
                // Returns null both for blacklisted types and for types the switch lacks, so such
                // units are dropped with no trace beyond the debug lines above.
                PbBaseMessage msg = createPbMessage(unit);
                // When msg is null nothing is added, and the loop moves on to the next unit.
                if (msg != null) {
                    // Group metadata is set only after the wrapper is constructed, so a
                    // PbBaseMessage constructor sees only the unit's payload, not the sender, tag,
                    // room, nick or broadcast flag. The mapping is: momoid becomes the remote user
                    // id, msgid the tag, and isBroadcastMsg the flag.
                    msg.setRemoteUserId(group.getMomoid());
                    msg.setTag(group.getMsgid());
                    msg.setRoomId(group.getRoomid());
                    msg.setNick(group.getNick());
                    // The flag comes from the group, so every wrapper built from one group gets
                    // the same broadcast value.
                    msg.setFlag(group.getIsBroadcastMsg());

                    // Only PbMessage, the wrapper createPbMessage builds for the Message type, is
                    // routed to pbMsgs as IMsgData. Every other wrapper, including
                    // PbSuspendMessage and PbSysBiliBili, goes to pbBaseMessages.
                    if (msg instanceof PbMessage) {
                        pbMsgs.add((IMsgData) msg);
                    } else {
                        // pbBaseMessages is the catch-all list for every wrapper type other than
                        // PbMessage.
                        pbBaseMessages.add(msg);
                    }
                }
            } else if (obj instanceof IMRoomMessage) {
                // Reached only when convertUnit returns an IMRoomMessage. Every case convertUnit
                // has produces a RoomSetEntity, so as the switch stands this list is filled by no
                // unit.
                imRoomMessages.add((IMRoomMessage) obj);
            } else if (obj instanceof RoomSetEntity) {
                // A non-null result that is neither IMRoomMessage nor RoomSetEntity would fall
                // through both tests and be dropped without any log line.
                roomSets.add((RoomSetEntity) obj);
            }
        }
    }

    /**
     * Starting point for each IMRoomMessage builder. It copies nick, message id and sender from
     * the group, so per-type builders only add payload fields.
     */
    private static IMRoomMessage createBaseRoomMessage(DownProtos.Group group) {
        IMRoomMessage roomMessage = new IMRoomMessage();
        roomMessage.setNick(group.getNick());
        roomMessage.setMsgId(group.getMsgid());
        roomMessage.setRemoteUserId(group.getMomoid());
        // Every message made here carries the pb flag set to true. Builders that create an
        // IMRoomMessage some other way would lack it.
        roomMessage.setPbFlag(true);
        return roomMessage;
    }

    /**
     * Starting point for every RoomSetEntity body built here. It copies the group's sender
     * identity and room, then sets the pb flag, before each builder adds its payload fields.
     */
    private static RoomSetEntity.SetBodyEntity createSetBody(DownProtos.Group group) {
        RoomSetEntity.SetBodyEntity body = new RoomSetEntity.SetBodyEntity();
        // nick and user_nick both take the group nick, and user_id and momoid both take the group
        // momoid. When a builder later overwrites one field of a pair, the other still holds the
        // group value: buildEnterRoom clears nick and buildStopShowKickUserGift replaces momoid.
        body.setNick(group.getNick());
        body.setUser_nick(group.getNick());
        body.setUser_id(group.getMomoid());
        body.setMomoid(group.getMomoid());
        body.setRoomid(group.getRoomid());
        // Set on every body made here, so each RoomSetEntity from a builder that calls this helper
        // carries the pb flag in its body.
        body.setPbMsg(true);
        return body;
    }

    /**
     * Switches on the unit type and hands the unit to one builder per handled case. Every other
     * type falls out of the switch and returns the initial null, which dispatchGroup reads as "try
     * createPbMessage". Adding a case here takes that type away from the PbBaseMessage path and
     * its blacklist check.
     */
    private static Object convertUnit(DownProtos.Unit unit, DownProtos.Group group) {
        Object obj = null;
        // Each case returns directly, so no case falls into the next even though none has a break.
        switch (unit.getType()) {
            case Ad:
                return buildAd(unit, group);
            case AdReset:
                return buildAdReset(unit, group);
            case BuildInPage:
                return buildBuildInPage(unit, group);

            case UserCharmLevelUp:
                return buildUserCharmLevelUp(unit, group);

            // ChStreamUrl appears only in this switch; createPbMessage has no case for it.
            // Removing it here would make dispatchGroup drop such units.
            case ChStreamUrl:
                return buildChStreamUrl(unit, group);
            case LinkStarTurnOn:
                return buildLinkStarTurnOn(unit, group);
            case LinkNum:
                return buildLinkNum(unit, group);
        }
        // Still the null it was set to, because every case returns before reaching this line.
        return obj;
    }

    /**
     * Builds a chat line from the Message payload on top of the group's sender fields. It copies
     * medals, charm and fortune values, text, tag, style and pay image into one IMRoomMessage.
     */
    private static IMRoomMessage buildMessage(DownProtos.Unit unit, DownProtos.Group group) {
        // Protobuf returns the default instance of a message extension the unit does not carry, so
        // with the wrong unit type every field read below yields its default value rather than
        // failing.
        DownProtos.Msg.Message protoMsg = unit.getExtension(DownProtos.Msg.Message.data);
        IMRoomMessage msg = createBaseRoomMessage(group);
        msg.setSubTitle(protoMsg.getActions());
        // Medals are converted in one call by MedalEntity.medalsFromDownProtosMedals, which
        // receives the protobuf medal list as it stands.
        msg.setMedals(MedalEntity.medalsFromDownProtosMedals(protoMsg.getMedalList()));
        msg.setCharm(protoMsg.getCharmV());
        msg.setFortune(protoMsg.getFortuneV());
        // The content style is the fixed value 1112, the same one buildSuspendMessage uses, rather
        // than a value taken from the payload.
        msg.setContentStyle(1112);
        // The position is the numeric value of the style enum, so a renamed enum constant keeps
        // its position as long as its number stays the same.
        msg.setPosition(protoMsg.getStyle().getNumber());
        msg.setTextContent(protoMsg.getText());
        msg.setExtra(protoMsg.getGtag());
        // Both protobuf booleans are stored as ints, 1 for true and 0 for false: a payload with
        // isSysMsg true and isShowColon false gives sysMsgType 1 and showColon 0.
        msg.setSysMsgType(protoMsg.getIsSysMsg() ? 1 : 0);
        msg.setShowColon(protoMsg.getIsShowColon() ? 1 : 0);
        // The pay image from the payload is kept as the pro image URL.
        msg.setProImageUrl(protoMsg.getPayImg());
        return msg;
    }

    /**
     * Builds a chat line whose extra display fields travel as JSON. Actions, event icon, disappear
     * flag and show time go into a LiveSystemMsgEntity that is serialised into the body, while the
     * text is set on the message directly.
     */
    private static IMRoomMessage buildSuspendMessage(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Msg.SuspendMessage protoMsg = unit.getExtension(DownProtos.Msg.SuspendMessage.data);
        IMRoomMessage msg = createBaseRoomMessage(group);
        msg.setContentStyle(1112);
        // The position is the fixed value 11, not read from the payload as buildMessage does.
        msg.setPosition(11);
        // The entity exists only to produce the JSON body below; it is not kept on the message as
        // an object.
        LiveSystemMsgEntity subMsg = new LiveSystemMsgEntity();
        subMsg.setActions(protoMsg.getActions());
        subMsg.setEventIcon(protoMsg.getEventIcon());
        subMsg.setDisappear(protoMsg.getIsDisappear() ? 1 : 0);
        subMsg.setShowTime(protoMsg.getShowTime());
        msg.setTextContent(protoMsg.getText());
        // Serialised after all four fields are set. A field put on subMsg after this line would
        // not reach the message, because only the JSON string is stored.
        msg.setBody(subMsg.toJson());
        return msg;
    }

    /**
     * Builds a system banner line with content style 12 from the SysBiliBili payload. When the
     * group has a room id, it also adds a small JSON body carrying that id.
     */
    private static IMRoomMessage buildSysBiliBili(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Pay.SysBiliBili protoMsg = unit.getExtension(DownProtos.Pay.SysBiliBili.data);
        IMRoomMessage msg = createBaseRoomMessage(group);
        // Fixed content style 12, which differs from the 3 used by buildBiliBili for the
        // non-system variant.
        msg.setContentStyle(12);
        msg.setSubTitle(protoMsg.getActions());
        msg.setTextContent(protoMsg.getText());
        msg.setSysMsgType(protoMsg.getIsSysMsg() ? 1 : 0);
        msg.setShowColon(protoMsg.getIsShowColon() ? 1 : 0);
        // The background image is stored in the avatar field. Below, the text colour goes in the
        // action label and the stroke setting in the show flag. buildBiliBili uses the same three
        // mappings.
        msg.setAvatar(protoMsg.getBackgroundImg());

        // The action label holds the payload's text colour, not an action.
        msg.setActionLabel(protoMsg.getTextColor());
        msg.setShowFlag(protoMsg.getIsStroke());
        // TextUtils.isEmpty treats null and "" alike, so a body is written only for a room id with
        // at least one character. Otherwise the message is returned with no body set here.
        if (!TextUtils.isEmpty(group.getRoomid())) {
            try {
                // For room id "r1" the body becomes the string {"roomid":"r1"}; no other key is
                // added.
                JSONObject jb = new JSONObject();
                jb.put("roomid", group.getRoomid());
                msg.setBody(jb.toString());
            } catch (Exception e) {
                // A JSONException from put is printed and swallowed, and the message is still
                // returned, only without a body.
                e.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * Builds the "ch_stream_url" room setting. Besides the group fields, it carries only whether a
     * notice should be shown.
     */
    private static RoomSetEntity buildChStreamUrl(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.ChStreamUrl protoMsg = unit.getExtension(DownProtos.Set.ChStreamUrl.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("ch_stream_url");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // The boolean is stored as 1 or 0: isShowNotice true gives is_show_notice 1.
        body.setIs_show_notice(protoMsg.getIsShowNotice() ? 1 : 0);
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "entered" room setting from the EnterRoom payload. It carries text, image, charm
     * and fortune levels, level, colour and period.
     */
    private static RoomSetEntity buildEnterRoom(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.EnterRoom protoMsg = unit.getExtension(DownProtos.Set.EnterRoom.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("entered");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setText(protoMsg.getText());
        // The type is fixed at 1 for every entered body rather than taken from the payload.
        body.setType(1);
        // The payload image fills both img and avatar, so the two fields hold the same value on an
        // entered body.
        body.setImg(protoMsg.getImg());
        body.setFortune(protoMsg.getFortuneLv());
        body.setCharm(protoMsg.getCharmLv());
        body.setLevel(protoMsg.getLevel());
        body.setAvatar(protoMsg.getImg());
        body.setColor(protoMsg.getColor());
        body.setPeriod(protoMsg.getPeriod());
        // Alpha is fixed at 1.0f and is not read from the payload.
        body.setAlpha(1.0f);
        // Overwrites the nick that createSetBody copied from the group with an empty string.
        // user_nick still holds the group nick.
        body.setNick("");
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "room_package" setting. Each side's package payload is copied into its own
     * RoomSetEntity.RoomPackage, and both are attached to one body.
     */
    private static RoomSetEntity buildRoomPackage(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.RoomPackage protoMsg = unit.getExtension(DownProtos.Set.RoomPackage.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("room_package");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // Sets the same group room id that createSetBody already put on the body, so the value
        // does not change.
        body.setRoomid(group.getRoomid());
        // The right package is copied field by field. is_show becomes 1 or 0, and the group room
        // id is stamped on the package itself as well as on the body.
        if (protoMsg.getRightPackage() != null) {
            RoomSetEntity.RoomPackage rightPackage = new RoomSetEntity.RoomPackage();
            // A package with isShow true and count 3 becomes is_show 1 and count 3 on the
            // RoomPackage.
            rightPackage.setIs_show(protoMsg.getRightPackage().getIsShow() ? 1 : 0);
            rightPackage.setAction(protoMsg.getRightPackage().getAction());
            rightPackage.setIconurl(protoMsg.getRightPackage().getIconurl());
            rightPackage.setRoomid(group.getRoomid());
            rightPackage.setCount(protoMsg.getRightPackage().getCount());
            body.setRight_package(rightPackage);
        }
        // The left package is built the same way as the right one and differs only in setter
        // order, so a change to the copied fields has to be made on both sides.
        if (protoMsg.getLeftPackage() != null) {
            RoomSetEntity.RoomPackage leftPackage = new RoomSetEntity.RoomPackage();
            leftPackage.setIs_show(protoMsg.getLeftPackage().getIsShow() ? 1 : 0);
            leftPackage.setRoomid(group.getRoomid());
            leftPackage.setAction(protoMsg.getLeftPackage().getAction());
            leftPackage.setIconurl(protoMsg.getLeftPackage().getIconurl());
            leftPackage.setCount(protoMsg.getLeftPackage().getCount());
            body.setLeft_package(leftPackage);
        }
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds an online-count update. Only the online number and room id are added to the group
     * fields.
     */
    private static RoomSetEntity buildRoomOnlineNum(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.RoomOnlineNum protoMsg = unit.getExtension(DownProtos.Set.RoomOnlineNum.data);
        RoomSetEntity msg = new RoomSetEntity();
        // Uses the "snotice" namespace, which buildVersion also uses; the two bodies differ in
        // which fields they fill.
        msg.setNameSpace("snotice");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setOnline(protoMsg.getOnlineNumber());
        body.setRoomid(group.getRoomid());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds a paid banner line with content style 3. Star id, avatar, product id, text, text
     * colour, background image and stroke flag are mapped onto IMRoomMessage fields.
     */
    private static IMRoomMessage buildBiliBili(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Pay.BiliBili protoMsg = unit.getExtension(DownProtos.Pay.BiliBili.data);
        IMRoomMessage msg = createBaseRoomMessage(group);
        msg.setContentStyle(3);
        // Sender, message id and nick are set again with the same group values
        // createBaseRoomMessage already stored, so these three lines change nothing.
        msg.setRemoteUserId(group.getMomoid());
        msg.setMsgId(group.getMsgid());
        msg.setNick(group.getNick());
        // The star id goes in linkText, the payload avatar in img and the product id in linkUrl,
        // the same slots buildGift uses for them.
        msg.setLinkText(protoMsg.getStarid());
        msg.setImg(protoMsg.getAvator());
        msg.setLinkUrl(protoMsg.getProductId());
        msg.setTextContent(protoMsg.getText());
        msg.setActionLabel(protoMsg.getTextColor());
        msg.setAvatar(protoMsg.getBackgroundImg());
        msg.setShowFlag(protoMsg.getIsStroke());
        return msg;
    }

    /**
     * Builds a gift line with content style 2 from the Gift payload. It carries text, product id,
     * effect flags, buy count, star id and avatar.
     */
    private static IMRoomMessage buildGift(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Pay.Gift protoMsg = unit.getExtension(DownProtos.Pay.Gift.data);
        IMRoomMessage msg = createBaseRoomMessage(group);
        msg.setContentStyle(2);
        msg.setMsgId(group.getMsgid());
        msg.setNick(group.getNick());
        msg.setTextContent(protoMsg.getText());
        msg.setLinkUrl(protoMsg.getProductId());
        // The ambient-effect flag is stored in pinned and the bomb-effect flag in hidden, so code
        // reading those two fields on a gift message is reading these effect flags.
        msg.setPinned(protoMsg.getHasAmbientEffect());
        msg.setHidden(protoMsg.getHasBombEffect());
        msg.setRemoteUserId(group.getMomoid());
        // The payload's buy count is copied unchanged; it is not combined with any earlier gift
        // from the same sender.
        msg.setBuyTimes(protoMsg.getBuytimes());
        msg.setLinkText(protoMsg.getStarid());
        msg.setImg(protoMsg.getAvator());
        return msg;
    }

    /**
     * Builds a thumbs line with content style 1111. It carries the star id and the thumbs count in
     * the level field.
     */
    private static IMRoomMessage buildThumbs(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Pay.Thumbs protoMsg = unit.getExtension(DownProtos.Pay.Thumbs.data);
        IMRoomMessage msg = createBaseRoomMessage(group);
        // Message id, nick and sender are set again below with the same group values
        // createBaseRoomMessage stored.
        msg.setContentStyle(1111);
        msg.setMsgId(group.getMsgid());
        msg.setNick(group.getNick());
        msg.setRemoteUserId(group.getMomoid());
        msg.setLinkText(protoMsg.getStarid());
        // The thumbs count is narrowed to int with a cast before it is stored as the level, so any
        // part of the value that does not fit in an int is lost.
        msg.setLevel((int) protoMsg.getThumbs());
        return msg;
    }

    /**
     * Builds the "stopshow_kickuser_gift" setting, which names the kicked user in the body.
     */
    private static RoomSetEntity buildStopShowKickUserGift(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.StopShowKickUserGift protoMsg = unit.getExtension(DownProtos.Set.StopShowKickUserGift.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("stopshow_kickuser_gift");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // Replaces the group momoid that createSetBody put in momoid with the kicked user's id,
        // while user_id keeps the sender's id from the group.
        body.setMomoid(protoMsg.getKickMomoid());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "user_charm_level_up" setting with the new charm level, star id and user image.
     */
    private static RoomSetEntity buildUserCharmLevelUp(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.UserCharmLevelUp protoMsg = unit.getExtension(DownProtos.Set.UserCharmLevelUp.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("user_charm_level_up");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // The level field holds the payload's charm level; the photo field below holds the user
        // image.
        body.setLevel(protoMsg.getCharmLevel());
        body.setStarid(protoMsg.getStarid());
        body.setPhoto(protoMsg.getUserImg());
        msg.setBody(body);
        return msg;
    }


    /**
     * Builds the "buildin_page" setting. It carries the activity id, percent, ratio and URL of a
     * page update.
     */
    private static RoomSetEntity buildBuildInPage(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.BuildInPage protoMsg = unit.getExtension(DownProtos.Set.BuildInPage.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("buildin_page");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // Nick, momoid and room id are set again to the same group values createSetBody already
        // stored.
        body.setUser_nick(group.getNick());
        body.setMomoid(group.getMomoid());
        body.setRoomid(group.getRoomid());
        body.setActid(protoMsg.getActid());
        // The percent field takes the payload's newPercent value; ratio and URL are copied as they
        // are.
        body.setPercent(protoMsg.getNewPercent());
        body.setRatio(protoMsg.getRatio());
        body.setUrl(protoMsg.getUrl());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "ad_notify" setting from the Ad payload. It holds the ad type, count, message,
     * offline type and URL.
     */
    private static RoomSetEntity buildAd(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.Ad protoMsg = unit.getExtension(DownProtos.Set.Ad.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("ad_notify");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setUser_nick(group.getNick());
        body.setMomoid(group.getMomoid());
        body.setRoomid(group.getRoomid());
        // Both enums, the ad type and the offline type below, are stored by their numeric value,
        // not by name.
        body.setType(protoMsg.getType().getNumber());
        body.setCount(protoMsg.getCount());
        // The room id is written a third time with the same group value, after createSetBody and
        // the line above.
        body.setRoomid(group.getRoomid());
        body.setMsg(protoMsg.getMsg());
        // The offline type is kept as its number, so a consumer compares ints, not enum constants.
        body.setOffline_type(protoMsg.getOfflineType().getNumber());
        body.setUrl(protoMsg.getUrl());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "ad_reset" setting. Like buildUserProductGiftUpdate, it attaches no body, so the
     * namespace alone carries the event.
     */
    private static RoomSetEntity buildAdReset(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.AdReset protoMsg = unit.getExtension(DownProtos.Set.AdReset.data);
        RoomSetEntity msg = new RoomSetEntity();
        // No payload field is copied, so two ad_reset entities built from different units cannot
        // be told apart.
        msg.setNameSpace("ad_reset");
        return msg;
    }

    /**
     * Builds the "act" setting with the activity's action, URL and activity id on top of the group
     * fields.
     */
    private static RoomSetEntity buildActivity(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.Activity protoMsg = unit.getExtension(DownProtos.Set.Activity.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("act");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setUser_nick(group.getNick());
        body.setMomoid(group.getMomoid());
        body.setRoomid(group.getRoomid());
        body.setAction(protoMsg.getAction());
        body.setUrl(protoMsg.getUrl());
        body.setActid(protoMsg.getActid());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds a version notice carrying the profile, product and setting version numbers from the
     * payload.
     */
    private static RoomSetEntity buildVersion(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.Version protoMsg = unit.getExtension(DownProtos.Set.Version.data);
        RoomSetEntity msg = new RoomSetEntity();
        // Shares the "snotice" namespace with buildRoomOnlineNum, so a body under this namespace
        // can come from either builder.
        msg.setNameSpace("snotice");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setProfile_v(protoMsg.getProfileV());
        body.setProduct_v(protoMsg.getProductV());
        body.setRsv(protoMsg.getSettingV());
        // Online is fixed at -1 here, where buildRoomOnlineNum stores a real count from its
        // payload.
        body.setOnline(-1);
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "rank_chg" setting. It carries the star id and a list of SimpleRankItem copied
     * from the payload's rank items.
     */
    private static RoomSetEntity buildRank(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.Rank protoMsg = unit.getExtension(DownProtos.Set.Rank.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("rank_chg");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setStar_id(protoMsg.getStarid());
        // A fresh list is made per call, so the entity owns its ranks list and later calls do not
        // share it.
        List<SimpleRankItem> items = new ArrayList();
        if (protoMsg.getItemsList() != null) {
            SimpleRankItem item;
            for (DownProtos.Set.Rank.Item pItem : protoMsg.getItemsList()) {
                item = new SimpleRankItem();
                // Each item's avatar, id, nick and score are copied in payload order, so rank
                // order follows the order the server sent.
                item.setAvatar(pItem.getAvator());
                item.setMomoid(pItem.getMomoid());
                item.setNickname(pItem.getNick());
                // The score is stored through the string setter, so it is kept as text, not parsed
                // as a number.
                item.setScore_str(pItem.getScore());
                items.add(item);
            }
        }
        // With no items in the payload, ranks is set to an empty list rather than left unset.
        body.setRanks(items);
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "product_gift_update" setting with no body, so only the namespace reaches the
     * consumer.
     */
    private static RoomSetEntity buildUserProductGiftUpdate(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.UserProductGiftUpdate protoMsg = unit.getExtension(DownProtos.Set.UserProductGiftUpdate.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("product_gift_update");
        return msg;
    }

    /**
     * Builds the "pb_position_change" setting with star id, position, charm level, text, type and
     * click flag.
     */
    private static RoomSetEntity buildPositionChange(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.PositionChange protoMsg = unit.getExtension(DownProtos.Set.PositionChange.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("pb_position_change");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setStarid(protoMsg.getStarid());
        body.setPosition(protoMsg.getPosition());
        body.setCharmLevel(protoMsg.getCharmLevel());
        body.setText(protoMsg.getText());
        // The type is stored by its enum number.
        body.setType(protoMsg.getType().getNumber());
        // The click boolean becomes 1 or 0, as in buildUserCharmBar.
        body.setClick(protoMsg.getClick() ? 1 : 0);
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "pb_user_charm_bar" setting. It has the same star id, charm level, text and click
     * fields as buildPositionChange, but no position or type.
     */
    private static RoomSetEntity buildUserCharmBar(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.UserCharmBar protoMsg = unit.getExtension(DownProtos.Set.UserCharmBar.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("pb_user_charm_bar");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setStarid(protoMsg.getStarid());
        body.setCharmLevel(protoMsg.getCharmLevel());
        body.setText(protoMsg.getText());
        body.setClick(protoMsg.getClick() ? 1 : 0);
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "pb_ambient" setting. Its body adds only the payload type to the group fields.
     */
    private static RoomSetEntity buildAmbient(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Pay.Ambient pbAmbient = unit.getExtension(DownProtos.Pay.Ambient.data);
        RoomSetEntity ambient = new RoomSetEntity();
        ambient.setNameSpace("pb_ambient");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // The type is passed as getType returns it, with no getNumber call, unlike the enum fields
        // in buildAd and buildPositionChange.
        body.setType(pbAmbient.getType());

        ambient.setBody(body);
        return ambient;
    }

    /**
     * Builds the "room_top_notice" setting. Top title, main and sub titles, stay time, actions and
     * user image are copied unchanged.
     */
    private static RoomSetEntity buildRoomTopNotice(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Set.RoomTopNotice topNotice = unit.getExtension(DownProtos.Set.RoomTopNotice.data);
        RoomSetEntity setEntity = new RoomSetEntity();
        setEntity.setNameSpace("room_top_notice");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // The titles are copied as they are; no default is put in place of an empty title.
        body.setTop_title(topNotice.getTopTitle());
        body.setBody_main_title(topNotice.getBodyMainTitle());
        body.setBody_sub_title(topNotice.getBodySubTitle());
        body.setStay_time(topNotice.getStayTime());
        body.setActions(topNotice.getActions());
        body.setUser_img(topNotice.getUserImg());
        setEntity.setBody(body);
        return setEntity;
    }

    /**
     * Builds the "turn_on" setting. Its body holds only the group fields from createSetBody,
     * because no payload field is copied.
     */
    private static Object buildLinkStarTurnOn(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Link.LinkStarTurnOn protoMsg = unit.getExtension(DownProtos.Link.LinkStarTurnOn.data);
        RoomSetEntity msg = new RoomSetEntity();
        // Declared to return Object but always gives a RoomSetEntity, which is what sends it to
        // roomSets in dispatchGroup.
        msg.setNameSpace("turn_on");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "link_num" setting. The link line from the payload is the only field added to the
     * group fields.
     */
    private static Object buildLinkNum(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Link.LinkNum protoMsg = unit.getExtension(DownProtos.Link.LinkNum.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("link_num");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        // link_line is copied unchanged; no range check is made here.
        body.setLink_line(protoMsg.getLinkLine());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "pb_star_invite_user_link" setting with the link title, goto string, safe code
     * and effective time of an invitation.
     */
    private static Object buildLinkStarInviteUserLink(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Link.LinkStarInviteUserLink protoMsg = unit.getExtension(DownProtos.Link.LinkStarInviteUserLink.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("pb_star_invite_user_link");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setLink_title(protoMsg.getLinkTitle());
        body.setProto_goto(protoMsg.getProtoGoto());
        // The safe code and effective time are copied unchanged; nothing here checks or compares
        // them.
        body.setSafe_code(protoMsg.getSafeCode());
        body.setEffective_time(protoMsg.getEffectiveTime());
        msg.setBody(body);
        return msg;
    }


    /**
     * Builds the "pb_star_disinvite_user_link" setting with just the link title and goto string,
     * two of the four fields the invite carries.
     */
    private static Object buildLinkStarCancelUserLink(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Link.LinkStarCancelUserLink protoMsg = unit.getExtension(DownProtos.Link.LinkStarCancelUserLink.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("pb_star_disinvite_user_link");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setLink_title(protoMsg.getLinkTitle());
        body.setProto_goto(protoMsg.getProtoGoto());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "pb_user_agree_star_link" setting. It holds the accepting user's id, encrypted
     * id, name, charm, fortune, thumbs and avatar.
     */
    private static Object buildLinkUserAgreeStarInvites(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Link.LinkUserAgreeStarInvites protoMsg = unit.getExtension(DownProtos.Link.LinkUserAgreeStarInvites.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("pb_user_agree_star_link");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setLink_title(protoMsg.getLinkTitle());
        // current_momoid and encrypt_momoid come from the payload, while user_id and momoid still
        // hold the group sender set by createSetBody.
        body.setCurrent_momoid(protoMsg.getCurrentMomoid());
        body.setEncrypt_momoid(protoMsg.getEncryptMomoid());
        body.setName(protoMsg.getName());
        body.setCharm(protoMsg.getCharm());
        body.setFortune(protoMsg.getFortune());
        body.setThumbs(protoMsg.getThumbs());
        body.setAvatar(protoMsg.getAvatar());
        msg.setBody(body);
        return msg;
    }

    /**
     * Builds the "pb_user_disagree_star_link" setting. Only the link title is added to the group
     * fields.
     */
    private static Object buildLinkUserDisagreeStarInvites(DownProtos.Unit unit, DownProtos.Group group) {
        DownProtos.Link.LinkUserDisagreeStarInvites protoMsg = unit.getExtension(DownProtos.Link.LinkUserDisagreeStarInvites.data);
        RoomSetEntity msg = new RoomSetEntity();
        msg.setNameSpace("pb_user_disagree_star_link");
        RoomSetEntity.SetBodyEntity body = createSetBody(group);
        body.setLink_title(protoMsg.getLinkTitle());
        msg.setBody(body);
        return msg;
    }

    /**
     * Looks up the unit type's numeric enum value in the ImBlackList singleton, so a listed number
     * blocks every unit of that type whatever its payload.
     */
    private static boolean isUnitBlocked(DownProtos.Unit unit) {
        // dispatchGroup calls this only through createPbMessage, so units that convertUnit handles
        // are not checked against the list.
        return ImBlackList.getInstance().isBlacklisted(unit.getType().getNumber());
    }

    /**
     * 转成相对应的pb消息
     */
    public static PbBaseMessage<?> createPbMessage(DownProtos.Unit unit) {
        // The blacklist is checked before any extension is read, so a blocked unit costs no
        // payload access and yields null.
        if (isUnitBlocked(unit)) return null;
        // Stays null for any type without a case below, and that null is returned as is.
        PbBaseMessage msg = null;
        // Declared as GeneratedMessageV3, so each case casts back to the concrete payload class
        // for its wrapper's typed constructor.
        GeneratedMessageV3 messageV3;

        // One case per supported type: each reads the type's extension and wraps it. None falls
        // into the next, because every case ends in break.
        switch (unit.getType()) {
            // A call from dispatchGroup never reaches the Ad, AdReset, BuildInPage,
            // UserCharmLevelUp, LinkNum or LinkStarTurnOn cases, because convertUnit takes those
            // types first. A direct call to this method does reach them.
            case Ad:
                messageV3 = unit.getExtension(DownProtos.Set.Ad.data);
                msg = new PbAd((DownProtos.Set.Ad) messageV3);
                break;
            case AdReset:
                messageV3 = unit.getExtension(DownProtos.Set.AdReset.data);
                msg = new PbAdReset((DownProtos.Set.AdReset) messageV3);
                break;
            case BuildInPage:
                messageV3 = unit.getExtension(DownProtos.Set.BuildInPage.data);
                msg = new PbBuildInPage((DownProtos.Set.BuildInPage) messageV3);
                break;
            case UserCharmLevelUp:
                messageV3 = unit.getExtension(DownProtos.Set.UserCharmLevelUp.data);
                msg = new PbUserCharmLevelUp((DownProtos.Set.UserCharmLevelUp) messageV3);
                break;
            case LinkNum:
                messageV3 = unit.getExtension(DownProtos.Link.LinkNum.data);
                msg = new PbLinkNum((DownProtos.Link.LinkNum) messageV3);
                break;
            // The only case that builds a PbMessage, which dispatchGroup routes to pbMsgs rather
            // than pbBaseMessages.
            case Message:
                messageV3 = unit.getExtension(DownProtos.Msg.Message.data);
                msg = new PbMessage((DownProtos.Msg.Message) messageV3);
                break;
            case SuspendMessage:
                messageV3 = unit.getExtension(DownProtos.Msg.SuspendMessage.data);
                msg = new PbSuspendMessage((DownProtos.Msg.SuspendMessage) messageV3);
                break;
            case Gift:
                messageV3 = unit.getExtension(DownProtos.Pay.Gift.data);
                msg = new PbGift((DownProtos.Pay.Gift) messageV3);
                break;
            // Unlike the other cases, the extension is DownProtos.GiftV3.giftV3 and not a nested
            // data field, so copying this case as a template for a new type needs care.
            case GiftV3:
                messageV3 = unit.getExtension(DownProtos.GiftV3.giftV3);
                msg = new PbGiftV3((DownProtos.GiftV3) messageV3);
                break;
            case Ambient:
                messageV3 = unit.getExtension(DownProtos.Pay.Ambient.data);
                msg = new PbAmbient((DownProtos.Pay.Ambient) messageV3);
                break;
            case RoomTopNotice:
                messageV3 = unit.getExtension(DownProtos.Set.RoomTopNotice.data);
                msg = new PbRoomTopNotice((DownProtos.Set.RoomTopNotice) messageV3);
                break;
            case Thumbs:
                messageV3 = unit.getExtension(DownProtos.Pay.Thumbs.data);
                msg = new PbThumbs((DownProtos.Pay.Thumbs) messageV3);
                break;
            case RoomOnlineNum:
                messageV3 = unit.getExtension(DownProtos.Set.RoomOnlineNum.data);
                msg = new PbRoomOnlineNum((DownProtos.Set.RoomOnlineNum) messageV3);
                break;
            case Version:
                messageV3 = unit.getExtension(DownProtos.Set.Version.data);
                msg = new PbVersion((DownProtos.Set.Version) messageV3);
                break;
            case Rank:
                messageV3 = unit.getExtension(DownProtos.Set.Rank.data);
                msg = new PbRank((DownProtos.Set.Rank) messageV3);
                break;
            case EnterRoom:
                messageV3 = unit.getExtension(DownProtos.Set.EnterRoom.data);
                msg = new PbEnterRoom((DownProtos.Set.EnterRoom) messageV3);
                break;
            case Activity:
                messageV3 = unit.getExtension(DownProtos.Set.Activity.data);
                msg = new PbActivity((DownProtos.Set.Activity) messageV3);
                break;
            case ContentAwareTip:
                messageV3 = unit.getExtension(DownProtos.Set.ContentAwareTip.data);
                msg = new PbContentAwareTip((DownProtos.Set.ContentAwareTip) messageV3);
                break;
            case ProductList_Update:
                messageV3 = unit.getExtension(DownProtos.Pay.ProductList_Update.data);
                msg = new PbProductListUpdate((DownProtos.Pay.ProductList_Update) messageV3);
                break;
            case ProductList_Remove:
                messageV3 = unit.getExtension(DownProtos.Pay.ProductList_Remove.data);
                msg = new PbProductListRemove((DownProtos.Pay.ProductList_Remove) messageV3);
                break;
            case ProductList_UpdateDefaultProduct:
                messageV3 = unit.getExtension(DownProtos.Pay.ProductList_UpdateDefaultProduct.data);
                msg = new PbProductListUpdateDefaultProduct((DownProtos.Pay.ProductList_UpdateDefaultProduct) messageV3);
                break;
            case RoomProfile_Update:
                messageV3 = unit.getExtension(DownProtos.Set.RoomProfile_Update.data);
                msg = new PbRoomProfileUpdate((DownProtos.Set.RoomProfile_Update) messageV3);
                break;
            case RoomProfile_Update_P_Url:
                messageV3 = unit.getExtension(DownProtos.Set.RoomProfile_Update_P_Url.data);
                msg = new PbRoomProfileUpdatePUrl((DownProtos.Set.RoomProfile_Update_P_Url) messageV3);
                break;
            case RoomProfile_Update_Link_Mode:
                messageV3 = unit.getExtension(DownProtos.Set.RoomProfile_Update_Link_Mode.data);
                msg = new PbRoomProfileUpdateLinkMode((DownProtos.Set.RoomProfile_Update_Link_Mode) messageV3);
                break;
            case PrizeWheel:
                messageV3 = unit.getExtension(DownProtos.Set.PrizeWheel.data);
                msg = new PbPrizeWheel((DownProtos.Set.PrizeWheel) messageV3);
                break;
            case RankMedal:
                messageV3 = unit.getExtension(DownProtos.Set.RankMedal.data);
                msg = new PbRankMedal((DownProtos.Set.RankMedal) messageV3);
                break;
            // The wrapper name differs from the type name: ExecuteGoto maps to PbGoto.
            case ExecuteGoto:
                messageV3 = unit.getExtension(DownProtos.Set.ExecuteGoto.data);
                msg = new PbGoto((DownProtos.Set.ExecuteGoto) messageV3);
                break;
            case PkActivity:
                messageV3 = unit.getExtension(DownProtos.Set.PkActivity.data);
                msg = new PbPkActivity((DownProtos.Set.PkActivity) messageV3);
                break;
            case PositionChange:
                messageV3 = unit.getExtension(DownProtos.Set.PositionChange.data);
                msg = new PbPositionChange((DownProtos.Set.PositionChange) messageV3);
                break;
            case RoomPackage:
                messageV3 = unit.getExtension(DownProtos.Set.RoomPackage.data);
                msg = new PbRoomPackage((DownProtos.Set.RoomPackage) messageV3);
                break;
            case UserCharmBar:
                messageV3 = unit.getExtension(DownProtos.Set.UserCharmBar.data);
                msg = new PbUserCharmBar((DownProtos.Set.UserCharmBar) messageV3);
                break;
            case StopShowKickUserGift:
                messageV3 = unit.getExtension(DownProtos.Set.StopShowKickUserGift.data);
                msg = new PbStopShowKickUserGift((DownProtos.Set.StopShowKickUserGift) messageV3);
                break;
            case BiliBili:
                messageV3 = unit.getExtension(DownProtos.Pay.BiliBili.data);
                msg = new PbBiliBili((DownProtos.Pay.BiliBili) messageV3);
                break;
            case SysBiliBili:
                messageV3 = unit.getExtension(DownProtos.Pay.SysBiliBili.data);
                msg = new PbSysBiliBili((DownProtos.Pay.SysBiliBili) messageV3);
                break;
            case UserProductGiftUpdate:
                messageV3 = unit.getExtension(DownProtos.Set.UserProductGiftUpdate.data);
                msg = new PbUserProductGiftUpdate((DownProtos.Set.UserProductGiftUpdate) messageV3);
                break;

            // From here, most Link types map one to one onto a wrapper named after the type with
            // the underscore removed.
            case LinkUserApply:
                messageV3 = unit.getExtension(DownProtos.Link.LinkUserApply.data);
                msg = new PbLinkUserApply((DownProtos.Link.LinkUserApply) messageV3);
                break;
            case LinkStarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.LinkStarAgree.data);
                msg = new PbLinkStarAgree((DownProtos.Link.LinkStarAgree) messageV3);
                break;
            case LinkSuccess:
                messageV3 = unit.getExtension(DownProtos.Link.LinkSuccess.data);
                msg = new PbLinkSuccess((DownProtos.Link.LinkSuccess) messageV3);
                break;
            case LinkStop:
                messageV3 = unit.getExtension(DownProtos.Link.LinkStop.data);
                msg = new PbLinkStop((DownProtos.Link.LinkStop) messageV3);
                break;
            case LinkUserExit:
                messageV3 = unit.getExtension(DownProtos.Link.LinkUserExit.data);
                msg = new PbLinkUserExit((DownProtos.Link.LinkUserExit) messageV3);
                break;
            case LinkStarTurnOn:
                messageV3 = unit.getExtension(DownProtos.Link.LinkStarTurnOn.data);
                msg = new PbLinkStarTurnOn((DownProtos.Link.LinkStarTurnOn) messageV3);
                break;
            case LinkStarTurnOff:
                messageV3 = unit.getExtension(DownProtos.Link.LinkStarTurnOff.data);
                msg = new PbLinkStarTurnOff((DownProtos.Link.LinkStarTurnOff) messageV3);
                break;
            case LinkStarRequestClose:
                messageV3 = unit.getExtension(DownProtos.Link.LinkStarRequestClose.data);
                msg = new PbLinkStarRequestClose((DownProtos.Link.LinkStarRequestClose) messageV3);
                break;

            case LinkWindow:
                messageV3 = unit.getExtension(DownProtos.Link.LinkWindow.data);
                msg = new PbLinkWindow((DownProtos.Link.LinkWindow) messageV3);
                break;
            case LinkStarInviteUserLink:
                messageV3 = unit.getExtension(DownProtos.Link.LinkStarInviteUserLink.data);
                msg = new PbLinkStarInviteUserLink((DownProtos.Link.LinkStarInviteUserLink) messageV3);
                break;
            case LinkStarCancelUserLink:
                messageV3 = unit.getExtension(DownProtos.Link.LinkStarCancelUserLink.data);
                msg = new PbLinkStarCancelUserLink((DownProtos.Link.LinkStarCancelUserLink) messageV3);
                break;
            // LinkUserAgreeStarInvites maps to PbLinkUserAgreeInvite and the disagree case to
            // PbLinkUserDisagreeInvite; both wrapper names drop "Star" and "s".
            case LinkUserAgreeStarInvites:
                messageV3 = unit.getExtension(DownProtos.Link.LinkUserAgreeStarInvites.data);
                msg = new PbLinkUserAgreeInvite((DownProtos.Link.LinkUserAgreeStarInvites) messageV3);
                break;
            case LinkUserDisagreeStarInvites:
                messageV3 = unit.getExtension(DownProtos.Link.LinkUserDisagreeStarInvites.data);
                msg = new PbLinkUserDisagreeInvite((DownProtos.Link.LinkUserDisagreeStarInvites) messageV3);
                break;
            case TopicShow:
                messageV3 = unit.getExtension(DownProtos.Set.TopicShow.data);
                msg = new PbTopicShow((DownProtos.Set.TopicShow) messageV3);
                break;
            case InterLink_AgreeLink:
                messageV3 = unit.getExtension(DownProtos.Link.InterLink_AgreeLink.data);
                msg = new PbInterLinkAgree((DownProtos.Link.InterLink_AgreeLink) messageV3);
                break;
            case InterLink_ThumbUpdate:
                messageV3 = unit.getExtension(DownProtos.Link.InterLink_ThumbUpdate.data);
                msg = new PbInterLinkThumbUpdate((DownProtos.Link.InterLink_ThumbUpdate) messageV3);
                break;
            case InterLink_Success:
                messageV3 = unit.getExtension(DownProtos.Link.InterLink_Success.data);
                msg = new PbInterLinkSuccess((DownProtos.Link.InterLink_Success) messageV3);
                break;
            case InterLink_Stop:
                messageV3 = unit.getExtension(DownProtos.Link.InterLink_Stop.data);
                msg = new PbInterLinkStop((DownProtos.Link.InterLink_Stop) messageV3);
                break;
            case InterLink_Count:
                messageV3 = unit.getExtension(DownProtos.Link.InterLink_Count.data);
                msg = new PbInterLinkCount((DownProtos.Link.InterLink_Count) messageV3);
                break;
            case MFLink_UserApply:
                messageV3 = unit.getExtension(DownProtos.Link.MFLink_UserApply.data);
                msg = new PbMFLinkUserApply((DownProtos.Link.MFLink_UserApply) messageV3);
                break;
            case MFLink_StarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.MFLink_StarAgree.data);
                msg = new PbMFLinkStarAgree((DownProtos.Link.MFLink_StarAgree) messageV3);
                break;
            case MFLink_StarRequestClose:
                messageV3 = unit.getExtension(DownProtos.Link.MFLink_StarRequestClose.data);
                msg = new PbMFLinkStarRequestClose((DownProtos.Link.MFLink_StarRequestClose) messageV3);
                break;
            case MFLink_Count:
                messageV3 = unit.getExtension(DownProtos.Link.MFLink_Count.data);
                msg = new PbMFLinkCount((DownProtos.Link.MFLink_Count) messageV3);
                break;
            case MFLink_SetSlaveMute:
                messageV3 = unit.getExtension(DownProtos.Link.MFLink_SetSlaveMute.data);
                msg = new PbMFLinkSetSlaveMute((DownProtos.Link.MFLink_SetSlaveMute) messageV3);
                break;
            case MFLink_SlaveMuteSuccess:
                messageV3 = unit.getExtension(DownProtos.Link.MFLink_SlaveMuteSuccess.data);
                msg = new PbMFLinkSlaveMuteSuccess((DownProtos.Link.MFLink_SlaveMuteSuccess) messageV3);
                break;
            case OfficialLink_LinkStarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.OfficialLink_LinkStarAgree.data);
                msg = new PbOfficialLinkStarAgree((DownProtos.Link.OfficialLink_LinkStarAgree) messageV3);
                break;
            case OfficialLink_LinkSuccess:
                messageV3 = unit.getExtension(DownProtos.Link.OfficialLink_LinkSuccess.data);
                msg = new PbOfficialLinkSuccess((DownProtos.Link.OfficialLink_LinkSuccess) messageV3);
                break;
            case PKLink_UserApply:
                messageV3 = unit.getExtension(DownProtos.Link.PKLink_UserApply.data);
                msg = new PbPKLinkUserApply((DownProtos.Link.PKLink_UserApply) messageV3);
                break;
            case PKLink_Count:
                messageV3 = unit.getExtension(DownProtos.Link.PKLink_Count.data);
                msg = new PbPKLinkCount((DownProtos.Link.PKLink_Count) messageV3);
                break;
            case PKLink_StarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.PKLink_StarAgree.data);
                msg = new PbPKLinkStarAgree((DownProtos.Link.PKLink_StarAgree) messageV3);
                break;
            case PKLink_StarRequestClose:
                messageV3 = unit.getExtension(DownProtos.Link.PKLink_StarRequestClose.data);
                msg = new PbPKLinkStarRequestClose((DownProtos.Link.PKLink_StarRequestClose) messageV3);
                break;
            case CompereLink_UserApply:
                messageV3 = unit.getExtension(DownProtos.Link.CompereLink_UserApply.data);
                msg = new PbCompereLinkUserApply((DownProtos.Link.CompereLink_UserApply) messageV3);
                break;
            case CompereLink_Count:
                messageV3 = unit.getExtension(DownProtos.Link.CompereLink_Count.data);
                msg = new PbCompereLinkCount((DownProtos.Link.CompereLink_Count) messageV3);
                break;
            case CompereLink_StarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.CompereLink_StarAgree.data);
                msg = new PbCompereLinkStarAgree((DownProtos.Link.CompereLink_StarAgree) messageV3);
                break;
            case CompereLink_StarRequestClose:
                messageV3 = unit.getExtension(DownProtos.Link.CompereLink_StarRequestClose.data);
                // The wrapper name drops "Star": CompereLink_StarRequestClose maps to
                // PbCompereLinkRequestClose.
                msg = new PbCompereLinkRequestClose((DownProtos.Link.CompereLink_StarRequestClose) messageV3);
                break;
            case RoomBottomActivity:
                messageV3 = unit.getExtension(DownProtos.Set.RoomBottomActivity.data);
                msg = new PbRoomBottomActivity((DownProtos.Set.RoomBottomActivity) messageV3);
                break;
            case WarningWindow:
                messageV3 = unit.getExtension(DownProtos.Set.WarningWindow.data);
                msg = new PbWarningWindow((DownProtos.Set.WarningWindow) messageV3);
                break;
            case RadioStationListVersion:
                messageV3 = unit.getExtension(DownProtos.Set.RadioStationListVersion.data);
                msg = new PbRadioStationListVersion((DownProtos.Set.RadioStationListVersion) messageV3);
                break;
            case RadioStationNotice:
                messageV3 = unit.getExtension(DownProtos.Set.RadioStationNotice.data);
                msg = new PbRadioStationNotice((DownProtos.Set.RadioStationNotice) messageV3);
                break;
            case RadioStationSwitch:
                messageV3 = unit.getExtension(DownProtos.Set.RadioStationSwitch.data);
                msg = new PbRadioStationSwitch((DownProtos.Set.RadioStationSwitch) messageV3);
                break;
            case RadioStationChangeModel:
                messageV3 = unit.getExtension(DownProtos.Set.RadioStationChangeModel.data);
                msg = new PbRadioStationChangeModel((DownProtos.Set.RadioStationChangeModel) messageV3);
                break;
            case RadioStationHiddenNoticeCard:
                messageV3 = unit.getExtension(DownProtos.Set.RadioStationHiddenNoticeCard.data);
                msg = new PbRadioStationHiddenNoticeCard((DownProtos.Set.RadioStationHiddenNoticeCard) messageV3);
                break;
            case VoiceLink_StarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.VoiceLink_StarAgree.data);
                msg = new PbVoiceLinkStarAgree((DownProtos.Link.VoiceLink_StarAgree) messageV3);
                break;
            case VoiceLink_Count:
                messageV3 = unit.getExtension(DownProtos.Link.VoiceLink_Count.data);
                msg = new PbVoiceLinkCount((DownProtos.Link.VoiceLink_Count) messageV3);
                break;
            case VoiceLink_StarRequestClose:
                messageV3 = unit.getExtension(DownProtos.Link.VoiceLink_StarRequestClose.data);
                msg = new PbVoiceLinkStarRequestClose((DownProtos.Link.VoiceLink_StarRequestClose) messageV3);
                break;
            case VoiceLink_UserApply:
                messageV3 = unit.getExtension(DownProtos.Link.VoiceLink_UserApply.data);
                msg = new PbVoiceLinkUserApply((DownProtos.Link.VoiceLink_UserApply) messageV3);
                break;
            case VoiceLink_SetSlaveMute:
                messageV3 = unit.getExtension(DownProtos.Link.VoiceLink_SetSlaveMute.data);
                // The wrapper is spelled with "Slaver" while the payload type uses "Slave"; the
                // same holds for the mute-success case below and for the VideoLink pair.
                msg = new PbVoiceLinkSetSlaverMute((DownProtos.Link.VoiceLink_SetSlaveMute) messageV3);
                break;
            case VoiceLink_SlaveMuteSuccess:
                messageV3 = unit.getExtension(DownProtos.Link.VoiceLink_SlaveMuteSuccess.data);
                msg = new PbVoiceLinkSlaverMuteSuccess((DownProtos.Link.VoiceLink_SlaveMuteSuccess) messageV3);
                break;
            // GiftPiece maps to PbGiftPieceMessage, whose name adds "Message".
            case GiftPiece:
                messageV3 = unit.getExtension(DownProtos.Pay.GiftPiece.data);
                msg = new PbGiftPieceMessage((DownProtos.Pay.GiftPiece) messageV3);
                break;
            case LinkHeartBeatStop:
                messageV3 = unit.getExtension(DownProtos.Link.LinkHeartBeatStop.data);
                msg = new PbLinkHeartBeatStop((DownProtos.Link.LinkHeartBeatStop) messageV3);
                break;
            // The payload is passed uncast into PbDelaySyncMessage. StreamSync_Goto,
            // StarPkArenaLink_Rob and StarPkArenaLink_LordStart use the same wrapper, so the
            // wrapper class alone does not say which of these four payloads it holds.
            case StarChooseEmotion: {
                messageV3 = unit.getExtension(DownProtos.Set.StarChooseEmotion.data);
                msg = new PbDelaySyncMessage(messageV3);
                break;
            }
            case SlaveChooseEmotion:
                messageV3 = unit.getExtension(DownProtos.Set.SlaveChooseEmotion.data);
                msg = new PbSlaveChooseEmotion((DownProtos.Set.SlaveChooseEmotion) messageV3);
                break;
            case StarPkArenaLink_Apply:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_Apply.data);
                msg = new PbStarPkArenaLinkApply((DownProtos.Link.StarPkArenaLink_Apply) messageV3);
                break;
            case StarPkArenaLink_CancelApply:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_CancelApply.data);
                msg = new PbStarPkArenaLinkCancelApply((DownProtos.Link.StarPkArenaLink_CancelApply) messageV3);
                break;
            case StarPkArenaLink_Refuse:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_Refuse.data);
                msg = new PbStarPkArenaLinkRefuse((DownProtos.Link.StarPkArenaLink_Refuse) messageV3);
                break;
            case StarPkArenaLink_Success:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_Success.data);
                msg = new PbStarPkArenaLinkSuccess((DownProtos.Link.StarPkArenaLink_Success) messageV3);
                break;
            case StarPkArenaLink_Stop:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_Stop.data);
                msg = new PbStarPkArenaLinkStop((DownProtos.Link.StarPkArenaLink_Stop) messageV3);
                break;

            case ShowToast:
                messageV3 = unit.getExtension(DownProtos.Set.ShowToast.data);
                msg = new PbShowToast((DownProtos.Set.ShowToast) messageV3);
                break;
            case Crowdfunding:
                messageV3 = unit.getExtension(DownProtos.Set.Crowdfunding.data);
                msg = new PbCrowdfunding((DownProtos.Set.Crowdfunding) messageV3);
                break;
            case FaceEffect:
                messageV3 = unit.getExtension(DownProtos.Set.FaceEffect.data);
                msg = new PbFaceEffect((DownProtos.Set.FaceEffect) messageV3);
                break;
            case StarPkArenaLink_ThumbsChange:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_ThumbsChange.data);
                msg = new PbStarPkArenaLinkThumbsChange((DownProtos.Link.StarPkArenaLink_ThumbsChange) messageV3);
                break;
            case StarPkArenaLink_PlayAgain:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_PlayAgain.data);
                msg = new PbStarPkArenaLinkPlayAgain((DownProtos.Link.StarPkArenaLink_PlayAgain) messageV3);
                break;
            case Survivor_Success:
                messageV3 = unit.getExtension(DownProtos.Set.Survivor_Success.data);
                msg = new PbSurvivorSuccess((DownProtos.Set.Survivor_Success) messageV3);
                break;
            case Survivor_Kick:
                messageV3 = unit.getExtension(DownProtos.Set.Survivor_Kick.data);
                msg = new PbSurvivorKick((DownProtos.Set.Survivor_Kick) messageV3);
                break;
            case Survivor_Promote:
                messageV3 = unit.getExtension(DownProtos.Set.Survivor_Promote.data);
                msg = new PbSurvivorPromote((DownProtos.Set.Survivor_Promote) messageV3);
                break;
            case Bottom_Tip:
                messageV3 = unit.getExtension(DownProtos.Set.Bottom_Tip.data);
                msg = new PbBottomTip((DownProtos.Set.Bottom_Tip) messageV3);
                break;
            case Survivor_Stop:
                messageV3 = unit.getExtension(DownProtos.Set.Survivor_Stop.data);
                msg = new PbSurvivorStop((DownProtos.Set.Survivor_Stop) messageV3);
                break;
            case Fans_Group_Tip:
                messageV3 = unit.getExtension(DownProtos.Set.Fans_Group_Tip.data);
                msg = new PbFansGroupTip((DownProtos.Set.Fans_Group_Tip) messageV3);
                break;
            case AllDayRoomCreateSuccess:
                messageV3 = unit.getExtension(DownProtos.Set.AllDayRoomCreateSuccess.data);
                msg = new PbAllDayRoomCreateSuccess((DownProtos.Set.AllDayRoomCreateSuccess) messageV3);
                break;
            case AllDayRoomLink_UserApply:
                messageV3 = unit.getExtension(DownProtos.Link.AllDayRoomLink_UserApply.data);
                msg = new PbAllDayRoomLinkUserApply((DownProtos.Link.AllDayRoomLink_UserApply) messageV3);
                break;
            case AllDayRoomLink_StarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.AllDayRoomLink_StarAgree.data);
                msg = new PbAllDayRoomLinkStarAgree((DownProtos.Link.AllDayRoomLink_StarAgree) messageV3);
                break;
            case AllDayRoomLink_Count:
                messageV3 = unit.getExtension(DownProtos.Link.AllDayRoomLink_Count.data);
                msg = new PbAllDayRoomLinkCount((DownProtos.Link.AllDayRoomLink_Count) messageV3);
                break;
            case AllDayRoomLink_StarRequestClose:
                messageV3 = unit.getExtension(DownProtos.Link.AllDayRoomLink_StarRequestClose.data);
                msg = new PbAllDayRoomLinkStarRequestClose((DownProtos.Link.AllDayRoomLink_StarRequestClose) messageV3);
                break;
            case AllDayRoomLink_SetSlaveMute:
                messageV3 = unit.getExtension(DownProtos.Link.AllDayRoomLink_SetSlaveMute.data);
                msg = new PbAllDayRoomLinkSetSlaveMute((DownProtos.Link.AllDayRoomLink_SetSlaveMute) messageV3);
                break;
            case AllDayRoomLink_SlaveMuteSuccess:
                messageV3 = unit.getExtension(DownProtos.Link.AllDayRoomLink_SlaveMuteSuccess.data);
                msg = new PbAllDayRoomLinkSlaveMuteSuccess((DownProtos.Link.AllDayRoomLink_SlaveMuteSuccess) messageV3);
                break;
            case PkFirstBlood:
                messageV3 = unit.getExtension(DownProtos.Set.PkFirstBlood.data);
                msg = new PbPkFirstBlood((DownProtos.Set.PkFirstBlood) messageV3);
                break;
            case PkStrike:
                messageV3 = unit.getExtension(DownProtos.Set.PkStrike.data);
                msg = new PbPkStrike((DownProtos.Set.PkStrike) messageV3);
                break;
            case PkGift:
                messageV3 = unit.getExtension(DownProtos.Set.PkGift.data);
                msg = new PbPkGift((DownProtos.Set.PkGift) messageV3);
                break;
            case BuyNotice:
                messageV3 = unit.getExtension(DownProtos.Set.BuyNotice.data);
                msg = new PbBuyNotice((DownProtos.Set.BuyNotice) messageV3);
                break;
            case Accompany_ing:
                messageV3 = unit.getExtension(DownProtos.Set.Accompany_ing.data);
                msg = new PbAccompanyIng((DownProtos.Set.Accompany_ing) messageV3);
                break;
            case Accompany_Remark:
                messageV3 = unit.getExtension(DownProtos.Set.Accompany_Remark.data);
                msg = new PbAccompanyRemark((DownProtos.Set.Accompany_Remark) messageV3);
                break;
            case Accompany_Notice:
                messageV3 = unit.getExtension(DownProtos.Set.Accompany_Notice.data);
                msg = new PbAccompanyNotice((DownProtos.Set.Accompany_Notice) messageV3);
                break;
            case Accompany_ShowGame:
                messageV3 = unit.getExtension(DownProtos.Set.Accompany_ShowGame.data);
                msg = new PbAccompanyShowGame((DownProtos.Set.Accompany_ShowGame) messageV3);
                break;
            case ArSpray:
                messageV3 = unit.getExtension(DownProtos.Set.ArSpray.data);
                msg = new PbArSpray((DownProtos.Set.ArSpray) messageV3);
                break;
            case RoomTopTitle:
                messageV3 = unit.getExtension(DownProtos.Set.RoomTopTitle.data);
                msg = new PbRoomTopTitle((DownProtos.Set.RoomTopTitle) messageV3);
                break;
            case LinkAfk_SilenceUser:
                messageV3 = unit.getExtension(DownProtos.Link.LinkAfk_SilenceUser.data);
                msg = new PbLinkAfk_SilenceUser((DownProtos.Link.LinkAfk_SilenceUser) messageV3);
                break;
            case LinkAfk_Agree:
                messageV3 = unit.getExtension(DownProtos.Link.LinkAfk_Agree.data);
                msg = new PbLinkAfkAgree((DownProtos.Link.LinkAfk_Agree) messageV3);
                break;
            case LinkAfk_Close:
                messageV3 = unit.getExtension(DownProtos.Link.LinkAfk_Close.data);
                msg = new PbLinkAfkClose((DownProtos.Link.LinkAfk_Close) messageV3);
                break;
            case LinkAfk_UnSilenceUser:
                messageV3 = unit.getExtension(DownProtos.Link.LinkAfk_UnSilenceUser.data);
                msg = new PbLinkAfkUnSilenceUser((DownProtos.Link.LinkAfk_UnSilenceUser) messageV3);
                break;
            // Second of the four types that share PbDelaySyncMessage; the payload again stays
            // typed only as GeneratedMessageV3.
            case StreamSync_Goto: {
                messageV3 = unit.getExtension(DownProtos.Set.StreamSync_Goto.data);
                msg = new PbDelaySyncMessage(messageV3);
                break;
            }
            // ClientSyncEvent maps to PbQASyncMessage, a wrapper whose name does not follow the
            // type name.
            case ClientSyncEvent:
                messageV3 = unit.getExtension(DownProtos.Set.ClientSyncEvent.data);
                msg = new PbQASyncMessage((DownProtos.Set.ClientSyncEvent) messageV3);
                break;
            case QuestionInfo:
                messageV3 = unit.getExtension(DownProtos.Set.QuestionInfo.data);
                msg = new PbQAQuestionInfoMessage((DownProtos.Set.QuestionInfo) messageV3);
                break;
            case QuestionResult:
                messageV3 = unit.getExtension(DownProtos.Set.QuestionResult.data);
                msg = new PbQAQuestionResultMessage((DownProtos.Set.QuestionResult) messageV3);
                break;
            case QaNoticeStart:
                messageV3 = unit.getExtension(DownProtos.Set.QaNoticeStart.data);
                msg = new PbQaNoticeStart((DownProtos.Set.QaNoticeStart) messageV3);
                break;
            case QaNoticeEnd:
                messageV3 = unit.getExtension(DownProtos.Set.QaNoticeEnd.data);
                msg = new PbQaNoticeEnd((DownProtos.Set.QaNoticeEnd) messageV3);
                break;
            case QaNoticeUser:
                messageV3 = unit.getExtension(DownProtos.Set.QaNoticeUser.data);
                msg = new PbQaNoticeUser((DownProtos.Set.QaNoticeUser) messageV3);
                break;
            case QaUpdateUrl:
                messageV3 = unit.getExtension(DownProtos.Set.QaUpdateUrl.data);
                msg = new PbQaUpdateUrl((DownProtos.Set.QaUpdateUrl) messageV3);
                break;
            case StarPkLink_Stop:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkLink_Stop.data);
                msg = new PbStarPkLinkStop((DownProtos.Link.StarPkLink_Stop) messageV3);
                break;
            case StarPkLink_Success:
                messageV3 = unit.getExtension(DownProtos.Link.StarPkLink_Success.data);
                msg = new PbStarPkLinkSuccess((DownProtos.Link.StarPkLink_Success) messageV3);
                break;
            case StarRelayLink_Replace:
                messageV3 = unit.getExtension(DownProtos.Link.StarRelayLink_Replace.data);
                msg = new PbStarRelayLinkReplace((DownProtos.Link.StarRelayLink_Replace) messageV3);
                break;

            // RadioGameMatchSuccess maps to PbRadioGameSuccess, which drops "Match".
            case RadioGameMatchSuccess:
                messageV3 = unit.getExtension(DownProtos.Set.RadioGameMatchSuccess.data);
                msg = new PbRadioGameSuccess((DownProtos.Set.RadioGameMatchSuccess) messageV3);
                break;
            case RadioGameInvite:
                messageV3 = unit.getExtension(DownProtos.Set.RadioGameInvite.data);
                msg = new PbRadioGameInvite((DownProtos.Set.RadioGameInvite) messageV3);
                break;
            case RadioGameCreateSuccess:
                messageV3 = unit.getExtension(DownProtos.Set.RadioGameCreateSuccess.data);
                msg = new PbRadioGameCreateSuccess((DownProtos.Set.RadioGameCreateSuccess) messageV3);
                break;

            case RadioGameUserExit:
                messageV3 = unit.getExtension(DownProtos.Set.RadioGameUserExit.data);
                msg = new PbRadioGameUserExit((DownProtos.Set.RadioGameUserExit) messageV3);
                break;

            // FanGroup_Icon maps to PbFanGroupGift, and FanGroup_CannonEffect below maps to
            // PbFansGroupCannon.
            case FanGroup_Icon:
                messageV3 = unit.getExtension(DownProtos.Set.FanGroup_Icon.data);
                msg = new PbFanGroupGift((DownProtos.Set.FanGroup_Icon) messageV3);
                break;
            case FanGroup_CannonEffect:
                messageV3 = unit.getExtension(DownProtos.Set.FanGroup_CannonEffect.data);
                msg = new PbFansGroupCannon((DownProtos.Set.FanGroup_CannonEffect) messageV3);
                break;

            case VideoLink_UserApply:
                messageV3 = unit.getExtension(DownProtos.Link.VideoLink_UserApply.data);
                msg = new PbVideoLinkUserApply((DownProtos.Link.VideoLink_UserApply) messageV3);
                break;
            case VideoLink_StarAgree:
                messageV3 = unit.getExtension(DownProtos.Link.VideoLink_StarAgree.data);
                msg = new PbVideoLinkStarAgree((DownProtos.Link.VideoLink_StarAgree) messageV3);
                break;
            case VideoLink_Count:
                messageV3 = unit.getExtension(DownProtos.Link.VideoLink_Count.data);
                msg = new PbVideoLinkCount((DownProtos.Link.VideoLink_Count) messageV3);
                break;
            case VideoLink_StarRequestClose:
                messageV3 = unit.getExtension(DownProtos.Link.VideoLink_StarRequestClose.data);
                msg = new PbVideoLinkStarRequestClose((DownProtos.Link.VideoLink_StarRequestClose) messageV3);
                break;
            case VideoLink_SetSlaveMute:
                messageV3 = unit.getExtension(DownProtos.Link.VideoLink_SetSlaveMute.data);
                msg = new PbVideoLinkSetSlaverMute((DownProtos.Link.VideoLink_SetSlaveMute) messageV3);
                break;
            case VideoLink_SlaveMuteSuccess:
                messageV3 = unit.getExtension(DownProtos.Link.VideoLink_SlaveMuteSuccess.data);
                msg = new PbVideoLinkSlaverMuteSuccess((DownProtos.Link.VideoLink_SlaveMuteSuccess) messageV3);
                break;
            case VideoLink_AutoLinkNotice:
                messageV3 = unit.getExtension(DownProtos.Link.VideoLink_AutoLinkNotice.data);
                msg = new PbVideoLinkAutoLinkNotice((DownProtos.Link.VideoLink_AutoLinkNotice) messageV3);
                break;
            // Goes into the shared PbDelaySyncMessage wrapper, as does LordStart next.
            case StarPkArenaLink_Rob:
                //抢连麦主
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_Rob.data);
                msg = new PbDelaySyncMessage(messageV3);
                break;
            case StarPkArenaLink_LordStart:
                //连麦主开始
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_LordStart.data);
                msg = new PbDelaySyncMessage(messageV3);
                break;
            // Unlike Rob and LordStart, this case and the two after it get their own typed
            // wrappers.
            case StarPkArenaLink_LordResult:
                //连麦主结束
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_LordResult.data);
                msg = new PbStarPkArenaLinkLordResult((DownProtos.Link.StarPkArenaLink_LordResult) messageV3);
                break;
            case StarPkArenaLink_LordAgain:
                //连麦主再来一局
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_LordAgain.data);
                msg = new PbStarPkArenaLinkLordAgain((DownProtos.Link.StarPkArenaLink_LordAgain) messageV3);
                break;
            case StarPkArenaLink_MergeAttack:
                //连麦主合力进攻
                messageV3 = unit.getExtension(DownProtos.Link.StarPkArenaLink_MergeAttack.data);
                msg = new PbStarPkArenaLinkMergeAttack((DownProtos.Link.StarPkArenaLink_MergeAttack) messageV3);
                break;
        }
        // Null here means the type is blacklisted or has no case; dispatchGroup drops both without
        // adding anything.
        return msg;
    }

}
