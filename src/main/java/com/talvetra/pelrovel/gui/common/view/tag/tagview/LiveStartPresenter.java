/*
 * Loads the room a broadcast is about to start in and feeds it to an ILiveTagView. loadRoom reads
 * room_id, src and origin_src from the view's Intent. It then either applies a profile passed in
 * or fetches one, and fetches settings only in master-push mode. Fetched profile and settings are
 * written into the shared LiveShareData, which getFirstStar reads, and star name and avatar reach
 * the view through setRoomInfo. Requests are held by this presenter, whose LifeHolder comes from
 * the attached view.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPSettingsRequest;
import com.talvetra.pelrovel.api.RoomProfileFullRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.RoomPSettings;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.live.interfaces.LiveShareData;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;

public class LiveStartPresenter extends MvpBasePresenter<ILiveTagView> implements ILifeHoldable {

    /**
     * Set once: later loadRoom calls keep the first non-empty value.
     */
    private String originSrc;
    private RoomPProfile profile;
    private LiveShareData shareData;
    private String src;
    /**
     * Room id from the Intent, used by getRoomId when the profile has none.
     */
    private String roomId;

    public void loadRoom(RoomPProfile profile, LiveShareData shareData) {
        // Stored before the view check, so getShareData and getFirstStar, which need it, work even
        // after an early return.
        this.shareData = shareData;
        if (getView() == null) {
            return;
        }
        final Intent intent = getView().getIntent();
        if (intent == null) {
            return;
        }
        String roomId = intent.getStringExtra("room_id");
        // A missing or empty room_id keeps any earlier value.
        if (!StringUtils.isEmpty((CharSequence) roomId)) {
            this.roomId = roomId;
            LiveStatManagerImpl.getInstance().setRoomId(roomId);
        }
        src = intent.getStringExtra("src");
        // Example: an Intent with src "feed" and no origin_src sets originSrc to "feed"; a later
        // call with src "home" leaves it as "feed".
        if (TextUtils.isEmpty(originSrc)) {
            originSrc = intent.getStringExtra("origin_src");
            if (TextUtils.isEmpty(originSrc)) {
                originSrc = src;
            }
        }

        // A passed-in profile is applied synchronously; otherwise star info is sent when the fetch
        // succeeds.
        if (profile == null) {
            requestRoomProfile();
        } else {
            this.profile = profile;
            applyProfile();
        }
        // Reads this.profile right away, so a profile still being fetched cannot enable this; only
        // a passed-in or earlier profile can.
        if (isMasterPushMode()) {
            requestSettings();
        }
    }

    private void applyProfile() {
        if (getView() != null) {
            getView().showProfile(profile);
        }
        applyStarInfo();
    }

    private void applyStarInfo() {
        // Star details come from the share data's room profile, not from this.profile. With no
        // star both strings stay empty, and the avatar still goes through getAlbumSmallImageUrl.
        if (getView() == null) return;
        String starName = "";
        if (getFirstStar() != null) {
            starName = getFirstStar().getName();
        }
        String starAvatar = "";
        if (getFirstStar() != null) {
            starAvatar = getFirstStar().getAvatar();
        }
        getView().setRoomInfo(getRoomId(), starName, PelrovelKit.getAlbumSmallImageUrl(starAvatar));
    }

    private void requestRoomProfile() {
        // holdBy(this) ties the request to getLifeHolder, the attached view's holder.
        new RoomProfileFullRequest(getRoomId(), 0, src, PelroVelConfigs.enabled, false, originSrc, src)
                .holdBy(this)
                .postHeadSafe(new RoomProfileFullRequest.ResponseCallback() {

                    @Override
                    public void onSuccess(RoomPProfile roomPProfile) {
                        super.onSuccess(roomPProfile);
                        // A response without data changes nothing and sends nothing to the view.
                        if (roomPProfile == null || roomPProfile.getData() == null) {
                            return;
                        }
                        // The share data is updated before applyStarInfo because getFirstStar
                        // reads the star from it.
                        shareData.setRoomProfile(roomPProfile.getData());
                        profile = roomPProfile;
                        applyStarInfo();
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    public void requestSettings() {
        new RoomPSettingsRequest(getRoomId(), src, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(@Nullable final BaseApiBean bean) {
                // The response is cast to RoomPSettings; data is stored only when its settings
                // object is present, and errors are ignored.
                handleSettings((RoomPSettings) bean);
            }

            public void handleSettings(@Nullable final RoomPSettings roomPSettings) {
                if (roomPSettings == null || roomPSettings.getData() == null || roomPSettings.getData().getSettings() == null) {
                    return;
                }
                shareData.setRoomSettings(roomPSettings.getData());
            }

            @Override
            public void onError(final int errorCode, final String errorMessage) {
            }
        }).holdBy(this)
                .headSafeRequest();
    }


    /**
     * Null when there is no room profile or its star list is null or empty; otherwise the first
     * star.
     */
    public RoomProfile.DataEntity.StarsEntity getFirstStar() {
        if (shareData.getRoomProfile() == null || shareData.getRoomProfile().getStars() == null || shareData.getRoomProfile().getStars().size() <= 0) {
            return null;
        }
        return shareData.getRoomProfile().getStars().get(0);
    }

    public String getRoomId() {
        // A non-empty roomid in the loaded profile wins over the Intent's value, which may be
        // null.
        if (profile != null && profile.getData() != null && !TextUtils.isEmpty(profile.getData().getRoomid())) {
            return profile.getData().getRoomid();
        }
        return roomId;
    }

    public boolean isMasterPushMode() {
        // True only when master_push_mode equals 1.
        if (profile != null && profile.getData() != null && profile.getData().getMaster_push_mode() == 1) {
            return true;
        }
        return false;
    }

    @Override
    public LifeHolder getLifeHolder() {
        return getView() == null ? null : getView().getLifeHolder();
    }

    public LiveShareData getShareData() {
        return shareData;
    }
}
