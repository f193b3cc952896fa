/*
 * Adapts an IDanmakuView to the MVP danmaku interface: the constructor builds a DanmakuContext and
 * a parser and hands both to the view, showDanmaku turns each DanmakusFactory entity into a
 * BaseDanmaku with a staggered start time, and the lifecycle methods forward pause, resume, hide,
 * refresh and release to the view. While drawing, the view's cache stuffer calls back into
 * cacheProxy, which fetches pending images and prepends icon spans to the danmaku's spannable text
 * in z, and BacgroundCacheStuffer paints a nine-patch background from the danmaku's cached image.
 * displayingCount goes up for each added danmaku and down for each shown callback, and pause,
 * resume and release reset it to zero. After release the view field is null and the view-facing
 * methods do nothing.
 */
package com.talvetra.pelrovel.gui.danmaku;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.ninepatchchunk.NinePatchChunk;
import com.talvetra.pelrovel.foundation.util.ImageUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.view.CenterVerticalImageSpan;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.DrawHandler;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.IDanmakuView;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.IDanmakus;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class DanmakuMvpView implements IDanmakuMvpView, MvpView {
    private static final float defaultScale = 3.0F;

    IDanmakuView view;
    BaseDanmakuParser parser;
    DanmakuContext danmakuContext;

    DrawHandler.Callback drawCallback;

    /**
     * lastSendTime and lastCheckTime carry scheduling state between showDanmaku calls: the start
     * time given to the previous danmaku and the view clock reading when it was added; zero in
     * lastSendTime means nothing has been scheduled yet.
     */
    long lastSendTime = 0;
    long startTime = 0;
    long lastCheckTime = 0;
    int displayingCount = 0;
    /**
     * Holds the t of the most recently prepared danmaku; prepareDrawing compares against it so
     * that a danmaku repeating the previous text gets no icons attached.
     */
    String lastDanmakuText = "";
    Log4Android logger = new Log4Android(this);

    /**
     * Registered with the context in init together with BacgroundCacheStuffer; prepareDrawing
     * collects cached icons and rebuilds z, and releaseResource strips the spans again.
     */
    private BaseCacheStuffer.Proxy cacheProxy = new BaseCacheStuffer.Proxy() {

        /**
         * 绘制之前先执行本方法 在这里显示表情,下载尚未下载的图片,剧情弹幕上面的那一张小表情
         */
        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            // Compared before lastDanmakuText is overwritten, so it reflects the previous danmaku:
            // two danmakus in a row with the same t leave the second one without icons.
            boolean useDefaultStart = lastDanmakuText.equals(danmaku.t);
            lastDanmakuText = danmaku.t;
            // drawBackground only uses an image of s that is already cached, so this prefetch lets
            // later draws find it; on success the danmaku is passed to view.a with true, and a
            // failure adds nothing.
            if (!TextUtils.isEmpty(danmaku.s) && !CacheImageHelper.isImageDownloaded2(Uri.parse(danmaku.s))) {
                CacheImageHelper.preFetchImageWithCallback(danmaku.s, new CacheImageHelper.ImageCallBack() {

                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        super.onNewResultImpl(bitmap);
                        // view is null once release has run, so a callback arriving after that is
                        // dropped.
                        if (view != null) {
                            view.a(danmaku, true);
                        }
                    }

                    @Override
                    public void onFailureImpl() {
                        super.onFailureImpl();
                    }
                });
            }

            // Only images already in the cache are used: the anchor image from q goes first at
            // 15dp, then each cached icon of aj at half its given size passed to dpToPx, e.g.
            // width 40 gives dpToPx(20). Icons that are not cached yet are skipped rather than
            // fetched.
            boolean hasAnchorIcon = false;
            List<BitmapInfo> bitmapInfos = new ArrayList<>();
            // An exception partway through keeps whatever bitmaps were collected before it.
            try {
                if (CacheImageHelper.isImageDownloaded2(Uri.parse(danmaku.q))) {
                    hasAnchorIcon = true;
                    BitmapInfo bitmapInfo = new BitmapInfo();
                    bitmapInfo.bitmap = CacheImageHelper.getCachedBitmap(Uri.parse(danmaku.q));
                    bitmapInfo.width = PelrovelKit.dpToPx(15f);
                    bitmapInfo.height = PelrovelKit.dpToPx(15f);
                    bitmapInfos.add(bitmapInfo);
                    hasAnchorIcon = true;
                }

                if (danmaku.aj != null && danmaku.aj.size() > 0) {
                    for (DanmakusFactory.DanmakuEntity.IconInfo iconInfo : danmaku.aj) {
                        if (CacheImageHelper.getCachedBitmap(Uri.parse(iconInfo.url)) != null) {
                            BitmapInfo bitmapInfo = new BitmapInfo();
                            bitmapInfo.bitmap = CacheImageHelper.getCachedBitmap(Uri.parse(iconInfo.url));
                            bitmapInfo.width = PelrovelKit.dpToPx(iconInfo.width / 2);
                            bitmapInfo.height = PelrovelKit.dpToPx(iconInfo.height / 2);
                            bitmapInfos.add(bitmapInfo);
                        }
                    }
                }
            } catch (Exception e) {
            }
            // q and aj are emptied whether or not any icon was found, so a later prepareDrawing of
            // the same danmaku has no anchor URL or icon list left to use.
            danmaku.q = "";

            if (danmaku.aj != null) {
                danmaku.aj.clear();
            }
            // Icons are attached only when at least one bitmap was found and the text differs from
            // the previous danmaku; if attachIcons throws, the exception is dropped and z keeps
            // its previous object.
            if (bitmapInfos.size() > 0 && !useDefaultStart) {
                try {
                    danmaku.z = attachIcons(danmaku, bitmapInfos, hasAnchorIcon);
                } catch (Exception e) {
                }
                if (view != null) {
                    view.a(danmaku, true);
                }
            }

        }

        /**
         * 释放图片
         */
        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // Only a SpannableStringBuilder in z is handled; the finally drops the reference in z
            // even when clearSpans throws.
            if (danmaku != null && danmaku.z instanceof SpannableStringBuilder) {
                SpannableStringBuilder builder = ((SpannableStringBuilder) danmaku.z);
                try {
                    builder.clearSpans();
                } catch (Exception e) {

                } finally {
                    danmaku.z = null;
                }
            }
        }
    };

    /**
     * A null view makes init return at once, leaving danmakuContext, parser and drawCallback
     * unset.
     */
    public DanmakuMvpView(IDanmakuView view) {
        this.view = view;
        init();
    }


    private void init() {
        if (view == null) {
            return;
        }
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        danmakuContext = DanmakuContext.a();
        // Registering the stuffer with cacheProxy here is what routes drawing through
        // BacgroundCacheStuffer.drawBackground and through cacheProxy's prepareDrawing and
        // releaseResource.
        danmakuContext.a(2, new float[]{defaultScale})
                .l(false)
                .c(2.1f)
                .b(1)
                .a(new BacgroundCacheStuffer(), cacheProxy) // 缓存显示,使图文混排避免重复调用
                .a(maxLinesPair)
                .c(overlappingEnablePair);
        if (parser != null && parser.getDisplayer() != null) {
            return;
        }
        if (parser != null) {
            parser.release();
            parser = null;
        }
        parser = createParser();

        // prepared forwards to view.e, danmakuShown pairs with the increment in showDanmaku to
        // maintain displayingCount, and the timer and finish hooks do nothing.
        drawCallback = new DrawHandler.Callback() {
            @Override
            public void prepared() {
                view.e();
            }

            @Override
            public void updateTimer(DanmakuTimer danmakuTimer) {

            }

            @Override
            public void danmakuShown(BaseDanmaku baseDanmaku) {
                displayingCount--;
            }

            @Override
            public void drawingFinished() {

            }

        };
        view.setCallback(drawCallback);
        view.a(parser, danmakuContext);
        view.b(false);
        view.a(true);
    }

    @Override
    public void showDanmaku(ILiveActivity.Mode mode, boolean isLand, DanmakusFactory.DanmakuEntity danmakuEntity) {
        if (null == view) {
            return;
        }
        BaseDanmaku danmaku = null;
        if (danmakuEntity != null) {
            // releaseImages runs on the entity before a type is chosen, even when the mode ends up
            // creating no danmaku.
            danmakuEntity.releaseImages();
        } else {
            return;
        }
        // Four mode groups choose the type passed to createDanmaku: landscape phone modes give 6
        // when selected else 8, landscape OBS modes 7 else 8, portrait phone modes 6 else 1,
        // portrait OBS modes 7 else 4. Any other mode, NONE included, leaves danmaku null, so
        // nothing is added and the timing fields stay untouched.
        if (isLand) {
            if ((mode == ILiveActivity.Mode.PHONE) || (mode == ILiveActivity.Mode.PHONE_ANCHOR)
                    || (mode == ILiveActivity.Mode.PHONE_ANCHOR_LAND) || (mode == ILiveActivity.Mode.PHONE_LAND)) {
                if (danmakuEntity.isSelected()) {
                    danmaku = DanmakusFactory.createDanmaku(6, danmakuContext, danmakuEntity);
                } else {
                    danmaku = DanmakusFactory.createDanmaku(8, danmakuContext, danmakuEntity);
                }
            } else if ((mode == ILiveActivity.Mode.OBS) || (mode == ILiveActivity.Mode.OBS_ANCHOR)
                    || (mode == ILiveActivity.Mode.OBS_OFFICE) || (mode == ILiveActivity.Mode.OBS_OFFICE_ANCHOR)) {
                if (danmakuEntity.isSelected()) {
                    danmaku = DanmakusFactory.createDanmaku(7, danmakuContext, danmakuEntity);
                } else {
                    danmaku = DanmakusFactory.createDanmaku(8, danmakuContext, danmakuEntity);
                }
            }
        } else {
            if ((mode == ILiveActivity.Mode.PHONE) || (mode == ILiveActivity.Mode.PHONE_ANCHOR)
                    || (mode == ILiveActivity.Mode.PHONE_ANCHOR_LAND) || (mode == ILiveActivity.Mode.PHONE_LAND)) {
                if (danmakuEntity.isSelected()) {
                    danmaku = DanmakusFactory.createDanmaku(6, danmakuContext, danmakuEntity);
                } else {
                    danmaku = DanmakusFactory.createDanmaku(1, danmakuContext, danmakuEntity);
                }
            } else if ((mode == ILiveActivity.Mode.OBS) || (mode == ILiveActivity.Mode.OBS_ANCHOR)
                    || (mode == ILiveActivity.Mode.OBS_OFFICE) || (mode == ILiveActivity.Mode.OBS_OFFICE_ANCHOR)) {
                if (danmakuEntity.isSelected()) {
                    danmaku = DanmakusFactory.createDanmaku(7, danmakuContext, danmakuEntity);
                } else {
                    danmaku = DanmakusFactory.createDanmaku(4, danmakuContext, danmakuEntity);
                }
            }
        }

        long currentTime = view.getCurrentTime();
        if (danmaku != null) {

            //find next safe time to insert danmaku
            long stayingTime = 3000;
            // The first danmaku starts at the view's current time; one arriving within 3000 ms of
            // the previous check starts 500 to 3499 ms after the previous start; after a longer
            // gap it starts 1200 ms from now. E.g. last start 10000, last check 9000, now 10500:
            // the gap of 1500 is under 3000, so w becomes 10000 plus the random offset.
            long time = new Random().nextInt(3000) + 500;
            if (lastSendTime == 0) {
                danmaku.w = currentTime;
            } else if (currentTime - lastCheckTime < stayingTime) {
                danmaku.w = lastSendTime + time;
            } else {
                danmaku.w = currentTime + 1200;
            }

            // Both fields advance only when a danmaku was created, so a burst of quick arrivals
            // keeps stacking each start on the previous one, which can put it ahead of the current
            // time.
            lastSendTime = danmaku.w;
            lastCheckTime = currentTime;
            view.a(danmaku);
            displayingCount++;

        }
    }


    @Override
    public void pause() {
        // The nested checks mean pause does nothing unless both view.a() and view.b() hold,
        // whereas resume needs only view.a().
        if (view != null && view.a()) {
            if (view.b()) {
                view.h();
                view.c(true);
                displayingCount = 0;
            }
        }
    }

    @Override
    public void resume() {
        if (null != view && view.a()) {
            view.g();
            view.c(true);
            displayingCount = 0;
        }
    }

    @Override
    public void hide() {
        if (view != null && view.a()) {
            view.d();
            view.n();
        }
    }

    @Override
    public void release() {
        // Dropping the view reference turns later view-facing calls, including the image callback
        // in cacheProxy, into no-ops; the parser is released on its own so that this happens even
        // when the view was never set.
        if (null != view) {
            view.i();
            view = null;
            displayingCount = 0;
        }
        if (parser != null) {
            parser.release();
            parser = null;
        }
    }

    /**
     * Like hide, this calls view.d and then view.n, and it also re-inserts the view into its
     * parent.
     */
    @Override
    public void refresh() {
        if (null != view) {
            view.d();
            view.n();
            // Removing the view and adding it back at the same index returns it to the same place
            // among its siblings; the casts require the IDanmakuView to be an Android View.
            ViewGroup parent = (ViewGroup) ((View) view).getParent();
            if (parent != null) {
                int index = parent.indexOfChild((View) view);
                parent.removeView((View) view);
                parent.addView(((View) view), index);
            }
        }
    }


    /**
     * parse returns a new empty Danmakus, so the view starts with no danmakus and each one arrives
     * through showDanmaku.
     */
    private BaseDanmakuParser createParser() {
        return new BaseDanmakuParser() {

            @Override
            protected IDanmakus parse() {
                return createDanmakus();
            }

            protected Danmakus createDanmakus() {
                return new Danmakus();
            }
        };
    }

    /**
     * 主播图标
     */
    private SpannableStringBuilder attachIcons(BaseDanmaku danmaku, List<BitmapInfo> bitmapInfos, boolean hasAnchorIcon) {
        // Edits the builder in z in place and returns the same object; empty text gets no icons.
        // Spans start at index 1 and step by 2, each covering one character: with 2 icons and text
        // "hi", 4 spaces are inserted to give "    hi", and the spans cover indices 1 and 3.
        SpannableStringBuilder builder = (SpannableStringBuilder) danmaku.z;
        if (bitmapInfos != null && bitmapInfos.size() > 0) {
            if (!TextUtils.isEmpty(builder) && builder.length() > 0) {
                try {
                    // A lone anchor icon gets no padding spaces. Otherwise two spaces per icon are
                    // prepended, e.g. 4 spaces for 2 icons.
                    if (hasAnchorIcon && bitmapInfos.size() == 1) {
                    } else {
                        for (int position = 0; position < 2 * bitmapInfos.size(); position++) {
                            //给前边加一个空格，为的是留个加图标的位置
                            builder.insert(0, " ");
                        }
                    }
                    int gateLength = 1;
                    for (int i = 0; i < bitmapInfos.size(); i++) {
                        BitmapInfo bitmapInfo = bitmapInfos.get(i);
                        Drawable drawable = new BitmapDrawable(bitmapInfo.bitmap);
                        // The anchor icon, which comes first when present, is forced to a 15dp
                        // square; other icons keep their aspect ratio at a height of 15dp, e.g. a
                        // 60x30 bitmap with a limit of 45 px gets width 60*45/30 = 90.
                        if (hasAnchorIcon && i == 0) {
                            drawable.setBounds(0, 0, PelrovelKit.dpToPx(15f), PelrovelKit.dpToPx(15f)); // set the image size
                        } else {
                            int fLimitHeight = PelrovelKit.dpToPx(15f);
                            drawable.setBounds(0, 0, bitmapInfo.bitmap.getWidth() * fLimitHeight / bitmapInfo.bitmap.getHeight(), fLimitHeight);
                        }
                        CenterVerticalImageSpan span = new CenterVerticalImageSpan(drawable); // ImageSpan pass drawable
                        builder.setSpan(span, gateLength, gateLength + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        gateLength++;
                        gateLength++;
                    }
                } catch (Throwable throwable) {

                }
            }
        } else {
            if (!TextUtils.isEmpty(builder) && builder.length() > 0) {
                try {
                    builder.setSpan("", 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Throwable throwable) {

                }
            }
        }
        // q and aj are cleared again so that a later prepareDrawing finds nothing left to attach.
        danmaku.q = "";
        if (danmaku.aj != null) {
            danmaku.aj.clear();
        }

        return builder;
    }

    /**
     * Single-bitmap variant: it puts a 15dp square span on the first character of z, or an
     * empty-string span when bitmap is null, and it clears q but leaves aj as it is.
     */
    private SpannableStringBuilder attachIcon(BaseDanmaku danmaku, Bitmap bitmap) {
        SpannableStringBuilder builder = (SpannableStringBuilder) danmaku.z;
        if (bitmap != null) {
            Drawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, PelrovelKit.dpToPx(15f), PelrovelKit.dpToPx(15f)); // set the image size
            CenterVerticalImageSpan span = new CenterVerticalImageSpan(drawable); // ImageSpan pass drawable
            if (!TextUtils.isEmpty(builder) && builder.length() > 0) {
                try {
                    builder.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Throwable throwable) {
                }

            }

        } else {
            if (!TextUtils.isEmpty(builder) && builder.length() > 0) {
                try {
                    builder.setSpan("", 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Throwable throwable) {
                }

            }
        }
        danmaku.q = "";
        return builder;
    }

    /**
     * measure and drawStroke defer to SpannedCacheStuffer, so only the background is customised.
     */
    private static class BacgroundCacheStuffer extends SpannedCacheStuffer {

        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint,
                            boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }


        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            super.drawStroke(danmaku, lineText, canvas, left, top, paint);
        }

        @TargetApi(4)
        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // Draws only when s is set and already downloaded. The cached bitmap goes through
            // getBitmapOrDefault with a resource id, then its nine-patch chunk is built and
            // adjusted to the bitmap size, and the drawable is drawn only if Android accepts the
            // chunk bytes, with bounds from (left, top) to the danmaku's (O, P). Any exception
            // skips the background for this draw.
            if (!TextUtils.isEmpty(danmaku.s) && CacheImageHelper.isImageDownloaded2(Uri.parse(danmaku.s))) {
                try {
                    Bitmap tmpBitmap = CacheImageHelper.getCachedBitmap(Uri.parse(danmaku.s));
                    tmpBitmap = ImageUtil.getBitmapOrDefault(tmpBitmap, R.drawable.live_bg_barrage_spring_a_notice);
                    NinePatchChunk chunk = NinePatchChunk.create(tmpBitmap, new Rect());
                    NinePatchChunk.adjustToSize(chunk, tmpBitmap.getWidth(), tmpBitmap.getHeight());
                    if (NinePatch.isNinePatchChunk(chunk.toBytes())) {
                        NinePatchDrawable drawable = new NinePatchDrawable(PelrovelKit.getResources(), tmpBitmap, chunk.toBytes(), chunk.padding, null);
                        drawable.setBounds((int) left, (int) top, (int) danmaku.O, (int) danmaku.P);
                        drawable.draw(canvas);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Holds one icon that prepareDrawing collects for attachIcons.
     */
    public static class BitmapInfo {
        public Bitmap bitmap;
        public int width;
        public int height;
    }

}
