package com.talvetra.pelrovel.api.beans;

public class RadioProfile {
    private RoomProfile.DataEntity roomProfile;
    private RoomProfileLink.DataEntity profileLink;
    private RoomSettings.DataEntity roomSettings;
    private ProductListItem productListItem;
    private TagEntity.DataEntity tagData;
    private int delivery;
    private long profileTimesec;

    public RoomProfile.DataEntity getRoomProfile() {
        return roomProfile;
    }

    public RoomProfileLink.DataEntity getProfileLink() {
        return profileLink;
    }

    public RoomSettings.DataEntity getRoomSettings() {
        return roomSettings;
    }

    public ProductListItem getProductListItem() {
        return productListItem;
    }

    public TagEntity.DataEntity getTagData() {
        return tagData;
    }

    public int getDelivery() {
        return delivery;
    }

    public void setRoomProfile(RoomProfile.DataEntity roomProfile) {
        this.roomProfile = roomProfile;
    }

    public void setProfileLink(RoomProfileLink.DataEntity profileLink) {
        this.profileLink = profileLink;
    }

    public void setProfileTimesec(long profileTimesec) {
        this.profileTimesec = profileTimesec;
    }

    public void setRoomSettings(RoomSettings.DataEntity roomSettings) {
        this.roomSettings = roomSettings;
    }

    public void setProductListItem(ProductListItem productListItem) {
        this.productListItem = productListItem;
    }

    public void setTagData(TagEntity.DataEntity tagData) {
        this.tagData = tagData;
    }

    public void setDelivery(int delivery) {
        this.delivery = delivery;
    }
}
