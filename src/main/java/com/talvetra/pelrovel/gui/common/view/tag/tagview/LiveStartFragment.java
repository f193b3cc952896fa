/*
 * Hosts the pre-broadcast tag panel and connects it to a LiveStartPresenter. onCreate creates and
 * attaches the presenter. onCreateView builds a RadioTagView or a PhoneTagView depending on the
 * Intent's is_audio extra, and onActivityCreated asks the presenter to load the room. The
 * presenter then calls back showProfile, which attaches the click and hide listeners and the drag
 * target, and setRoomInfo, which hands the room and star details to the panel. Loading starts only
 * after onCreateView, so tagView is set by the time those callbacks arrive.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.foundation.localimageloader.ImagePickerHelper;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveFragment;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareProvider;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class LiveStartFragment extends AbsLiveFragment implements ILiveTagView {
    /**
     * Built in onCreateView; later callbacks dereference it without a null check.
     */
    private BaseTagView tagView;
    private LiveStartPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and attached before any view exists, so onActivityCreated and the listener
        // callbacks can use it.
        presenter = new LiveStartPresenter();
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Defaults to 0, so a missing Intent or extra gives the phone panel; only the value 1
        // selects RadioTagView.
        int audio = 0;
        if (getIntent() != null) {
            audio = getIntent().getIntExtra("is_audio", 0);
        }
        if (audio == 1) {
            tagView = new RadioTagView<>(getContext());
        } else {
            tagView = new PhoneTagView(getContext());
        }
        view = tagView;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the presenter's callbacks find tagView set. A null profile
        // makes the presenter fetch it.
        presenter.loadRoom(getIntentRoomProfile(), getLiveShareData());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only PhoneTagView has the horizontal video/voice drag; for any other panel the event is
        // reported as not consumed.
        return tagView instanceof PhoneTagView && ((PhoneTagView) tagView).handleTouch(event);
    }

    @Override
    protected int getLayout() {
        return 0;
    }

    @Override
    public void setRoomInfo(String roomId, String starName, String starAvatar) {
        // The values come from the presenter's applyStarInfo; empty strings stand for a room
        // without a star.
        tagView.initPresenterData(roomId, starName, starAvatar);
    }

    @Override
    public void showProfile(RoomPProfile profile) {
        // Listeners are attached only here, so PhoneTagView.handleTouch, which needs a listener,
        // ignores touches until the profile is shown.
        tagView.setListener(createClickListener());
        tagView.setHideEndListener(createHideListener());
        // The drag moves the publish view held in the presenter's share data; handleTouch returns
        // false while it is null.
        if (tagView instanceof PhoneTagView) {
            ((PhoneTagView) tagView).setLeftDragView(presenter.getShareData().getPublishView());
        }
        // Touches seen by the scroll view are also offered to the drag handler, so a sideways
        // swipe over scrolling content can still switch mode.
        tagView.getVerticalScrollView().setOnTouchCallBack(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return tagView instanceof PhoneTagView && ((PhoneTagView) tagView).handleTouch(event);
            }
        });
    }

    private BaseTagView.OnHideEndListener createHideListener() {
        return new BaseTagView.OnHideEndListener() {

            @Override
            public void hide() {

            }
        };
    }

    /**
     * One object implements the phone listener, which extends the radio and base listeners, so it
     * serves either panel type.
     */
    private OnTagViewClickListener createClickListener() {
        return new OnPhoneTagViewClickListener() {
            @Override
            public void onCoverClick() {

            }

            @Override
            public void updateCurrentMode() {

            }

            @Override
            public void onVoiceSetClick() {

            }

            @Override
            public void setAnimBg(final int[] colors, final String bgUrl, final boolean supportVoiceTip, final String voiceTip, final boolean supportVoicePlay) {

            }

            @Override
            public void onTwentyFourRadioTagCheckStatusUpdate(String currentCheckTag, boolean status) {
                //24小时开播 标签切换状态
            }

            @Override
            public Activity getHelperActivity() {
                return LiveStartFragment.this.mActivity;
            }

            @Override
            public LiveData getHelperLiveData() {
                return LiveStartFragment.this.getLiveData();
            }

            @Override
            public void onDataLoad(TagEntity dataEntity) {
            }

            @Override
            public void onAnimationEnded() {

            }

            @Override
            public void onCancelClick() {
                // Hides the keyboard, records a cancel event keyed by room id, then closes the
                // host activity; the event is tracked before finish.
                PelrovelKit.hideSoftInput(getLiveContext(), getNomalActivity());

                HashMap<String, String> map = new HashMap<>();
                // getRoomId prefers the loaded profile's id and falls back to the Intent's
                // room_id, so the value can be null; HashMap accepts that.
                map.put("roomid", presenter.getRoomId());
                StatManager.getManager().trackEvent("honey_click_cancel_self_live", map);

                mActivity.finish();

            }

            @Override
            public void onIconClick() {
                ImagePickerHelper.pickImage(getNomalActivity());
            }

            @Override
            public void onStickerClick() {
            }

            @Override
            public void onPublishClick(final boolean isPublish, final String realContent, final boolean hasStar, final String starName, final String selectTag, final StartLiveShareProvider startLiveShareProvider, final boolean canKTV, final String originAlert) {
                handlePublish(isPublish, realContent, hasStar, starName, selectTag, startLiveShareProvider, canKTV, originAlert);
            }

            @Override
            public void onCameraClick() {
                switchCamera();
            }

            @Override
            public void onBeautyClick() {
                requestBeautyPermission();
            }

            @Override
            public boolean hasStartLive() {
                return false;
            }

            @Override
            public boolean hasVoicePlayPermission() {
                // PhoneTagView.handleTouch, onDragOffset and animateSnap all require this to be
                // true, so while it returns false the drag gesture is not handled.
                return false;
            }

            @Override
            public boolean issVideoLive() {
                // False makes PhoneTagView treat the panel as voice mode, where only rightward
                // drags move it.
                return false;
            }

            @Override
            public void onVideoOrVoiceSwitch(boolean isVideo) {

            }

            @Override
            public void setIsVideoLive(boolean isVideo) {

            }
        };
    }

    private void requestBeautyPermission() {
        // Request code 10006 with both storage permissions; the beauty panel opens only when the
        // manager returns true, and otherwise nothing more happens here.
        if (requestPermission(10006, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openBeautyPanel();
        }
    }

    private boolean requestPermission(int request, String firstPermission, String secondPermission) {
        PermissionManager permissionManager = new PermissionManager(mActivity, this);
        return permissionManager.requestPermissions(request, firstPermission, secondPermission);
    }

    private void switchCamera() {
        PublishView publishView = getLiveShareData().getPublishView();
        // Without a publish view the camera click is ignored.
        if (publishView != null) {
            publishView.switchCamera();
        }
    }

    private void handlePublish(final boolean isPublish, final String realContent, final boolean hasStar, final String starName, final String selectTag, final StartLiveShareProvider startLiveShareProvider, final boolean canKTV, final String originAlert) {

    }

    private void openBeautyPanel() {

    }

    private void clearState() {

    }

    @Override
    public LiveData getLiveData() {
        return null;
    }

    @Override
    public ILiveActivity.Mode getMode() {
        return null;
    }

    @Override
    public boolean isPublishing() {
        return false;
    }
}
