/*
 * Adapts a SuspendMessage protobuf to the IMsgData interface so it can be handled like other
 * live-room messages. Every getter either reads the wrapped message or returns a fixed default.
 * The text field serves as text content, body and getMsg. The actions string feeds both getGoto
 * and the parsed getApiActions, and the event icon serves as both image and product name.
 * User-related fields such as nick, avatar, levels and medals have no counterpart in the message
 * and come back as 0, "", null, false or an empty list. getDisplayType and getShowType turn the
 * optional type field into a small integer.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.ArrayList;
import java.util.List;

public class PbSuspendMessage extends PbBaseMessage<DownProtos.Msg.SuspendMessage> implements IMsgData {

    public PbSuspendMessage(DownProtos.Msg.SuspendMessage message) {
        super(message);
    }

    @Override
    public boolean isPbMsg() {
        return true;
    }

    @Override
    public String getTextContent() {
        return getMessage().getText();
    }

    @Override
    public int getContentStyle() {
        return 0;
    }

    @Override
    public List<MedalEntity> getMedals() {
        // A new empty list is built on each call, so no two callers receive the same list
        // instance.
        return new ArrayList<>();
    }

    @Override
    public Boolean getIs_sys_msg() {
        return false;
    }

    @Override
    public int getFansLv() {
        return 0;
    }

    @Override
    public int getSFortune() {
        return 0;
    }

    @Override
    public String getNickColor() {
        return "";
    }

    @Override
    public String getProImage() {
        return null;
    }

    @Override
    public String getTextColor() {
        return "";
    }

    @Override
    public int getFortune() {
        return 0;
    }

    @Override
    public int getRocket() {
        return 0;
    }

    @Override
    public String getGoto() {
        return getMessage().getActions();
    }

    @Override
    public String getBody() {
        return getMessage().getText();
    }

    @Override
    public String getAvator() {
        return "";
    }

    @Override
    public String getNick() {
        return "";
    }

    @Override
    public int getPricelvl() {
        return 0;
    }

    @Override
    public int getBuyTimes() {
        return 0;
    }

    @Override
    public int getViewStyle() {
        return 3;
    }

    @Override
    public String getRemoteUserId() {
        return null;
    }


    @Override
    public String getImg() {
        return getMessage().getEventIcon();
    }

    @Override
    public String getProductName() {
        return getMessage().getEventIcon();
    }

    @Override
    public int getIs_show_colon() {
        return 0;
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
    public long getShowTime() {
        return 0;
    }

    @Override
    public int getCharm() {
        return 0;
    }

    @Override
    public MultiActions getApiActions() {
        // The actions JSON is parsed with Gson on the first call and kept in multiActions. A null
        // result is not cached, so the parse runs again on the next call, and a value assigned to
        // the public field from outside is returned as is.
        if (multiActions==null){
         multiActions =JsonUtil.getGson().fromJson(getMessage().getActions(), MultiActions.class);
        }
        return multiActions;
    }

    @Override
    public boolean isDisappear() {

        return getMessage().getIsDisappear();
    }


    public IMsgData.MultiActions multiActions;
/**
 * Returns 2 when the type field is set to DOUBLE_LINE, 1 when it is set to any other value, and -1
 * when the message has no type, so callers can tell an absent type from a single-line one.
 */
public int getDisplayType(){
        if (getMessage().hasType()){
            if (getMessage().getType() == DownProtos.Msg.SuspendMessage.Type.DOUBLE_LINE){
                return 2;
            }else {
                return 1;
            }
        }else {
            return -1;
        }
}
    public String getTitle() {
        return getMessage().getTitle();
    }

    public String getMsg() {
        return getMessage().getText();
    }

    public int getShowType() {
        return getDisplayType();
    }
}
