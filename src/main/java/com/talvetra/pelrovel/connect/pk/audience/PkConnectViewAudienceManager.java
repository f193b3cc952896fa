/*
 * Arranges two PK video windows, a header window and a VS animation inside a WindowContainerView
 * for an audience member watching a PK link. initWindows must run first, because almost every
 * other method dereferences leftWindow, rightWindow or headerView, and release sets them back to
 * null. Layout comes from three inputs: startPkLayout places windows from server online-media
 * positions and sets layoutPending, bindStream attaches player SurfaceViews to windows by
 * encrypted id, and updateConferenceList fills window info from conference items, swapping windows
 * when an item's position disagrees with the local side. Status 3 is what bindSurfaceToWindow and
 * layoutOnlineMedia set on a window given an id; crowns and the delayed VS animation need both
 * windows at status 3.
 */
package com.talvetra.pelrovel.connect.pk.audience;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talvetra.mediacore.strinf.VideoQuality;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.connect.ConnectHeaderWindowView;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.pk.PkConnectWindowView;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.PkSeiUtil;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.media.player.render.SurfaceViewPlayerOnlineRender;

import java.util.List;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class PkConnectViewAudienceManager {

    /**
     * These index values are used as window view tags, as keys for PkSeiUtil.getPkWindowPosition,
     * and as the positionIndex values that conference items are compared against.
     */
    private static final int LEFT_INDEX = 1;
    private static final int RIGHT_INDEX = 2;

    private WindowContainerView container;
    PkConnectWindowView leftWindow;
    PkConnectWindowView rightWindow;

    /**
     * Set only by startPkLayout and read by layoutOnlineMedia; updateConferenceList calls
     * layoutOnlineMedia only while layoutPending is true, which is never before startPkLayout has
     * set this list.
     */
    private List<OnlineMediaPosition.HasBean> onlineMediaList;
    /**
     * The last list passed to updateConferenceList, reapplied by bindStream after each surface is
     * bound.
     */
    private List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems;

    /**
     * True from startPkLayout until the next bindStream; while it is true, updateConferenceList
     * reapplies the server positions, and bindStream resets the waiting info once before clearing
     * it.
     */
    private boolean layoutPending;

    LottieAnimationView vsAnimation;
    private int vsTopMargin;

    private PkConnectWindowView.PkConnectWindowViewListener windowViewListener;
    private ConnectHeaderWindowView headerView;
    private PkAudienceConnectController controller;

    /**
     * Set by every bindStream and cleared by the first layoutConferenceItems call that has at
     * least two items while no layout is pending, so the VS refresh from that path is scheduled at
     * most once per bind.
     */
    private boolean initialLayout;
    /**
     * Created with the default constructor, so it posts to the looper of the thread that builds
     * this manager.
     */
    Handler handler = new Handler();

    public PkConnectViewAudienceManager(WindowContainerView container, PkAudienceConnectController controller) {
        this.container = container;
        this.controller = controller;
    }

    /**
     * The left and right windows are placed before the header, so the header is added to the
     * container after them.
     */
    public void initWindows() {
        leftWindow = prepareWindow(LEFT_INDEX);
        rightWindow = prepareWindow(RIGHT_INDEX);
    
        setupHeader();
    }

    /**
     * Must be set before initWindows, because prepareWindow hands the listener to each window only
     * at that moment.
     */
    public void setWindowViewListener(PkConnectWindowView.PkConnectWindowViewListener windowViewListener) {
        this.windowViewListener = windowViewListener;
    }

    private void showVsAnimation() {
        // The top margin is a fraction of the screen height, e.g. an offset of 0.1 on a 1920 px
        // screen gives 192 px.
        vsTopMargin = (int) (PkSeiUtil.getSafeTopOffset() * PelrovelKit.getScreenHeight());
        LottieComposition.Factory.fromAssetFileName(container.getContext(), "VS.json", new OnCompositionLoadedListener() {

            @Override public void onCompositionLoaded(LottieComposition composition) {
                // The earlier animation view is removed before a new one is made, so repeated
                // calls never stack VS animations; the view is square, screen width on each side.
                container.removeView(vsAnimation);
                vsAnimation = new LottieAnimationView(container.getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenWidth());
                params.setMargins(0, vsTopMargin, 0, 0);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                vsAnimation.setLayoutParams(params);
                vsAnimation.setImageAssetsFolder("lottieimages/");
                vsAnimation.setComposition(composition);
                vsAnimation.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                vsAnimation.playAnimation();
                container.addView(vsAnimation);
            }
        });
    }


    public void release() {
        // Drops the pending VS refresh from scheduleRefresh before the windows are cleared, so its
        // runnable never runs on null window fields.
        handler.removeCallbacksAndMessages(null);
        clearWindows();
    }

    private void clearWindows() {
        container.removeWindowsByType(WindowViewFactory.TYPE_PK_CONNECT);
        container.removeView(vsAnimation);
        container.removeView(headerView);

        leftWindow = null;
        rightWindow = null;

        headerView = null;
        // Pairs with the gift message registration made for the header in setupHeader.
        GiftManager.getInstance().release();
    }

    /**
     * Reuses a window already tagged with this index, removing it first so addWindow does not
     * attach it twice; otherwise a new PK window is made by the factory. The window is re-tagged
     * and placed at the index's PK position.
     */
    private PkConnectWindowView prepareWindow(int index) {
        PkConnectWindowView window = (PkConnectWindowView) container.findViewWithTag(index);
        if (window == null) {
            window = createWindow();
        } else {
            container.removeView(window);
        }

        window.setAbsLiveController(controller);
        window.setPkConnectWindowViewListener(windowViewListener);
        window.setWaitingInfo(index);
        window.setTag(index);

        WindowRatioPosition position = PkSeiUtil.getPkWindowPosition(index);
        container.addWindow(window, position);

        return window;
    }

    protected PkConnectWindowView createWindow() {
        return (PkConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_PK_CONNECT);
    }

    /**
     * Tries the window already holding this id first; failing that, the left window is used unless
     * it has status 3, then the right, and when both have status 3 with other ids the surface is
     * not bound anywhere. The conference list is always reapplied afterwards.
     */
    public void bindStream(String momoId, SurfaceView surfaceView) {
        if (layoutPending) {
            resetWaitingInfo();
        }
        layoutPending = false;
        initialLayout = true;

        if (bindStreamByEncryptId(momoId, surfaceView)) {
            // nothing
        } else {
            if (leftWindow.getStatus() != 3) {
                bindSurfaceToWindow(leftWindow, momoId, surfaceView);
                setupSurfaceAfterDelay(surfaceView, momoId, leftWindow);
            } else if (rightWindow.getStatus() != 3) {
                bindSurfaceToWindow(rightWindow, momoId, surfaceView);
                setupSurfaceAfterDelay(surfaceView, momoId, rightWindow);
            }
        }
        // after bind streams, update conference list window.
        updateConferenceList(conferenceItems);
    }

    /**
     * When both windows match the id, the right window wins because its check runs second.
     */
    private boolean bindStreamByEncryptId(String encryptId, SurfaceView surfaceView) {
        PkConnectWindowView window = null;
        if (leftWindow.getStatus() == 3 && leftWindow.getEncryptId().equals(encryptId)) {
            window = leftWindow;
        }
        if (rightWindow.getStatus() == 3 && rightWindow.getEncryptId().equals(encryptId)) {
            window = rightWindow;
        }
        
        if (window != null) {
            bindSurfaceToWindow(window, encryptId, surfaceView);
            setupSurfaceAfterDelay(surfaceView, encryptId, window);
            return true;
        }
        return false;
    }

    public boolean isPlayerStream(String streamEncryptId) {
        // True only when the live player has info and its momo id equals the given id.
        return controller.getLivePlayer().getPlayerInfo() != null && streamEncryptId.equals(controller.getLivePlayer().getPlayerInfo().momoId);
    }

    /**
     * Acts only for the local player's own stream, with the encrypted id first mapped to a momo
     * id. After 500 ms the surface buffer is fixed to the window's pixel size and surfaceCallback
     * is attached so the streamer preview follows that surface.
     */
    private void setupSurfaceAfterDelay(SurfaceView surfaceView, String encryptId, View window) {
        if (isPlayerStream(UserIdMapHolder.getInstance().getMomoId(encryptId))) {
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (controller.getLivePlayer() == null || window == null || surfaceView == null) {
                        return;
                    }

                    surfaceView.getHolder().setFixedSize(
                            window.getWidth(),
                            window.getHeight());
                    surfaceView.getHolder().addCallback(surfaceCallback);
                    if (surfaceView instanceof SurfaceViewPlayerOnlineRender) {
                        ((SurfaceViewPlayerOnlineRender) surfaceView).setFixRenderSizeDelegate(new SurfaceViewPlayerOnlineRender.FixRenderSizeDelegate() {
                            @Override
                            public boolean isFixRenderSize() {
                                return true;
                            }
                        });
                    }
                }
            }, 500);
        }
    }

    /**
     * Keeps a single full-screen surface at child 0, replacing any SurfaceView already there;
     * sizeIndex does not affect the layout.
     */
    public void addSurfaceToContainer(int sizeIndex, SurfaceView surfaceView) {
        if (container.getChildAt(0) instanceof SurfaceView) {
            container.removeViewAt(0);
        }
        container.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Marks the window with status 3 and the id, then puts the surface at child 0, replacing any
     * earlier surface, so overlay children stay above it; the Z-order flags draw it over the
     * window surface.
     */
    private void bindSurfaceToWindow(PkConnectWindowView view, String encryptId, SurfaceView surfaceView) {

        view.setStatus(3);
        view.setEncryptId(encryptId);

        if (view.getChildAt(0) instanceof SurfaceView) {
            view.removeViewAt(0);
        }
        view.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);
    }

    public void resetWindow(int index) {
        // The lookup uses the decimal string of the index, e.g. 7 becomes "7", so only a window
        // whose encrypted id equals that string is reset.
        PkConnectWindowView window = findWindowByEncryptId(String.valueOf(index));
        if (window != null) {
            window.removeViewAt(0);
            window.setStatus(1);
            window.reset();
            container.removeView(vsAnimation);
        }

        // A found window has just been set to status 1, so in that case the crowns are always
        // hidden.
        if (leftWindow.getStatus() == 3 && rightWindow.getStatus() == 3) {
            // ok
        } else {
            leftWindow.setCrownVisiable(false);
            rightWindow.setCrownVisiable(false);
        }
    }

    /**
     * Removes the full-screen surface and both window surfaces where present, then returns both
     * windows to their waiting state.
     */
    public void clearSurfaces() {
        if (container.getChildAt(0) instanceof SurfaceView) {
            container.removeViewAt(0);
        }

        if (leftWindow.getChildAt(0) instanceof SurfaceView) {
            leftWindow.removeViewAt(0);
        }

        if (rightWindow.getChildAt(0) instanceof SurfaceView) {
            rightWindow.removeViewAt(0);
        }

        resetWaitingInfo();
    }

    /**
     * Left is checked before right; the id must not be null, and null is returned when neither
     * window matches.
     */
    private PkConnectWindowView findWindowByEncryptId(String encryptId) {
        if (encryptId.equals(leftWindow.getEncryptId())) {
            return leftWindow;
        }
        if (encryptId.equals(rightWindow.getEncryptId())) {
            return rightWindow;
        }
        return null;
    }

    /**
     * Binds the streamer preview to the lifecycle of the surface it was attached to in
     * setupSurfaceAfterDelay.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (controller.getLivePlayer() == null) return;
            ijkMediaStreamer streamer = controller.getLivePlayer().getStreamer();
            if (streamer != null) {
                streamer.setScreenQuality(null);
                streamer.setPreviewDisplay(null);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (controller.getLivePlayer() == null) return;
            ijkMediaStreamer streamer = controller.getLivePlayer().getStreamer();
            if (streamer != null) {
                // Quality is set to the new surface size, and the preview is cleared before it is
                // set again so the streamer rebinds to the resized holder.
                streamer.setScreenQuality(new VideoQuality(width, height, 0, 0));
                streamer.setPreviewDisplay(null);
                streamer.setPreviewDisplay(holder);
            }
        }

    };

    public void updateConferenceList(List<RoomProfileLink.DataEntity.ConferenceItemEntity> mainItems) {
        // While a layout is pending the server positions are reapplied first, so conference info
        // lands on windows at their current places.
        if (layoutPending) {
            layoutOnlineMedia();
        }
        conferenceItems = mainItems;
        layoutConferenceItems(mainItems);
    }

    private void resetWaitingInfo() {
        leftWindow.reset();
        leftWindow.setWaitingInfo(LEFT_INDEX);

        rightWindow.reset();
        rightWindow.setWaitingInfo(RIGHT_INDEX);
    }

    /**
     * Only the first two items are used. If an item's positionIndex differs from the tag of the
     * window holding its user, the windows are swapped and the info goes to the side the item
     * names: e.g. a user in the left window whose item says 2 ends up in the right window. Windows
     * without status 3 are then reset, and the opposite window's PK info is hidden.
     */
    private void layoutConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> mainItems) {

        if (mainItems != null && (mainItems.size()) > 0) {
            // 轮询一下
            for (int i = 0; i < mainItems.size() && i < 2; i++) {
                RoomProfileLink.DataEntity.ConferenceItemEntity item = mainItems.get(i);
                PkConnectWindowView window = findWindowByEncryptId(item.getAgora_momoid());
                if (window != null) {
                    int index = (int) window.getTag();
                    if (item.getPositionIndex() == index) {
                        window.setWaitingInfo(index);
                        window.setInfo(item);
                    } else {
                        // 坑,这个人的时候和本地是反过来的,那就即刻交换
                        swapWindows();
                        if (item.getPositionIndex() == LEFT_INDEX) {
                            leftWindow.setWaitingInfo(LEFT_INDEX);
                            leftWindow.setInfo(item);
                        } else {
                            rightWindow.setWaitingInfo(RIGHT_INDEX);
                            rightWindow.setInfo(item);
                        }
                    }
                }
            }

            if (leftWindow.getStatus() != 3) {
                leftWindow.reset();
                leftWindow.setWaitingInfo(LEFT_INDEX);
                rightWindow.hidePkInfo();
            }

            if (rightWindow.getStatus() != 3) {
                rightWindow.reset();
                rightWindow.setWaitingInfo(RIGHT_INDEX);
                leftWindow.hidePkInfo();
            }

            // The first qualifying call after a bind schedules the delayed VS refresh when both
            // windows have status 3; later calls with two or more items show PK info at once.
            if (!layoutPending && initialLayout && mainItems.size() >= 2) {
                initialLayout = false;
                if (leftWindow.getStatus() == 3 && rightWindow.getStatus() == 3) {
                    scheduleRefresh();
                }
            } else if (mainItems.size() >= 2 && !initialLayout) {
                leftWindow.showPkInfo();
                rightWindow.showPkInfo();
            }

            // The crown goes to the higher thumb count, e.g. 120 against 80 crowns the left; equal
            // counts crown neither.
            if (leftWindow.getStatus() == 3 && rightWindow.getStatus() == 3) {
                // ok
                leftWindow.setCrownVisiable(leftWindow.getThumbCount() > rightWindow.getThumbCount());
                rightWindow.setCrownVisiable(leftWindow.getThumbCount() < rightWindow.getThumbCount());
            } else {
                leftWindow.setCrownVisiable(false);
                rightWindow.setCrownVisiable(false);
            }
        }
    }
    
    /**
     * Cancels all runnables pending on this handler before posting, so calls within 3000 ms
     * restart the timer and only the last one shows PK info and the VS animation.
     */
    private void scheduleRefresh() {
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftWindow.showPkInfo();
                        rightWindow.showPkInfo();
                        showVsAnimation();
                    }
                }, 3000);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Both PK windows are removed, the references exchanged, then re-tagged and re-added at the
     * left and right positions, so tag, position and field always agree after a swap.
     */
    private void swapWindows() {
        container.removeWindowsByType(WindowViewFactory.TYPE_PK_CONNECT);

        PkConnectWindowView temp = leftWindow;
        leftWindow = rightWindow;
        rightWindow = temp;

        WindowRatioPosition position = PkSeiUtil.getPkWindowPosition(LEFT_INDEX);
        leftWindow.setTag(LEFT_INDEX);
        container.addWindow(leftWindow, position);
        position = PkSeiUtil.getPkWindowPosition(RIGHT_INDEX);
        rightWindow.setTag(RIGHT_INDEX);
        container.addWindow(rightWindow, position);
    }

    /**
     * Reuses one header view, removing it first so addWindow never attaches it twice, and
     * registers it for gift messages of the selected star.
     */
    private void setupHeader() {
        if (headerView == null) {
            headerView = new ConnectHeaderWindowView(controller.getActivty());
        }
        container.removeView(headerView);
        headerView.setLiveData(controller.getLiveData());
        container.addWindow(headerView, ConnectUtil.getSmallWindowPosition());
        GiftManager.getInstance().registGiftMsg(controller.getLiveData().getSelectedStarId(), headerView);
    }

    /**
     * A header match updates only the header's text and leaves the crowns alone. Otherwise the
     * momo id is mapped to an encrypted id, the matching window gets both the formatted text and
     * the raw count, and crowns are recomputed from the raw counts.
     */
    public void updateThumbCount(String momoid, long thumb_count) {
        if (TextUtils.isEmpty(momoid)) {
            return;
        }

        if (momoid.equals(headerView.getMomoId())) {
            headerView.setStarCount(PelrovelKit.formatCount(thumb_count));
        } else {
            String encryptId = UserIdMapHolder.getInstance().getEncryptId(momoid);
            if (!TextUtils.isEmpty(encryptId) && encryptId.equals(leftWindow.getEncryptId())) {
                leftWindow.setStarCount(PelrovelKit.formatCount(thumb_count));
                leftWindow.setThumbCount(thumb_count);
            } else if (!TextUtils.isEmpty(encryptId) && encryptId.equals(rightWindow.getEncryptId())) {
                rightWindow.setStarCount(PelrovelKit.formatCount(thumb_count));
                rightWindow.setThumbCount(thumb_count);
            }

            if (leftWindow.getStatus() == 3 && rightWindow.getStatus() == 3) {
                // ok
                leftWindow.setCrownVisiable(leftWindow.getThumbCount() > rightWindow.getThumbCount());
                rightWindow.setCrownVisiable(leftWindow.getThumbCount() < rightWindow.getThumbCount());
            } else {
                leftWindow.setCrownVisiable(false);
                rightWindow.setCrownVisiable(false);
            }
        }
    }

    /**
     * Updates only a PK window; the header's own id, an unmapped id or an id matching neither
     * window leaves everything unchanged.
     */
    public void updateRankView(String momoid, List<String> avatars) {
        if (TextUtils.isEmpty(momoid)) {
            return;
        }

        if (!momoid.equals(headerView.getMomoId())) {
            String encryptId = UserIdMapHolder.getInstance().getEncryptId(momoid);
            if (TextUtils.isEmpty(encryptId)) {
                return;
            }

            if (!TextUtils.isEmpty(leftWindow.getEncryptId()) && encryptId.equals(leftWindow.getEncryptId())) {
                leftWindow.setRankView(avatars);
            } else if (!TextUtils.isEmpty(rightWindow.getEncryptId()) && encryptId.equals(rightWindow.getEncryptId())) {
                rightWindow.setRankView(avatars);
            }
        }
    }

    public void startPkLayout(List<OnlineMediaPosition.HasBean> onlineMedias, List<RoomProfileLink.DataEntity.ConferenceItemEntity> items) {
        // Waiting info is reset only on the first call of a pending layout, so repeated calls
        // before bindStream keep what earlier calls placed.
        if (layoutPending) {
            // nothing
        } else {
            resetWaitingInfo();
        }
        layoutPending = true;
        onlineMediaList = onlineMedias;
        layoutOnlineMedia();
        layoutConferenceItems(items);

        if (leftWindow.getStatus() == 3 && rightWindow.getStatus() == 3) {
            // Both windows need status 3 and non-empty ids before the ids are mapped to momo ids
            // and compared with the current user.
            if (TextUtils.isEmpty(leftWindow.getEncryptId()) || TextUtils.isEmpty(rightWindow.getEncryptId())) {
                return;
            }
            boolean isMySelf = UserIdMapHolder.getInstance().getMomoId(leftWindow.getEncryptId()).equals(SimpleUser.getUserId3());
            boolean isMySelf1 = UserIdMapHolder.getInstance().getMomoId(rightWindow.getEncryptId()).equals(SimpleUser.getUserId3());
            if (!isMySelf && !isMySelf1) {
                // 自己不是pk中的主播，才出火花特效。
                scheduleRefresh();
            }
        }
    }

    /**
     * Each server entry is placed by its ratio position: a secondary-channel id moves the header
     * there, and any other entry goes to the right window when xRatio is above 0.3 and to the left
     * one otherwise, e.g. 0.5 goes right and exactly 0.3 goes left.
     */
    private void layoutOnlineMedia() {
        // 根据服务器的位置描述，把他窗口至对应的位置
        PkAudienceConnectController audienceController = controller;
        for (int i = 0; i < onlineMediaList.size(); i++) {
            OnlineMediaPosition.HasBean bean = onlineMediaList.get(i);
            // 副房间信息
            if (audienceController.isSecondaryChannel(bean.getMomoId())) {
                container.removeView(headerView);
                container.addWindow(headerView, ConnectUtil.toRatioPosition(bean));
                continue;
            }

            // The id "none" becomes empty, which resets that side's window instead of giving it
            // status 3.
            String encryptId = bean.getMomoId().equals("none") ? "" : bean.getMomoId();

            if (bean.getXRatio() > 0.3) {
                // 右侧窗口
                rightWindow.setTag(RIGHT_INDEX);
                if (TextUtils.isEmpty(encryptId)) {
                    rightWindow.reset();
                } else {
                    rightWindow.setStatus(3);
                    rightWindow.setEncryptId(encryptId);
                }
                container.removeView(rightWindow);
                container.addWindow(rightWindow, ConnectUtil.toRatioPosition(bean));
            } else {
                // 左侧窗口
                leftWindow.setTag(LEFT_INDEX);

                if (TextUtils.isEmpty(encryptId)) {
                    leftWindow.reset();
                } else {
                    leftWindow.setStatus(3);
                    leftWindow.setEncryptId(encryptId);
                }
                container.removeView(leftWindow);
                container.addWindow(leftWindow, ConnectUtil.toRatioPosition(bean));
            }
        }

    }

}
