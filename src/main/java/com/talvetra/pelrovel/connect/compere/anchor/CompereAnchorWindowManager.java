/*
 * Lays out the host's side of a hosting connect session inside a WindowContainerView. It manages a
 * header window that carries the local camera preview, one slave window that carries a guest's
 * video, and a wait view. Windows are found by fixed id strings, and conference data comes from
 * the first item that ConnectInfoHolder holds. switchSurface moves the local preview SurfaceView
 * between PublishView and the header window, and records it in the shared surfaceView field.
 * surfaceCallback keeps the streamer's preview display and size in step with that surface.
 * bindViews must run first, because most methods use container and waitView without null checks.
 */
package com.talvetra.pelrovel.connect.compere.anchor;

import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.ConnectInfoHolder;
import com.talvetra.pelrovel.connect.common.ConnectWindowInfo;
import com.talvetra.pelrovel.connect.common.connect.ConnectHeaderWindowView;
import com.talvetra.pelrovel.connect.compere.CompereWaitView;
import com.talvetra.pelrovel.connect.compere.CompereWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.media.publish.PublishView;

import java.util.List;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class CompereAnchorWindowManager {

    /**
     * Ids passed to findWindowById; getSlaveWindow and getHeaderWindow depend on windows being
     * tagged with exactly these values.
     */
    private static final String slaveWindowTag = "compere_window_slave";
    private static final String compereWindowTag = "compere_window_compere";

    private AbsLiveController liveController;
    private PublishView publishView;
    private WindowContainerView container;
    private CompereWaitView waitView;
    private ConnectHeaderWindowView headerView;
    /**
     * Optional header position; when it is null, resolveRatioPosition falls back to ConnectUtil's
     * small-window position.
     */
    private WindowRatioPosition ratioPosition;
    private String momoId;
    /**
     * Local preview surface as last moved by switchSurface or read by updateStreamQuality;
     * attachSurfaceCallback registers the callback on its holder.
     */
    private SurfaceView surfaceView;

    private CompereWindowView.CompereWindowListener windowListener;
    private CompereWaitView.CompereWaitViewListener waitViewListener;

    public CompereAnchorWindowManager(AbsLiveController liveController) {
        this.liveController = liveController;
    }

    public void setWindowListener(CompereWindowView.CompereWindowListener listener) {
        this.windowListener = listener;
    }

    public void setWaitViewListener(CompereWaitView.CompereWaitViewListener listener) {
        this.waitViewListener = listener;
        // waitView is used at once, so this must follow bindViews or it throws
        // NullPointerException.
        waitView.setCompereWaitViewListener(this.waitViewListener);
    }

    public void bindViews(PublishView publishView, WindowContainerView container, CompereWaitView waitView) {
        this.publishView = publishView;
        this.container = container;
        this.waitView = waitView;
    }

    public void setRatioPosition(WindowRatioPosition ratioPosition) {
        this.ratioPosition = ratioPosition;
    }

    private WindowRatioPosition resolveRatioPosition() {
        return ratioPosition != null ? ratioPosition : ConnectUtil.getSmallWindowPosition();
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    public void refreshWindows() {
        // The header must exist before updateHeaderInfo writes to it, hence this order.
        bindHeaderWindow();
        updateHeaderInfo();
    }

    private void bindHeaderWindow() {
        // An existing header is reused; a new one is created and added only when none is found, so
        // repeated refreshes do not stack headers.
        headerView = (ConnectHeaderWindowView) container.findWindowById(compereWindowTag);
        if (headerView == null) {
            headerView = new ConnectHeaderWindowView(container.getContext());
            headerView.setWindowViewId(compereWindowTag);
            container.addWindow(headerView, resolveRatioPosition());
        }
        headerView.setLiveData(liveController.getLiveData());
        headerView.setMomoId(momoId);
    }

    public void updateHeaderInfo() {
        if (liveController != null) {
            // Assumes live data has a selected star with non-null thumbs, and that headerView was
            // set by bindHeaderWindow.
            RoomProfile.DataEntity.StarsEntity selectedStar = liveController.getLiveData().getSelectedStar();
            headerView.setNickName(selectedStar.getName());
            headerView.setStarCount(PelrovelKit.formatCount(selectedStar.getThumbs().longValue()));
        }
    }

    /**
     * 附加从窗口
     *
     * @param encryptId  encryptId
     * @param surfaceView 视频 View
     * @param position 窗口位置
     * @param waitVisible 是否显示倒计时
     */
    public void attachSlaveStream(String encryptId, SurfaceView surfaceView, WindowRatioPosition position, boolean waitVisible) {
        CompereWindowView windowView = getSlaveWindow();
        if (windowView == null) {
            // The listener is attached only to a newly created window; a reused window keeps its
            // current listener, which is null after restoreSlaveWindow.
            windowView = createSlaveWindow(11);
            windowView.setCompereWindowListener(windowListener);
        }
        container.addWindowAt(windowView, position, 0);
        windowView.setEncryptId(encryptId);
        windowView.setSurfaceView(surfaceView);
        // Both z-order flags raise the guest's surface above other surfaces, so the small window
        // stays visible over the full-screen preview.
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);

        // Any running countdown is stopped before the visibility flag is applied; updateCountdown
        // later supplies the time text.
        windowView.stopCountDown();
        windowView.setCountDownVisible(waitVisible);
        // Runs after the window is added, because applyConferenceItems finds the window through
        // getSlaveWindow.
        applyConferenceItems(ConnectInfoHolder.getInstance().getConferenceItems());

    }

    /**
     * 从窗口显示预览
     */
    public void attachPreviewStream(String encryptId, SurfaceView surfaceView, WindowRatioPosition position) {
        // Pulls the local preview out of PublishView into the header window before the guest's
        // window takes the whole container.
        switchSurface(false, true);
        waitView.setmEncryptId(encryptId);
        waitView.setTimeDesc("");
        CompereWindowView windowView = getSlaveWindow();
        if (windowView == null) {
            windowView = createSlaveWindow(11);
        }
        // With its overlays hidden and a ratio of 0,0,1,1, the guest's window is a plain
        // full-screen preview; applyConferenceItems binds the wait view only when isFullRatio
        // reports true.
        windowView.hideAllViews();
        container.addWindowAt(windowView, new WindowRatioPosition(0, 0, 1, 1), 0);
        windowView.setEncryptId(encryptId);
        windowView.setSurfaceView(surfaceView, 0);
        windowView.hideCountDown();
        applyConferenceItems(ConnectInfoHolder.getInstance().getConferenceItems());
    }


    private CompereWindowView createSlaveWindow(int windowType) {
        CompereWindowView window = new CompereWindowView(container.getContext());
        // Tagged so getSlaveWindow can find it; the caller adds it to the container.
        window.setWindowViewId(slaveWindowTag);
        return window;
    }

    public void resetWindows(String selectedStarId) {

        // Order: the slave window is removed, the preview returns to PublishView while the header
        // stays in the container, and then the wait view is cleared.
        removeSlaveWindow();
        switchSurface(true,false);
        hideWaitView();
    }




    public CompereWindowView getSlaveWindow() {
        return (CompereWindowView) container.findWindowById(slaveWindowTag);
    }

    public ConnectHeaderWindowView getHeaderWindow() {
        return (ConnectHeaderWindowView) container.findWindowById(compereWindowTag);
    }

    private CompereWindowView findSlaveWindowByEncryptId(String encryptId) {
        // Linear scan of direct children; encryptId must be non-null, and the first match wins.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CompereWindowView) {
                CompereWindowView slaveWindow = (CompereWindowView) container.getChildAt(i);
                if (encryptId.equals(slaveWindow.getEncryptId())) {
                    return slaveWindow;
                }
            }
        }
        return null;
    }

    private CompereWindowView findSlaveWindowByMomoId(String momoid) {
        // An empty or null id returns null before the scan, since equals would otherwise be called
        // on null.
        if (TextUtils.isEmpty(momoid)) {
            return null;
        }
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CompereWindowView) {
                CompereWindowView slaveWindow = (CompereWindowView) container.getChildAt(i);
                if (momoid.equals(slaveWindow.getMomoId())) {
                    return slaveWindow;
                }
            }
        }
        return null;
    }

    /**
     * 设置从窗口列表（包含从窗口信息， 计时器等）
     *
     * @param conferenceList
     */
    public void setConferenceList(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList) {
        applyConferenceItems(conferenceList);
    }

    private void applyConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList) {
        // Only the first conference item is used; a null or empty list, a null first item or a
        // missing slave window leaves all views unchanged.
        if (conferenceList != null && conferenceList.size() > 0) {
            RoomProfileLink.DataEntity.ConferenceItemEntity entity = conferenceList.get(0);
            if (entity != null) {
                CompereWindowView slaveWindow = getSlaveWindow();
                if (slaveWindow != null) {
                    slaveWindow.updateInfo(new ConnectWindowInfo(entity.getMomoid(),
                                    entity.getAgora_momoid(),
                                    entity.getNickname(),
                                    entity.getAvatar(),
                                    entity.getThumbs()),
                            entity.getRank_avatar(),
                            entity.getTimesec());
                    slaveWindow.setLinkStatus(entity.slaveLivePause());
                    // The wait view is bound only while the slave window fills the container, as
                    // set by attachPreviewStream or restoreSlaveWindow.
                    if (slaveWindow.isFullRatio()) {
                        bindWaitView(entity);
                    }

                }
            }
        }
    }

    public void hideAllWindows() {
        // The preview surface goes back to PublishView before any window is removed.
        switchSurface(true,false);
        removeSlaveWindow();
        removeCompereWindow();
        waitView.setVisibility(View.GONE);
    }

    public void removeSlaveWindow() {
        // Removes windows by numeric type rather than by id.
        container.removeWindowsByType(11);
    }

    public void removeCompereWindow() {
        container.removeWindowsByType(12);
    }

    public void updateCountdown(long delta, boolean isIncrease) {
        // delta is in milliseconds and is cut to whole seconds by integer division; for example,
        // 65500 ms becomes 65 before DateUtil.formatDuration. The same text goes to both the slave
        // window and the wait view.
        String desc = DateUtil.formatDuration(delta / 1000);
        CompereWindowView slaveWindow = getSlaveWindow();
        if (slaveWindow != null) {
            slaveWindow.setCutdownTimer(desc);
        }
        if (waitView != null) {
            waitView.setTimeDesc(desc);
        }
    }

    public void setMaxProgress(long max) {
        if (waitView != null) {
            waitView.setMaxProgress(max);
        }
        // Also shows the slave window's countdown, but only in the small layout (see
        // showSlaveWait).
        showSlaveWait();
    }

    public void updateWaitState(boolean isLocalWindow) {
        // For the local window, the slave countdown is cleared and hidden; otherwise only the wait
        // view's nickname is updated.
        if (isLocalWindow) {
            CompereWindowView slaveWindow = getSlaveWindow();
            if (slaveWindow != null) {
                slaveWindow.setCutdownTimer("");
                slaveWindow.setCountDownVisible(false);
            }
        } else {
            if (waitView == null) {
                return;
            }
            String nickName = "";
            List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems = ConnectInfoHolder.getInstance().getConferenceItems();
            if (conferenceItems != null && conferenceItems.size() > 0) {
                nickName = conferenceItems.get(0).getNickname();
            }
            // An empty nickname is skipped, so it never overwrites one already shown.
            if (!TextUtils.isEmpty(nickName)) {
                waitView.setNickName(nickName);
            }
        }
    }

    public void updateStarValue(String momoid, long value, boolean isDlta) {
        CompereWindowView slaveWindow = getSlaveWindow();
        // The slave window changes only when momoid matches its own momoId; the wait view takes
        // the value either way.
        if (slaveWindow != null && !TextUtils.isEmpty(momoid) && momoid.equals(slaveWindow.getMomoId())) {
            slaveWindow.setThumbText(value);
        }
        if (waitView != null) {
            waitView.setStarValue(value);
        }
    }

    public void updateThumbRank(String momoid, List<String> avatars) {
        CompereWindowView slaveWindow = findSlaveWindowByMomoId(momoid);
        if (slaveWindow != null && !TextUtils.isEmpty(momoid) && momoid.equals(slaveWindow.getMomoId())) {
            slaveWindow.setThumbRank(avatars);
        }
    }

    public void refreshWaitView() {
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems = ConnectInfoHolder.getInstance().getConferenceItems();
        // An empty or null list hides the wait view; a non-empty list whose first item is null
        // leaves it as it is.
        if (conferenceItems != null && conferenceItems.size() > 0) {
            RoomProfileLink.DataEntity.ConferenceItemEntity entity = conferenceItems.get(0);
            if (entity != null) {
                bindWaitView(entity);
            }
        } else {
            waitView.setVisibility(View.GONE);
        }
    }

    private void bindWaitView(RoomProfileLink.DataEntity.ConferenceItemEntity entity) {
        if (waitView != null) {
            waitView.setmEncryptId(entity.getAgora_momoid());
            waitView.setImag(entity.getAvatar());
            waitView.setStarValue(entity.getThumbs());
            // The wait view is made visible on every bind, so a call here can undo an earlier
            // hideWaitView.
            waitView.setVisibility(View.VISIBLE);
            waitView.setConnectWindowInfo(new ConnectWindowInfo(entity.getMomoid(),
                    entity.getAgora_momoid(),
                    entity.getNickname(),
                    entity.getAvatar(),
                    entity.getThumbs()));
            if (liveController.getLiveData().getProfileLinkModel() != null) {
                ChooseModel.DataBean.ModeConfigBean compereConfig = liveController.getLiveData().getProfileLinkModel().getCompereConfig();
                // The nickname is set only when the compere config exists and its timesec equals
                // 3.
                if (compereConfig != null && compereConfig.getTimesec() == 3) {
                    waitView.setNickName(entity.getNickname());
                }
            }
        }
    }


    /**
     * 隐藏等待界面
     */
    public void hideWaitView() {
        // The id is cleared along with hiding, so the wait view no longer refers to the previous
        // guest.
        waitView.setmEncryptId("");
        waitView.setVisibility(View.GONE);
    }

    public SurfaceView detachSlaveSurface() {
        SurfaceView surfaceView = null;
        CompereWindowView slaveWindow = getSlaveWindow();
        // Returns the guest's surface only if it is the window's first child; afterwards the
        // surface belongs to the caller, and null means nothing was detached.
        if (slaveWindow != null && slaveWindow.getChildAt(0) instanceof SurfaceView) {
            surfaceView = (SurfaceView) slaveWindow.getChildAt(0);
            slaveWindow.removeViewAt(0);
        }
        return surfaceView;
    }

    public SurfaceView detachHeaderSurface() {
        SurfaceView surfaceView = null;
        // Same as detachSlaveSurface but for the header window; it uses the cached headerView
        // rather than a fresh lookup.
        if (headerView != null && headerView.getChildAt(0) instanceof SurfaceView) {
            surfaceView = (SurfaceView) headerView.getChildAt(0);
            headerView.removeViewAt(0);
        }
        return surfaceView;
    }

    /**
     * removeAll true moves the preview from the header back into PublishView, and removes the
     * header too when removeWindow is true. false takes the preview from PublishView, ensures a
     * header through refreshWindows, adds the surface as the header's first child and hooks the
     * size callback. removeWindow is read only in the true branch.
     */
    public void switchSurface(boolean removeAll, boolean removeWindow) {
        if (removeAll) {
            if (headerView != null && headerView.getChildAt(0) instanceof SurfaceView) {
                surfaceView = (SurfaceView) headerView.getChildAt(0);
                headerView.removeViewAt(0);
                publishView.attachPreviewSurface(surfaceView);
                // Back in PublishView, the preview no longer needs to sit above the guest's
                // surface.
                surfaceView.setZOrderMediaOverlay(false);
                if (removeWindow) {
                    container.removeView(headerView);
                }
            }
        } else {
            // Assumes PublishView still holds a preview surface; a null result would fail a few
            // lines below.
            surfaceView = publishView.detachPreviewSurface();
            refreshWindows();
            headerView.addSurfaceView(surfaceView, 0);
            surfaceView.setZOrderMediaOverlay(true);
            attachSurfaceCallback();
        }
    }

    private void attachSurfaceCallback() {
        // Sizes the buffer to the header's current pixel size; surfaceCallback then retunes the
        // streamer whenever the surface changes.
        surfaceView.getHolder().setFixedSize(headerView.getWidth(), headerView.getHeight());
        surfaceView.getHolder().addCallback(surfaceCallback);
    }

    public void restoreSlaveWindow() {
        CompereWindowView slaveWindow = getSlaveWindow();
        if (slaveWindow != null && slaveWindow.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) slaveWindow.getChildAt(0);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            // Clears the padding inset that promoteSlaveWindow applied, so the guest's video fills
            // the whole window.
            params.setMargins(0, 0, 0, 0);
            surfaceView.setLayoutParams(params);

            slaveWindow.hideAllViews();
            slaveWindow.hideCountDown();

            if(slaveWindow.getChildAt(0) instanceof SurfaceView){
                slaveWindow.removeViewAt(0);
            }
            // The surface is detached and set again, so that setSurfaceView reattaches it after
            // the overlays are hidden.
            slaveWindow.setSurfaceView(surfaceView);
            container.layoutWindow(slaveWindow, new WindowRatioPosition(0, 0, 1, 1));
            // The listener is dropped while the window is full screen; promoteSlaveWindow attaches
            // it again.
            slaveWindow.setCompereWindowListener(null);
            surfaceView.setZOrderOnTop(false);
            surfaceView.setZOrderMediaOverlay(false);
            // The local preview moves into the floating header window, so the host's video sits
            // over the guest's.
            switchSurface(false,true);
        }
        // Runs even when no slave surface was found, so the conference info is refreshed in every
        // case.
        applyConferenceItems(ConnectInfoHolder.getInstance().getConferenceItems());
    }

    public void promoteSlaveWindow(WindowRatioPosition position, boolean cuntDownVisible) {
        CompereWindowView slaveWindow = getSlaveWindow();
        if (slaveWindow != null && slaveWindow.getChildAt(0) instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) slaveWindow.getChildAt(0);
            // The preview goes back to PublishView and the header is removed, so the guest's small
            // window floats over the host's full-screen preview.
            switchSurface(true, true);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            int windowPadding = slaveWindow.getWindowPadding();
            // Insets the video by the window padding on every side; with a padding of 4, the
            // surface sits 4 pixels inside each edge.
            params.setMargins(windowPadding,windowPadding,windowPadding,windowPadding);
            surfaceView.setLayoutParams(params);

            slaveWindow.showAllViews();
            slaveWindow.setCountDownVisible(cuntDownVisible);
            slaveWindow.setCompereWindowListener(windowListener);

            container.layoutWindow(slaveWindow, position);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            // The guest's window is no longer full screen, so the wait view is hidden.
            hideWaitView();
        }
        applyConferenceItems(ConnectInfoHolder.getInstance().getConferenceItems());
    }

    // The names the controller uses.

    /** The guest's window shrinks to position over the host's video. */
    public void showAsSmallWindow(WindowRatioPosition position, boolean countDownVisible) {
        promoteSlaveWindow(position, countDownVisible);
    }

    /** The guest's window fills the screen again. */
    public void showAsFullWindow() {
        restoreSlaveWindow();
    }

    public void updateConferenceList(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceList) {
        setConferenceList(conferenceList);
    }

    /** A new countdown started: the guest's window shows it. */
    public void resetCountDown() {
        CompereWindowView slaveWindow = getSlaveWindow();
        if (slaveWindow != null) {
            slaveWindow.setCountDownVisible(true);
        }
    }

    /** The countdown stopped: the guest's window hides it. */
    public void onCountDownStopped(boolean layoutTwo) {
        CompereWindowView slaveWindow = getSlaveWindow();
        if (slaveWindow != null) {
            slaveWindow.hideCountDown();
        }
    }

    public void setHeaderStarCount(long count) {
        // Does nothing until refreshWindows has bound a header.
        if (headerView != null) {
            headerView.setStarCount(PelrovelKit.formatCount(count));
        }
    }

    public void updateStreamQuality() {
        // Sets the streamer's output to the header's current size, but only while the header holds
        // the preview; this also refreshes the cached surfaceView.
        if (headerView != null && headerView.getChildAt(0) instanceof SurfaceView) {
            surfaceView = (SurfaceView) headerView.getChildAt(0);
            ijkMediaStreamer streamer = publishView.getStreamer();
            if (streamer != null) {
                streamer.setScreenQuality(new VideoQuality(headerView.getWidth(), headerView.getHeight(), 0, 0));
            }
        }
    }

    public void showSlaveWait() {
        CompereWindowView slaveWindow = getSlaveWindow();
        // Only a small (non-full) slave window shows the countdown; the full-screen preview keeps
        // it hidden.
        if(slaveWindow != null && !slaveWindow.isFullRatio()){
            slaveWindow.setCountDownVisible(true);
        }
    }

    /**
     * Registered in attachSurfaceCallback; it keeps the streamer's preview bound to the header's
     * surface as that surface is resized or destroyed.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (publishView == null) {
                return;
            }
            ijkMediaStreamer streamer = publishView.getStreamer();

            if (streamer != null) {
                streamer.setScreenQuality(new VideoQuality(width, height, 0, 0));
                // Clearing the display before setting it again makes the streamer rebind to the
                // resized holder.
                streamer.setPreviewDisplay(null);
                streamer.setPreviewDisplay(holder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (publishView == null) {
                return;
            }
            ijkMediaStreamer streamer = publishView.getStreamer();
            if (streamer != null) {
                // Unbinds the streamer from the destroyed surface, so it does not keep drawing to
                // a dead holder.
                streamer.setScreenQuality(null);
                streamer.setPreviewDisplay(null);
            }

        }
    };

    public void onStarValueUpdated(long starValue) {
    }
}
