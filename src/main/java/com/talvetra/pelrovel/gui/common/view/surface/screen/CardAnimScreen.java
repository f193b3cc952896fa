/*
 * Builds gift animations as groups of drawing layers and runs them on a surface screen.
 * showAnimation picks a builder from the item. Each builder loads bitmaps on the global thread
 * pool, assembles a Layers group and posts it to the handler. The handler starts the group and
 * queues it under lock, dispatches GiftRefreshEvent when the screen was idle, and may play a sound
 * from the SoundPool. The frame loop calls update to advance or drop each group and draw to paint
 * the active ones; both keep the inherited running flag in step with whether any group remains.
 * release tears down the queue and frees the sound pool on a background task.
 */
package com.talvetra.pelrovel.gui.common.view.surface.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.GiftRefreshEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.gifttray.LiveGiftTrayLiveController;
import com.talvetra.pelrovel.gui.common.view.surface.layer.CardLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.Layers;
import com.talvetra.pelrovel.gui.common.view.surface.layer.NewBtRocketLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.NewRocketLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.NewRocketLightYLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.PanelLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.PanelLv2Layer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.PanelRadioLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.PassThroughLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.RainLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.RocketCircly1Layer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.RocketCircly2Layer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.RocketLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.RoundLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.SpeedLineLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.StarsBoomLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.StarsExploreLayer;
import com.talvetra.pelrovel.gui.common.view.surface.layer.StarsFlowLayer;
import com.talvetra.pelrovel.gui.common.view.surface.logic.IBigRocket;
import com.talvetra.pelrovel.gui.common.view.surface.screen.base.AbsScreen;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.fabricstatistic.FabricHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Everything this screen shows lives in layerQueue, and one lock serialises the handler's queuing
 * with the frame loop's update and draw.
 */
public class CardAnimScreen extends AbsScreen implements IBigRocket {
    /**
     * Message codes for the handler, and all four take the same path. TYPE_NORMAL and TYPE_ROCKET
     * also serve as keys into soundIds when a gift names the "normal" or "rocket" sound.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ROCKET = 2;
    public static final int TYPE_SPECIAL = 3;

    Log4Android logger = new Log4Android(this);
    /**
     * Groups that are waiting or in play. The handler adds to it, update prunes it and draw reads
     * it. release sets it to null, after which the handler drops any new group.
     */
    private ConcurrentLinkedQueue<Layers> layerQueue;
    /**
     * Guards layerQueue and the running flag between the handler thread and the frame loop.
     */
    protected Object lock = new Object();
    /**
     * Set by release before the sound task starts, so the handler stops calling play once teardown
     * has begun.
     */
    private boolean released = false;
    //保存音频资源的索引
    private Map<Integer, Integer> soundIds;
    //加载音效的播放池
    private SoundPool soundPool;
    /**
     * Parent view handed to the panel and bt rocket layers. showBtRocket posts nothing while it is
     * null, so it must be set before such a gift is shown.
     */
    private View containerView;

