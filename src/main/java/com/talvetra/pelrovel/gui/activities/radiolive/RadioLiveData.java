/*
 * Holds the client-side state of an audio live room: room profile, settings, product list, link
 * details, selected star, a message list and a bounded gift history. Many interface methods are
 * aliases over one field, so a write through any alias is seen through the others. For example,
 * getProfile, getProfileData and getRoomProfile all return roomProfile. Likewise, setProfileP,
 * setRoomPProfile and setIntentRoomProfile all write profileP. The selected star is kept as an
 * index into the profile's star list, with -1 for none, and readers fall back to the first star.
 * Product lookups return null until a product list is set.
 */
package com.talvetra.pelrovel.gui.activities.radiolive;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ActivityLists;
import com.talvetra.pelrovel.api.beans.HistoryEntity;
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
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.quickopenliveroom.QuickOpenLiveRoomInfo;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioLiveData;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class RadioLiveData implements IRadioLiveData {
    private RoomProfile.DataEntity roomProfile; // 直播间信息
    private RoomSettings.DataEntity settings; //房间配置
    private ProductListItem productList;
    private int sortMode;
    private ActivityLists.ActivityItems activityItems;
    private IntoRoomMsgEntity.DataEntity introMsg;
    private HitInfoEntity.DataEntity hitInfo;
    private QuickOpenLiveRoomInfo quickOpenInfo;
    private RoomPProfile profileP;
    private String roomId; //直播间号
    private boolean linkFlag;
    private RoomProfileLink.DataEntity profileLink;
    private long timeStamp;
    private boolean linkEnabled;
    private int selectedIndex;
    /**
     * Returned as is by getMessages, so callers read and change this same list; clearMessages
     * empties it in place.
     */
    private List<IMRoomMessage> messages = new ArrayList<>();
    /**
     * Created once per object in the constructor and handed out by getStorageManager.
     */
    private RoomStorageManager storageManager;

    private TagEntity.DataEntity tagEntity;
    private RoomProfileExt.DataEntity profileExt;
    private ProfileOptionsEntity.DataBean profileOptions;

    /**
     * selectedIndex starts at -1, so getSelectedStar yields the first star until a selection is
     * made.
     */
    public RadioLiveData() {
        selectedIndex = -1;
        storageManager = new RoomStorageManager();
        // The chained calls set filter mode 0, sort mode 1, no filter keys, message types {2} and
        // auto fill on the config of the storage manager this object creates.
        storageManager.getConfig().setFilterMode(0).setSortMode(1).setFilterKeys(new String[0]).setMsgTypes(new int[]{2}).setAutoFill(true);
    }

    @Override
    public void onReceiveMessage(IMRoomMessage msg) {

    }

    @Override
    public List<IMRoomMessage> getMessages() {
        return messages;
    }

    @Override
    public void clearMessages() {
        messages.clear();
    }

    /**
     * Writes the value into SimpleUser's static state, not into this object.
     */
    @Override
    public void setCharm2(int charm2) {

        SimpleUser.setCharm2(charm2);
    }

    /**
     * A normal product with the id wins unless its isRandom is 1. Otherwise the random lookup
     * takes over, including when no normal product matches. Example: id "a" with isRandom 1 and
     * num 3 returns getRandomProByIDAndIndex("a", 3).
     */
    @Override
    public ProductListItem.ProductItem getProduct(String id, int num) {
        if (productList == null || productList.getProducts() == null) {
            return null;
        }
        ProductListItem.ProductItem product = productList.getNorProByID(id);
        if (product != null && product.getIsRandom() != 1) {
            return product;
        } else {
            return productList.getRandomProByIDAndIndex(id, num);
        }
    }

    /**
     * Needs only the product list itself, not its product array as getProduct does.
     */
    @Override
    public ProductListItem.ProductItem getHornProduct(String mProductId) {
        if (productList == null) {
            return null;
        } else {
            return productList.getHornProByID(mProductId);
        }
    }

    /**
     * Zero when no room profile is set.
     */
    @Override
    public int getOnline() {
        if (roomProfile != null) {
            return roomProfile.getOnline();
        }
        return 0;
    }

    @Override
    public RoomProfile.DataEntity getRoomProfile() {
        return roomProfile;
    }

    @Override
    public RoomSettings.DataEntity getSettings() {
        return settings;
    }

    @Override
    public ProductListItem getProductList() {
        return productList;
    }

    @Override
    public void setSettings(RoomSettings.DataEntity settings) {
        this.settings = settings;
    }

    @Override
    public void setRoomProfile(RoomProfile.DataEntity profile) {
        this.roomProfile = profile;
    }

    @Override
    public int getSortMode() {
        return sortMode;
    }

    @Override
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public void setProductList(ProductListItem cacheProduct) {
        this.productList = cacheProduct;
    }

    /**
     * getProductItem(String) reaches this lookup too; the result is null without a product list.
     */
    @Override
    public ProductListItem.ProductItem getNormalProduct(String mProductId) {
        if (productList == null) {
            return null;
        } else {
            return productList.getNorProByID(mProductId);
        }
    }

    /**
     * Compares mStarId with each star id of the profile, skipping stars whose id is null; a
     * missing star list gives false.
     */
    @Override
    public boolean isStar(String mStarId) {
        if (roomProfile.getStars() == null) {
            return false;
        }

        int size = roomProfile.getStars().size();
        for (int i = 0; i < size; i++) {
            if (roomProfile.getStars().get(i).getStarid() != null && roomProfile.getStars().get(i).getStarid().equals(mStarId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when there is no profile or its star list is empty.
     */
    @Override
    public RoomProfile.DataEntity.StarsEntity getFirstStar() {
        if (roomProfile != null && roomProfile.getStars() != null && roomProfile.getStars().size() > 0) {
            return roomProfile.getStars().get(0);
        }
        return null;
    }

    @Override
    public ActivityLists.ActivityItems getActivityItems() {
        return this.activityItems;
    }

    @Override
    public void setActivityItems(ActivityLists.ActivityItems activity) {
        this.activityItems = activity;
    }

    @Override
    public void setIntroMsg(IntoRoomMsgEntity.DataEntity introMsg) {
        this.introMsg = introMsg;
    }

    @Override
    public void setProfileOptions(ProfileOptionsEntity.DataBean profileOptions) {
        this.profileOptions = profileOptions;
    }

    @Override
    public ProfileOptionsEntity.DataBean getProfileOptions() {
        return profileOptions;
    }

    @Override
    public IntoRoomMsgEntity.DataEntity getIntroMsg() {
        return introMsg;
    }

    @Override
    public HitInfoEntity.DataEntity getHitInfo() {
        return hitInfo;
    }

    @Override
    public void setHitInfo(HitInfoEntity.DataEntity hitInfo) {
        this.hitInfo = hitInfo;
    }

    /**
     * Without hidden products the result is 1; otherwise only the first hidden product's
     * new-effect value is used.
     */
    @Override
    public int getHiddenProductEffect() {
        if (productList == null || productList.getHidden_products() == null || productList.getHidden_products().size() <= 0) {
            return 1;
        }
        return productList.getHidden_products().get(0).getNewEffect();
    }

    @Override
    public RoomStorageManager getStorageManager() {
        return storageManager;
    }

    @Override
    public void setQuickOpenInfo(QuickOpenLiveRoomInfo quickOpenInfo) {
        this.quickOpenInfo = quickOpenInfo;
    }

    @Override
    public QuickOpenLiveRoomInfo getQuickOpenInfo() {
        return quickOpenInfo;
    }

    @Override
    public void setProfileP(RoomPProfile profile) {
        profileP = profile;
    }

    @Override
    public RoomPProfile getProfileP() {
        return profileP;
    }

    @Override
    public String getRoomId() {
        return roomId;
    }

    @Override
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public boolean isLinkFlag() {
        return linkFlag;
    }

    @Override
    public void setLinkFlag(boolean linkFlag) {
        this.linkFlag = linkFlag;
    }

    @Override
    public void setProfileLink(RoomProfileLink.DataEntity linkInfo) {
        this.profileLink = linkInfo;
    }

    @Override
    public RoomProfileLink.DataEntity getProfileLink() {
        return profileLink;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void setLinkEnabled(boolean linkEnable) {
        this.linkEnabled = linkEnable;
    }

    @Override
    public boolean isLinkEnabled() {
        return this.linkEnabled;
    }

    /**
     * A matching room profile decides first. Otherwise quick-open info is checked even when a
     * profile exists. With link_model 1 in the profile and link_mode 6 in quick-open info, both
     * isLinkNomralModel and isLinkMakeFriendModel return true.
     */
    @Override
    public boolean isLinkMakeFriendModel() {
        if (roomProfile != null && roomProfile.getLink_model() == RoomProfile.LINK_MODEL_MAKE_FRIEND) {
            return true;
        }

        if (getQuickOpenInfo() != null) {
            return getQuickOpenInfo().getLink_mode() == RoomProfile.LINK_MODEL_MAKE_FRIEND;
        }
        return false;
    }

    /**
     * Same two-source rule as isLinkMakeFriendModel, for link mode 1.
     */
    @Override
    public boolean isLinkNomralModel() {
        if (roomProfile != null && roomProfile.getLink_model() == RoomProfile.LINK_MODEL_NOMRAL) {
            return true;
        }

        if (getQuickOpenInfo() != null) {
            return getQuickOpenInfo().getLink_mode() == RoomProfile.LINK_MODEL_NOMRAL;
        }
        return false;
    }

    @Override
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public void setSelectedIndex(int curIndex) {
        this.selectedIndex = curIndex;
    }

    public void setTagEntity(TagEntity.DataEntity tagEntity) {
        this.tagEntity = tagEntity;
    }


    @Override
    public TagEntity.DataEntity getTagEntity() {
        return tagEntity;
    }

    @Override
    public RoomProfileExt.DataEntity getProfileExt() {
        return profileExt;
    }

    @Override
    public void setProfileExt(RoomProfileExt.DataEntity profileExt) {
        this.profileExt = profileExt;
    }


    /**
     * Plain state like the fields above. tagData is separate from tagEntity, so setTagData and
     * setTagEntity do not affect each other.
     */
    private long profileTimesec;
    private long linkTimesec;
    private TagEntity.DataEntity tagData;
    private String applyShowActions;
    /**
     * IM starts enabled until setImEnabled(false) is called.
     */
    private boolean imEnabled = true;
    private HistoryHelper historyHelper = new HistoryHelper();

    @Override
    public RoomProfile.DataEntity getProfile() {
        return roomProfile;
    }

    @Override
    public RoomProfile.DataEntity getProfileData() {
        return roomProfile;
    }

    /**
     * Same field as setRoomProfile, so star lookups and link mode checks see this profile too.
     */
    @Override
    public void setProfile(RoomProfile.DataEntity profile) {
        this.roomProfile = profile;
    }

    @Override
    public RoomSettings.DataEntity getSettingsData() {
        return settings;
    }

    @Override
    public RoomSettings.DataEntity getRoomSettings() {
        return settings;
    }

    @Override
    public void setSettingsData(RoomSettings.DataEntity settings) {
        this.settings = settings;
    }

    @Override
    public ProductListItem getProductListItem() {
        return productList;
    }

    @Override
    public ProductListItem.ProductItem getProductItem(String productId) {
        return getNormalProduct(productId);
    }

    /**
     * Same lookup as getProduct, so the isRandom rule applies.
     */
    @Override
    public ProductListItem.ProductItem getProductItem(String productId, int num) {
        return getProduct(productId, num);
    }

    @Override
    public IntoRoomMsgEntity.DataEntity getIntoRoomMsg() {
        return introMsg;
    }

    @Override
    public QuickOpenLiveRoomInfo getQuickOpenLiveRoomInfo() {
        return quickOpenInfo;
    }

    @Override
    public void setQuickOpenLiveRoomInfo(QuickOpenLiveRoomInfo info) {
        this.quickOpenInfo = info;
    }

    @Override
    public RoomPProfile getRoomPProfile() {
        return profileP;
    }

    @Override
    public void setRoomPProfile(RoomPProfile profile) {
        this.profileP = profile;
    }

    /**
     * The profile that the room was opened with; kept like the one loaded later.
     */
    @Override
    public void setIntentRoomProfile(RoomPProfile profile) {
        this.profileP = profile;
    }

    @Override
    public RoomProfileLink.DataEntity getProfileLinkData() {
        return profileLink;
    }

    /**
     * This and the other two index getters all read the same selectedIndex.
     */
    @Override
    public int getSelectStarIdx() {
        return selectedIndex;
    }

    @Override
    public int getSelectedStarIndex() {
        return selectedIndex;
    }

    /**
     * No range check here; getSelectedStar treats an out-of-range index like no selection.
     */
    @Override
    public void setSelectedStar(int index) {
        this.selectedIndex = index;
    }

    /**
     * Selects the star of the profile with the same id; an unknown star leaves the selection.
     */
    @Override
    public void setSelectedStar(RoomProfile.DataEntity.StarsEntity star) {
        // Stars are matched by id and the first match wins when ids repeat. A star whose id is
        // null matches nothing.
        if (star == null || roomProfile == null || roomProfile.getStars() == null) {
            return;
        }
        for (int i = 0; i < roomProfile.getStars().size(); i++) {
            String starId = roomProfile.getStars().get(i).getStarid();
            if (starId != null && starId.equals(star.getStarid())) {
                selectedIndex = i;
                return;
            }
        }
    }

    /**
     * The selected star, or the first one while none is selected.
     */
    @Override
    public RoomProfile.DataEntity.StarsEntity getSelectedStar() {
        // Example: with three stars and selectedIndex 5 or -1, the first star is returned; with no
        // stars at all the result is null.
        if (roomProfile != null && roomProfile.getStars() != null
                && selectedIndex >= 0 && selectedIndex < roomProfile.getStars().size()) {
            return roomProfile.getStars().get(selectedIndex);
        }
        return getFirstStar();
    }

    @Override
    public long getProfileTimesec() {
        return profileTimesec;
    }

    @Override
    public void setProfileTimesec(long profileTimesec) {
        this.profileTimesec = profileTimesec;
    }

    @Override
    public long getLinkTimesec() {
        return linkTimesec;
    }

    /**
     * Alias of getLinkTimesec.
     */
    @Override
    public long getProfileLinkTimesec() {
        return linkTimesec;
    }

    @Override
    public void setLinkTimesec(long linkTimesec) {
        this.linkTimesec = linkTimesec;
    }

    /**
     * Returns timeStamp, the value set by setTimeStamp, not profileTimesec.
     */
    @Override
    public long getTimeSec() {
        return timeStamp;
    }

    @Override
    public TagEntity.DataEntity getTagData() {
        return tagData;
    }

    @Override
    public void setTagData(TagEntity.DataEntity tagData) {
        this.tagData = tagData;
    }

    @Override
    public String getApplyShowActions() {
        return applyShowActions;
    }

    @Override
    public void setApplyShowActions(String applyShowActions) {
        this.applyShowActions = applyShowActions;
    }

    @Override
    public boolean isImEnabled() {
        return imEnabled;
    }

    @Override
    public void setImEnabled(boolean imEnabled) {
        this.imEnabled = imEnabled;
    }

    /**
     * Audio rooms are shown upright only.
     */
    @Override
    public boolean isLandMode() {
        return false;
    }

    @Override
    public HistoryHelper getHistoryHelper() {
        return historyHelper;
    }

    /**
     * The latest gifts of the room, oldest first, for the author's panel. Only gift messages are
     * kept; add tells whether the message was one.
     */
    public static class HistoryHelper {
        /**
         * The history holds at most this many gifts.
         */
        private static final int MAX_COUNT = 50;

        private HistoryCache cache = new HistoryCache();

        /**
         * Anything other than a PbGift gets false and leaves the history unchanged.
         */
        public boolean add(Object message) {
            if (!(message instanceof PbGift)) {
                return false;
            }
            HistoryEntity entity = new HistoryEntity();
            entity.setPbGift((PbGift) message);
            cache.entities.add(entity);
            // Trims from the front so the oldest gifts go first; adding the 51st gift removes the
            // one at index 0.
            while (cache.entities.size() > MAX_COUNT) {
                cache.entities.remove(0);
            }
            return true;
        }

        /**
         * The cache is shared, not copied, so getAll and clear act on the live history.
         */
        public HistoryCache getCache() {
            return cache;
        }
    }

    public static class HistoryCache {
        private List<HistoryEntity> entities = new ArrayList<>();

        /**
         * Returns the live list, so changes made through it alter the history.
         */
        public List<HistoryEntity> getAll() {
            return entities;
        }

        public void clear() {
            entities.clear();
        }
    }
}
