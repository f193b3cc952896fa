/*
 * Builds client-side SysBiliBili system messages from plain arguments and wraps them in
 * PbSysBiliBili. create turns the integer icon and background codes into enum values and fills a
 * protobuf builder with the text, colour, background and fixed flags. It then sets nick, remote
 * user id and room id on the wrapper rather than in the message. createSysBiliBili and build pass
 * every argument straight to create, so the three factories produce identical results.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbSysBiliBili extends PbBaseMessage<DownProtos.Pay.SysBiliBili> {

    public PbSysBiliBili(DownProtos.Pay.SysBiliBili message) {
        super(message);
    }

    public static PbSysBiliBili create(String roomId, String remote_user_id, String nick_name, String text, String background,
                                       String textColor, boolean isStroke, int iconType, int backgroundType, long hoverTime) {
        DownProtos.Pay.SysBiliBili.Builder builder = DownProtos.Pay.SysBiliBili.newBuilder();
        DownProtos.Pay.SysBiliBili.BackgroundAndIconType iconType1;

        // Codes 1, 2 and 3 map to TALENT, NOTICE and SYSTEM_NOTICE; any other number, including 0
        // or a negative value, becomes Unknown rather than failing.
        switch (iconType) {
            case 1:
                iconType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.TALENT;
                break;
            case 2:
                iconType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.NOTICE;
                break;
            case 3:
                iconType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.SYSTEM_NOTICE;
                break;
            default:
                iconType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.Unknown;
                break;

        }


        // The background code uses the same 1/2/3 mapping as the icon code, so iconType 2 with
        // backgroundType 7 gives NOTICE and Unknown.
        DownProtos.Pay.SysBiliBili.BackgroundAndIconType backgroundType1;
        switch (backgroundType) {
            case 1:
                backgroundType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.TALENT;
                break;
            case 2:
                backgroundType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.NOTICE;
                break;
            case 3:
                backgroundType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.SYSTEM_NOTICE;
                break;
            default:
                backgroundType1 = DownProtos.Pay.SysBiliBili.BackgroundAndIconType.Unknown;
                break;
        }


        // Null strings are replaced with "" because generated protobuf setters reject null.
        // actions is always empty and showNick always true, and hoverTime is cast to int, so a
        // value above Integer.MAX_VALUE wraps instead of being kept.
        builder

                .setIsSysMsg(true)
                .setTextColor(textColor == null ? "" : textColor)
                .setIsStroke(isStroke)
                .setBackgroundImg(background == null ? "" : background)
                .setText(text == null ? "" : text)
                .setIsShowColon(false)
                .setActions("")
                .setIconType(iconType1)
                .setBackgroundType(backgroundType1)
                .setHoverTime((int) hoverTime)
                .setShowNick(true);
        // nick_name, remote_user_id and roomId go to the wrapper's setters unchanged, so unlike
        // the message fields a null here is passed through as null.
        PbSysBiliBili pbSysBiliBili = new PbSysBiliBili(builder.build());
        pbSysBiliBili.setNick(nick_name);
        pbSysBiliBili.setRemoteUserId(remote_user_id);
        pbSysBiliBili.setRoomId(roomId);
        return pbSysBiliBili;
    }

    /**
     * Same as create.
     */
    public static PbSysBiliBili createSysBiliBili(String roomId, String remote_user_id, String nick_name, String text, String background,
                                                  String textColor, boolean isStroke, int iconType, int backgroundType, long hoverTime) {
        return create(roomId, remote_user_id, nick_name, text, background, textColor, isStroke, iconType, backgroundType, hoverTime);
    }

    /**
     * Same as create.
     */
    public static PbSysBiliBili build(String roomId, String remote_user_id, String nick_name, String text, String background,
                                      String textColor, boolean isStroke, int iconType, int backgroundType, long hoverTime) {
        return create(roomId, remote_user_id, nick_name, text, background, textColor, isStroke, iconType, backgroundType, hoverTime);
    }
}
