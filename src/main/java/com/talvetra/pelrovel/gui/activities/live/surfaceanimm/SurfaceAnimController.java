/*
 * Routes the gift animations of a live room to the right layer. Gift, combo, spray, ambient and
 * notice events arrive through the ISurfaceView and gift-tray callbacks and go to a surface
 * screen, the video animation player or the AR gift manager. The surface screens are built on the
 * first global layout of the gift surface view, so their fields stay null until then and several
 * handlers test for null first. Activity lifecycle callbacks pause, resume, refresh and release
 * these layers. A screen-record permission request makes the next resume skip that work.
 */
package com.talvetra.pelrovel.gui.activities.live.surfaceanimm;

import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.foundation.VideoResourceLoader;
import com.talvetra.pelrovel.foundation.eventcenter.event.BtmTipEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gesture.SideslipHelper;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.IGestureable;
import com.talvetra.pelrovel.gui.activities.live.gesture.interfaces.SimpleGestureableListener;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.screenrecoder.ScreenRecoderPermissionCallback;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.gui.common.view.surface.argift.ArGiftManager;
import com.talvetra.pelrovel.gui.common.view.surface.argift.Spray;
import com.talvetra.pelrovel.gui.common.view.surface.argift.model.ArGiftInfo;
import com.talvetra.pelrovel.gui.common.view.surface.screen.CardAnimScreen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.Envir2Screen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.Envir4Screen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.LightScreen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.SurfaceLottieAnimScreen;
import com.talvetra.pelrovel.gui.common.view.surface.videogift.VideoAnimationPlayManager;
import com.talvetra.pelrovel.gui.view.InteractWrapFrameLayout;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.publish.PublishManager;

/**
 * Acts as the view side of SurfaceAnimPresenter and also receives gift-tray and screen-record
 * permission callbacks; all layers it drives come from the PhoneLiveViewHolder given to the
 * constructor.
 */
public class SurfaceAnimController extends AbsLiveController implements LiveGiftTrayLiveController.GiftTrayListener, ScreenRecoderPermissionCallback, ISurfaceView {

    /**
     * Set by askForPermission and consumed by the next onActivityResume, which clears it and
     * returns before the surface is refreshed or resumed.
     */
    private boolean isScreenAskPermision = false;
    /**
     * Chooses which of a product's two video links onShowNew copies into videoUrl:
     * advertisementBottom selects the down link and advertisementTop the up link. It starts false,
     * so the up link is used until advertisementBottom is called.
     */
    private boolean usingDownVideoUrl = false;
    /**
     * Always created in init, so addArSpray, loadInteractGiftModel and release use it without a
     * null test.
     */
    private ArGiftManager mArGiftManager;

    SurfaceAnimPresenter mPresenter;
    TextView mInteractCountDownText;

    /**
     * These screens stay null until the first global layout of mGiftSurfaceView has run.
     */
    CardAnimScreen mBigRocket;
    SurfaceLottieAnimScreen mSurfaceScreen;
    LightScreen mLightScreen;
    ChangeCommenView mTopNotic;
    GiftSurfaceView mGiftSurfaceView;
    /**
     * May be null; in that case no video player is created and every video call becomes a no-op.
     */
    SurfaceView mGiftSurface;
    InteractWrapFrameLayout mInteractSurfaceViewWrap;
    IGestureable mGestureable;
    /**
     * Null when the holder had no gift surface; videoAnimationStop and videoAnimationVisible guard
     * against that.
     */
    private VideoAnimationPlayManager videoAnimationPlayManager;
    /**
     * Taken from the profile in onInitProfile or from updateOnlines, and passed to the top notice
     * with each queued item.
     */
    int mOnlineCount;


    /**
     * The holder fields are read before init runs, because init registers a listener on
     * mGiftSurfaceView and hands mGiftSurface and the interact views to their managers.
     */
    public SurfaceAnimController(ILiveActivity activity, PhoneLiveViewHolder holder, IGestureable mGestureable) {
        super(activity);
        mPresenter = new SurfaceAnimPresenter(getLiveActivity());
        mPresenter.attachView(this);
        mGiftSurfaceView = holder.giftView;
        mTopNotic = holder.topNotic;
        mGiftSurface = holder.mGiftSurface;

        mInteractSurfaceViewWrap = holder.interactSurfaceViewWrap;
        mInteractCountDownText = holder.interaceCountDownText;
        this.mGestureable = mGestureable;
        init();
    }

