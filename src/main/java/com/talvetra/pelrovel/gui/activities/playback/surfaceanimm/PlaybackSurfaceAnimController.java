/*
 * Drives the gift and ambient effect layers drawn on a playback GiftSurfaceView. The constructor
 * creates a presenter that feeds this object room events. It then waits for the first layout pass
 * to build a card screen and three other screens sized to the view. Until then the screen fields
 * are null, so the effect methods check them. Gift tray callbacks start a card animation and an
 * Envir4 effect tagged with the gift body, and the matching gift end stops that effect. The host
 * calls start, pause, resume and release to follow its own lifecycle.
 */
package com.talvetra.pelrovel.gui.activities.playback.surfaceanimm;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGift;
import com.talvetra.pelrovel.gui.activities.live.screenrecoder.ScreenRecoderPermissionCallback;
import com.talvetra.pelrovel.gui.activities.playback.PlaybackContract;
import com.talvetra.pelrovel.gui.activities.playback.gift.GiftTragPlaybackController;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.gui.common.view.surface.screen.CardAnimScreen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.Envir2Screen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.Envir4Screen;
import com.talvetra.pelrovel.gui.common.view.surface.screen.LightScreen;

public class PlaybackSurfaceAnimController implements ScreenRecoderPermissionCallback,
        GiftTragPlaybackController.GiftTrayListener, PlaybackSufaceAnimContract.View {


    /**
     * Set by askForPermission, so the next resume skips refreshing and resuming the surface once.
     */
    private boolean permissionAsked = false;

    PlaybackSurfaceAnimPresenter presenter;
    GiftSurfaceView giftSurfaceView;
    CardAnimScreen giftCardScreen;
    LightScreen lightScreen;
    Envir2Screen screenEnvr2;
    Envir4Screen screenEnvr4;
    private PlaybackContract.View activity;

    public PlaybackSurfaceAnimController(GiftSurfaceView surfaceView, PlaybackContract.View playbackView) {
        this.giftSurfaceView = surfaceView;
        this.activity = playbackView;
        init();
    }

    /**
     * Order matters: the layer is refreshed and the presenter attached with this object as its
     * view before screen creation is deferred to layout.
     */
    private void init() {
        giftSurfaceView.refreshLayer();
        initPresenter();
        addLayoutListener();
    }

    private void initPresenter() {
        presenter = new PlaybackSurfaceAnimPresenter();
        presenter.attachAnimView(this);
    }

    /**
     * The view's width and height are zero before layout, so the sized screens can only be built
     * inside the first global layout callback.
     */
    private void addLayoutListener() {
        giftSurfaceView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BaseActivity ctx = PlaybackSurfaceAnimController.this.activity.getActivity();
                giftCardScreen = new CardAnimScreen(activity.getActivity());
                giftCardScreen.setContainerView(giftSurfaceView);

                screenEnvr4 = new Envir4Screen(ctx, giftSurfaceView.getWidth(), giftSurfaceView
                        .getHeight());
                screenEnvr2 = new Envir2Screen(ctx, giftSurfaceView.getWidth(), giftSurfaceView
                        .getHeight());
                lightScreen = new LightScreen(ctx);
                giftSurfaceView.addScreen(CardAnimScreen.class.getSimpleName(), giftCardScreen);
                giftSurfaceView.addScreen(Envir4Screen.class.getSimpleName(), screenEnvr4);
                giftSurfaceView.addScreen(Envir2Screen.class.getSimpleName(), screenEnvr2);
                giftSurfaceView.addScreen(LightScreen.class.getSimpleName(), lightScreen);

                giftSurfaceView.setInited(true);
                giftSurfaceView.refreshLayer();
                // Removing the listener makes the screens build once; without it every later
                // layout would create and add a fresh set.
                giftSurfaceView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setVisibility(int visibility) {
        giftSurfaceView.setVisibility(visibility);
    }


    public void pause() {
        giftSurfaceView.pause();
    }

    /**
     * A resume that follows askForPermission only clears the flag; any other resume refreshes the
     * layer and resumes drawing.
     */
    public void resume() {
        if (permissionAsked) {
            permissionAsked = false;
        } else {
            giftSurfaceView.refreshLayer();
            giftSurfaceView.resume();
        }
    }

    /**
     * Detaching the presenter unregisters its event subscribers, so no further room events reach
     * this object once the surface is released.
     */
    public void release() {
        presenter.detachView(false);
        giftSurfaceView.release();
    }

    public void start() {
        giftSurfaceView.refreshLayer();
    }


    @Override
    public void showCardAnim(String body, ProductListItem.ProductItem productItem, boolean sendDirect) {
        if (giftCardScreen != null) {
            giftCardScreen.showAnimation(body, productItem, sendDirect);
        }
    }

    /**
     * Type 0 shows Envir2 and type 1 shows Envir4. Any other type, or a screen not yet built, does
     * nothing.
     */
    @Override
    public void playAmbient(int type) {
        if ((screenEnvr2 != null) && (type == 0)) {
            screenEnvr2.show(true);
        } else if ((screenEnvr4 != null) && (type == 1)) {
            screenEnvr4.show(true);
        }
    }

    /**
     * Stops only Envir4, and only when body equals the tag set in onSmashStart. For example, an
     * effect tagged "a" stops for stopEffect("a") but not for stopEffect("b"). Null or empty
     * bodies are ignored.
     */
    @Override
    public void stopEffect(String body) {
        if (!TextUtils.isEmpty(body)) {
            if (screenEnvr4 != null && body.equals(screenEnvr4.getTag())) {
                stopEnvir4Anim();
            }
        }
    }

    /**
     * Uses screenEnvr4 without a null check, so callers rely on the first layout pass having built
     * it; the three methods below do the same with their screens.
     */
    public boolean isEnvir4Playing() {
        return screenEnvr4.isPlaying();
    }

    public void stopEnvir4Anim() {
        screenEnvr4.stop2();
    }

    public void setEnvir2Enabled(boolean enable) {
        screenEnvr2.show(enable);
    }

    public void stopEnvir2Anim() {
        screenEnvr2.stop2();
    }

    /**
     * The card animation plays only for a direct send whose product ID is found in the host's
     * product list. A gift with an ambient effect stops a running Envir2 and starts Envir4 tagged
     * with body, so that OnGiftEnd for the same body can stop it.
     */
    @Override
    public void onSmashStart(String body, boolean sendDirect, PbGift message) {
        if(message == null || activity.getProductList() == null){
            return;
        }
        ProductListItem.ProductItem productItem = activity.getProductList().getNorProByID(message.getMessage().getProductId());
        if (productItem != null && sendDirect) {
            showCardAnim(body, productItem, true);
        }

        if (message.getMessage().getHasAmbientEffect()) {
            if (screenEnvr2 != null && screenEnvr2.isPlaying()) {
                screenEnvr2.stop2();
            }

            if (screenEnvr4 != null) {
                screenEnvr4.show(false);
                screenEnvr4.setTag(body);
            }
        }
    }

    @Override
    public void onGiftShow(String body, PbGift message) {

    }

    /**
     * Ends the ambient effect started for this gift body, if Envir4 still carries that body as its
     * tag.
     */
    @Override
    public void OnGiftEnd(String body, PbGift message) {
        stopEffect(body);
    }

    @Override
    public void askForPermission() {
        permissionAsked = true;
    }

    @Override
    public BaseActivity getActivity() {
        return activity.getActivity();
    }

    @Override
    public void showOnlineNum(int num) {
    }

    @Override
    public void showTopNotice(ChangeCommenView.ChangeCommonBean bean) {
        if (bean == null) {
            return;
        }
    }
}
