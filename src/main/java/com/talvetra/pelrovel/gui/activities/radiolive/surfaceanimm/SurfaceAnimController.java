/*
 * Drives the gift animation layers of a radio live room: the gift surface view, its screens, the
 * video gift player and the top notice view, all taken from the view holder. A presenter is
 * attached with this object as its view. Incoming gifts are routed to a video animation, a card
 * (rocket) animation or the ambient light screens. The screens are created only after the
 * surface's first layout, so their fields stay null until then. Activity pause, resume, stop,
 * destroy, rotation and the side-slip page state each pause, refresh, hide or stop the surface and
 * the video player.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.surfaceanimm;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.VideoResourceLoader;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtmTipEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureable;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.SimpleGestureableListener;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.activities.live.screenrecoder.ScreenRecoderPermissionCallback;
import com.talvetra.pelrovel.gui.activities.live.surfaceanimm.ISurfaceView;
import com.talvetra.pelrovel.gui.activities.live.surfaceanimm.SurfaceAnimPresenter;
import com.talvetra.pelrovel.gui.activities.radiolive.plive.RadioLiveViewHolder;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.gui.common.view.surface.argift.Spray;
import com.talvetra.pelrovel.gui.common.view.surface.screen.CardAnimScreen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.Envir2Screen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.Envir4Screen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.LightScreen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.SurfaceLottieAnimScreen;
import com.talvetra.pelrovel.gui.common.view.surface.videogift.VideoAnimationPlayManager;
import com.talvetra.pelrovel.media.publish.PublishManager;

public class SurfaceAnimController extends AbsLiveController implements LiveGiftTrayLiveController.GiftTrayListener, ScreenRecoderPermissionCallback, ISurfaceView {

    /**
     * Set by askForPermission and consumed by the next onActivityResume, which then skips its
     * refresh once.
     */
    private boolean permissionAsked = false;
    /**
     * Chooses which video variant onShowNew copies into the gift: the "down" links when true, the
     * "up" links when false.
     */
    private boolean advertisementAtBottom = false;
    SurfaceAnimPresenter presenter;
    GiftSurfaceView giftSurfaceView;
    ChangeCommenView topNoticeView;
    SurfaceView giftSurface;
    private final View giftSurfaceController;
    IGestureable gestureable;

    public SurfaceAnimController(ILiveActivity activity, RadioLiveViewHolder radioLiveViewHolder, IGestureable gestureable) {
        super(activity);
        presenter = new SurfaceAnimPresenter(getLiveActivity());
        presenter.attachView(this);
        this.giftSurfaceView = radioLiveViewHolder.giftSurfaceView;
        this.topNoticeView = radioLiveViewHolder.topNoticeView;
        this.giftSurface = radioLiveViewHolder.giftSurface;
        this.giftSurfaceController = radioLiveViewHolder.giftSurfaceController;
        this.gestureable = gestureable;
        init();
    }

    private VideoAnimationPlayManager videoAnimPlayManager;

    /**
     * The layout listener waits until giftSurfaceView has a measured size, because Envir4Screen
     * and Envir2Screen are built with its width and height. It registers the five screens under
     * their simple class names, marks the surface as initialised and refreshes its layers. It then
     * removes itself so this happens only once. The video player exists only when the holder
     * supplied a giftSurface.
     */
    private void init() {
        giftSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardAnimScreen = new CardAnimScreen(getActivty());
                cardAnimScreen.setContainerView(giftSurfaceView);
                envir4Screen = new Envir4Screen(getActivty(), giftSurfaceView.getWidth(), giftSurfaceView.getHeight());
                envir2Screen = new Envir2Screen(getActivty(), giftSurfaceView.getWidth(), giftSurfaceView.getHeight());
                lightScreen = new LightScreen(getActivty());
                lottieAnimScreen = new SurfaceLottieAnimScreen(getActivty(), giftSurfaceView);
                giftSurfaceView.addScreen(SurfaceLottieAnimScreen.class.getSimpleName(), lottieAnimScreen);
                giftSurfaceView.addScreen(CardAnimScreen.class.getSimpleName(), cardAnimScreen);
                giftSurfaceView.addScreen(Envir4Screen.class.getSimpleName(), envir4Screen);
                giftSurfaceView.addScreen(Envir2Screen.class.getSimpleName(), envir2Screen);
                giftSurfaceView.addScreen(LightScreen.class.getSimpleName(), lightScreen);
                giftSurfaceView.setInited(true);
                giftSurfaceView.refreshLayer();
                giftSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        if (giftSurface != null) {
            videoAnimPlayManager = new VideoAnimationPlayManager(giftSurface, giftSurfaceController);
        }
        if (gestureable != null) {
            gestureable.registerListener(new SimpleGestureableListener() {
                @Override
                public void onPageChanged(SideslipHelper.Page page) {
                    super.onPageChanged(page);
                    // INVISIBLE rather than GONE keeps the surface's layout size while the
                    // full-screen page is shown; the video player is disabled at the same time.
                    if (page == SideslipHelper.Page.FullScreen) {
                        setGiftSurfaceVisibility(View.INVISIBLE);
                    } else {
                        setGiftSurfaceVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Keeps the video player's enabled state in step with the surface: any value other than
     * VISIBLE disables it.
     */
    public void setGiftSurfaceVisibility(int visibility) {
        giftSurfaceView.setVisibility(visibility);
        setVideoVisible(visibility == View.VISIBLE);
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // The online count read here is later passed to the top notice queue in startTopNoticAnim.
        if (getLiveData().getProfile() != null) {
            online = getLiveData().getProfile().getOnline();
        }
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        giftSurfaceView.refreshLayer();
        setVideoVisible(true);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        giftSurfaceView.pause();
        setVideoVisible(false);
    }


    @Override
    public void onActivityResume() {
        // The first resume after askForPermission only clears the flag and returns, so the surface
        // is not refreshed or resumed and the video stays as onActivityStop left it. Later resumes
        // refresh the layers, resume drawing and re-enable video.
        super.onActivityResume();
        if (permissionAsked) {
            permissionAsked = false;
            return;
        }
        giftSurfaceView.refreshLayer();
        giftSurfaceView.resume();
        setVideoVisible(true);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The presenter is detached before the surface is released and any playing video is
        // stopped.
        presenter.detachView(false);
        giftSurfaceView.release();
        stopVideoAnim();
    }

    @Override
    public void reset() {
        super.reset();
        if (topNoticeView != null) {
            // Clears queued top notices so they do not carry over after a reset.
            topNoticeView.clearQueue();
        }
        giftSurfaceView.refreshLayer();
        stopVideoAnim();
    }

    @Override
    public void release() {
        super.release();
        stopVideoAnim();
    }

    private void stopVideoAnim() {
        if (videoAnimPlayManager != null) {
            videoAnimPlayManager.stop();
        }
    }

    private void setVideoVisible(boolean enable) {
        if (videoAnimPlayManager != null) {
            videoAnimPlayManager.setEnabled(enable);
        }
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        // After rotation, Envir2Screen is resized so that width is the longer side in landscape
        // and the shorter side in portrait. For example, with w=1080 and h=1920 in landscape it
        // gets 1920 by 1080, and in portrait it gets 1080 by 1920. Any running video animation is
        // stopped.
        super.onActivityConfigurationChanged(newConfig);
        giftSurfaceView.refreshLayer();
        int w = giftSurfaceView.getWidth();
        int h = giftSurfaceView.getHeight();
        if (envir2Screen != null)
            envir2Screen.setSize(isLand() ? Math.max(w, h) : Math.min(w, h), isLand() ? Math.min(w, h) : Math.max(w, h));
        if (topNoticeView != null)
            topNoticeView.setLand(isLand());
        stopVideoAnim();
    }

    /**
     * 大飞机动画
     */
    @Override
    public void addBigRocket(String gid, ProductListItem.ProductItem gift, boolean isMine) {
        // Ignored until the first layout has created the card screen.
        if (cardAnimScreen != null) {
            cardAnimScreen.showAnimation(gid, gift, isMine);
        }
    }

    int online;

    @Override
    public void updateOnlines(int onlines) {
        // Latest online count; used as the count passed with each top notice.
        online = onlines;
    }


    /**
     * 飘花动画
     */
    @Override
    public void addArSpray(String gid, Spray gift) {
    }

    @Override
    public void onShowCombo(String gid, PbGift gift) {
    }

    @Override
    public void showInteractGift(String gid, String productId) {
    }


    @Override
    public void startTopNoticAnim(ChangeCommenView.ChangeCommonBean gift) {
        // Null notices are ignored. The light screen and the current online count go to the notice
        // view, which keeps its own queue.
        if (gift == null) {
            return;
        }
        if (topNoticeView != null) {
            topNoticeView.enqueue(lightScreen, gift, online);
        }
    }

    @Override
    public void addUnitAmbient(int category) {
        // Category 0 shows Envir2Screen with reset. Otherwise, when Envir4Screen exists: 1 loads
        // light bitmap 1 and shows it; 2 loads bitmap 1 and shows it for 5 cycles; 11 loads bitmap
        // 11 for 5 cycles. Any other category does nothing, as does 0 when Envir2Screen is still
        // null.
        if (envir2Screen != null && category == 0) {
            envir2Screen.show(true);
        } else if (envir4Screen != null) {
            if (category == 1) {
                envir4Screen.loadLightBitmap(1);
                envir4Screen.show(true);
            } else if (category == 2) {
                envir4Screen.loadLightBitmap(1);
                envir4Screen.showForCycles(5);
            } else if (category == 11) {
                envir4Screen.loadLightBitmap(11);
                envir4Screen.showForCycles(5);
            }
        }
    }

    @Override
    public void envir4ScreenStop(String giftId) {
        // Stops Envir4Screen only when giftId equals the tag set by onShowNew, so the end of a
        // different gift leaves a running ambient effect alone.
        if (!TextUtils.isEmpty(giftId) && (envir4Screen != null) && (giftId.equals(envir4Screen.getTag()))) {
            stopEnvir4();
        }
    }

    @Override
    public void addVideoAnim(final String gid, final ProductListItem.ProductItem gift, final String headIcon, final String nickName, final boolean isMine) {
        // Playback starts only after the bridge reports success for needBlockService; on failure
        // nothing is played.
        BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                if (videoAnimPlayManager != null)
                    videoAnimPlayManager.play(getActivty(), gid, gift, headIcon, nickName, isMine);
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    public void advertisementTop() {
        advertisementAtBottom = false;
    }

    @Override
    public void advertisementBottom() {
        advertisementAtBottom = true;
    }

    SurfaceLottieAnimScreen lottieAnimScreen;
    CardAnimScreen cardAnimScreen;
    Envir4Screen envir4Screen;
    Envir2Screen envir2Screen;
    LightScreen lightScreen;

    /**
     * isEnvir4Playing, stopEnvir4, showEnvir2 and stopEnvir2 dereference the screens directly and
     * expect the first layout to have run.
     */
    public boolean isEnvir4Playing() {
        return envir4Screen.isPlaying();
    }

    public void stopEnvir4() {
        envir4Screen.stop2();
    }

    public void showEnvir2(boolean reset) {
        envir2Screen.show(reset);
    }

    public void stopEnvir2() {
        envir2Screen.stop2();
    }

    @Override
    public void onShowNew(String gid, boolean isOnlineAnim, PbGift pbGift, boolean fromSideBar) {
        // Handles a new gift only in portrait, only when it does not come from the side bar, and
        // only when the page is not FullScreen. A gift with privilege above 0 posts a bottom tip
        // event of type 2. An online-animation gift gets a video animation when the SDK is at
        // least LOLLIPOP, a player exists, and any of its main, down or up video links is already
        // cached. Otherwise it gets the card rocket animation. In both cases isMine is true in
        // PHONE_ANCHOR or PHONE_ANCHOR_LAND mode.
        if (pbGift == null || getLiveData() == null || getLiveData().getProductListItem() == null) {
            return;
        }

        // fullscreen 不能对着竖版下
        if (!isLand() && !fromSideBar && (gestureable == null || gestureable.getCurrentPage() != SideslipHelper.Page.FullScreen)) {
            ProductListItem.ProductItem gift = getLiveData().getProductListItem().getNorProByID(pbGift.getMessage().getProductId());
            if (gift != null && gift.getPrivilege() > 0) {
                BtmTipEvent btmTipEvent = new BtmTipEvent();
                btmTipEvent.setType(2);
                NotifyDispatcher.post(btmTipEvent);
            }
            if (gift != null && isOnlineAnim) {
                if (isHardwareSupported() && videoAnimPlayManager != null && ((!TextUtils.isEmpty(gift.getVideoUrl()) && new VideoResourceLoader().isVideoCached(gift.getVideoUrl())) ||
                        (gift.getVideoUrlDown() != null && !TextUtils.isEmpty(gift.getVideoUrlDown().getLink()) && new VideoResourceLoader().isVideoCached(gift.getVideoUrlDown().getLink())) ||
                        (gift.getVideoUrlUp() != null && !TextUtils.isEmpty(gift.getVideoUrlUp().getLink()) && new VideoResourceLoader().isVideoCached(gift.getVideoUrlUp().getLink())))) { // 硬件支持，且对应礼物配置了视频动画
                    String headIcon = pbGift.getMessage().getAvator();
                    String nickName = pbGift.getNick2();
                    // When the gift is from the current user and the room profile has is_mystery
                    // above 0, the mystery avatar replaces the sender's avatar and the nickname is
                    // blanked.
                    if (!TextUtils.isEmpty(pbGift.getRemoteUserId2()) && pbGift.getRemoteUserId2().equals(SimpleUser.getMomoId3()) && getLiveData() != null &&
                            getLiveData().getProfile() != null && getLiveData().getProfile().getIs_mystery() > 0) {
                        headIcon = getLiveData().getProfile().getMystery_avatar();
                        nickName = "";
                    }
                    // The chosen variant's link and md5 are written into the gift item itself, and
                    // only when both are non-empty. The item comes from the live data's product
                    // list, so later reads of that item see the changed URL.
                    if (advertisementAtBottom) {
                        if (gift.getVideoUrlDown() != null && !TextUtils.isEmpty(gift.getVideoUrlDown().getLink()) &&
                                !TextUtils.isEmpty(gift.getVideoUrlDown().getMd5())) {
                            gift.setVideoUrl(gift.getVideoUrlDown().getLink());
                            gift.setVideoMd5(gift.getVideoUrlDown().getMd5());
                        }
                    } else {
                        if (gift.getVideoUrlUp() != null && !TextUtils.isEmpty(gift.getVideoUrlUp().getLink()) &&
                                !TextUtils.isEmpty(gift.getVideoUrlUp().getMd5())) {
                            gift.setVideoUrl(gift.getVideoUrlUp().getLink());
                            gift.setVideoMd5(gift.getVideoUrlUp().getMd5());
                        }
                    }
                    addVideoAnim(gid, gift, headIcon, nickName, getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND);
                } else {
                    gift.getRocket();
                    // 大飞机
                    addBigRocket(gid, gift, getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND);
                }
            }
            // An ambient gift stops a running Envir2Screen first. It then shows Envir4Screen with
            // light bitmap 1 and tags it with gid, so that onEnd for the same gid can stop it.
            if (pbGift.getMessage().getHasAmbientEffect()) {//带环境效果
                if (envir2Screen != null && envir2Screen.isPlaying()) {
                    envir2Screen.stop2();
                }
                if (envir4Screen != null) {
                    envir4Screen.loadLightBitmap(1);
                    envir4Screen.show(false);
                    envir4Screen.setTag(gid);
                }
            }
        }
    }

    @Override
    public void onEnd(String gid, PbGift gift) {
        envir4ScreenStop(gid);
    }

    @Override
    public void askForPermission() {
        // Marks that the next onActivityResume should skip its refresh.
        permissionAsked = true;
    }

    /**
     * Video gift animations are used only when this is true, that is on API level 21 or later.
     */
    public boolean isHardwareSupported() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode from, ILiveActivity.LiveMode to) {
        super.onLiveModeChanged(from, to);
    }

    private boolean hasConferenceConnection() {
        // Returns true when the conference data has enable set to 1. In publish mode it otherwise
        // depends on whether a publisher exists and is online. In other modes it returns true when
        // ConnectUtil counts more than zero conference lines, or when the conference list is
        // non-empty.
        RoomProfileLink.DataEntity profileLink = getLiveData().getProfileLink();
        if (profileLink != null && getLiveData().getProfileLink().getConference_data() != null &&
                getLiveData().getProfileLink().getConference_data().getEnable() == 1) {
            return true;
        }
        if (getLiveActivity().getMode().isPublishMode()) {
            return PublishManager.getInstance().getPublisher() != null && PublishManager.getInstance().getPublisher().isOnline();
        } else {
            if (getLiveData().getProfileLink() != null && ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
                return true;
            }
            return getLiveData().getProfileLink() != null && getLiveData().getProfileLink().getConference_data() != null
                    && getLiveData().getProfileLink().getConference_data().getList() != null
                    && getLiveData().getProfileLink().getConference_data().getList().size() > 0;
        }
    }

}