    Envir4Screen mEnvir4Screen;
    Envir2Screen mEnvir2Screen;

    private void init() {

        // Screens need the laid-out surface size, so they are built after the first layout pass
        mGiftSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBigRocket = new CardAnimScreen(getActivty());
                mBigRocket.setContainerView(mGiftSurfaceView);

                // Both ambient screens are sized from the view's width and height at its first
                // layout. Only Envir2Screen is resized later, in onActivityConfigurationChanged.
                mEnvir4Screen = new Envir4Screen(getActivty(), mGiftSurfaceView.getWidth(), mGiftSurfaceView.getHeight());
                mEnvir2Screen = new Envir2Screen(getActivty(), mGiftSurfaceView.getWidth(), mGiftSurfaceView.getHeight());
                mLightScreen = new LightScreen(getActivty());

                mSurfaceScreen = new SurfaceLottieAnimScreen(getActivty(), mGiftSurfaceView);

                // Each screen is registered under its simple class name, so every screen class is
                // held at most once per key.
                mGiftSurfaceView.addScreen(SurfaceLottieAnimScreen.class.getSimpleName(), mSurfaceScreen);
                mGiftSurfaceView.addScreen(CardAnimScreen.class.getSimpleName(), mBigRocket);
                mGiftSurfaceView.addScreen(Envir4Screen.class.getSimpleName(), mEnvir4Screen);
                mGiftSurfaceView.addScreen(Envir2Screen.class.getSimpleName(), mEnvir2Screen);
                mGiftSurfaceView.addScreen(LightScreen.class.getSimpleName(), mLightScreen);
                // The view is marked initialised before refreshLayer, so the refresh already
                // covers the five screens just added.
                mGiftSurfaceView.setInited(true);
                mGiftSurfaceView.refreshLayer();
                // Removing the listener keeps the screens to a single build; otherwise each later
                // layout pass would create and register a new set.
                mGiftSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        if (mGiftSurface != null) {
            videoAnimationPlayManager = new VideoAnimationPlayManager(mGiftSurface, null);
        }

        if (null != mGestureable) {
            // Hides the gift surface and disables video playback while the full-screen page is
            // shown, and shows both again on any other page.
            mGestureable.registerListener(new SimpleGestureableListener() {
                @Override
                public void onPageChanged(SideslipHelper.Page page) {
                    super.onPageChanged(page);
                    if (page == SideslipHelper.Page.FullScreen) {
                        setVisibility(View.INVISIBLE);
                    } else {
                        setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        // The room id is read once here, so the manager keeps the room that was current when the
        // controller was built.
        mArGiftManager = new ArGiftManager(mLiveActivity.getLiveContext(),mInteractSurfaceViewWrap,mInteractCountDownText);
        mArGiftManager.setRoomId(getLiveData().getRoomId());
    }

    /**
     * Only View.VISIBLE enables the video player; INVISIBLE or GONE disable it together with
     * hiding the surface view.
     */
    public void setVisibility(int visibility){
        mGiftSurfaceView.setVisibility(visibility);
        videoAnimationVisible(visibility==View.VISIBLE);
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (null != getLiveData().getProfile()) {
            mOnlineCount = getLiveData().getProfile().getOnline();
        }
    }

    @Override
    public void onFirstInitProfile() {
        super.onFirstInitProfile();
        // The first profile triggers a layer refresh and enables video playback.
        mGiftSurfaceView.refreshLayer();
        videoAnimationVisible(true);
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    /**
     * Stopping pauses the surface, disables video and releases the current AR gift. The AR engine
     * stays alive; only release frees it.
     */
    @Override
    public void onActivityStop() {
        super.onActivityStop();
        mGiftSurfaceView.pause();
        videoAnimationVisible(false);
        stopArGift();
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();

        // Returning from the screen-record permission dialog leaves the animations untouched
        if (isScreenAskPermision) {
            isScreenAskPermision = false;
            return;
        }
        // A normal resume refreshes and resumes the surface and enables video again.
        mGiftSurfaceView.refreshLayer();
        mGiftSurfaceView.resume();
        videoAnimationVisible(true);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // The presenter is detached before the surface view is released and any video is stopped.
        mPresenter.detachView(false);
        mGiftSurfaceView.release();
        videoAnimationStop();
    }

    /**
     * Reset clears queued top notices, refreshes the layers and stops video and AR gifts. Unlike
     * release, it keeps the AR engine, so the controller stays usable.
     */
    @Override
    public void reset() {
        super.reset();
        if (null != mTopNotic) {
            mTopNotic.clearQueue();
        }
        mGiftSurfaceView.refreshLayer();
        videoAnimationStop();
        stopArGift();
    }

    /**
     * Release stops playback first and then frees the AR engine with releaseEngine.
     */
    @Override
    public void release() {
        super.release();
        videoAnimationStop();
        stopArGift();
        mArGiftManager.releaseEngine();
    }

    /**
     * Releases only the playing AR gift; the engine is freed separately in release.
     */
    private void stopArGift() {
        if (mArGiftManager != null) {
            mArGiftManager.release();
        }
    }


    private void videoAnimationStop() {
        if (videoAnimationPlayManager != null) {
            videoAnimationPlayManager.stop();
        }
    }

    private void videoAnimationVisible(boolean visible) {
        if (videoAnimationPlayManager != null) {
            videoAnimationPlayManager.setEnabled(visible);
        }
    }

    /**
     * The Envir2 size is ordered by orientation rather than taken as is. For w=1080 and h=1920,
     * landscape gives setSize(1920, 1080) and portrait gives setSize(1080, 1920). The result is
     * the same whichever of the two dimensions the view reports as larger.
     */
    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
        mGiftSurfaceView.refreshLayer();
        int w = mGiftSurfaceView.getWidth();
        int h = mGiftSurfaceView.getHeight();
        if (mEnvir2Screen != null) {
            mEnvir2Screen.setSize(isLand() ? Math.max(w, h) : Math.min(w, h), isLand() ? Math.min(w, h) : Math.max(w, h));
        }
        if (mTopNotic != null) {
            mTopNotic.setLand(isLand());
        }

        // Any configuration change stops the running video animation.
        videoAnimationStop();
    }

    @Override
    public void addBigRocket(String filePath, ProductListItem.ProductItem productItem, boolean dynamicSize) {
        // Before the first layout the rocket screen is null, so the animation is dropped, not
        // queued.
        if (mBigRocket != null) {
            mBigRocket.showAnimation(filePath, productItem, dynamicSize);
        }
    }

    @Override
    public void updateOnlines(int online) {
        mOnlineCount = online;
    }

    /**
     * A null bean is ignored. mLightScreen is passed as it stands, which is null before the first
     * layout.
     */
    @Override
    public void startTopNoticAnim(ChangeCommenView.ChangeCommonBean onTimer) {
        if (onTimer == null) {
            return;
        }
        if (mTopNotic != null) {
            mTopNotic.enqueue(mLightScreen, onTimer, mOnlineCount);
        }
    }

    /**
     * Maps ambientId to a screen. 0 shows Envir2 when it exists. 1 loads bitmap 1 and shows
     * Envir4. 2 loads bitmap 1 and plays Envir4 for 5 cycles. 11 loads bitmap 11 and plays it for
     * 5 cycles. Any other id does nothing. An id of 0 with no Envir2 screen falls into the Envir4
     * branch, where no id matches, so nothing plays.
     */
    @Override
    public void addUnitAmbient(int ambientId) {
        if (mEnvir2Screen != null && ambientId == 0) {
            mEnvir2Screen.show(true);
        } else if (mEnvir4Screen != null) {
            if (ambientId == 1) {
                mEnvir4Screen.loadLightBitmap(1);
                mEnvir4Screen.show(true);
            } else if (ambientId == 2) {
                mEnvir4Screen.loadLightBitmap(1);
                mEnvir4Screen.showForCycles(5);
            } else if (ambientId == 11) {
                mEnvir4Screen.loadLightBitmap(11);
                mEnvir4Screen.showForCycles(5);
            }
        }
    }

    /**
     * Stops Envir4 only when giftId equals its tag, which onShowNew sets to the sender's momoId
     * when a gift with an ambient effect arrives. An empty id never matches.
     */
    @Override
    public void envir4ScreenStop(String giftId) {
        if (!TextUtils.isEmpty(giftId) && mEnvir4Screen != null && giftId.equals(mEnvir4Screen.getTag())) {
            envir4ScreenStop();
        }
    }

    /**
     * Nothing plays while PushUtils reports the launcher active. Otherwise playback waits for the
     * CommonBridger resource check: success plays the gift on the video player, and failure drops
     * it silently.
     */
    @Override
    public void addVideoAnim(final String giftId, final ProductListItem.ProductItem productItem, final String avatarStr, final String nickName, final boolean isLive) {
        if (PushUtils.isVphoneLauncherActive()) {
            return;
        }

        BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
            @Override
            public void onSuccess() {
                if (videoAnimationPlayManager != null) {
                    videoAnimationPlayManager.play(getActivty(), giftId, productItem, avatarStr, nickName, isLive);
                }
            }

            @Override
            public void onFailed(String state) {
            }
        });
    }

    /**
     * The gift's duration is read in seconds and stored in milliseconds, e.g. 3 becomes 3000. The
     * spray is dropped when AR gifts are unsupported or the product list or product is missing.
     */
    @Override
    public void addArSpray(String productId, Spray spray) {
        if (!showInteractGift()) {
            return;
        }
        ProductListItem productListItem = getLiveData().getProductListItem();
        if (productListItem == null) {
            return;
        }
        ProductListItem.ProductItem item = productListItem.getNorProByID(productId);
        if (item == null) {
            return;
        }
        ArGiftInfo info = new ArGiftInfo();
        info.duration = item.getDuration() * 1000;
        info.url = item.getCompurl();
        mArGiftManager.playSpray(info, spray);
    }

    /**
     * Only product type 9 passes. gift_msg is treated as a user id: empty values and the current
     * user's own getMomoId3 are skipped, and the rest are passed to addInteractGift as the momoId.
     */
    @Override
    public void showInteractGift(String gift_msg, String giftId) {
        ProductListItem productListItem = getLiveData().getProductListItem();
        if (productListItem == null) {
            return;
        }
        ProductListItem.ProductItem productItem = productListItem.getNorProByID(giftId);
        if (productItem == null) {
            return;
        }
        if (productItem.getProductType() != 9) {
            return;
        }
        if (TextUtils.isEmpty(gift_msg) || gift_msg.equals(SimpleUser.getMomoId3())) {
            return;
        }
        if (!showInteractGift()) {
            return;
        }
        addInteractGift(gift_msg, productItem);
    }

    @Override
    public void advertisementTop() {
        usingDownVideoUrl = false;
    }

    @Override
    public void advertisementBottom() {
        usingDownVideoUrl = true;
    }

    /**
     * Reads mEnvir4Screen with no null test, so this and the three methods below need the screens
     * built by the first layout.
     */
    public boolean envir4ScreenIsRefreshing() {
        return mEnvir4Screen.isPlaying();
    }

    public void envir4ScreenStop() {
        mEnvir4Screen.stop2();
    }

    public void envir2ScreenStart(boolean isOnlive) {
        mEnvir2Screen.show(isOnlive);
    }

    public void envir2ScreenStop() {
        mEnvir2Screen.stop2();
    }

    /**
     * Decides how a newly shown gift is presented: an optional bottom tip, then a video or rocket
     * animation, then an ambient light effect.
     */
    @Override
    public void onShowNew(String momoId, boolean showProgressRocket, PbGift gift, boolean isSelf) {
        if (gift == null || getLiveData() == null || getLiveData().getProductListItem() == null) {
            return;
        }
        // Nothing is shown in landscape, for the user's own gifts or on the full-screen page.
        if (isLand() || isSelf) {
            return;
        }
        if (null != mGestureable && mGestureable.getCurrentPage() == SideslipHelper.Page.FullScreen) {
            return;
        }
        ProductListItem.ProductItem item = getLiveData().getProductListItem().getNorProByID(gift.getMsg().getProductId());
        // A product with privilege above 0 dispatches a BtmTipEvent of type 2, whether or not an
        // animation follows.
        if (item != null && item.getPrivilege() > 0) {
            BtmTipEvent btmTipEvent = new BtmTipEvent();
            btmTipEvent.setType(2);
            NotifyDispatcher.dispatch(btmTipEvent);
        }
        // The cache check accepts any of the three links, but the link played is then picked by
        // usingDownVideoUrl.
        if (item != null && showProgressRocket) {
            // Play the video animation only when one of its videos is already cached, otherwise fall back to the rocket
            if (getShowVideo()
                && videoAnimationPlayManager != null
                && ((!TextUtils.isEmpty(item.getVideoUrl()) && new VideoResourceLoader().isVideoCached(item.getVideoUrl()))
                || (item.getVideoUrlDown() != null && (!TextUtils.isEmpty(item.getVideoUrlDown().getLink()) && new VideoResourceLoader().isVideoCached(item.getVideoUrlDown().getLink())))
                || (item.getVideoUrlUp() != null && (!TextUtils.isEmpty(item.getVideoUrlUp().getLink()) && new VideoResourceLoader().isVideoCached(item.getVideoUrlUp().getLink()))))) {
                String avator = gift.getMsg().getAvator();
                String nickName = gift.getNickName();
                // When the sender is the current user and the profile's is_mystery is above 0, the
                // mystery avatar replaces the sender's and the nickname is emptied.
                if (!TextUtils.isEmpty(gift.getMomoId()) && gift.getMomoId().equals(SimpleUser.getMomoId3()) && getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getIs_mystery() > 0) {
                    avator = getLiveData().getProfile().getMystery_avatar();
                    nickName = "";
                }
                // The chosen link replaces the item's videoUrl and md5 only when both are
                // non-empty; otherwise the existing videoUrl is kept.
                if (usingDownVideoUrl) {
                    if (item.getVideoUrlDown() != null && !TextUtils.isEmpty(item.getVideoUrlDown().getLink()) && !TextUtils.isEmpty(item.getVideoUrlDown().getMd5())) {
                        item.setVideoUrl(item.getVideoUrlDown().getLink());
                        item.setVideoMd5(item.getVideoUrlDown().getMd5());
                    }
                } else {
                    if (item.getVideoUrlUp() != null && !TextUtils.isEmpty(item.getVideoUrlUp().getLink()) && !TextUtils.isEmpty(item.getVideoUrlUp().getMd5())) {
                        item.setVideoUrl(item.getVideoUrlUp().getLink());
                        item.setVideoMd5(item.getVideoUrlUp().getMd5());
                    }
                }
                // isLive is true only in the two phone-anchor modes.
                addVideoAnim(momoId
                        , item
                        , avator
                        , nickName
                        , getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND);
            } else {
                item.getRocket();
                // The rocket sizes itself dynamically in the same two anchor modes.
                addBigRocket(momoId, item, (getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR || getLiveActivity().getMode() == ILiveActivity.Mode.PHONE_ANCHOR_LAND));
            }
        }
        // An ambient gift stops a playing Envir2, shows Envir4 with bitmap 1 and tags it with
        // momoId, so onEnd for the same sender can stop it.
        if (gift.getMsg().getHasAmbientEffect()) {
            if (mEnvir2Screen != null && mEnvir2Screen.isPlaying()) {
                mEnvir2Screen.stop2();
            }
            if (mEnvir4Screen != null) {
                mEnvir4Screen.loadLightBitmap(1);
                mEnvir4Screen.show(false);
                mEnvir4Screen.setTag(momoId);
            }
        }
    }

    /**
     * Skipped in publish mode while not publishing. A duration of 0 or below adds nothing;
     * otherwise seconds are turned into milliseconds.
     */
    private void addInteractGift(String momoId, ProductListItem.ProductItem item) {
        if (mLiveActivity.getMode().isPublishMode() && !mLiveActivity.isPublishing()) {
            return;
        }
        if (item.getDuration() > 0) {
            ArGiftInfo info = new ArGiftInfo();
            info.duration = item.getDuration() * 1000;
            info.url = item.getCompurl();
            addInteractParticle(momoId, info);
        }
    }

    /**
     * Only the current user's own combos of product type 9 load the AR gift model, and only where
     * interact gifts are supported.
     */
    @Override
    public void onShowCombo(String momoId, PbGift gift) {
        ProductListItem productListItem = getLiveData().getProductListItem();
        if (productListItem == null) {
            return;
        }
        ProductListItem.ProductItem productItem = productListItem.getNorProByID(gift.getMsg().getProductId());
        if (productItem == null) {
            return;
        }
        if (productItem.getProductType() == 9
                && showInteractGift()
                && !TextUtils.isEmpty(gift.getMomoId())
                && gift.getMomoId().equals(SimpleUser.getMomoId3())) {
            loadInteractGiftModel(productItem);
        }
    }

    /**
     * Unlike addInteractGift there is no duration test here, so a duration of 0 is passed on as 0
     * ms together with the product id.
     */
    private void loadInteractGiftModel(ProductListItem.ProductItem item) {
        if (mLiveActivity.getMode().isPublishMode() && !mLiveActivity.isPublishing()) {
            return;
        }
        ArGiftInfo info = new ArGiftInfo();
        info.duration = item.getDuration() * 1000;
        info.url = item.getCompurl();
        mArGiftManager.onGiftSend(info, item.getProduct_id());
    }

    @Override
    public void onEnd(String momoId, PbGift gift) {
        envir4ScreenStop(momoId);
    }

    /**
     * Only sets the flag; the next onActivityResume reads and clears it.
     */
    @Override
    public void askForPermission() {
        isScreenAskPermision = true;
    }

    /**
     * Guards against a null manager, even though init always creates one.
     */
    private void addInteractParticle(String momoId, ArGiftInfo info) {
        if (mArGiftManager != null) {
            mArGiftManager.addGift(momoId, info);
        }
    }

    /**
     * This requires API level 21 or later, the same level showInteractGift checks through
     * PelrovelKit.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public boolean getShowVideo() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    /**
     * Interact gifts need Lollipop or later, checked through PelrovelKit.
     */
    private boolean showInteractGift() {
        return PelrovelKit.isLollipopOrLater();
    }

    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode preMode, ILiveActivity.LiveMode curMode) {
        super.onLiveModeChanged(preMode, curMode);
    }

    /**
     * Returns true as soon as one check passes. First it checks for enabled conference data
     * (enable == 1). In publish mode it then asks whether the pusher exists and is online.
     * Otherwise it looks for a positive line count from ConnectUtil and, failing that, for a
     * non-empty conference list.
     */
    private boolean hasOnline() {

        if (null != getLiveData().getProfileLink() && null != getLiveData().getProfileLink().getConference_data() && getLiveData().getProfileLink().getConference_data().getEnable() == 1) {
            return true;
        }
        if (getLiveActivity().getMode().isPublishMode()) {
            // A missing pusher counts as offline.
            return PublishManager.getInstance().getPusher() != null && PublishManager.getInstance().getPusher().isOnline() ? true : false;
        } else {
            if (getLiveData().getProfileLink() != null && ConnectUtil.getConferenceLines(getLiveData().getProfileLink()) > 0) {
                return true;
            } else {
                return (null != getLiveData().getProfileLink() && null != getLiveData().getProfileLink().getConference_data() && null != getLiveData().getProfileLink().getConference_data().getList() && getLiveData().getProfileLink().getConference_data().getList().size() > 0);
            }
        }
    }
}
