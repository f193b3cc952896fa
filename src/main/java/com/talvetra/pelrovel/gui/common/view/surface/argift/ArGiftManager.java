/*
 * Drives an AR gift animation on a surface view inserted at the bottom of a wrapper layout,
 * covering everything from gift events to the countdown shown while it plays. A gift with a .zip
 * url is shown from the model cache or after GiftModelLoader downloads it: showGift builds a
 * Gift3dModel, attachSurface adds the surface, and once the surface exists createSquirtManager
 * starts the SquirtManager. Its onReady callback marks the animation ready, starts the countdown
 * and flushes the gifts queued in pendingGifts meanwhile. Touches on the layout become spray
 * positions sent to the server as screen ratios, and incoming sprays are mapped back the other
 * way. release tears down the surface and resets the flags so the next gift starts over.
 */
package com.talvetra.pelrovel.gui.common.view.surface.argift;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomProductSquirtRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.MLCountDownTimer;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.argift.model.ArGiftInfo;
import com.talvetra.pelrovel.gui.common.view.surface.argift.model.Gift3dModel;
import com.talvetra.pelrovel.gui.view.InteractSurfaceView;
import com.talvetra.pelrovel.gui.view.InteractWrapFrameLayout;
import com.talvetra.mxengine.MXDirector;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ArGiftManager {

    /**
     * Null until the surface is created and again after release, so callers check it before use.
     */
    SquirtManager squirtManager;
    private InteractSurfaceView surfaceView;
    /**
     * Screen-space rect cached by getScreenRect and used as the reference for position ratios.
     */
    private Rect screenRect;
    /**
     * Wrapper layout bounds, the other end of every coordinate mapping; taken once in the
     * constructor and not updated afterwards.
     */
    private Rect containerRect;
    private String roomId;
    private InteractWrapFrameLayout wrapLayout;
    private TextView countdownView;
    private String productId;
    /**
     * True from the moment a SquirtManager is created until release; while it is set attachSurface
     * returns early, which keeps a second surface from being attached.
     */
    private boolean loaded;
    /**
     * Set by the SquirtManager's onReady callback; until then sprays are dropped and new gift
     * particles go to pendingGifts.
     */
    private boolean animationReady;
    private GiftModelLoader modelLoader;
    private MLCountDownTimer countDownTimer;
    /**
     * Set by onGiftSend and cleared by release; gates touch handling and whether onReady starts
     * the countdown.
     */
    private boolean positionEnabled;
    /**
     * Particles waiting for onReady, keyed by position; insertion order decides which entry is
     * evicted first when the cap is reached.
     */
    private Map<String, ArGiftInfo> pendingGifts = new LinkedHashMap<>();

    /**
     * An engine init failure is logged and construction continues.
     */
    public ArGiftManager(Context context, InteractWrapFrameLayout wrapLayout, TextView countdownView) {
        this.wrapLayout = wrapLayout;
        this.countdownView = countdownView;
        try {
            MXDirector.getInstance().init(context);
        } catch (Exception e) {
            PelrovelLog.e("ArGift", "engine init failed: " + e);
        }
        containerRect = new Rect(0, 0, this.wrapLayout.getWidth(), this.wrapLayout.getHeight());
        modelLoader = new GiftModelLoader();
    }

    /**
     * Touch handler installed by attachSurface; it moves the local spray point to the raw touch
     * and also reports it to the server. Touches are ignored before onGiftSend enables positions
     * and while no manager exists.
     */
    private void onSquirtPosition(int x, int y) {
        if (!positionEnabled) {
            return;
        }
        if (squirtManager != null) {
            squirtManager.setSprayPosition(x, y);
            sendSquirtRequest(x, y);
        }

    }

    // Maps the touch point into screen space and reports it as width/height ratios.
    private void sendSquirtRequest(int x, int y) {
        // Example: a touch that maps to (270, 480) on a 1080x1920 screen rect gives ratios 0.25
        // and 0.25.
        Rect rect = getScreenRect();
        int clickX = x;
        int clickY = y;
        Rect src = new Rect(clickX, clickY, clickX, clickY);
        Rect target = PelrovelKit.centerRect(src, containerRect, rect);
        float xRatio = (float) target.left / rect.width();
        float yRatio = (float) target.top / rect.height();
        RoomProductSquirtRequest request = new RoomProductSquirtRequest(roomId, productId, xRatio, yRatio);
        // Neither callback does more than the base class, so a failed request leaves the local
        // spray as it is.
        request.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                super.onSuccess(bean);
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
            }
        });
    }

    /**
     * Computed on first use and reused for every later call.
     */
    private Rect getScreenRect() {
        if (screenRect == null) {
            screenRect = PelrovelKit.getCenteredVideoRect();
        }
        return screenRect;
    }

    private void unzipEsRes() {
        EsResHelper.extractEsRes(PelroVelConfigs.getFaceGiftDir().getAbsolutePath());
    }

    private boolean isEsResReady() {
        return EsResHelper.isEsResReady();
    }

    /**
     * Inverse of sendSquirtRequest: the ratios are scaled by the screen rect, truncated to ints,
     * then mapped into container space. For example, xRatio 0.25 on a 1080-wide rect gives x 270
     * before mapping.
     */
    private void sprayAt(Spray spray) {
        Rect rect = getScreenRect();
        int x = (int) (spray.xRatio * rect.width());
        int y = (int) (spray.yRatio * rect.height());
        Rect src = new Rect(x, y, x, y);
        Rect target = PelrovelKit.centerRect(src, rect, containerRect);
        int left = target.left;
        int top = target.top;
        PelrovelLog.e("ArGift", "target x = " + left + " y = " + top);
        squirtManager.setSpray(spray.srcId, left, top);
    }

    /**
     * Sprays that arrive before onReady or after release are dropped, not queued; info is not
     * used.
     */
    public void playSpray(ArGiftInfo info, Spray spray) {
        if (animationReady && squirtManager != null) {
            sprayAt(spray);
        }
    }

    /**
     * While a manager is loaded, a half-ready one (no animation, manager or timer) is released so
     * a fresh surface gets built; otherwise the new count extends the running show.
     * positionEnabled is set before showGift so the model and the touch listener pick it up. If
     * the manager is still loaded, attachSurface returns early and no second surface is made.
     */
    public void onGiftSend(ArGiftInfo giftInfo, String productId) {
        String giftUrl = giftInfo.url;
        if (TextUtils.isEmpty(giftUrl) || !giftUrl.endsWith(".zip")) {
            return;
        }
        this.productId = productId;
        if (loaded) {
            if (!animationReady || squirtManager == null || countDownTimer == null) {
                release();
            } else {
                beginSquirt(giftInfo.count);
            }
        }
        positionEnabled = true;

        if (isGiftCached(giftUrl)) {
            showGift(giftInfo);
        } else {
            loadAndShowGift(giftInfo);
        }
    }

    /**
     * The model name is the hashed folder the zip was extracted into, and esPath points at the
     * shared face-gift directory that holds the ES resources.
     */
    private void showGift(ArGiftInfo giftInfo) {
        Gift3dModel gift3dModel = new Gift3dModel();
        File giftDir = modelLoader.getGiftDir(giftInfo.url);
        gift3dModel.count = giftInfo.count;
        gift3dModel.esPath = PelroVelConfigs.getFaceGiftDir().getAbsolutePath();
        gift3dModel.name = giftDir.getName();
        gift3dModel.positionEnabled = positionEnabled;
        attachSurface(gift3dModel);
    }

    public void attachSurface(final Gift3dModel model) {
        if (loaded) {
            return;
        }
        // Drops any previous surface first; the new one goes in at index 0, which
        // removeSurfaceView relies on.
        removeSurfaceView();
        surfaceView = new InteractSurfaceView(wrapLayout.getContext());
        if (positionEnabled) {
            wrapLayout.setSquirtPositionListener(new InteractWrapFrameLayout.InteractPositionListener() {
                @Override
                public void onTouchPosition(int x, int y) {
                    onSquirtPosition(x, y);
                }
            });
        }
        wrapLayout.addView(surfaceView, 0, new RelativeLayout.LayoutParams(-1, -1));
        // The manager is created in surfaceCreated because it needs a live surface; surface
        // changes and destruction are not handled here.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                createSquirtManager(model);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
    }

    /**
     * loaded is set right after start, before onReady fires, so gifts arriving in between are
     * queued rather than drawn. count is captured from the model to seed the countdown.
     */
    private void createSquirtManager(final Gift3dModel model) {
        squirtManager = new SquirtManager(surfaceView.getContext(), surfaceView);
        squirtManager.start(model);
        final long count = model.count;
        squirtManager.setListener(new SquirtFilter.SquirtListener() {
            @Override
            public void onReady() {
                // Guards against onReady firing after release has already cleared the manager.
                if (squirtManager == null) {
                    return;
                }
                setSurfaceVisibility(View.VISIBLE);
                animationReady = true;
                if (positionEnabled) {
                    beginSquirt(count);
                }
                // Queued particles are replayed in insertion order, then cleared.
                if (pendingGifts.size() > 0) {
                    Set<Map.Entry<String, ArGiftInfo>> entries = pendingGifts.entrySet();
                    for (Map.Entry<String, ArGiftInfo> entry : entries) {
                        squirtManager.addParticle(entry.getKey(), entry.getValue().count);
                    }
                    pendingGifts.clear();
                }
            }

            @Override
            public void onIdle() {
                // When the animation goes idle everything is torn down, unless a countdown is
                // still running.
                if (countDownTimer == null) {
                    release();
                }
            }

        });
        loaded = true;
    }

    private void beginSquirt(long countDown) {
        squirtManager.show();
        startCountdown(countDown);
    }

    private void startCountdown(long countDown) {
        if (countDownTimer == null) {
            // The first call makes a timer of countDown plus 500 that ticks every 1000. For
            // example, 5000 gives 5500 with a first tick near 5500, shown as 5s because the
            // division truncates. Later calls while the timer runs add to the remaining time
            // instead of restarting it.
            countDownTimer = new MLCountDownTimer(countDown + 500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int seconds = (int) (millisUntilFinished / 1000f);
                    countdownView.setText(seconds + "s");
                    countdownView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };
            countDownTimer.start();
        } else {
            countDownTimer.increase(countDown);
        }

    }

    /**
     * Hides the animation but keeps the manager and surface; because the timer is nulled here, a
     * later onIdle releases them.
     */
    private void onCountdownFinish() {
        resetCountdown();
        if (squirtManager != null) {
            squirtManager.hide();
        }
    }

    private void resetCountdown() {
        if (countdownView != null) {
            countdownView.setText("0s");
            countdownView.setVisibility(View.GONE);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulled so the next beginSquirt creates a fresh timer and onIdle sees no running
            // countdown.
            countDownTimer = null;
        }
    }

    private void loadAndShowGift(final ArGiftInfo giftInfo) {
        // The gift is shown only after the download and unzip succeed. If a download for this url
        // is already running, downloadGift returns and no callback comes.
        modelLoader.downloadGift(giftInfo.url, new GiftModelLoader.GiftLoaderListener() {
            @Override
            public void onGiftLoaded(String gift) {
                showGift(giftInfo);
            }
        });
    }

    private boolean isGiftCached(String url) {
        return modelLoader.isModelCached(url);
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    /**
     * Clears the countdown, manager, surface and touch listener and resets all three flags.
     * pendingGifts is left as is, so queued particles carry over to the next onReady.
     */
    public void release() {
        resetCountdown();
        if (squirtManager != null) {
            squirtManager.release();
            squirtManager = null;
        }
        setSurfaceVisibility(View.GONE);
        removeSurfaceView();
        wrapLayout.setSquirtPositionListener(null);
        loaded = false;
        animationReady = false;
        positionEnabled = false;
    }

    private void removeSurfaceView() {
        // Removes the view only when it sits at index 0; otherwise the reference is kept.
        if (wrapLayout.getChildAt(0) == surfaceView) {
            wrapLayout.removeView(surfaceView);
            surfaceView = null;
        }
    }

    /**
     * Releases the engine globally, separately from release, which tears down only this manager's
     * surface.
     */
    public void releaseEngine() {
        MXDirector.release();
    }

    private void setSurfaceVisibility(int visibility) {
        if (surfaceView != null) {
            surfaceView.setVisibility(visibility);
        }
    }

    /**
     * For a cached gift with nothing loaded, missing ES resources are extracted on the calling
     * thread before the surface is built; uncached gifts are not downloaded here. positionEnabled
     * is not changed, so a surface built here takes no touches unless onGiftSend has already
     * enabled them.
     */
    public void addGift(String pos, ArGiftInfo giftInfo) {
        String giftUrl = giftInfo.url;
        if (TextUtils.isEmpty(giftUrl) || !giftUrl.endsWith(".zip")) {
            return;
        }
        boolean giftCached = isGiftCached(giftUrl);
        if (giftCached && !loaded) {
            if (!isEsResReady()) {
                unzipEsRes();
            }
            showGift(giftInfo);
        }
        if (animationReady && squirtManager != null) {
            squirtManager.addParticle(pos, giftInfo.count);
        } else {
            ArGiftInfo exist = pendingGifts.get(pos);
            if (exist != null) {
                // A repeat at the same position merges by adding into the stored object's count,
                // which mutates the ArGiftInfo passed in earlier; the entry keeps its place in the
                // order.
                exist.count += giftInfo.count;
            } else {
                if (pendingGifts.size() >= 10) {
                    // keep at most 10 pending positions, dropping the oldest one
                    pendingGifts.remove(pendingGifts.keySet().iterator().next());
                }
                pendingGifts.put(pos, giftInfo);
            }
        }
    }

}
