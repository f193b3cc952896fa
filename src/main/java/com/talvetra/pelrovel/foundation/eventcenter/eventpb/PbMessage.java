/*
 * Adapts a Msg.Message protobuf to the IMsgData interface. Most getters read payload fields
 * directly, a few apply style rules for pay and enter messages, and the rest return fixed
 * defaults. buildMessage creates a message locally: it fills the protobuf, then sets nick, room id
 * and remote user id on the wrapper. proImage and medals are computed on first read and kept
 * afterwards.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.List;

public class PbMessage extends PbBaseMessage<DownProtos.Msg.Message> implements IMsgData {

    @Override
    public MultiActions getApiActions() {
        return apiActions;
    }

    public void setApiActions(MultiActions apiActions) {
        this.apiActions = apiActions;
    }

    /**
     * Public field that buildMessage does not set, so it stays null until setApiActions or a
     * direct assignment fills it.
     */
    public MultiActions apiActions;
    /**
     * Cache used by getProImage; a non-empty value assigned here directly takes precedence over
     * the payload's pay image.
     */
    public String proImage;
    /**
     * Filled lazily by getMedals from the payload's medal list; buildMessage's medals argument
     * reaches it only through the protobuf.
     */
    List<MedalEntity> medals;

    /**
     * Same as the full overload with nickColor null, which becomes "" in the protobuf.
     */
    public static PbMessage buildMessage(String roomid, int charm, int fortune, int richLevel, String nick, String text, DownProtos.Msg.Message.Style style, boolean isSysMsg, boolean isShowColon, String actions, List<MedalEntity> medals) {
        return buildMessage(roomid, charm, fortune, richLevel, nick, text, style, isSysMsg, isShowColon, actions, medals, null);
    }

    /**
     * The nick goes onto the wrapper, not into the protobuf, and gtag is always set to "".
     */
    public static PbMessage buildMessage(String roomid, int charm, int fortune, int richLevel, String nick, String text, DownProtos.Msg.Message.Style style, boolean isSysMsg, boolean isShowColon, String actions, List<MedalEntity> medals, String nickColor) {
        DownProtos.Msg.Message message1 = DownProtos.Msg.Message.newBuilder()
                .setIsSysMsg(isSysMsg)
                .setIsShowColon(isShowColon)
                .setCharmV(charm)
                .setFortuneV(fortune)
                .setText(text)
                .addAllMedal(MedalEntity.medalsToDownProtosMedals(medals))
                .setStyle(style)
                .setIsShowColon(isShowColon)
                .setActions(actions)
                .setRichLevel(richLevel)
                .setNewNickColor(TextUtils.isEmpty(nickColor) ? "" : nickColor)
                .setGtag("")
                .build();
        PbMessage pbMessage = new PbMessage(message1);
        pbMessage.setNick(nick);
        pbMessage.setRoomId(roomid);
        // The remote user id comes from SimpleUser.getUserId3, not from a parameter.
        pbMessage.setRemoteUserId(SimpleUser.getUserId3());
        return pbMessage;
    }


    public PbMessage(DownProtos.Msg.Message message) {
        super(message);
    }

    @Override
    public String getGoto() {
        return getMessage().getActions();
    }

    @Override
    public boolean isPbMsg() {
        return true;
    }

    @Override
    public int getViewStyle() {
        // PAY_MSG style gives view style 2; every other style, ENTER_MSG included, gives 1.
        if (getContentStyle() == DownProtos.Msg.Message.Style.PAY_MSG.getNumber()) {
            return 2;
        }

        return 1;
    }

    @Override
    public int getContentStyle() {
        return getMessage().getStyle().getNumber();
    }

    @Override
    public String getNick() {
        return super.getNick2();
    }

    @Override
    public String getTextContent() {
        return getMessage().getText();
    }

    /**
     * Fixed at 0 for protobuf messages, as are getShowTime, getBuyTimes and getPricelvl; getImg,
     * getProductName and getProductItem return null.
     */
    @Override
    public int getRocket() {
        return 0;
    }

    @Override
    public String getAvator() {
        return getMessage().getAvator();
    }

    @Override
    public long getShowTime() {
        return 0;
    }

    @Override
    public String getImg() {
        return null;
    }


    @Override
    public String getProImage() {

        // A non-empty cached value is returned at once. Otherwise a pay image not starting with
        // "http" is expanded through PelrovelKit.getLiveSmallImageUrl and cached, and a full URL
        // is cached as is. An empty pay image leaves the field as it was.
        if (!TextUtils.isEmpty(proImage)) {
            return proImage;
        }

        if (!TextUtils.isEmpty(getMessage().getPayImg())) {
            if (!getMessage().getPayImg().startsWith("http")) {
                proImage = PelrovelKit.getLiveSmallImageUrl(getMessage().getPayImg());
            } else {
                proImage = getMessage().getPayImg();
            }
        }

        return proImage;
    }

    @Override
    public String getRemoteUserId() {
        return getRemoteUserId2();
    }

    @Override
    public String getProductName() {
        return null;
    }

    @Override
    public ProductListItem.ProductItem getProductItem() {
        return null;
    }

    @Override
    public boolean isEflagShowBuyTimes() {
        return false;
    }

    @Override
    public int getBuyTimes() {
        return 0;
    }

    @Override
    public int getFortune() {
        return getMessage().getFortuneV();
    }


    /**
     * Returns the payload's rich level, not a fortune value.
     */
    @Override
    public int getSFortune() {
        return getMessage().getRichLevel();
    }

    @Override
    public List<MedalEntity> getMedals() {
        // The list is converted only once, and a later setMessage does not refresh it.
        if (medals == null) {
            medals = MedalEntity.medalsFromDownProtosMedals(getMessage().getMedalList());
        }
        return medals;
    }

    @Override
    public int getPricelvl() {
        return 0;
    }

    @Override
    public int getCharm() {
        return getMessage().getCharmV();
    }

    @Override
    public boolean isDisappear() {
        return false;
    }

    /**
     * 进场消息和礼物消息总按系统消息处理
     */
    @Override
    public Boolean getIs_sys_msg() {

        // Any other style falls back to the payload's isSysMsg flag, so the result is never null.
        if (getMessage().getStyle() == DownProtos.Msg.Message.Style.ENTER_MSG || getMessage().getStyle() == DownProtos.Msg.Message.Style.PAY_MSG) {
            return true;
        } else {
            return getMessage().getIsSysMsg();
        }
    }

    @Override
    public int getIs_show_colon() {
        // Pay messages never show a colon; other styles map isShowColon true to 1 and false to 0.
        if (getMessage().getStyle() == DownProtos.Msg.Message.Style.PAY_MSG) {
            return 0;
        }
        return (getMessage().getIsShowColon() ? 1 : 0);
    }

    @Override
    public String getBody() {
        return getMessage().getText();
    }

    @Override
    public String getRoomId() {
        return super.getRoomId();
    }

    @Override
    public void decorate() {

    }

    @Override
    public String getNickColor() {
        return getMessage().getNewNickColor();
    }

    @Override
    public String getTextColor() {
        return getMessage().getTextColor();
    }

    @Override
    public int getFansLv() {
        return getMessage().getFansLv();
    }
}
