/*
 * Builds protobuf-backed room objects for a live room: purchase chat lines, debug lines, gift
 * animations, thumbs updates and top titles. Most of them go through setPbGroupInfo, which stamps
 * the room id and the current user's id and nickname. The eflag helpers at the end read bits of
 * the purchase flags, and createBuyPbMessage and createPbGift use them to pick the text and the
 * display effects.
 */
package com.talvetra.pelrovel.gui.activities.live.util;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.ProductBuy;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProductBuyspe;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBaseMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomTopTitle;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.List;

public class PbRoomMsgUtil {

    /**
     * Returns null when either argument is null; productBuy.getData() is read without a check, so
     * it must be non-null.
     */
    public static PbMessage createBuyPbMessage(ProductBuy productBuy, String room, ProductListItem.ProductItem item) {
        if (productBuy == null || item == null) {
            return null;
        }
        DownProtos.Msg.Message.Builder msgBuilder = DownProtos.Msg.Message.newBuilder();
        String text = null;
        // The buy count is appended when eflag bit 2 is set or the item's newEffect is at least 2;
        // for example text "Rose" with buy_times 3 becomes "Rose 3个".
        if (isEflagShowBuyTimes(productBuy.getData().getEflag())
                || item.getNewEffect() >= 2) {
            text = productBuy.getData().getText() + " " + productBuy.getData().getBuy_times() + "个";
        }else{
            text = productBuy.getData().getText();
        }
        msgBuilder.setText(text);
        // Medals are added only when LabelsDataManager returns a list for this room.
        List<MedalEntity> medalEntities = LabelsDataManager.getInstance().getMedals(room);
        if (medalEntities != null) {
            msgBuilder.addAllMedal(MedalEntity.medalsToDownProtosMedals(medalEntities));
        }
        // Charm and rich level come from the current user, while fortune comes from the purchase
        // response.
        msgBuilder.setCharmV(SimpleUser.getCharm2());
        msgBuilder.setFortuneV(productBuy.getData().getFortune());
        msgBuilder.setRichLevel(SimpleUser.getSFortune());
        msgBuilder.setStyle(DownProtos.Msg.Message.Style.PAY_MSG);
        msgBuilder.setActions("");
        msgBuilder.setGtag("");
        // Shown as a system line without a colon after the nickname, with the item image as the
        // pay picture.
        msgBuilder.setIsSysMsg(true);
        msgBuilder.setIsShowColon(false);
        msgBuilder.setPayImg(item.getImage());
        PbMessage pbMessage = new PbMessage(msgBuilder.build());
        setPbGroupInfo(pbMessage, room);
        return pbMessage;
    }


    /**
     * Produces a normal-style system line with zero charm and fortune and no medals or image,
     * stamped with the current user and room.
     */
    public static PbMessage createDebugPbMessage(String message, String roomId) {
        DownProtos.Msg.Message.Builder msgBuilder = DownProtos.Msg.Message.newBuilder();
        msgBuilder.setText(message);
        msgBuilder.setCharmV(0);
        msgBuilder.setFortuneV(0);
        msgBuilder.setStyle(DownProtos.Msg.Message.Style.NORMAL_MSG);
        msgBuilder.setActions("");
        msgBuilder.setGtag("");
        msgBuilder.setIsSysMsg(true);
        msgBuilder.setIsShowColon(false);
        msgBuilder.setPayImg("");
        PbMessage pbMessage = new PbMessage(msgBuilder.build());
        setPbGroupInfo(pbMessage, roomId);
        return pbMessage;
    }

    /**
     * 创建礼物PBgift
     */
    public static PbGift createPbGift(ProductBuy productBuy, String room) {
        // Both builder chains are the same except that the first also sets PalletEffect value 2,
        // and it is chosen only when eflag bit 1024 is set. A mystery purchase uses the mystery
        // photo; otherwise the user photo is used, or "" when it is null.
        DownProtos.Pay.Gift.Builder giftBuilder = getPalletEffect(productBuy.getData().getEflag()) > 0 ?
                DownProtos.Pay.Gift.newBuilder().setProductId(productBuy.getData().getProduct_id())
                        .setAvator(productBuy.getData().isMystery() ? productBuy.getData().getMysteryPhoto() : SimpleUser.getUserPhoto2() != null ? SimpleUser.getUserPhoto2() : "")
                        .setStarid(productBuy.getData().getStarid()).setBuytimes(
                        productBuy.getData().getBuy_times()).setText(
                        productBuy.getData().getText()).setHasBombEffect(
                        isEflagCountBoom(productBuy.getData().getEflag())).
                        setHasAmbientEffect(
                                isEflagNeonLights(productBuy.getData().getEflag()))
                        .setAmbientEffectLevel(getAmbientEffectLevel_(productBuy.getData().getEflag()))
                        .setAvatarBorder(
                                productBuy.getData().getAvatar_border() == null ? "" : productBuy.getData().getAvatar_border())
                        .setPalletEffect(DownProtos.Pay.Gift.PalletEffect.valueOf(2)) :
                DownProtos.Pay.Gift.newBuilder().setProductId(productBuy.getData().getProduct_id())
                        .setAvator(productBuy.getData().isMystery() ? productBuy.getData().getMysteryPhoto() : SimpleUser.getUserPhoto2() != null ? SimpleUser.getUserPhoto2() : "")
                        .setStarid(productBuy.getData().getStarid()).setBuytimes(
                        productBuy.getData().getBuy_times()).setText(
                        productBuy.getData().getText()).setHasBombEffect(
                        isEflagCountBoom(productBuy.getData().getEflag())).
                        setHasAmbientEffect(
                                isEflagNeonLights(productBuy.getData().getEflag()))
                        .setAmbientEffectLevel(getAmbientEffectLevel_(productBuy.getData().getEflag()))
                        .setAvatarBorder(
                                productBuy.getData().getAvatar_border() == null ? "" : productBuy.getData().getAvatar_border());

        // Does not go through setPbGroupInfo, because the nickname must switch to the mystery name
        // for mystery purchases.
        PbGift mPbGift = new PbGift(giftBuilder.build());
        mPbGift.setRoomId(room);
        mPbGift.setRemoteUserId(SimpleUser.getUserId3());
        mPbGift.setNick(productBuy.getData().isMystery() ? productBuy.getData().getMysteryName() : SimpleUser.getDisplayNick());
        return mPbGift;
    }

