/*
 * Wraps a Pay.BiliBili protobuf as an event and can also build one locally from plain values.
 * createBiliBili turns the image descriptors into protobuf entries and fills the builder. It then
 * sets nick, remote user id and room id on the wrapper, because those belong to PbBaseMessage
 * rather than to the payload. hasStrokeFlag is a separate static bit test.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomProductBuyspe;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.util.ArrayList;
import java.util.List;

public class PbBiliBili extends PbBaseMessage<DownProtos.Pay.BiliBili> {

    public PbBiliBili(DownProtos.Pay.BiliBili message) {
        super(message);
    }

    public static PbBiliBili createBiliBili(String roomId, String remoteUserId, String productId, String nick, String text, String avator, String starid, String bgImg, String textColor, boolean isStroke, String textImgUrl, int displayOrderType, List<RoomProductBuyspe.BiliImgs> mBiliImgs) {
        List<DownProtos.Pay.BiliBili.BiliBiliImg> list=new ArrayList<>();
        // A null or empty image list leaves the repeated image field empty; each entry copies
        // height, width and image id.
        if(mBiliImgs!=null&&mBiliImgs.size()>0) {
            for (RoomProductBuyspe.BiliImgs imgs : mBiliImgs) {
                list.add(DownProtos.Pay.BiliBili.BiliBiliImg.newBuilder().setHeight(imgs.getHeight()).setWidth(imgs.getWidth()).setImgId(imgs.getImgId()).build());
            }
        }
        // Avatar, background image, text image URL, text colour and text go through
        // TextUtils.isEmpty, so null becomes "" before it reaches the protobuf setters, which
        // reject null. Only displayOrderType 1 selects RIGHT_TO_LEFT; 0, 2 or any other value
        // gives LEFT_TO_RIGHT.
        DownProtos.Pay.BiliBili biliBili = DownProtos.Pay.BiliBili.newBuilder()
                .setProductId(productId)
                .setAvator(TextUtils.isEmpty(avator) ? "" : avator)
                .setStarid(starid)
                .setBackgroundImg(TextUtils.isEmpty(bgImg) ? "" : bgImg)
                .setTextImgUrl(TextUtils.isEmpty(textImgUrl) ? "" : textImgUrl)
                .setTextColor(TextUtils.isEmpty(textColor) ? "" : textColor)
                .setIsStroke(isStroke)
                .setText(TextUtils.isEmpty(text) ? "" : text)
                .setShowNick(true)//一直是true
                .setDisplayOrderType(displayOrderType == 1 ? DownProtos.Pay.BiliBili.DisplayOrderType.RIGHT_TO_LEFT : DownProtos.Pay.BiliBili.DisplayOrderType.LEFT_TO_RIGHT)
                .addAllBilibiliImg(list)
                .build();
        PbBiliBili message = new PbBiliBili(biliBili);
        message.setNick(nick);
        message.setRemoteUserId(remoteUserId);
        message.setRoomId(roomId);
        return message;
    }

    /**
     * Tests bit 9, value 512: flags 513 returns true, 256 returns false.
     */
    public static boolean  hasStrokeFlag(int flags){
        return (flags & (1 << 9)) != 0;
    }
}
