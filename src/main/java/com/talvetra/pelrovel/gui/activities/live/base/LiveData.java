/*
 * Holds the state of one live room. This covers the server-side profile, settings, link and
 * extension data, values taken from the launching intent, and several event payloads. Most fields
 * are package-private with plain getters and setters. The logic sits in derived queries that
 * prefer the loaded profile and fall back to intent or quick-open values while it is absent. The
 * selected star is tracked as an index into the profile's star list, and mode checks compare the
 * profile's link model or room type against fixed values.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ArenaEffectList;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileExt;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarPkMoreLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.SurvivorSuccessInfo;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPkFirstBlood;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeStart;
import com.talvetra.pelrovel.foundation.quickopenliveroom.QuickOpenLiveRoomInfo;

import java.util.List;

public class LiveData {

    PkBaseEnterInfo.DataBean.PkBtnDataBean pkArenaEnterInfo;

    /**
     * Room profile from the server. Most derived queries below branch on whether it has been
     * loaded yet.
     */
    RoomProfile.DataEntity profile;
    RoomSettings.DataEntity settings;
    ProfileOptionsEntity.DataBean settingOptions;
    RoomProfileLink.DataEntity profileLink;
    RoomProfileExt.DataEntity profileExt;

    long profileTimesec;
    long profileLinkTimesec;
    ProductListItem productListItem;
    /**
     * Index into profile.getStars(). It may point past the end of the list, so every reader checks
     * its bounds.
     */
    int selectStarIdx = 0;

    /**
     * Intent values used only while no profile is loaded. By default the room is a phone live and
     * not audio.
     */
    boolean intentIsPhoneLive = true;
    boolean intentIsAudio = false;
    boolean isQuickOpen = false;
    String intentRoomId;
    String originSrc;
    String src;
    QuickOpenLiveRoomInfo quickOpenLiveRoomInfo;
    ChooseModel.DataBean profileMakeFriendLinkModel;
    StarPkArenaLinkSuccessInfo starPkArenaLinkSuccess;
    StarPkMoreLinkSuccessInfo starPkMoreLinkSuccess;
    SurvivorSuccessInfo survivorSuccess;
    ArenaEffectList arenaEffects;

    PbQaNoticeStart pbQaNoticeStart;
    PbPkFirstBlood pbPkFirstBlood;

    private TagEntity.DataEntity tagData;


    public PbQaNoticeStart getPbQaNoticeStart() {
        return pbQaNoticeStart;
    }

    public void setPbQaNoticeStart(PbQaNoticeStart pbQaNoticeStart) {
        this.pbQaNoticeStart = pbQaNoticeStart;
    }

    public PbPkFirstBlood getPbPkFirstBlood() {
        return pbPkFirstBlood;
    }

    public void setPbPkFirstBlood(PbPkFirstBlood pbPkFirstBlood) {
        this.pbPkFirstBlood = pbPkFirstBlood;
    }

    public RoomProfileLink.DataEntity getProfileLink() {
        return profileLink;
    }

    public void setProfileLink(RoomProfileLink.DataEntity profileLink) {
        this.profileLink = profileLink;
    }



    /**
     * Fallback room id that getRoomId returns until the profile supplies a non-empty one.
     */
    public void setIntentRoomId(String roomId) {
        intentRoomId = roomId;
    }

    public String getOriginSrc() {
        return originSrc;
    }

    public void setOriginSrc(String originSrc) {
        this.originSrc = originSrc;
    }


    public ProductListItem getProductListItem() {
        return productListItem;
    }

    public void setProductListItem(ProductListItem productListItem) {
        this.productListItem = productListItem;
    }

    public void setProfile(RoomProfile.DataEntity profile) {
        this.profile = profile;
    }

    public RoomProfile.DataEntity getProfile() {
        return profile;
    }

    public RoomSettings.DataEntity getSettings() {
        return settings;
    }

    public void setSettings(RoomSettings.DataEntity settings) {
        this.settings = settings;
    }

    public ProfileOptionsEntity.DataBean getSettingOptions() {
        return settingOptions;
    }

    public void setSettingOptions(ProfileOptionsEntity.DataBean settingOptions) {
        this.settingOptions = settingOptions;
    }


    public int getSelectStarIdx() {
        return selectStarIdx;
    }

    public void setSelectStarIdx(int selectStarIdx) {
        this.selectStarIdx = selectStarIdx;
    }

    /**
     * Selects the first star whose star id equals the given id. A null profile, a null star list
     * or an empty id returns at once, and no match leaves the index unchanged. Example: with star
     * ids [a, b, c], id b sets the index to 1.
     */
    public void setSelectStarMomoid(String starMomoId) {
        if (getProfile() == null || getProfile().getStars() == null ||
                TextUtils.isEmpty(starMomoId)){
            return;
        }
        for (int i = 0; i < getProfile().getStars().size(); i++) {
            if (starMomoId.equals(getProfile().getStars().get(i).getStarid())){
                setSelectStarIdx(i);
                break;
            }
        }
    }

    /**
     * Returns null instead of throwing when there is no profile or star list, or when the index is
     * out of range. Example: with three stars, an index of 3 or -1 gives null.
     */
    public RoomProfile.DataEntity.StarsEntity getSelectedStar() {
        if (profile == null || profile.getStars() == null
                || profile.getStars().size() <= selectStarIdx || selectStarIdx < 0) {
            return null;
        }

        return profile.getStars().get(selectStarIdx);
    }

    /**
     * Same checks as above, but a valid index also becomes the current selection, so this getter
     * has a side effect. An invalid index returns null and keeps the old selection.
     */
    public RoomProfile.DataEntity.StarsEntity getSelectedStar(int index) {
        if (profile == null || profile.getStars() == null
                || profile.getStars().size() <= index || index < 0) {
            return null;
        }
        selectStarIdx = index;
        return profile.getStars().get(index);
    }

    /**
     * Returns an empty string, not null, when no star is selected.
     */
    public String getSelectedStarId() {
        if (getSelectedStar() == null) {
            return "";
        }
        return getSelectedStar().getStarid();
    }

    /**
     * The profile's room id wins when it is present and non-empty. Before the profile loads, or if
     * the profile carries an empty id, the id from the intent is used.
     */
    public String getRoomId() {
        if (getProfile() != null && !TextUtils.isEmpty(getProfile().getRoomid())) {
            return getProfile().getRoomid();
        }
        return intentRoomId;
    }

    /**
     * Returns an empty string only when no profile is loaded. Otherwise the profile's value is
     * returned as is, even if it is null.
     */
    public String getShowId() {
        if (getProfile() != null) {
            return getProfile().getShowid();
        }
        return "";
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setProfileTimesec(long profileTimesec) {
        this.profileTimesec = profileTimesec;
    }

    public long getProfileTimesec() {
        return profileTimesec;
    }

    public long getProfileLinkTimesec() {
        return profileLinkTimesec;
    }

    public void setProfileLinkTimesec(long profileLinkTimesec) {
        this.profileLinkTimesec = profileLinkTimesec;
    }

    /**
     * True when the link data's conference list has at least one entry whose slave_live is 1.
     * Missing link data, a missing list or an empty list all give false.
     */
    public boolean hasOnlinePermissions() {

        if (profileLink == null || profileLink.getConference_data() == null
                || profileLink.getConference_data().getList() == null
                || profileLink.getConference_data().getList().size() == 0) {
            return false;
        }

        int size = profileLink.getConference_data().getList().size();
        for (int i = 0; i < size; i++) {
            if (profileLink.getConference_data().getList().get(i).getSlave_live() == 1) {
                return true;
            }
        }
        return false;
    }

    public ChooseModel.DataBean getProfileLinkModel() {
        return profileMakeFriendLinkModel;
    }

    public void setProfileMakeFriendLinkModel(ChooseModel.DataBean profileLinkModel) {
        this.profileMakeFriendLinkModel = profileLinkModel;
    }

    public QuickOpenLiveRoomInfo getQuickOpenLiveRoomInfo() {
        return quickOpenLiveRoomInfo;
    }

    public void setQuickOpenLiveRoomInfo(QuickOpenLiveRoomInfo quickOpenLiveRoomInfo) {
        this.quickOpenLiveRoomInfo = quickOpenLiveRoomInfo;
    }

    /**
     * The link mode is read from the profile when it is loaded, otherwise from the quick-open
     * info, otherwise the answer is false. The checks below and IsCurrentMore follow the same
     * order.
     */
    public boolean isLinkMakeFriendModel() {

        if (getProfile() != null) {
            return getProfile().getLink_model() == RoomProfile.LINK_MODEL_MAKE_FRIEND;
        } else if (getQuickOpenLiveRoomInfo() != null) {
            return getQuickOpenLiveRoomInfo().getLink_mode() == RoomProfile.LINK_MODEL_MAKE_FRIEND;
        }else {
            return false;
        }
    }

    public boolean isLinkPKModel() {
        if (getProfile() != null) {
            return getProfile().getLink_model() == RoomProfile.LINK_MODEL_PK;
        } else if (getQuickOpenLiveRoomInfo() != null) {
            return getQuickOpenLiveRoomInfo().getLink_mode() == RoomProfile.LINK_MODEL_PK;
        }else {
            return false;
        }
    }

    public boolean isLinkNomralModel() {

        if (getProfile() != null) {
            return getProfile().getLink_model() == RoomProfile.LINK_MODEL_NOMRAL;
        } else if (getQuickOpenLiveRoomInfo() != null) {
            return getQuickOpenLiveRoomInfo().getLink_mode() == RoomProfile.LINK_MODEL_NOMRAL;
        }else {
            return false;
        }
    }

    public boolean isLinkCompereModel() {
        if (getProfile() != null) {
            return getProfile().getLink_model() == RoomProfile.LINK_MODEL_COMPERE;
        } else if (getQuickOpenLiveRoomInfo() != null) {
            return getQuickOpenLiveRoomInfo().getLink_mode() == RoomProfile.LINK_MODEL_COMPERE;
        }else {
            return false;
        }
    }

    /**
     * Applies the same precedence as the checks above to any link model value passed in.
     */
    public boolean IsCurrentMore(int layoutMode){
        if (getProfile() != null) {
            return getProfile().getLink_model() == layoutMode;
        } else if (getQuickOpenLiveRoomInfo() != null) {
            return getQuickOpenLiveRoomInfo().getLink_mode() == layoutMode;
        }else {
            return false;
        }
    }


    /**
     * A room counts as publish only when a profile is loaded and its rtype is 12.
     */
    public boolean isPublish() {
        return (profile != null && profile.getRtype() == 12);
    }

    public boolean isRadioPushMode() {
        // Before the profile loads, this falls back to the intent's audio flag. Once the profile
        // is loaded, only master_push_mode 1 counts.
        return profile == null ? intentIsAudio : (profile != null && profile.getMaster_push_mode() == 1);
    }

    public boolean isVidelVoiceBackward() {
        return (profile != null && profile.getHeadphone() == 1);
    }

    public boolean isRadioVoiceBackward() {
        return (profile != null && profile.getRadioHeadphone() == 1);
    }

    public boolean isObsLive() {
        // Without a profile, the result is the inverse of the intent's phone-live flag. That flag
        // defaults to true, so the default result is false.
        if (profile == null) {
            return !intentIsPhoneLive;
        }

        // With a profile loaded, rtype 0, 1, 13 or 14 counts as OBS live.
        return profile == null ? false : (profile.getRtype() == 1 || profile.getRtype() == 13 ||
                profile.getRtype() == 0 || profile.getRtype() == 14);
    }

    /**
     * A subset of the OBS types: rtype 0 or 14 only.
     */
    public boolean isOfficialLive() {
        return profile != null && (profile.getRtype() == 0 || profile.getRtype() == 14);
    }

    /**
     * Always the exact inverse of isObsLive, including its fallback to the intent flag.
     */
    public boolean isPhoneLive() {
        return !isObsLive();
    }


    public void setIntentIsPhoneLive(boolean intentIsPhoneLive) {
        this.intentIsPhoneLive = intentIsPhoneLive;
    }

    public void setIntentIsAudio(boolean intentIsAudio) {
        this.intentIsAudio = intentIsAudio;
    }

    /**
     * True for rtype 13 or 14. False when no profile is loaded.
     */
    public boolean isObsAnchor() {
        RoomProfile.DataEntity dataEntity = profile;
        if (dataEntity != null) {
            return dataEntity.getRtype() == 13 || dataEntity.getRtype() == 14;
        }
        return false;
    }

    public boolean isQuickOpen() {
        return isQuickOpen;
    }

    public void setQuickOpen(boolean quickOpen) {
        isQuickOpen = quickOpen;
    }

    public StarPkArenaLinkSuccessInfo getStarPkArenaLinkSuccess() {
        return starPkArenaLinkSuccess;
    }

    public void setStarPkArenaLinkSuccess(StarPkArenaLinkSuccessInfo starPkArenaLinkSuccess) {
        this.starPkArenaLinkSuccess = starPkArenaLinkSuccess;
    }

    public StarPkMoreLinkSuccessInfo getStarPkMoreLinkSuccess() {
        return starPkMoreLinkSuccess;
    }

    public void setStarPkMoreLinkSuccess(StarPkMoreLinkSuccessInfo starPkMoreLinkSuccess) {
        this.starPkMoreLinkSuccess = starPkMoreLinkSuccess;
    }

    public SurvivorSuccessInfo getSurvivorSuccess() {
        return survivorSuccess;
    }

    public void setSurvivorSuccess(SurvivorSuccessInfo survivorSuccess) {
        this.survivorSuccess = survivorSuccess;
    }

    public ArenaEffectList getArenaEffects() {
        return arenaEffects;
    }

    public void setArenaEffects(ArenaEffectList arenaEffects) {
        this.arenaEffects = arenaEffects;
    }


    public PkBaseEnterInfo.DataBean.PkBtnDataBean getPkArenaEnterInfo() {
        return pkArenaEnterInfo;
    }

    public void setPkArenaEnterInfo(PkBaseEnterInfo.DataBean.PkBtnDataBean pkArenaEnterInfo) {
        this.pkArenaEnterInfo = pkArenaEnterInfo;
    }

    public boolean isHoster() {
        // Compares the current user's id with each host id in the link data. No link data, an
        // empty host list or an empty user id all give false.
        String momoId = SimpleUser.getMomoId3();
        List<String> hosts;
        if (getProfileLink() != null && getProfileLink().getHosts() != null && getProfileLink().getHosts().size() > 0) {
            hosts = getProfileLink().getHosts();
        } else {
            return false;
        }
        for (String s : hosts) {
            if (!TextUtils.isEmpty(momoId) && momoId.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public void setTagData(TagEntity.DataEntity tagData) {
        this.tagData = tagData;
    }

    public TagEntity.DataEntity getTagData() {
        return tagData;
    }

    public RoomProfileExt.DataEntity getProfileExt() {
        return profileExt;
    }

    public void setProfileExt(RoomProfileExt.DataEntity profileExt) {
        this.profileExt = profileExt;
    }
}
