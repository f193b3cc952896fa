/*
 * Holds one live room's state in memory behind IPhoneLiveData: the latest profile, settings,
 * product list, activity, entry message, hit info, link and quick-open data, plus flags and
 * timestamps. Most methods store or return a field. The lookups read whatever was last stored and
 * answer null, false, 0 or a default until it is set. The constructor creates and configures the
 * RoomStorageManager that getRoomMsgManager returns. Nothing here synchronises access to the
 * fields.
 */
package com.talvetra.pelrovel.gui.activities.live;

import com.talvetra.pelrovel.account.SimpleUser;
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
import com.talvetra.pelrovel.gui.activities.live.interfaces.IPhoneLiveData;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class PhoneLiveData implements IPhoneLiveData {

    /**
     * getCacheMsgs returns this list itself, not a copy, and clearCacheMsgs empties it in place,
     * so every holder of the reference sees the change.
     */
    private List<IMRoomMessage> mCacheMsgs = new ArrayList();

    /**
     * Starts at -1, which is not a valid list index, until setSelectStarIdx stores a value. That
     * setter does no check against the star list.
     */
    private int selectStarIdx = -1;
    private RoomProfile.DataEntity mRoomProfile;
    private RoomProfileLink.DataEntity mProfileLink;
    private RoomSettings.DataEntity mRoomSettings;
    private ProductListItem mProductListData;
    private ActivityLists.ActivityItems mActivityItems;
    private IntoRoomMsgEntity.DataEntity mIntoRoomMsg;
    private ProfileOptionsEntity.DataBean mProfileOptions;
    private HitInfoEntity.DataEntity mHitInfo;
    private RoomStorageManager mRoomStorageManager;
    private QuickOpenLiveRoomInfo mQuickData;
    private RoomPProfile mIntentProfile;
    private String apply_show_actions;
    private boolean isNewIm;
    private RoomProfileExt.DataEntity mProfileExt;
    private boolean mLandMode;
    private long mTimesec;
    private int mRoomProfileTimesec;

    /**
     * The chain relies on each config setter returning the config. It sets filter mode 0, sort
     * mode 1, no filter keys, message types {2} and auto fill once, at construction.
     */
    public PhoneLiveData() {
        super();
        mRoomStorageManager = new RoomStorageManager();
        mRoomStorageManager.getConfig()//
                .setFilterMode(0)
                .setSortMode(1)
                .setFilterKeys(new String[0])
                .setMsgTypes(new int[]{2})
                .setAutoFill(true);
    }


    @Override
    public void add2CacheMsgs(IMRoomMessage msg) {
    }

    @Override
    public List<IMRoomMessage> getCacheMsgs() {
        return mCacheMsgs;
    }

    @Override
    public void clearCacheMsgs() {
        mCacheMsgs.clear();
    }

    /**
     * Writes to the global SimpleUser state, not to any field of this object.
     */
    @Override
    public void updateCharm(int charm) {
        SimpleUser.updateCharm(charm);
    }

    /**
     * Reports 0 until a room profile has been set.
     */
    @Override
    public int getOnLine() {
        return null != mRoomProfile ? mRoomProfile.getOnline() : 0;
    }

    @Override
    public RoomProfile.DataEntity getRoomProfile() {
        return mRoomProfile;
    }

    @Override
    public RoomSettings.DataEntity getRoomSettings() {
        return mRoomSettings;
    }

    @Override
    public ProductListItem getProductListItem() {
        return mProductListData;
    }

    /**
     * Returns null when no product list or products are loaded. The normal product is tried first;
     * if it is missing or has isRandom 1, the lookup by id and index replaces it, and that lookup
     * may itself return null. For example, a normal entry with isRandom 1 and random 2 yields
     * whatever getRandomProByIDAndIndex finds for index 2.
     */
    @Override
    public ProductListItem.ProductItem getProItem(String productId, int random) {
        if (mProductListData == null || mProductListData.getProducts() == null) {
            return null;
        }
        ProductListItem.ProductItem info = mProductListData.getNorProByID(productId);
        if (info == null || (info != null && info.getIsRandom() == 1)) {
            info = mProductListData.getRandomProByIDAndIndex(productId, random);
        }
        return info;
    }

    /**
     * Null when no product list is set; unlike getProItem, it does not check getProducts first.
     */
    @Override
    public ProductListItem.ProductItem getProHorn(String productId) {
        if (mProductListData != null) {
            return mProductListData.getHornProByID(productId);
        }
        return null;
    }

    @Override
    public void setRoomSettings(RoomSettings.DataEntity data) {
        mRoomSettings = data;
    }

    @Override
    public void setRoomProfile(RoomProfile.DataEntity data) {
        mRoomProfile = data;
    }

    @Override
    public int getRoomProfileTimesec() {
        return mRoomProfileTimesec;
    }

    /**
     * Stored as given; this int is separate from the long kept by setTimesec.
     */
    @Override
    public void setRoomProfileTimesec(int lastTimesec) {
        mRoomProfileTimesec = lastTimesec;
    }

    @Override
    public void setProductList(ProductListItem list) {
        mProductListData = list;

    }

    /**
     * Null when no product list is set; the argument is passed straight through as the product id.
     */
    @Override
    public ProductListItem.ProductItem getNormalProductByID(String starItem) {
        if (mProductListData == null) {
            return null;
        }
        return mProductListData.getNorProByID(starItem);
    }

    @Override
    public boolean isStar(String mSrid) {

        // Returns false when no room profile has been set, as getRoomAuthor returns null. A
        // null mSrid never matches.
        if (mRoomProfile == null || mRoomProfile.getStars() == null) {
            return false;
        }
        // Stars are compared in order, those with a null id are skipped, and the first equal id
        // returns true; an empty star list falls through to false.
        int count = mRoomProfile.getStars().size();
        for (int i = 0; i < count; i++) {
            if (mRoomProfile.getStars().get(i).getStarid() != null && mRoomProfile.getStars().get(i).getStarid().equals(mSrid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first entry of the star list is taken as the author; null when no profile is set or the
     * list is null or empty.
     */
    @Override
    public RoomProfile.DataEntity.StarsEntity getRoomAuthor() {
        if (mRoomProfile == null || mRoomProfile.getStars() == null || mRoomProfile.getStars().size() <= 0) {
            return null;
        }
        return mRoomProfile.getStars().get(0);
    }

    @Override
    public ActivityLists.ActivityItems getActivityData() {
        return mActivityItems;
    }

    @Override
    public void setActivityData(ActivityLists.ActivityItems info) {
        mActivityItems = info;
    }

    @Override
    public void setIntoRoomMsg(IntoRoomMsgEntity.DataEntity data) {
        mIntoRoomMsg = data;
    }

    @Override
    public void setProfileOptions(ProfileOptionsEntity.DataBean data) {
        mProfileOptions = data;
    }

    @Override
    public ProfileOptionsEntity.DataBean getProfileOptions() {
        return mProfileOptions;
    }

    @Override
    public IntoRoomMsgEntity.DataEntity getIntoRoomMsg() {
        return mIntoRoomMsg;
    }

    @Override
    public HitInfoEntity.DataEntity getHitInfoEntity() {
        return mHitInfo;
    }

    @Override
    public void setHitInfoEntity(HitInfoEntity.DataEntity data) {
        mHitInfo = data;
    }

    /**
     * Reads newEffect from the first hidden product only. When the product list is missing, or its
     * hidden products are null or empty, the result is 1.
     */
    @Override
    public int getHornNewEffect() {
        return mProductListData != null && mProductListData.getHidden_products() != null && mProductListData.getHidden_products().size() > 0 ? mProductListData.getHidden_products().get(0).getNewEffect() : 1;
    }

    @Override
    public RoomStorageManager getRoomMsgManager() {
        return mRoomStorageManager;
    }

    @Override
    public void setQuickOpenLiveRoomInfo(QuickOpenLiveRoomInfo data) {
        mQuickData = data;
    }

    @Override
    public QuickOpenLiveRoomInfo getQuickOpenLiveRoomInfo() {
        return mQuickData;
    }

    @Override
    public RoomPProfile getIntentProfile() {
        return mIntentProfile;
    }

    @Override
    public void setIntentProfile(RoomPProfile data) {
        this.mIntentProfile = data;
    }

    @Override
    public String getApply_show_actions() {
        return apply_show_actions;
    }

    @Override
    public void setApply_show_actions(String actions) {
        this.apply_show_actions = actions;
    }

    @Override
    public boolean isNewIm() {
        return isNewIm;
    }

    @Override
    public void setIsNewIm(boolean b) {
        isNewIm = b;
    }

    @Override
    public void setRoomProfileLink(RoomProfileLink.DataEntity data) {
        mProfileLink = data;
    }

    @Override
    public RoomProfileLink.DataEntity getProfileLink() {
        return mProfileLink;
    }

    @Override
    public long getTimesec() {
        return mTimesec;
    }

    @Override
    public void setTimesec(long timesec) {
        mTimesec = timesec;
    }

    @Override
    public void setLandMode(boolean mode) {
        mLandMode = mode;
    }

    @Override
    public boolean isLandMode() {
        return mLandMode;
    }

    /**
     * The room profile is checked first and the quick-open info second, and either match returns
     * true. A non-matching profile does not stop the fallback: a profile with LINK_MODEL_NOMRAL
     * plus quick-open info with LINK_MODEL_MAKE_FRIEND makes both this and isLinkNomralModel
     * return true.
     */
    @Override
    public boolean isLinkMakeFriendModel() {
        if (mRoomProfile != null && mRoomProfile.getLink_model() == RoomProfile.LINK_MODEL_MAKE_FRIEND)
            return true;
        else if (getQuickOpenLiveRoomInfo() != null && getQuickOpenLiveRoomInfo().getLink_mode() == RoomProfile.LINK_MODEL_MAKE_FRIEND)
            return true;
        else
            return false;
    }

    /**
     * Same order and fallback as isLinkMakeFriendModel, compared against LINK_MODEL_NOMRAL.
     */
    @Override
    public boolean isLinkNomralModel() {
        if (mRoomProfile != null && mRoomProfile.getLink_model() == RoomProfile.LINK_MODEL_NOMRAL)
            return true;
        else if (getQuickOpenLiveRoomInfo() != null && getQuickOpenLiveRoomInfo().getLink_mode() == RoomProfile.LINK_MODEL_NOMRAL)
            return true;
        else return false;
    }

    @Override
    public int getSelectStarIdx() {
        return selectStarIdx;
    }

    @Override
    public void setSelectStarIdx(int idx) {
        this.selectStarIdx = idx;
    }

    @Override
    public RoomProfileExt.DataEntity getProfileExt() {
        return mProfileExt;
    }

    @Override
    public void setProfileExt(RoomProfileExt.DataEntity data) {
        mProfileExt = data;
    }
}
