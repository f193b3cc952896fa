package com.talvetra.pelrovel.connect.basepk.common;

/**
 * The other room of a one-to-one PK link: its room id, the link SDK (provider) and the picture
 * shown behind the two windows.
 */
public class MoreSingleLinkBaseInfo {

    private String roomId;
    private int sdkType;
    private String backgroundUrl;

    public static MoreSingleLinkBaseInfo create(String roomId, int sdkType, String backgroundUrl) {
        MoreSingleLinkBaseInfo info = new MoreSingleLinkBaseInfo();
        info.roomId = roomId;
        info.sdkType = sdkType;
        info.backgroundUrl = backgroundUrl;
        return info;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getSdkType() {
        return sdkType;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }
}
