/*
 * Plays scrolling danmaku on an IDanmakuView that callers feed one item at a time. initDanmaku
 * builds a DanmakuContext that draws through BacgroundCacheStuffer and mCacheStufferAdapter, then
 * attaches an empty parser and a draw callback to the view. The add methods build an entity, let
 * DanmakusFactory turn it into a BaseDanmaku whose type code depends on the status given to the
 * constructor, and queue it 1200 after the view's current time. Images named by the danmaku's s
 * and q strings come from CacheImageHelper; a missing s bitmap is downloaded first and the danmaku
 * is passed to the view again. All add methods return early until initDanmaku has run and the
 * parser has a displayer, and they stop again after release().
 */
package com.talvetra.pelrovel.gui.activities.live;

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
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.ninepatchchunk.NinePatchChunk;
import com.talvetra.pelrovel.foundation.util.CircleImageDrawable;
import com.talvetra.pelrovel.foundation.util.DanmakusFactory;
import com.talvetra.pelrovel.foundation.util.ImageUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.RandomColorUtil;
import com.talvetra.pelrovel.gui.common.view.CenterVerticalImageSpan;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.DrawHandler;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.IDanmakuView;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.DanmakuTimer;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.DanmakuContext;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.Danmakus;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * 封装弹幕播放
 * */
public class DanmakuHelper {

    /**
     * Shared by every instance; drawBackground uses it to log the bubble bitmap size and any
     * exception raised while drawing.
     */
    static Log4Android log = new Log4Android(DanmakuHelper.class.getSimpleName());

    /**
     * Passed to the context in initDanmaku as a one-element float array, together with the value
     * 2.
     */
    private static final float STROKE_WIDTH = 3f;

    /**
     * Status values choose the factory type: phone gives 0, 1, 2 and 6 for normal, horn, gift and
     * system items; live gives 3, 4 or 8, 5 and 7.
     */
    public static final int STATUS_PHONE = 1;
    public static final int STATUS_LIVE = 2;
    public static final int MAX_LINE = 3;

    /**
     * 弹幕显示状态
     * */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DanmakuStatus {
    }

    /**
     * Always overwritten by the constructor; read only by the add methods to choose a type code.
     */
    @DanmakuStatus
    private int status = STATUS_PHONE;


    /**
     * Rebuilt on each initDanmaku call and passed to DanmakusFactory for every new danmaku.
     */
    DanmakuContext mDanmakuContext;
    IDanmakuView mDanmakuView;
    BaseDanmakuParser mParser;
    DrawHandler.Callback mDrawHandlerCallback;
    /**
     * Replaces the role of every entity the add methods build; replaceIconSSB also reads it, and
     * the value 3 selects an icon with a colored border.
     */
    int mHornNewEffect;

    /**
     * Read only by addDanmakuGift; nothing in this class changes it, so it stays true.
     */
    boolean mBulletOn = true;

    public DanmakuHelper(@DanmakuStatus int status){
        this.status = status;
    }


    /**
     * Handles two image strings on each danmaku: s for the background bubble drawn by
     * BacgroundCacheStuffer and q for the icon spliced into the text in z.
     */
    private BaseCacheStuffer.Proxy mCacheStufferAdapter = new BaseCacheStuffer.Proxy() {

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {

            if (!TextUtils.isEmpty(danmaku.s)) {
                if (!CacheImageHelper.isImageDownloaded2(Uri.parse(danmaku.s))) {
                    //启动图片下载任务，完成后重新走缓冲器

                    CacheImageHelper.preFetchImageWithCallback(danmaku.s, new CacheImageHelper.ImageCallBack() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            super.onNewResultImpl(bitmap);
                            // The view can be cleared by release() before the download ends, so
                            // the callback checks it before passing the danmaku back.
                            if (null != mDanmakuView) {
                                mDanmakuView.a(danmaku, true);
                            }
                        }

                        @Override
                        public void onFailureImpl() {
                            // A failed download only defers to the superclass, with no retry, so
                            // drawBackground keeps skipping that danmaku's background because its
                            // image is not cached.
                            super.onFailureImpl();
                        }
                    });
                }
            }

