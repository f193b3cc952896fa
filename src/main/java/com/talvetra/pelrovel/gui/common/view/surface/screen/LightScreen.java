/*
 * Shows a one-off top light effect built from layer objects. prepareLayers decodes the images on
 * the global thread pool and sends the assembled Layers to a handler. The handler installs the set
 * under a lock, starts it, and posts a GiftRefreshEvent when the screen goes from idle to running.
 * draw and update run the layers under the same lock, keep running in step with whether any layer
 * is active, and release layer resources once none is.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.common.view.surface.layer.Layers;
import com.talvetra.pelrovel.gui.common.view.surface.layer.LightDotLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.RocketLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.TopLightLayer;
import com.talvetra.pelrovel.gui.common.view.surface.logic.ITopLightView;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;
import com.talvetra.pelrovel.sdk.R;

public class LightScreen extends AbsScreen implements ITopLightView {

    /**
     * Message code whose obj carries a ready Layers set.
     */
    public static final int MSG_LAYERS = 0;
    private Layers layers;
    /**
     * Guards layers and running between the handler, which swaps in new sets, and the draw and
     * update calls.
     */
    protected Object lock = new Object();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sets arriving after the hosting activity began finishing are dropped.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            if (msg.what == MSG_LAYERS) {
                synchronized (lock) {
                    // Only a Layers payload replaces the current set; anything else leaves it
                    // untouched.
                    if (!(msg.obj instanceof Layers)) return;
                    layers = (Layers) msg.obj;
                    layers.startAll();
                    // The event is posted only on the idle-to-running transition, and never once
                    // finished is set.
                    if (!finished && !running) {
                        running = true;
                        NotifyDispatcher.dispatch(new GiftRefreshEvent());
                    }
                }
            }

        }
    };
    private RocketLayer.NoticeGiftListener giftListener = new RocketLayer.NoticeGiftListener() {
        @Override
        public void onNoticeGift(final String giftName) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LiveGiftTrayLiveController.completeGiftSmash(giftName);
                }
            });

        }
    };

    public LightScreen(Context context) {
        super(context);
        init();
    }

    @Override
    public void prepareLayers() {
        loadLayers();
    }

    @Override
    public void rewindLayers() {
        if (null != layers) {
            // Moves the start time back five minutes (300000 ms), so layer timing is evaluated as
            // if the set began that long ago.
            layers.setStartTime(System.currentTimeMillis() - 300000l);
        }
    }

    @Override
    protected void init() {

    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (lock) {
            boolean hasLayers = false;
            //绘制层
            if (null != layers && layers.getActive()) {
                hasLayers = true;
                layers.drawLayers(canvas);
            }
            if (running != hasLayers) {
                running = hasLayers;
            }
        }
    }

    @Override
    public void update(long now) {
        synchronized (lock) {
            boolean hasLayers = false;
            if (null != layers) {
                //刷新是否有层活跃
                if (layers.refreshActive(now)) {
                    layers.updateLayers(now);
                    hasLayers = true;
                } else {
                    //无层活跃则回收资源
                    layers.releaseLayers();

                }
            }
            // running follows layer activity on every frame, so it turns false by itself once no
            // layer is active.
            if (running != hasLayers) {
                running = hasLayers;
            }
        }

    }

    @Override
    public void release() {
        super.release();
        synchronized (lock) {
            if (null != layers) {
                layers.releaseLayers();
            }
            running = false;
        }
    }

    /**
     * Builds a 200 by 140 dp box centred on the point: at 3 px per dp and a centre x of 540 px,
     * left is 240 and right is 840.
     */
    private Rect rectAround(float[] position) {
        Rect rect = new Rect();
        rect.left = (int) (position[0] - PelrovelKit.dpToPx(100f));
        rect.right = (int) (position[0] + PelrovelKit.dpToPx(100f));
        rect.top = (int) (position[1] - PelrovelKit.dpToPx(70f));
        rect.bottom = (int) (position[1] + PelrovelKit.dpToPx(70f));
        return rect;

    }

    private void loadLayers() {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                //加载所有图片，完成后生成layers压入队列
                Bitmap bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_top_light);
                // If the main image fails to decode nothing is sent, so the screen stays idle.
                if (bitmap != null) {
                    Layers layers = new Layers("");
                    TopLightLayer layer = new TopLightLayer(bitmap);
                    // The dot layer's box is centred on the horizontal screen centre, 90 dp below
                    // the top; 1050 is passed to LightDotLayer as given.
                    float[] position = new float[]{PelrovelKit.getScreenWidth() / 2f, PelrovelKit.dpToPx(90f)};
                    LightDotLayer layer2 = new LightDotLayer(CacheImageHelper.loadBitmap(R.drawable.hani_live_light_bg_dot), 1050, rectAround(position));
                    layers.addLayer(layer2);
                    layers.addLayer(layer);
                    // Hands the new set to the handler's thread; the layers field is assigned only
                    // there, under the lock.
                    handler.sendMessage(handler.obtainMessage(MSG_LAYERS, layers));
                }
            }
        });

    }
}
