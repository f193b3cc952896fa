/*
 * Manages room stickers for a live session. It filters sticker lists that come from settings,
 * based on whether the activity is publishing, and hands them to the attached IRoomStickerView. It
 * also sends sticker position updates and removals to the server. Both requests take the room id
 * from the live activity's data and are held by its live life holder. The isAuthorUpdateSticker
 * flag carries state between settings updates, so the first publish-mode call behaves differently
 * from later ones.
 */
package com.talvetra.pelrovel.gui.activities.live.sticker;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomStickerRemoveRequest;
import com.talvetra.pelrovel.api.RoomStickerUpdateRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerSyncListener;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.Iterator;
import java.util.List;

public class StickerPresenter extends MvpBasePresenter<IRoomStickerView> {
    private ILiveActivity mILiveActivity;
    private AbsLiveController mController;

    /**
     * Starts false and is set once a publish-mode list reaches the view. After that, publish-mode
     * lists are filtered first and reach the view only in the Phone, PhoneLianmai or AudioConnect
     * live modes.
     */
    private boolean isAuthorUpdateSticker = false;

    public StickerPresenter(AbsLiveController controller) {
        this.mController = controller;
        this.mILiveActivity = controller.getLiveActivity();
    }

    @Override
    public void attachView(IRoomStickerView view) {
        super.attachView(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }


    public void updateStickerBySettings(List<StickerEntity> stickerEntityList) {
        if (!(mController.getLiveActivity().getMode().isPublishMode())) {//非主播推流模式

            // Filters the caller's list in place, so the view receives that same list object minus
            // the removed entries.
            removeExcessSticker(stickerEntityList);

            if (getView() != null) {
                getView().updateStickers(stickerEntityList, false);
            }
        } else {//主播推流模式

            if (isAuthorUpdateSticker) {
                removeExcessSticker(stickerEntityList);
            }

            // The first publish-mode call always passes. Later calls pass only in the three listed
            // live modes, so in any other mode repeated settings updates are filtered and then
            // dropped.
            if (!isAuthorUpdateSticker || mController.getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.Phone || mController.getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.PhoneLianmai || mController.getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.AudioConnect) {

                if (getView() != null) {
                    getView().updateStickers(stickerEntityList, true);
                }

                isAuthorUpdateSticker = true;
            }
        }
    }

    private void removeExcessSticker(List<StickerEntity> stickerEntityList) {
        if (stickerEntityList != null && stickerEntityList.size() > 0) {
            // Removes stickers whose mode is 1 when the live data reports radio push mode,
            // otherwise those whose mode is 2. A null or empty list is left untouched.
            removeStickerByPushMode(stickerEntityList, mController.getLiveData().isRadioPushMode() ? 1 : 2);
        }

    }

    /**
     * 删除stickerList中所有mode等于给定mode的StickerEntity
     */
    private void removeStickerByPushMode(List<StickerEntity> stickerEntityList, int mode) {
        Iterator<StickerEntity> iterator = stickerEntityList.iterator();
        StickerEntity stickerEntity;

        while (iterator.hasNext()) {
            stickerEntity = iterator.next();
            // Null entries stay in the list, because only non-null stickers are checked against
            // the mode.
            if (stickerEntity != null && stickerEntity.getMode() == mode) {
                iterator.remove();
            }
        }
    }

    public void uploadStickerAttrs(final StickerEntity.StickerLocationEntity attrs, String stickerId, final StickerSyncListener listener) {

        // A null attrs returns without sending a request or calling the listener, so a caller
        // waiting on it gets neither callback.
        if (attrs == null) {
            return;
        }
        new RoomStickerUpdateRequest(mILiveActivity.getLiveData().getRoomId(), stickerId, attrs, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                if (listener != null)
                    listener.onSuccess();
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
                // Only a non-empty error message is toasted, but the listener hears of the failure
                // either way.
                if (!TextUtils.isEmpty(error)) {
                    Toaster.showShortText(error);
                }
                if (listener != null)
                    listener.onFailed();
            }
        }).holdBy(mILiveActivity.getLiveLifeHolder()).headSafeRequest();

    }


    /**
     * Sends the removal without reporting the outcome: both callbacks only defer to
     * ResponseCallback, so callers get no success or failure signal.
     */
    public void deleteSticker(String stickerId) {
        new RoomStickerRemoveRequest(stickerId, mILiveActivity.getLiveData().getRoomId(), new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
            }
        }).holdBy(mILiveActivity.getLiveLifeHolder()).headSafeRequest();

    }

}
