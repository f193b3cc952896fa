/*
 * Shared room-state store for a live screen, with getter and setter pairs for settings, profile,
 * profile link and ext, products, activity data, into-room message, profile options and hit info.
 * It also holds a message cache with add, clear and read, product lookups by id, a land-mode flag,
 * the selected star index and link-mode checks.
 */
package com.talvetra.pelrovel.gui.activities.live.interfaces;

import com.talvetra.pelrovel.api.beans.ActivityLists;
import com.talvetra.pelrovel.api.beans.HitInfoEntity;
import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileExt;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.data.roomdata.RoomStorageManager;
import com.talvetra.pelrovel.foundation.quickopenliveroom.QuickOpenLiveRoomInfo;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;

import java.util.List;

public interface IPhoneLiveData {
    RoomSettings.DataEntity getRoomSettings();

    void setRoomSettings(RoomSettings.DataEntity roomSettings);

    void setRoomProfileLink(RoomProfileLink.DataEntity roomProfileLink);

    void setProfileExt(RoomProfileExt.DataEntity data);

    RoomProfileLink.DataEntity getProfileLink();

    RoomPProfile getIntentProfile();

    /**
     * This room-profile time is an int while getTimesec below is a long; they are kept as two
     * separate values.
     */
    int getRoomProfileTimesec();

    void setRoomProfileTimesec(int roomProfileTimesec);

    RoomProfileExt.DataEntity getProfileExt();

    /**
     * add2CacheMsgs, clearCacheMsgs and getCacheMsgs form one cache of room messages; the
     * interface does not say whether the returned list is a copy.
     */
    void add2CacheMsgs(IMRoomMessage msg);

    void clearCacheMsgs();

    List<IMRoomMessage> getCacheMsgs();

    RoomStorageManager getRoomMsgManager();

    boolean isNewIm();

    void setIsNewIm(boolean isNewIm);

    void setIntentProfile(RoomPProfile roomProfile);

    void setProductList(ProductListItem productList);

    ProductListItem getProductListItem();

    int getOnLine();

    void setRoomProfile(RoomProfile.DataEntity roomProfile);

    void updateCharm(int charm);

    /**
     * Three lookups: by id with an app id, a horn by id, and a normal product by an id passed as a
     * string.
     */
    ProductListItem.ProductItem getProItem(String id, int appId);

    ProductListItem.ProductItem getProHorn(String id);

    ProductListItem.ProductItem getNormalProductByID(String appId);

    int getHornNewEffect();

    boolean isLandMode();

    void setLandMode(boolean landMode);

    boolean isStar(String userId);

    RoomProfile.DataEntity getRoomProfile();

    QuickOpenLiveRoomInfo getQuickOpenLiveRoomInfo();

    void setQuickOpenLiveRoomInfo(QuickOpenLiveRoomInfo quickOpenLiveRoomInfo);

    long getTimesec();

    void setTimesec(long timesec);

    ActivityLists.ActivityItems getActivityData();

    void setActivityData(ActivityLists.ActivityItems mActivityData);

    /**
     * Holds the into-room data whose new-user configs the interaction presenter turns into timed
     * jumps.
     */
    IntoRoomMsgEntity.DataEntity getIntoRoomMsg();

    void setIntoRoomMsg(IntoRoomMsgEntity.DataEntity intoRoomMsg);

    String getApply_show_actions();

    void setApply_show_actions(String apply_show_actions);

    RoomProfile.DataEntity.StarsEntity getRoomAuthor();

    /**
     * The selected star is tracked by index, paired with getRoomAuthor for the star entity itself.
     */
    int getSelectStarIdx();

    void setSelectStarIdx(int selectStarIdx);

    /**
     * Two separate link-mode checks, make-friend and normal, each read on its own.
     */
    boolean isLinkMakeFriendModel();

    boolean isLinkNomralModel();

    ProfileOptionsEntity.DataBean getProfileOptions();

    void setProfileOptions(ProfileOptionsEntity.DataBean profileOptions);

    HitInfoEntity.DataEntity getHitInfoEntity();

    void setHitInfoEntity(HitInfoEntity.DataEntity hitInfoEntity);

}
