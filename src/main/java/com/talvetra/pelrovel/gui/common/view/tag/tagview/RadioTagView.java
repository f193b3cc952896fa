/*
 * Manages the tag panel for radio (voice) live rooms: it keeps the current voice background and
 * pushes it to the listener whenever it changes. The background comes either from room settings
 * through setVoiceBg or from a ChangeVoiceBgEvent. The event subscriber is registered while the
 * view is attached to a window. Both paths end in initViews. A click on the voice setting view
 * opens a background popup bound to the listener's activity and live data, and records a click
 * statistic. refreshSchool and initDrawables switch the tab row between a hidden audio state and a
 * visible video state, each rebinding tags and clearing selected channel tag ids.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeVoiceBgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ChangeVoiceBgSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.view.VoiceBackgroundPopupWindow;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class RadioTagView<T extends OnRadioTagViewClickListener> extends BaseTagView<T> {
    private String logTag = RadioTagView.class.getSimpleName();
    /**
     * Last background received. It stays null until setVoiceBg finds a current style or an event
     * arrives, and initViews applies nothing while it is null.
     */
    private RoomSettings.DataEntity.RadioBackGroundItemEntity radioBackGroundItem;
    // tab exposure statistics are reported only once
    private boolean statPending = true;

    /**
     * Forwards the background's gradient, animation path, image flag, suffix and custom-image flag
     * to the listener. The call is skipped unless both the background and the listener are set, so
     * a background that arrives before the listener is only applied on a later call.
     */
    public void initViews() {
        if (radioBackGroundItem != null && listener != null) {
            Log.d(logTag, "setAnimBgIndex: mRadioBackGroundItemEntity.getAnim_path() = " + radioBackGroundItem.getAnim_path());
            listener.setAnimBg(radioBackGroundItem.getColor_gradient(), radioBackGroundItem.getAnim_path(),
                    radioBackGroundItem.isNeedImg(), radioBackGroundItem.getSuffix(), radioBackGroundItem.isCustonImg());
        }
    }

    /**
     * Rounds the avatar to 42 dp and moves fromView one translationOffset to the left. It then
     * hides the camera, fires the one-time exposure statistics and switches the base view to radio
     * mode.
     */
    public void applyRadioLayout(final View fromView) {
        avatarView.setRoundedCornerRadius(PelrovelKit.dpToPx(42.0F));
        fromView.setTranslationX(-translationOffset);
        cameraView.setVisibility(GONE);
        refreshLocation();
        switchToRadioMode();
    }


    protected void refreshLocation() {
        // Both tab exposures are reported at most once per view. A call while hideMode is set
        // leaves statPending true, so a later visible call still reports.
        if (statPending && !hideMode) {
            statPending = false;
            StatManager.showRandomTopicTab();
            StatManager.showChangeBgTab();
        }
    }

    public RadioTagView(@NonNull Context context) {
        super(context);
    }

    public RadioTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RadioTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void refreshSchool() {
        // The reverse of initDrawables: it hides both tabs and the divider and sets videoMode
        // false, so the tags and the share view are rebuilt for audio mode.
        hidden = true;
        showing = false;
        videoLiveTab.setVisibility(INVISIBLE);
        voiceLiveTab.setVisibility(INVISIBLE);
        dividerView.setVisibility(INVISIBLE);
        videoMode = false;
        bindTags(tagData, videoMode);
        shareView.setFollowerData(videoMode);
        if (selectedChannelTagIds!=null) {
            selectedChannelTagIds.clear();
        }
    }

    /**
     * Flags written by refreshSchool and initDrawables.
     */
    boolean hidden = false;
    boolean showing = false;

    /**
     * Hides the keyboard on touch down. It always returns false, so the event is never consumed
     * here.
     */
    public boolean handleTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
        }
        return false;
    }

    /**
     * Computed once per instance. The offset is the screen width, reduced by 2 when Build.MODEL
     * matches one specific device model. Example: on a 1080-wide screen it is 1080, or 1078 on
     * that model.
     */
    protected int translationOffset = PelrovelKit.getScreenWidth() - (TextUtils.equals(Build.MODEL, "MX4 Pro")?2:0);

    /**
     * Shows the video tab fully opaque with fixed text and hides the voice tab and divider. It
     * then sets videoMode true and rebinds tags and the share view for video mode.
     */
    public void initDrawables() {
        showing = true;
        hidden = false;
        videoLiveTab.setAlpha(1f);
        videoLiveTab.setVisibility(VISIBLE);
        videoLiveTab.setText(R.string.hani_many_people_make_friends);
        voiceLiveTab.setVisibility(INVISIBLE);
        dividerView.setVisibility(INVISIBLE);
        videoMode = true;
        bindTags(tagData, videoMode);
        shareView.setFollowerData(videoMode);
        if (selectedChannelTagIds!=null) {
            selectedChannelTagIds.clear();
        }
    }

    /**
     * Only the avatar's visibility changes (VISIBLE or GONE, following avatarVisible), and only
     * when startViewGroup exists.
     */
    public void setControlVisible(boolean visible, boolean avatarVisible) {
        if (null != startViewGroup) {
            avatarView.setVisibility(avatarVisible ? VISIBLE : GONE);
        }
    }

    /**
     * The current radio style is taken only when every link from data down to getCurrent() is
     * non-null, and then it is applied at once. Otherwise the stored background stays as it was.
     */
    public void setVoiceBg(LiveData data) {
        if (data != null && data.getSettings() != null && data.getSettings().getRadio_style_list() != null && data.getSettings().getRadio_style_list().getCurrent() != null) {
            radioBackGroundItem = data.getSettings().getRadio_style_list().getCurrent();
            initViews();
        }else{
            if (getData() != null && getData().getRoom() != null && getData().getRoom().getRoomid() != null) {
                final String roomId = getData().getRoom().getRoomid();
            }
        }
    }

    /**
     * A null event is ignored. Otherwise the event's background replaces the stored one, even when
     * it is null, and initViews applies it if it is present.
     */
    ChangeVoiceBgSubscriber changeVoiceBgSubscriber = new ChangeVoiceBgSubscriber() {
        @Override
        public void onEventMainThread(ChangeVoiceBgEvent event) {
            if (event == null) {
                return;
            }
            radioBackGroundItem = event.getBackground();
            initViews();
        }
    };

    @Override
    public void initListeners() {
        super.initListeners();
        // A click on the voice setting view opens the background popup.
        setVoiceView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> params) {
                showVoiceBgPopup();
            }
        });
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The popup is created early when a context exists. The cast requires the context to be an
        // Activity, otherwise a ClassCastException is thrown.
        if (voiceBgPopup == null && this.getContext() != null) {
            voiceBgPopup = new VoiceBackgroundPopupWindow((Activity) this.getContext(), true);
        }
    }

    protected VoiceBackgroundPopupWindow voiceBgPopup;

    private void showVoiceBgPopup() {
        // Returns without showing anything when there is no listener or the listener has no live
        // data.
        if (this.listener == null || this.listener.getHelperLiveData() == null || this.listener.getHelperLiveData() == null) {
            return;
        }

        // Builds the popup from the listener's activity if onInitialized did not create one.
        if (voiceBgPopup == null) {
            voiceBgPopup = new VoiceBackgroundPopupWindow(this.listener.getHelperActivity(), true);
        }

        // The mode and data are refreshed before show, so the popup reflects the current state. It
        // is anchored to the activity's decor view.
        listener.updateCurrentMode();
        voiceBgPopup.setData(listener.getHelperLiveData());
        voiceBgPopup.show(this.listener.getHelperActivity().getWindow().getDecorView());

        // The click statistic is recorded only after the popup has been shown.
        HashMap<String, String> params = new HashMap<>();
        params.put("action", "click");
        StatManager.getManager().trackEvent("honey_3_9_changebg_tab", params);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with unregistration in onDetachedFromWindow, so events reach this
        // view only while it is attached.
        changeVoiceBgSubscriber.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        changeVoiceBgSubscriber.unregister();
        super.onDetachedFromWindow();
    }

    /**
     * Stops the share view from showing its tip later. dismissTip closes a tip that is already
     * showing.
     */
    public void hideTip() {
        shareView.setCanShowTip(false);
    }

    public void dismissTip() {
        shareView.dismissTip();
    }
}