            // No download starts for q here. Once the icon is cached, replaceIconSSB splices it
            // into z and sets q to "", so later passes skip this block. The danmaku goes back to
            // the view whenever q is non-empty, cached or not.
            if (!TextUtils.isEmpty(danmaku.q)) {
                if (CacheImageHelper.isImageDownloaded2(Uri.parse(danmaku.q))) {
                    danmaku.z = replaceIconSSB(danmaku, CacheImageHelper.getCachedBitmap(Uri.parse(danmaku.q)));

                }
                if (null != mDanmakuView) {
                    mDanmakuView.a(danmaku, true);
                }
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
            // z is cast to SpannableStringBuilder, so any other CharSequence type there would
            // throw ClassCastException; clearing its spans and nulling it leaves nothing for later
            // passes to draw.
            if (null != danmaku && null != danmaku.z) {
                ((SpannableStringBuilder) danmaku.z).clearSpans();
                danmaku.z = null;
            }
        }
    };

    public void setHornNewEffect(int hornNewEffect) {
        mHornNewEffect = hornNewEffect;
    }

    /**
     * measure and drawStroke only defer to SpannedCacheStuffer; the only custom step is
     * drawBackground, which paints the s image as a stretchable nine-patch bubble behind the text.
     */
    private static class BacgroundCacheStuffer extends SpannedCacheStuffer {
        final Paint paint = new Paint();

        @Override
        public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
            super.measure(danmaku, paint, fromWorkerThread);
        }

        @Override
        public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
            super.drawStroke(danmaku, lineText, canvas, left, top, paint);
        }

        @TargetApi(Build.VERSION_CODES.DONUT)
        @Override
        public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
            // Draws only when s is non-empty and its image is already cached. getBitmapOrDefault
            // falls back to live_bg_barrage_spring_a_notice when the cache returns nothing.
            if (!TextUtils.isEmpty(danmaku.s)) {
                if (CacheImageHelper.isImageDownloaded2(Uri.parse(danmaku.s))) {
                    try {
                        Bitmap bmp = ImageUtil.getBitmapOrDefault(CacheImageHelper.getCachedBitmap(Uri.parse(danmaku.s)), R.drawable.live_bg_barrage_spring_a_notice);



                        // 创建一个描述 NinePath 块的对象。
                        NinePatchChunk chunk = NinePatchChunk.create(bmp, new Rect());

                        log.info((Object) ("zkq: bubbleBitmap  width = " + bmp.getWidth() + " , height = " + bmp.getHeight()));
                        // 按图片尺寸调整九宫图描述
                        NinePatchChunk.adjustToSize(chunk, bmp.getWidth(), bmp.getHeight());

                        // The chunk is used only if the platform accepts its bytes; otherwise
                        // nothing is drawn and no error is logged.
                        if (NinePatch.isNinePatchChunk(chunk.toBytes())) {
                            Drawable drawableLarge = new NinePatchDrawable(PelrovelKit.getResources(), bmp, chunk.toBytes(), chunk.padding, null);
                            // Left and top come from the draw position, while right and bottom are
                            // the danmaku's O and P values taken as they are.
                            drawableLarge.setBounds((int) left, (int) top, (int) danmaku.O, (int) danmaku.P);
                            drawableLarge.draw(canvas);
                        }
                    } catch (Exception e) {
                        // Any exception is logged and swallowed, so a bad bubble image drops only
                        // the background, not the danmaku itself.
                        log.error("zkq", e);
                    }

                }
            }
        }
    }

    /**
     * The start Y and the view are stored before the null check, so a null view clears the old
     * reference and leaves the context unbuilt.
     */
    public void initDanmaku(int startPointY, IDanmakuView danmuKuView) {
        this.mStartPointY = startPointY;
        this.mDanmakuView = danmuKuView;
        if (mDanmakuView == null) {
            return;
        }
        // Both maps are passed empty, as the max-lines and overlapping settings.
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();

        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();

        mDanmakuContext = DanmakuContext.a();
        // Registering the stuffer together with mCacheStufferAdapter sends every danmaku through
        // the background drawing and image preparation above.
        mDanmakuContext.a(2, new float[]{STROKE_WIDTH}).l(false).c(2.1f).b(1.0f)
                .a(new BacgroundCacheStuffer(), mCacheStufferAdapter)
                .a(maxLinesPair)
                .c(overlappingEnablePair);

        // If the parser already has a displayer, the call returns after rebuilding the context,
        // without creating a parser or setting up the view again.
        if (mParser != null && mParser.getDisplayer() != null) {
            return;
        }
        // The old parser is released before it is replaced, so it never stays alive next to the
        // new one.
        if (mParser != null) {
            mParser.release();
            mParser = null;
        }
        mParser = createParser();

        mDrawHandlerCallback = new DrawHandler.Callback() {
            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void drawingFinished() {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            // When the view reports prepared, the callback calls e() on it.
            @Override
            public void prepared() {
                mDanmakuView.e();
            }
        };
        mDanmakuView.setCallback(mDrawHandlerCallback);
        mDanmakuView.a(mParser, mDanmakuContext);
        mDanmakuView.b(false);
        mDanmakuView.a(true);
    }

    /**
     * Acts only when the view is present and both a() and b() report true.
     */
    public void onStart() {
        if (null != mDanmakuView && mDanmakuView.a()) {
            if (mDanmakuView.b()) {
                mDanmakuView.h();
                mDanmakuView.c(true);
            }
        }
    }

    /**
     * Unlike onStart, this needs only a() to report true.
     */
    public void onStop() {
        if (null != mDanmakuView && mDanmakuView.a()) {
            mDanmakuView.g();
            mDanmakuView.c(true);
        }
    }

    public void reset() {
        if (null != mDanmakuView && mDanmakuView.a()) {
            mDanmakuView.n();
        }
    }

    /**
     * After this, the add methods, the lifecycle methods and pending download callbacks all find a
     * null view and do nothing until initDanmaku runs again.
     */
    public void release() {

        if (null != mDanmakuView) {
            mDanmakuView.i();
            mDanmakuView = null;
        }

    }

    /**
     * The view is removed and added back at the same child index, so its place among its siblings
     * stays the same; for example, child 2 goes back in as child 2. The casts require the
     * IDanmakuView to be a View.
     */
    public void resetDanmakuSurfaceOrder() {
        if (null != mDanmakuView) {
            mDanmakuView.d();
            mDanmakuView.n();
            ViewGroup vp = (ViewGroup) ((View) mDanmakuView).getParent();
            if (vp != null) {
                int localZ = vp.indexOfChild((View) mDanmakuView);
                vp.removeView((View) mDanmakuView);
                vp.addView((View) mDanmakuView, localZ);
            }
        }
    }

    /**
     * Builds the entity with self set to false. Every status other than STATUS_LIVE gives type 6.
     */
    public void addSystemDanmaku(String userId, String name, String content, String accessory, String accessories, int role, String iconurl, String heart, boolean nearby) {
        if (mParser == null || mParser.getDisplayer() == null || mDanmakuView == null) {
            return;
        }
        long time = mDanmakuView.getCurrentTime();
        name = PelrovelKit.formatName(name, true);
        DanmakusFactory.DanmakuEntity entity = new DanmakusFactory.DanmakuEntity(false, userId, name, content, accessory, role, iconurl, heart, nearby);
        entity.role = mHornNewEffect;
        entity.releaseImages();
        BaseDanmaku danmaku = DanmakusFactory.createDanmaku(status == STATUS_LIVE ? 7 : 6, mDanmakuContext, entity);
        if (danmaku == null) {
            return;
        }
        // Scheduled 1200 after the view's current time; a current time of 5000 gives 6200.
        danmaku.w = time + 1200L;
        mDanmakuView.a(danmaku);
    }


    /**
     * The type is 0 under STATUS_PHONE and 3 under STATUS_LIVE. The name passes through
     * PelrovelKit.formatName before the entity is built.
     */
    public void addDanmaku(boolean self, String userId, String name, String content, String accessory, String accessories, int role, String iconurl, String heart, boolean nearby) {
        if (mParser == null || mParser.getDisplayer() == null || mDanmakuView == null) {
            return;
        }
        long time = mDanmakuView.getCurrentTime();
        // Stays 0 for any status outside the two constants. The role argument reaches the entity
        // but is then replaced by mHornNewEffect.
        int type = 0;
        switch (status) {
            case STATUS_PHONE:
                type = 0;
                break;
            case STATUS_LIVE:
                type = 3;
                break;
        }
        name = PelrovelKit.formatName(name, true);
        DanmakusFactory.DanmakuEntity entity = new DanmakusFactory.DanmakuEntity(self, userId, name, content, accessory, role, iconurl, heart, nearby);
        entity.role = mHornNewEffect;
        entity.releaseImages();
        BaseDanmaku danmaku = DanmakusFactory.createDanmaku(type, mDanmakuContext, entity);
        if (danmaku == null) {
            return;
        }
        danmaku.w = time + 1200L;
        mDanmakuView.a(danmaku);
    }

    /**
     * In live status the isHornSupernova flag picks type 8 over 4. Phone status, or any other
     * value, keeps type 1.
     */
    public void addDanmakuHorn(boolean isSelf, String userId, String name, String content, String accessory, String accessories,
                               int role, boolean isHornSupernova, String iconurl, String heart, boolean isOnline) {
        if (mParser == null || mParser.getDisplayer() == null || mDanmakuView == null) {
            return;
        }
        long time = mDanmakuView.getCurrentTime();
        // Taken once from mHornNewEffect and assigned after the entity is built, replacing the
        // role argument.
        int newRole = mHornNewEffect;
        int type = 1;
        switch (status) {
            case STATUS_PHONE:
                type = 1;
                break;
            case STATUS_LIVE:
                if (isHornSupernova) {
                    type = 8;
                } else {
                    type = 4;
                }
                break;
        }
        name = PelrovelKit.formatName(name, true);
        DanmakusFactory.DanmakuEntity entity = new DanmakusFactory.DanmakuEntity(isSelf, userId, name, content, accessory, role, iconurl, heart, isOnline);
        entity.role = newRole;
        entity.releaseImages();
        BaseDanmaku danmaku = DanmakusFactory.createDanmaku(type, mDanmakuContext, entity);

        if (danmaku == null) {
            return;
        }
        danmaku.w = time + 1200L;
        mDanmakuView.a(danmaku);
    }


    /**
     * Also skipped when mBulletOn is false. Uses the gift constructor, which takes count,
     * comboCount and giftUrl; the type is 2 for phone and 5 for live.
     */
    public void addDanmakuGift(boolean isself, String targetId, String name, String accessories,
                               String gift, int count, int comboCount, String giftUrl, int role) {
        if (mParser == null || mParser.getDisplayer() == null || mDanmakuView == null) {
            return;
        }
        if (!mBulletOn) {
            return;
        }
        long time = mDanmakuView.getCurrentTime();
        int type = 2;
        switch (status) {
            case STATUS_PHONE:
                type = 2;
                break;
            case STATUS_LIVE:
                type = 5;
                break;
        }
        name = PelrovelKit.formatName(name, true);

        DanmakusFactory.DanmakuEntity entity = new DanmakusFactory.DanmakuEntity(isself, targetId, name, accessories, gift, giftUrl, count, comboCount, role);
        entity.role = mHornNewEffect;
        entity.releaseImages();
        BaseDanmaku danmaku = DanmakusFactory.createDanmaku(type, mDanmakuContext, entity);
        if (danmaku == null) {
            return;
        }
        danmaku.w = time + 1200L;
        mDanmakuView.a(danmaku);
    }

    // 弹幕由调用方逐条添加，解析器只返回空集合
    private BaseDanmakuParser createParser() {
        // A subclass whose parse() always returns an empty Danmakus, so the view starts with
        // nothing to show.
        BaseDanmakuParser parser = new BaseDanmakuParser() {

            @Override
            protected Danmakus parse() {
                return new Danmakus();
            }
        };
        return parser;
    }


    /**
     * Changes the SpannableStringBuilder in z in place and returns that same object. The span
     * covers [0, 1), so z must hold at least one character. The icon becomes a circle of v by v
     * pixels; when mHornNewEffect is 3 it gets a 1 dp border in the color from
     * RandomColorUtil.getColorRes(3).
     */
    private SpannableStringBuilder replaceIconSSB(BaseDanmaku danmaku, Bitmap iconBitmap) {
        SpannableStringBuilder ssb = ((SpannableStringBuilder) danmaku.z);
        if (iconBitmap != null) {
            CircleImageDrawable drawable;
            if (mHornNewEffect == 3) {
                int color = RandomColorUtil.getColorRes(mHornNewEffect);
                drawable = new CircleImageDrawable(iconBitmap, PelrovelKit.getColor(color), PelrovelKit.dpToPx(1.0f));
            } else {
                drawable = new CircleImageDrawable(iconBitmap);
            }
            drawable.setBounds(0, 0, danmaku.v, danmaku.v);
            CenterVerticalImageSpan span = new CenterVerticalImageSpan(drawable);

            ssb.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 没有图标时用空字符串占位
            ssb.setSpan("", 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Clearing q makes prepareDrawing's icon block skip this danmaku from now on.
        danmaku.q = "";

        return ssb;
    }

    /**
     * Mirrors replaceIconSSB on the last character, [length - 1, length), so the text must be
     * non-empty. It uses a square BitmapDrawable v pixels wide and clears r.
     */
    private SpannableStringBuilder replaceGiftSSB(BaseDanmaku danmaku, Bitmap giftBitmap) {
        SpannableStringBuilder ssb = ((SpannableStringBuilder) danmaku.z);
        if (giftBitmap != null) {
            Drawable giftDrawable = new BitmapDrawable(giftBitmap);
            giftDrawable.setBounds(0, 0, danmaku.v, danmaku.v);
            CenterVerticalImageSpan span = new CenterVerticalImageSpan(giftDrawable);
            ssb.setSpan(span, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // 没有礼物图时用空字符串占位
            ssb.setSpan("", ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        danmaku.r = "";

        return ssb;
    }


    /**
     * Set by initDanmaku and -1 until that runs.
     */
    private int mStartPointY = -1;
}