    /**
     * 创建头像url和文字为空的礼物
     */
    public static PbGift createEmptyPbGift(String productId, String starId, String roomId) {
        // Placeholder gift with one unit, no text, avatar, border or effects; no nickname is set
        // on it.
        DownProtos.Pay.Gift.Builder giftBlr = DownProtos.Pay.Gift.newBuilder().setProductId(productId).setAvator("")
                .setStarid(starId).setBuytimes(1)
                .setText("")
                .setHasBombEffect(false)
                .setHasAmbientEffect(false)
                .setAvatarBorder("");
        PbGift pbGift = new PbGift(giftBlr.build());
        // The remote user id comes from getMomoId3 here, while the other builders use getUserId3.
        pbGift.setRemoteUserId(SimpleUser.getMomoId3());
        pbGift.setRoomId(roomId);
        return pbGift;
    }

    /**
     * 创建PBThumbs
     */
    public static PbThumbs createPbThumbs(ProductBuy productBuy, String roomId) {
        // Carries only the star id and that star's thumbs total from the purchase response.
        DownProtos.Pay.Thumbs.Builder thumbsBuilder = DownProtos.Pay.Thumbs.newBuilder()
                .setStarid(productBuy.getData().getStarid())
                .setThumbs(productBuy.getData().getStar_thumbs());
        PbThumbs pbThumbs = new PbThumbs(thumbsBuilder.build());
        setPbGroupInfo(pbThumbs, roomId);
        return pbThumbs;
    }

    /**
     * Overload that builds the same thumbs payload from a RoomProductBuyspe response.
     */
    public static PbThumbs createPbThumbs(RoomProductBuyspe productBuy, String room, ProductListItem.ProductItem item) {
        DownProtos.Pay.Thumbs.Builder thumbsBuilder = DownProtos.Pay.Thumbs.newBuilder()
                .setStarid(productBuy.getData().getStarid())
                .setThumbs(productBuy.getData().getStar_thumbs());
        PbThumbs pbThumbs = new PbThumbs(thumbsBuilder.build());
        setPbGroupInfo(pbThumbs, room);
        return pbThumbs;
    }

    /**
     * 创建PBTopTitle
     */
    public static PbRoomTopTitle createPbTopTitle(String title) {
        // No room id, user id or nickname is stamped on the title object.
        DownProtos.Set.RoomTopTitle.Builder topBuilder = DownProtos.Set.RoomTopTitle.newBuilder().setTitle(title);
        return new PbRoomTopTitle(topBuilder.build());
    }

    /**
     * 设置发送PB对象的房间信息
     */
    protected static void setPbGroupInfo(PbBaseMessage pbBaseMessage, String roomId) {
        // Every object passed in is attributed to the locally logged-in user.
        pbBaseMessage.setRoomId(roomId);
        pbBaseMessage.setRemoteUserId(SimpleUser.getUserId3());
        pbBaseMessage.setNick(SimpleUser.getDisplayNick());
    }

    /* eflags 位含义如下
     * 2：数量显示
     * 4：空炸效果
     * 8：连击道具
     * 16：霓虹字
     * 32/64/128/256：光束效果等级1/2/3/4
     * 1024：PalletEffect
     */

    public static boolean isEflagSpecialCombo(int eflag) {
        return (eflag & 8) != 0;
    }

    public static boolean isEflagCountBoom(int eflag) {
        return (eflag & 4) != 0;
    }

    public static boolean isEflagShowBuyTimes(int eflag) {
        return (eflag & 2) != 0;
    }

    public static boolean isEflagNeonLights(int eflag) {
        return (eflag & 16) != 0;
    }

    public static int getAmbientEffectLevel_(int eflag) {
        // Each mask keeps its bit or 0, so the sum equals one case only when a single level bit is
        // set. eflag 66 (2 + 64) gives 64 and level 2, while eflag 96 (32 + 64) sums to 96 and
        // falls to level 0.
        int l22 = eflag & 32;
        int l100 = eflag & 64;
        int l1000 = eflag & 128;
        int l3000 = eflag & 256;
        int level = l22 + l100 + l1000 + l3000;
        switch (level) {
            case 32:
                return 1;
            case 64:
                return 2;
            case 128:
                return 3;
            case 256:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Returns 1024 or 0 rather than a boolean, so createPbGift tests it with > 0.
     */
    public static int getPalletEffect(int eflag) {
        return eflag & 1024;
    }

}
