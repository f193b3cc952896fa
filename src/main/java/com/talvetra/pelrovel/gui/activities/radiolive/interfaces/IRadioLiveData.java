package com.talvetra.pelrovel.gui.activities.radiolive.interfaces;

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
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.data.roomdata.RoomStorageManager;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveData;
import com.talvetra.pelrovel.foundation.quickopenliveroom.QuickOpenLiveRoomInfo;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import java.util.List;

/**
 * The data of an audio room: its profile, settings, products, messages and link state.
 */
public interface IRadioLiveData {

    void onReceiveMessage(IMRoomMessage msg);

    List<IMRoomMessage> getMessages();

    void clearMessages();

    void setCharm2(int charm2);

    ProductListItem.ProductItem getProduct(String id, int num);

    ProductListItem.ProductItem getHornProduct(String mProductId);

    int getOnline();

    RoomProfile.DataEntity getRoomProfile();

    RoomSettings.DataEntity getSettings();

    ProductListItem getProductList();

    void setSettings(RoomSettings.DataEntity settings);

    void setRoomProfile(RoomProfile.DataEntity profile);

    int getSortMode();

    void setSortMode(int sortMode);

    void setProductList(ProductListItem cacheProduct);

    ProductListItem.ProductItem getNormalProduct(String mProductId);

    boolean isStar(String mStarId);

    RoomProfile.DataEntity.StarsEntity getFirstStar();

    ActivityLists.ActivityItems getActivityItems();

    void setActivityItems(ActivityLists.ActivityItems activity);

    void setIntroMsg(IntoRoomMsgEntity.DataEntity introMsg);

    void setProfileOptions(ProfileOptionsEntity.DataBean profileOptions);

    ProfileOptionsEntity.DataBean getProfileOptions();

    IntoRoomMsgEntity.DataEntity getIntroMsg();

    HitInfoEntity.DataEntity getHitInfo();

    void setHitInfo(HitInfoEntity.DataEntity hitInfo);

    int getHiddenProductEffect();

    RoomStorageManager getStorageManager();

    void setQuickOpenInfo(QuickOpenLiveRoomInfo quickOpenInfo);

    QuickOpenLiveRoomInfo getQuickOpenInfo();

    void setProfileP(RoomPProfile profile);

    RoomPProfile getProfileP();

    String getRoomId();

    void setRoomId(String roomId);

    boolean isLinkFlag();

    void setLinkFlag(boolean linkFlag);

    void setProfileLink(RoomProfileLink.DataEntity linkInfo);

    RoomProfileLink.DataEntity getProfileLink();

    long getTimeStamp();

    void setTimeStamp(long timeStamp);

    void setLinkEnabled(boolean linkEnable);

    boolean isLinkEnabled();

    boolean isLinkMakeFriendModel();

    boolean isLinkNomralModel();

    int getSelectedIndex();

    void setSelectedIndex(int curIndex);

    TagEntity.DataEntity getTagEntity();

    RoomProfileExt.DataEntity getProfileExt();

    void setProfileExt(RoomProfileExt.DataEntity profileExt);

    RoomProfile.DataEntity getProfile();

    RoomProfile.DataEntity getProfileData();

    void setProfile(RoomProfile.DataEntity profile);

    RoomSettings.DataEntity getSettingsData();

    RoomSettings.DataEntity getRoomSettings();

    void setSettingsData(RoomSettings.DataEntity settings);

    ProductListItem getProductListItem();

    ProductListItem.ProductItem getProductItem(String productId);

    ProductListItem.ProductItem getProductItem(String productId, int num);

    IntoRoomMsgEntity.DataEntity getIntoRoomMsg();

    QuickOpenLiveRoomInfo getQuickOpenLiveRoomInfo();

    void setQuickOpenLiveRoomInfo(QuickOpenLiveRoomInfo info);

    RoomPProfile getRoomPProfile();

    void setRoomPProfile(RoomPProfile profile);

    void setIntentRoomProfile(RoomPProfile profile);

    RoomProfileLink.DataEntity getProfileLinkData();

    int getSelectStarIdx();

    int getSelectedStarIndex();

    void setSelectedStar(int index);

    void setSelectedStar(RoomProfile.DataEntity.StarsEntity star);

    RoomProfile.DataEntity.StarsEntity getSelectedStar();

    long getProfileTimesec();

    void setProfileTimesec(long profileTimesec);

    long getLinkTimesec();

    long getProfileLinkTimesec();

    void setLinkTimesec(long linkTimesec);

    long getTimeSec();

    TagEntity.DataEntity getTagData();

    void setTagData(TagEntity.DataEntity tagData);

    String getApplyShowActions();

    void setApplyShowActions(String applyShowActions);

    boolean isImEnabled();

    void setImEnabled(boolean imEnabled);

    boolean isLandMode();

    RadioLiveData.HistoryHelper getHistoryHelper();
}
