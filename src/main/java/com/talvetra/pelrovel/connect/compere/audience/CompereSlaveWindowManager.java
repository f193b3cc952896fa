/*
 * Arranges the video views for a compere link inside a WindowContainerView: a full-screen
 * SurfaceView always sits at child index 0 behind floating windows, while one reusable header
 * window and one reusable compere window are positioned on top of it. Each window is tied to an
 * encrypt id, and conference items, star counts and thumb ranks are routed to whichever views
 * carry a matching id. Conference items are also cached in ConnectInfoHolder so that showing a
 * window rebinds the latest data. setLiveData must be called before a paused item is bound, since
 * the status text logic reads the live data's link layout.
 */
package com.talvetra.pelrovel.connect.compere.audience;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.ConnectInfoHolder;
import com.talvetra.pelrovel.connect.common.ConnectWindowInfo;
import com.talvetra.pelrovel.connect.common.connect.ConnectHeaderWindowView;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.compere.CompereWaitView;
import com.talvetra.pelrovel.connect.compere.CompereWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class CompereSlaveWindowManager {

    private static final String WINDOW_TAG = "compere_window";
    private WindowContainerView containerView;
    private ConnectHeaderWindowView headerWindow;
    private CompereSlavePresenter presenter;
    private Context context;

    /**
     * Id of the user shown in the header window, matched against pushed ids in updateStarCount.
     */
    private String headerEncryptId;
    /**
     * Id of the user shown in the compere window; bindConferenceItems, updateWindowInfo and the
     * update methods only touch items or pushes matching it.
     */
    private String windowEncryptId;
    private SurfaceView compereSurface;
    private SurfaceView headerSurface;

    private CompereWaitView waitView;
    private CompereWindowView compereWindow;
    private CompereWindowView.CompereWindowListener windowListener;
    private CompereWaitView.CompereWaitViewListener waitViewListener;
    private TextView statusText;
    private LiveData liveData;
    private View.OnClickListener clickListener;

    /**
     * Both floating windows are created once here and reused across show and remove calls; the
     * wait view and status text are supplied by the caller.
     */
    public CompereSlaveWindowManager(WindowContainerView containerView, CompereSlavePresenter presenter, CompereWaitView waitView,TextView txtStatus) {
        this.containerView = containerView;
        this.presenter = presenter;
        this.context = containerView.getContext();
        headerWindow = new ConnectHeaderWindowView(context);
        compereWindow = new CompereWindowView(context);
        this.statusText=txtStatus;
        this.waitView = waitView;
    }

    /**
     * Only takes effect on the next addCompereWindow, which is where the listener is handed to the
     * window.
     */
    public void setWindowListener(CompereWindowView.CompereWindowListener windowListener) {
        this.windowListener = windowListener;
    }

    public void setWaitViewListener(CompereWaitView.CompereWaitViewListener listener) {
        this.waitViewListener = listener;
        waitView.setCompereWaitViewListener(waitViewListener);
    }



    /**
     * Puts a full-screen surface at child index 0, replacing any surface already there, and
     * records it as the header or the compere surface.
     */
    public void showSurface(String encryptId, SurfaceView surfaceView, boolean isHeader) {
        // Only a SurfaceView at index 0 is removed, so a floating window at that index is never
        // taken out.
        if (containerView.getChildAt(0) instanceof SurfaceView) {
            containerView.removeViewAt(0);
        }
        if (isHeader) {
            headerSurface = surfaceView;
            headerEncryptId = encryptId;
        } else {
            compereSurface = surfaceView;
            windowEncryptId = encryptId;
        }

        // Kept below other surfaces so the floating windows' surfaces, which are set on top, stay
        // visible.
        surfaceView.setZOrderOnTop(false);
        containerView.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the full-screen surface and the header window's surface but leaves the compere
     * window's surface and the recorded ids in place.
     */
    public void clearSurfaces() {
        if (containerView.getChildAt(0) instanceof SurfaceView) {
            containerView.removeViewAt(0);
        }

        if (headerWindow != null && headerWindow.getChildAt(0) instanceof SurfaceView) {
            headerWindow.removeViewAt(0);
        }
    }



    /**
     * Shows a surface inside the compere window at the presenter's default position, then rebinds
     * the cached conference items against the new window id.
     */
    public void showCompereSurface(String momoId, SurfaceView surfaceView, boolean isHeader) {
        compereSurface = surfaceView;
        // Must run first: it sets windowEncryptId and attaches the window, and the rebind at the
        // end matches items on that id.
        addCompereWindow(presenter.getDefaultWindowPosition(), momoId, isHeader);
        if (compereWindow.getChildAt(0) instanceof SurfaceView) {
            compereWindow.removeViewAt(0);
        }
        compereWindow.setEncryptId(momoId + "");
        compereWindow.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Top and media-overlay z-order let this smaller surface draw above the full-screen
        // surface at index 0.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        bindConferenceItems(ConnectInfoHolder.getInstance().getConferenceItems());
    }

    /**
     * The surface is detached before the window leaves the container; the window object is kept
     * for reuse by addCompereWindow.
     */
    public void removeCompereWindow() {
        if (compereWindow != null) {
            if (compereWindow.getChildAt(0) instanceof SurfaceView) {
                compereWindow.removeViewAt(0);
            }
            containerView.removeView(compereWindow);
        }
    }

    /**
     * Clears the rank, nickname and thumbs shown, without removing the window or its surface.
     */
    public void resetCompereWindow() {
        if (compereWindow != null) {
            compereWindow.setThumbRank(new ArrayList<String>());
            compereWindow.setNickName("");
            compereWindow.setThumbText(0L);
        }
    }

    public void resetWaitStarValue() {
        if (waitView != null) {
            waitView.setStarValue(0L);
        }
    }

    /**
     * Same sequence as showCompereSurface but for the header window, positioned by the presenter's
     * compere window position, which comes from server data or the small-window fallback.
     */
    public void showHeaderWindow(String momoId, SurfaceView surfaceView) {
        headerSurface = surfaceView;
        addHeaderWindow(presenter.getCompereWindowPosition(), momoId);
        if (headerWindow.getChildAt(0) instanceof SurfaceView) {
            headerWindow.removeViewAt(0);
        }
        headerWindow.addSurfaceView(surfaceView, 0);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
        bindConferenceItems(ConnectInfoHolder.getInstance().getConferenceItems());
    }

    public void removeHeaderWindow() {
        if (headerWindow != null) {
            if (headerWindow.getChildAt(0) instanceof SurfaceView) {
                headerWindow.removeViewAt(0);
            }
            containerView.removeView(headerWindow);
        }
    }

    /**
     * Looks the window up by the string form of the id; nothing happens when no compere window in
     * the container carries it.
     */
    public void removeCompereWindowById(int toMomoId) {
        CompereWindowView view = findCompereWindow(String.valueOf(toMomoId));
        if (view != null) {
            containerView.removeView(view);
        }
    }

    public CompereWindowView getCompereWindow() {
        return compereWindow;
    }

    /**
     * Linear scan over the container's children, returning the first CompereWindowView whose
     * encrypt id matches, or null when the container is empty or nothing matches.
     */
    private CompereWindowView findCompereWindow(String remoteUserId) {
        CompereWindowView windowView = null;
        CompereWindowView childWindow = null;
        if (containerView != null && containerView.getChildCount() > 0) {
            for (int i = 0; i < containerView.getChildCount(); i++) {
                if (containerView.getChildAt(i) instanceof CompereWindowView) {
                    childWindow = (CompereWindowView) containerView.getChildAt(i);
                    if (remoteUserId.equals(childWindow.getEncryptId())) {
                        windowView = childWindow;
                        break;
                    }
                }
            }
        }

        return windowView;
    }

    /**
     * Caches the items in ConnectInfoHolder before binding, so later show calls rebind the same
     * list.
     */
    public void updateConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        ConnectInfoHolder.getInstance().setConferenceItems(conferenceItems);
        bindConferenceItems(conferenceItems);
    }

    /**
     * Applies every item whose agora id equals windowEncryptId to the compere window, the wait
     * view and the status text; the header window is not matched here and an empty or null list is
     * ignored.
     */
    public void bindConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        if (conferenceItems == null || conferenceItems.size() <= 0) {
            return;
        }

        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : conferenceItems) {
            // Each item's agora id is compared by calling equals on it, so the item must carry a
            // non-null agora id.
            if (compereWindow != null && item.getAgora_momoid().equals(windowEncryptId)) {
                ConnectWindowInfo info = new ConnectWindowInfo(item.getMomoid(), item.getAgora_momoid(), item.getNickname(), item.getAvatar(), item.getThumbs());
                compereWindow.updateInfo(info, item.getRank_avatar(), item.getTimesec());
                compereWindow.setLinkStatus(item.slaveLivePause());
            }
            if (waitView != null && item.getAgora_momoid().equals(windowEncryptId)) {
                waitView.setImag(item.getAvatar());
                waitView.setStarValue(item.getThumbs());
                waitView.setConnectWindowInfo(new ConnectWindowInfo(item.getMomoid(), item.getAgora_momoid(), item.getNickname(), item.getAvatar(), item.getThumbs()));
                // The wait view only takes the nickname when the mode's timesec code is 3.
                if (presenter.getModeConfig().getTimesec() == 3) {
                    waitView.setNickName(item.getNickname());
                }
            }
            // A paused link shows the intercept text, which stays visible only in layout 1; an
            // active link clears and hides it.
            if (item.getAgora_momoid().equals(windowEncryptId)) {
                if (item.slaveLivePause()) {
                    statusText.setText(R.string.hani_connect_status_intercept);
                    if (liveData.getProfile().getCurrentLinkConfig().getLayout() == 1) {
                        statusText.setVisibility(View.VISIBLE);
                    } else {
                        statusText.setVisibility(View.GONE);
                    }

                } else {
                    statusText.setText("");
                    statusText.setVisibility(View.GONE);
                }
            }
        }
    }

    public void removeAllWindows() {
        removeHeaderWindow();
        removeCompereWindow();
    }

    /**
     * Records the id, then removes and re-adds the window, so repeated calls move it to the new
     * position instead of adding it twice.
     */
    public void addCompereWindow(WindowRatioPosition position, String encryptId, boolean isVoice) {
        setWindowEncryptId(encryptId);
        compereWindow.setCompereWindowListener(windowListener);
        // The third argument sets whether the close control is visible; showCompereSurface passes
        // its isHeader flag here.
        compereWindow.setCloseVisible(isVoice);
        compereWindow.setEncryptId(encryptId);
        containerView.removeView(compereWindow);
        containerView.addWindow(compereWindow, position);
    }

    /**
     * Hands the current live data to the header window before it is re-added at the given
     * position.
     */
    public void addHeaderWindow(WindowRatioPosition position, String encryptId) {
        setHeaderEncryptId(encryptId);
        headerWindow.setLiveData(liveData);
        headerWindow.setEncryptId(encryptId);
        containerView.removeView(headerWindow);
        containerView.addWindow(headerWindow, position);
    }

    public void setHeaderNickName(String nickName) {
        if (headerWindow != null) {
            headerWindow.setNickName(nickName);
        }
    }

    public void setHeaderMomoId(String momoId) {
        if (headerWindow != null) {
            headerWindow.setMomoId(momoId);
        }
    }

    public void setHeaderStarCount(long starCount) {
        if (headerWindow != null) {
            headerWindow.setStarCount(PelrovelKit.formatCount(starCount));
        }
    }

    public void setHeaderLivePause(boolean isLivePause) {
        if (headerWindow != null) {
            headerWindow.setFollowVisible(isLivePause);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void resetCountdown(long countDown) {

    }

    /**
     * An empty id is ignored; one id may update both the wait view and the compere window, which
     * show the raw and the formatted count respectively.
     */
    public void updateStarCount(long starCount, String integerId) {
        if (TextUtils.isEmpty(integerId)) {
            return;
        }
        if (waitView != null && integerId.equals(getWindowEncryptId())) {
            waitView.setStarValue(starCount);
        }

        // The header window takes the count only when the id matches headerEncryptId.
        if (headerWindow != null && integerId.equals(getHeaderEncryptId())) {
            headerWindow.setStarCount(PelrovelKit.formatCount(starCount));
        }

        if (compereWindow != null && integerId.equals(getWindowEncryptId())) {
            compereWindow.setStarCount(PelrovelKit.formatCount(starCount));
        }
    }

    /**
     * Unlike updateStarCount, the incoming id is first mapped to an agora id through
     * UserIdMapHolder, and nothing happens when no mapping exists.
     */
    public void updateThumbRank(String integerId, List<String> thumbRank) {
        if (TextUtils.isEmpty(UserIdMapHolder.getInstance().getAgoraId(integerId))) {
            return;
        }
        if (compereWindow != null && UserIdMapHolder.getInstance().getAgoraId(integerId).equals(getWindowEncryptId())) {
            compereWindow.setThumbRank(thumbRank);
        }
    }

    /**
     * Shows the countdown on every call, converting millis to whole seconds by integer division;
     * for example 65999 ms is formatted as 65 seconds.
     */
    public void updateCountdown(long countDown) {
        if (compereWindow != null) {
            compereWindow.setCountDownVisible(true);
            compereWindow.setCutdownTimer(DateUtil.formatDuration(countDown / 1000L));
        }
    }

    /**
     * Hides the countdown again; it stays hidden until the next updateCountdown.
     */
    public void refreshCompereWindow() {
        if (compereWindow != null) {
            compereWindow.hideCountDown();
        }
    }

    public String getHeaderEncryptId() {
        return headerEncryptId;
    }

    public void setHeaderEncryptId(String headerEncryptId) {
        this.headerEncryptId = headerEncryptId;
    }

    public String getWindowEncryptId() {
        return windowEncryptId;
    }

    public void setWindowEncryptId(String windowEncryptId) {
        this.windowEncryptId = windowEncryptId;
    }

    public SurfaceView getCompereSurface() {
        return compereSurface;
    }

    public void setCompereSurface(SurfaceView compereSurface) {
        this.compereSurface = compereSurface;
    }

    public SurfaceView getHeaderSurface() {
        return headerSurface;
    }

    public void setHeaderSurface(SurfaceView headerSurface) {
        this.headerSurface = headerSurface;
    }

    /**
     * True only after both ids are non-empty and both surfaces are set, which takes both a header
     * and a compere show call.
     */
    public boolean isReady() {
        return !TextUtils.isEmpty(headerEncryptId) &&
                !TextUtils.isEmpty(windowEncryptId) &&
                compereSurface != null &&
                headerSurface != null;
    }

    /**
     * Kept for the layout check in bindConferenceItems and passed straight to the header window;
     * addHeaderWindow passes it again each time the window is added.
     */
    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        if (headerWindow != null) {
            headerWindow.setLiveData(liveData);
        }
    }

    /**
     * 更新窗口信息，不更新排行榜数据
     * @param conferenceItems 窗口信息
     */
    public void updateWindowInfo(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        if (conferenceItems == null || conferenceItems.size() <= 0) {
            return;
        }

        // Sets identity fields only; rank avatars, the timesec value, pause state, the status text
        // and the wait view's star value stay as they were.
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : conferenceItems) {
            if (compereWindow != null && item.getAgora_momoid().equals(windowEncryptId)) {
                ConnectWindowInfo info = new ConnectWindowInfo(item.getMomoid(), item.getAgora_momoid(), item.getNickname(), item.getAvatar(), item.getThumbs());
                compereWindow.setOnlyWindowInfo(info);
                compereWindow.setMomoId(item.getMomoid());
                compereWindow.setNickName(item.getNickname());
                compereWindow.setAvator(item.getAvatar());
            }
            if (waitView != null && item.getAgora_momoid().equals(windowEncryptId)) {
                waitView.setImag(item.getAvatar());
                waitView.setConnectWindowInfo(new ConnectWindowInfo(item.getMomoid(), item.getAgora_momoid(), item.getNickname(), item.getAvatar(), item.getThumbs()));
            }
        }
    }
}