    /**
     * Layers may report from any thread. Posting to handler makes completeGiftSmash run on the
     * thread that built this screen.
     */
    private RocketLayer.NoticeGiftListener noticeGiftListener = new RocketLayer.NoticeGiftListener() {
        @Override
        public void onNoticeGift(final String giftId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LiveGiftTrayLiveController.completeGiftSmash(giftId);
                }
            });
        }
    };

    /**
     * Field initialisers, including handler, run before init, so the Handler binds to the Looper
     * of the thread that constructs the screen.
     */
    public CardAnimScreen(Context context) {
        super(context);
        init();
    }

    /**
     * Creates the queue and a SoundPool capped at two simultaneous streams. The Builder needs
     * Lollipop, so older devices use the constructor on the music stream with quality 0. soundIds
     * starts empty, so the builders keep paused false until it holds entries.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) protected void init() {
        synchronized (lock) {
            layerQueue = new ConcurrentLinkedQueue<>();
        }

        if (PelrovelKit.getSdkVersion() >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds = new HashMap<>();

    }

    /**
     * Returns at once. The chosen builder runs on the pool, and the animation appears only when
     * its handler message arrives. item must be non-null outside the test package, because
     * getRocket is read from it.
     */
    @Override
    public void showAnimation(String name, final ProductListItem.ProductItem item, final boolean silent) {
        // Anchor shared by the card and bt builders: x is half the screen width and y is
        // dpToPx(420f) pixels from the top.
        final float[] position = new float[]{PelrovelKit.getScreenWidth() / 2f, PelrovelKit.dpToPx(420f)};

        // A host whose package name equals this test package always gets the fixed test card,
        // whatever the item holds.
        if (context.getPackageName().equals("com.dorviria.testanimation")) {
            showTestCard();
        } else if (item.getRocket() == 1) {
            showBtRocket(name, position, silent, item);
        } else {
            showCardRocket(name, position, silent, item);
        }

    }

    /**
     * Adds a panel, the card, the rocket and an optional star flow, in that order. It then settles
     * the sound and posts the group as TYPE_DEFAULT.
     */
    private void showCardRocket(final String name, final float[] position, final boolean silent, final ProductListItem.ProductItem item) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {

                Layers layers = new Layers(name);

                Bitmap bitmap;

                // getNewEffect picks the card back, and only 5 turns the card lights on. For
                // example, effect 5 gives back_3 with lights, while 8 or 9 fall to back_1.
                boolean isGreen = false;
                if (item.getNewEffect() == 3) {
                    bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_live_gift_back_1);
                } else if (item.getNewEffect() == 4) {
                    bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_live_gift_back_2);
                } else if (item.getNewEffect() == 5) {
                    bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_live_gift_back_3);
                    isGreen = true;
                } else if (item.getNewEffect() == 6) {
                    bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_live_gift_back_4);
                } else {
                    bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_live_gift_back_1);
                }
                CardLayer cardLayer = new CardLayer(context, bitmap, position);
                cardLayer.setLightsVisible(isGreen);
                cardLayer.setPaintEnabled(true);

                Bitmap rocketBitmap = null;
                // The card image is preferred and the product image is the fallback. When both are
                // empty, rocketBitmap stays null and RocketLayer receives null.
                if (!TextUtils.isEmpty(item.getCardImage())) {
                    rocketBitmap = CacheImageHelper.loadImageSync2(item.getCardImage());
                } else if (!TextUtils.isEmpty(item.getProImage())) {
                    rocketBitmap = CacheImageHelper.loadImageSync2(item.getProImage());
                }
                RocketLayer rocketLayer = new RocketLayer(rocketBitmap, null, position);
                rocketLayer.setNoticeGiftListener(noticeGiftListener);


                // The panel uses a different mapping from the back: 3 or 8 gives PanelLayer, 4 or
                // 9 gives PanelLv2Layer, 7 gives PanelRadioLayer, and anything else gives
                // PanelLayer. For example, effect 9 pairs back_1 with PanelLv2Layer.
                if (item.getNewEffect() == 3 || item.getNewEffect() == 8) {
                    layers.addLayer(new PanelLayer("lottieimages/bgcard", containerView));
                } else if (item.getNewEffect() == 4 || item.getNewEffect() == 9) {
                    layers.addLayer(new PanelLv2Layer("lottieimages/bgcard", containerView));
                } else if (item.getNewEffect() == 7) {
                    layers.addLayer(new PanelRadioLayer("lottieimages/bgcard", containerView));
                } else {
                    layers.addLayer(new PanelLayer("lottieimages/bgcard", containerView));
                }

                layers.addLayer(cardLayer);
                layers.addLayer(rocketLayer);

                // The star flow is added only on Lollipop and above, and only if its bitmap loads.
                // It is bounded by the rect around the card.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap starBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_animation_star_blue);
                    if (starBitmap != null) {
                        layers.addLayer(new StarsFlowLayer(starBitmap, 0, createCardRect(position)));
                    }
                }
                // Here paused means "play a sound". It ends true only when the gift is not silent,
                // has a sound name, and soundIds still holds that sound. The handler then plays
                // layers.index. A sound name other than "normal" or "rocket" leaves it true with
                // index unchanged.
                layers.paused = false;
                if (!silent && !TextUtils.isEmpty(item.getSoundResourceName())) {
                    layers.paused = !silent;

                    if ("normal".equals(item.getSoundResourceName())) {
                        // soundIds is null once ReleaseTask has run, so this check keeps a builder
                        // that finishes late from throwing.
                        if (null == soundIds || !soundIds.containsKey(TYPE_NORMAL)) {
                            layers.paused = false;
                        } else {
                            layers.index = soundIds.get(TYPE_NORMAL);
                        }
                    } else if ("rocket".equals(item.getSoundResourceName())) {
                        if (null == soundIds || !soundIds.containsKey(TYPE_ROCKET)) {
                            layers.paused = false;
                        } else {
                            layers.index = soundIds.get(TYPE_ROCKET);
                        }
                    }
                }

                // Posting hands the finished group to the handler thread, where it is started and
                // queued under lock. Builders never touch layerQueue directly.
                handler.sendMessage(handler.obtainMessage(TYPE_DEFAULT, layers));
            }
        });
    }

    /**
     * All six rocket bitmaps are required, and if any fails to load it returns without posting
     * anything. It adds rain, round, rocket and a full-screen star explosion, and sets no sound.
     */
    private void showRainRocket() {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                float[] position = new float[]{PelrovelKit.getScreenWidth() / 2f, PelrovelKit.dpToPx(433.5f)};

                Layers layers = new Layers("");

                RainLayer rainLayer = new RainLayer();

                Bitmap rocketBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_new_rocket);
                Bitmap rocketBitmapLight1 = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_fire_1);
                Bitmap rocketBitmapLight2 = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_fire_2);
                Bitmap rocketBitmapLight3 = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_fire_3);
                Bitmap rocketBitmapHeader = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_header);
                Bitmap rocketBitmapBack = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_back);

                if (rocketBitmap == null || rocketBitmapLight1 == null || rocketBitmapLight2 == null || rocketBitmapLight3 == null
                        || rocketBitmapHeader == null || rocketBitmapBack == null) return;

                NewRocketLayer rocketLayer = new NewRocketLayer(
                        rocketBitmap,
                        rocketBitmapLight1,
                        rocketBitmapLight2,
                        rocketBitmapLight3,
                        rocketBitmapHeader,
                        rocketBitmapBack
                );
                rocketLayer.setGiftListener(noticeGiftListener);
                RoundLayer roundLayer = new RoundLayer();

                layers.addLayer(rainLayer);
                layers.addLayer(roundLayer);
                layers.addLayer(rocketLayer);
                // The explosion gets a null bitmap and a rect from the top-left corner to the full
                // screen width and height.
                layers.addLayer(new StarsExploreLayer(context, null, 4600, new Rect(0, 0, PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight())));
                handler.sendMessage(handler.obtainMessage(TYPE_DEFAULT, layers));
            }
        });
    }

    /**
     * Centres a box on position that reaches dpToPx(100f) to each side and dpToPx(70f) above and
     * below, with each edge truncated to int. For example, position (540, 1260), with those calls
     * giving 300 and 210, yields left 240, right 840, top 1050 and bottom 1470.
     */
    private Rect createCardRect(float[] position) {
        Rect contentRect = new Rect();
        contentRect.left = (int) (position[0] - PelrovelKit.dpToPx(100f));
        contentRect.right = (int) (position[0] + PelrovelKit.dpToPx(100f));
        contentRect.top = (int) (position[1] - PelrovelKit.dpToPx(70f));
        contentRect.bottom = (int) (position[1] + PelrovelKit.dpToPx(70f));
        return contentRect;
    }

    @Override
    public void draw(Canvas canvas) {
        synchronized (lock) {
            // A snapshot copy is painted, so the loop works on a fixed list.
            ArrayList<Layers> layers = new ArrayList<>(layerQueue);
            int size = layers.size();
            boolean flag = false;

            // Inactive groups are skipped. running ends true only if at least one group was drawn,
            // so an empty queue leaves it false.
            for (int i = 0; i < size; i++) {
                Layers layer = layers.get(i);
                if (!layer.getActive()) {
                    continue;
                }
                layer.drawLayers(canvas);
                flag = true;
            }
            if (running != flag) {
                running = flag;
            }
        }
    }

    /**
     * refreshActive decides each group's fate: true advances it by offset, and false releases its
     * layers and removes it. The queue's weakly consistent iterator lets removal happen mid-loop
     * without ConcurrentModificationException. running ends true only if some group survived.
     */
    @Override
    public void update(long offset) {
        synchronized (lock) {
            boolean flag = false;

            for (Layers layer : layerQueue) {
                if (layer.refreshActive(offset)) {
                    layer.updateLayers(offset);
                    flag = true;
                } else {
                    layer.releaseLayers();
                    layerQueue.remove(layer);
                }
            }

            if (running != flag) {
                running = flag;
            }

        }
    }

    /**
     * The order matters. released is set before the sound task starts, so the handler stops
     * playing. Layers are then released and the queue is nulled under lock, which makes later
     * handler messages return early.
     */
    @Override
    public void release() {
        super.release();
        released = true;
        new ReleaseTask().execute();

        synchronized (lock) {
            if (layerQueue != null) {
                for (Layers layer : layerQueue) {
                    layer.releaseLayers();
                }
                layerQueue.clear();
                layerQueue = null;
                running = false;
            }
        }
    }

    /**
     * Frees the sound pool off the calling thread. If release throws, the Throwable is reported
     * through FabricHelper and soundPool stays set. soundIds is cleared and nulled in either case.
     */
    private class ReleaseTask extends AsyncTask<Void, Void, Void> {

        @Override protected Void doInBackground(Void... voids) {
            if (soundPool != null) {
                try {
                    soundPool.release();
                    soundPool = null;
                } catch (Throwable e) {
                    FabricHelper.getInstance();
                    FabricHelper.logException(e);
                }
            }
            if (soundIds != null) {
                soundIds.clear();
                soundIds = null;
            }
            return null;
        }
    }

    /**
     * Uses the same six bitmaps as showRainRocket, and any missing one aborts with nothing posted.
     * It adds rain, round, an optional yellow star boom and the rocket last, then applies the same
     * sound rules as showCardRocket.
     */
    private void showNewRocket(final String name, final float[] position, final boolean silent, final ProductListItem.ProductItem item) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {

                Layers layers = new Layers(name);

                Bitmap rocketBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_new_rocket);
                Bitmap rocketBitmapLight1 = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_fire_1);
                Bitmap rocketBitmapLight2 = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_fire_2);
                Bitmap rocketBitmapLight3 = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_fire_3);
                Bitmap rocketBitmapHeader = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_header);
                Bitmap rocketBitmapBack = CacheImageHelper.loadBitmap(R.drawable.hani_rocket_back);

                if (rocketBitmap == null || rocketBitmapLight1 == null || rocketBitmapLight2 == null || rocketBitmapLight3 == null
                        || rocketBitmapHeader == null || rocketBitmapBack == null) return;

                NewRocketLayer rocketLayer = new NewRocketLayer(
                        rocketBitmap,
                        rocketBitmapLight1,
                        rocketBitmapLight2,
                        rocketBitmapLight3,
                        rocketBitmapHeader,
                        rocketBitmapBack
                );
                rocketLayer.setGiftListener(noticeGiftListener);
                RoundLayer roundLayer = new RoundLayer();

                RainLayer rainLayer = new RainLayer();
                layers.addLayer(rainLayer);
                layers.addLayer(roundLayer);


                Bitmap starBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_animation_star_yellow);
                if (starBitmap != null) {
                    layers.addLayer(new StarsBoomLayer(starBitmap, 4600, new Rect(0, 0, PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight())));
                }

                layers.addLayer(rocketLayer);
                layers.paused = false;
                if (!silent && !TextUtils.isEmpty(item.getSoundResourceName())) {
                    layers.paused = !silent;

                    if ("normal".equals(item.getSoundResourceName())) {
                        if (null == soundIds || !soundIds.containsKey(TYPE_NORMAL)) {
                            layers.paused = false;
                        } else {
                            layers.index = soundIds.get(TYPE_NORMAL);
                        }
                    } else if ("rocket".equals(item.getSoundResourceName())) {
                        if (null == soundIds || !soundIds.containsKey(TYPE_ROCKET)) {
                            layers.paused = false;
                        } else {
                            layers.index = soundIds.get(TYPE_ROCKET);
                        }
                    }
                }

                handler.sendMessage(handler.obtainMessage(TYPE_DEFAULT, layers));
            }
        });
    }

    /**
     * The field is read when a builder task runs, not when showAnimation is called.
     */
    public void setContainerView(View containerView) {
        this.containerView = containerView;
    }

    /**
     * Loads all six fire frames in fireFrameIds order and keeps whatever loadBitmap returns for
     * each. Only a missing main rocket bitmap or a null containerView aborts. The light and flare
     * bitmaps are passed on without a check.
     */
    private void showBtRocket(final String name, final float[] position, final boolean silent, final ProductListItem.ProductItem item) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {

                Layers layers = new Layers(name);

                Bitmap rocketBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_new_bt_rocket);
                Bitmap rocketBitmapLightY = CacheImageHelper.loadBitmap(R.drawable.hani_new_rocket_light_y);
                Bitmap rocketBitmapFlare = CacheImageHelper.loadBitmap(R.drawable.hani_new_rocket_header);

                ArrayList<Bitmap> fireBitmap = new ArrayList<>();
                for (int i = 0; i < fireFrameIds.length; i++) {
                    fireBitmap.add(CacheImageHelper.loadBitmap(fireFrameIds[i]));
                }

                if (rocketBitmap == null || containerView == null) return;

                // Layers are added in this order: two circle layers, speed lines, pass-through,
                // the optional star boom, the light, then the rocket itself.
                layers.addLayer(new RocketCircly1Layer(containerView));
                layers.addLayer(new RocketCircly2Layer(containerView));
                layers.addLayer(new SpeedLineLayer(containerView));
                layers.addLayer(new PassThroughLayer(containerView));

                Bitmap starBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_animation_rocket_star);
                if (starBitmap != null) {
                    layers.addLayer(new StarsBoomLayer(starBitmap, 5500, new Rect(0, 0, PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight())));
                }
                layers.addLayer(new NewRocketLightYLayer(rocketBitmapLightY));
                NewBtRocketLayer rocketLayer = new NewBtRocketLayer(
                        rocketBitmap,
                        rocketBitmapFlare,
                        fireBitmap
                );
                rocketLayer.setGiftListener(noticeGiftListener);
                layers.addLayer(rocketLayer);
                layers.paused = false;
                if (!silent && !TextUtils.isEmpty(item.getSoundResourceName())) {
                    layers.paused = !silent;

                    if ("normal".equals(item.getSoundResourceName())) {
                        if (null == soundIds || !soundIds.containsKey(TYPE_NORMAL)) {
                            layers.paused = false;
                        } else {
                            layers.index = soundIds.get(TYPE_NORMAL);
                        }
                    } else if ("rocket".equals(item.getSoundResourceName())) {
                        if (null == soundIds || !soundIds.containsKey(TYPE_ROCKET)) {
                            layers.paused = false;
                        } else {
                            layers.index = soundIds.get(TYPE_ROCKET);
                        }
                    }
                }

                handler.sendMessage(handler.obtainMessage(TYPE_DEFAULT, layers));
            }
        });
    }

    /**
     * Each message carries one built group in obj and is handled on the Looper of the constructing
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            // A finishing Activity discards the message, so that group is neither started nor
            // queued.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return;
                }
            }

            switch (message.what) {

                case TYPE_DEFAULT:
                case TYPE_NORMAL:
                case TYPE_ROCKET:
                case TYPE_SPECIAL:
                    synchronized (lock) {
                        // All four codes share this path. Non-Layers payloads are ignored, and so
                        // is everything after release has nulled the queue.
                        if (!(message.obj instanceof Layers) || layerQueue == null) {
                            return;
                        }

                        Layers layers = (Layers) message.obj;
                        layers.startAll();
                        layerQueue.add(layers);
                        // GiftRefreshEvent goes out only on the edge from idle to running, so a
                        // group queued while another plays does not fire it again. The inherited
                        // finished flag suppresses it.
                        if (!finished && !running) {
                            running = true;
                            NotifyDispatcher.dispatch(new GiftRefreshEvent());
                        }


                        // Plays layers.index at full left and right volume, priority 1, no loop
                        // and normal rate. Errors are logged, not thrown.
                        if (layers.paused && !released && soundPool != null) {
                            try {
                                soundPool.play(layers.index, 1, 1, 1, 0, 1);
                            } catch (Exception e) {
                                logger.error(e);
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * A fixed card: back_3 with lights, a fixed rocket drawable and no panel, anchored at
     * dpToPx(433.5f). paused stays false, so no sound plays.
     */
    private void showTestCard() {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {

                Layers layers = new Layers("just for test");

                Bitmap bitmap = CacheImageHelper.loadBitmap(R.drawable.hani_live_gift_back_3);

                float[] position = new float[]{PelrovelKit.getScreenWidth() / 2f, PelrovelKit.dpToPx(433.5f)};

                CardLayer cardLayer = new CardLayer(context, bitmap, position);
                cardLayer.setLightsVisible(true);
                cardLayer.setPaintEnabled(true);

                Bitmap rocketBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_live_gift_rocket);
                RocketLayer rocketLayer = new RocketLayer(rocketBitmap, null, position);
                rocketLayer.setNoticeGiftListener(noticeGiftListener);

                layers.addLayer(cardLayer);
                layers.addLayer(rocketLayer);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Bitmap starBitmap = CacheImageHelper.loadBitmap(R.drawable.hani_animation_star_blue);
                    if (starBitmap != null) {
                        layers.addLayer(new StarsFlowLayer(starBitmap, 0, createCardRect(position)));
                    }
                }
                layers.paused = false;
                handler.sendMessage(handler.obtainMessage(TYPE_DEFAULT, layers));
            }
        });
    }

    /**
     * Six frame drawables, loaded in this order into the list for NewBtRocketLayer. The array is
     * initialised at construction, before any builder task reads it.
     */
    private int[] fireFrameIds = new int[]{
            R.drawable.hani_new_rocket_fire0,
            R.drawable.hani_new_rocket_fire1,
            R.drawable.hani_new_rocket_fire2,
            R.drawable.hani_new_rocket_fire3,
            R.drawable.hani_new_rocket_fire4,
            R.drawable.hani_new_rocket_fire5
    };

}
