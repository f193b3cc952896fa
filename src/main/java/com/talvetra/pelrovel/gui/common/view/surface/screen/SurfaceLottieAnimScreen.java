/*
 * Plays one background effect layer tied to a given View, chosen by an integer type. playEffect
 * builds the layer on the global thread pool and passes it in a Layers set to a handler. The
 * handler installs the set under a lock, starts it, and posts a GiftRefreshEvent on the
 * idle-to-running transition. draw and update run the set under the same lock, keep running equal
 * to whether any layer is active, and release resources once none is. stopLayers ends the effect
 * at once by discarding the set.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.layer.BaseBgEffectLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.BgEffect1Layer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.BgEffect2Layer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.Layers;
import com.talvetra.pelrovel.gui.common.view.surface.logic.ISurfaceLottie;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;

public class SurfaceLottieAnimScreen extends AbsScreen implements ISurfaceLottie {


    public static final int MSG_LAYERS = 0;
    private Layers layers;
    /**
     * Guards layers and running between the handler, stopLayers, and the draw and update calls.
     */
    protected Object lock = new Object();
    /**
     * Passed to every effect layer that showEffect builds.
     */
    private View effectView;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sets delivered after the hosting activity began finishing are discarded.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            if (msg.what == MSG_LAYERS) {
                synchronized (lock) {
                    if (!(msg.obj instanceof Layers)) return;
                    layers = (Layers) msg.obj;
                    layers.startAll();
                    // The refresh event fires only when an idle, unfinished screen starts running.
                    if (!finished && !running) {
                        running = true;
                        NotifyDispatcher.dispatch(new GiftRefreshEvent());
                    }
                }
            }

        }
    };

    public SurfaceLottieAnimScreen(Context context, View effectView) {
        super(context);
        this.effectView = effectView;
        init();
    }

    @Override
    public void playEffect(int type) {
        // A duration of 0 leaves the layer's own default duration in place.
        showEffect(type, 0);
    }

    @Override
    public void playEffect(int type, boolean isLan) {
        // A true flag plays for 5600 ms and false for 4190 ms.
        if (isLan) {
            showEffect(type, 5600);
        } else {
            showEffect(type, 4190);
        }
    }

    @Override
    public void stopLayers() {
        // Holding the lock keeps draw and update from using the set while it is released.
        synchronized (lock) {
            if (null != layers) {
                // Rewinds the start by five minutes, releases and then drops the reference, so the
                // next draw or update sets running to false.
                layers.setStartTime(System.currentTimeMillis() - 300000l);
                layers.releaseLayers();
                layers = null;
            }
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
            // A frame with no active set turns running off, including right after stopLayers
            // cleared the field.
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
                //刷新是否有动画活跃
                if (layers.refreshActive(now)) {
                    layers.updateLayers(now);
                    hasLayers = true;
                } else {
                    //无动画活跃则回收资源
                    layers.releaseLayers();

                }
            }
            // running tracks activity on every update, so it drops to false once the effect's
            // layers are no longer active.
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

    private Rect rectAround(float[] position) {
        Rect rect = new Rect();
        rect.left = (int) (position[0] - PelrovelKit.dpToPx(100f));
        rect.right = (int) (position[0] + PelrovelKit.dpToPx(100f));
        rect.top = (int) (position[1] - PelrovelKit.dpToPx(70f));
        rect.bottom = (int) (position[1] + PelrovelKit.dpToPx(70f));
        return rect;

    }

    private void showEffect(final int type, final int duration) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                // Built locally and handed to the handler, which sets the field under the lock. An
                // unknown type posts nothing.
                Layers layers = new Layers("surface lottie");
                BaseBgEffectLayer layer = null;
                // Types 2, 3 and 4 all build the same BgEffect2Layer; only type 1 builds
                // BgEffect1Layer.
                switch (type) {
                    case 1:
                        layer = new BgEffect1Layer("", effectView);
                        break;
                    case 2:
                        layer = new BgEffect2Layer("", effectView);
                        break;
                    case 3:
                        layer = new BgEffect2Layer("", effectView);
                        break;
                    case 4:
                        layer = new BgEffect2Layer("", effectView);
                        break;
                }
                if (layer != null) {
                    layers.addLayer(layer);
                    // Zero means keep the layer's default, so playEffect(type) never overrides it.
                    if (duration != 0) {
                        layer.setDuration(duration);
                    }
                    // Any set still installed is replaced by this one when the handler receives
                    // it.
                    handler.sendMessage(handler.obtainMessage(MSG_LAYERS, layers));
                }

            }
        });

    }

}
