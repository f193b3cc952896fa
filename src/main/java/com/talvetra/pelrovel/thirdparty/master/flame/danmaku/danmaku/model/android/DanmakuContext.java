package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Display settings shared by a view and its danmaku: style, speed, text scale, cache stuffer,
 * line limits and overlap rules. The setters return this for chaining.
 */
public class DanmakuContext {
    public static final int DANMAKU_STYLE_NONE = 0;
    public static final int DANMAKU_STYLE_SHADOW = 1;
    public static final int DANMAKU_STYLE_STROKEN = 2;

    /**
     * Makes the danmaku for this context.
     */
    public final DanmakuFactory t = new DanmakuFactory(this);

    private int style = DANMAKU_STYLE_NONE;
    private float styleValue;
    private boolean duplicateMergingEnabled;
    private float scrollSpeedFactor = 1f;
    private float scaleTextSize = 1f;
    private BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    private Map<Integer, Integer> maxLines = new HashMap<>();
    private Map<Integer, Boolean> preventOverlapping = new HashMap<>();

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /**
     * Style with its values: shadow radius, or stroke width for DANMAKU_STYLE_STROKEN.
     */
    public DanmakuContext a(int style, float[] values) {
        this.style = style;
        this.styleValue = values != null && values.length > 0 ? values[0] : 0f;
        cacheStuffer.setStyle(style, styleValue);
        return this;
    }

    public DanmakuContext l(boolean duplicateMergingEnabled) {
        this.duplicateMergingEnabled = duplicateMergingEnabled;
        return this;
    }

    /**
     * Screen time of scrolling danmaku is multiplied by this factor.
     */
    public DanmakuContext c(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    public DanmakuContext b(float scaleTextSize) {
        this.scaleTextSize = scaleTextSize;
        return this;
    }

    public DanmakuContext a(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy proxy) {
        this.cacheStuffer = cacheStuffer;
        this.cacheStuffer.setProxy(proxy);
        this.cacheStuffer.setStyle(style, styleValue);
        return this;
    }

    /**
     * Most lines per danmaku type; an empty map (or a type without entry) means no limit.
     */
    public DanmakuContext a(Map<Integer, Integer> maxLines) {
        this.maxLines = maxLines != null ? maxLines : new HashMap<Integer, Integer>();
        return this;
    }

    /**
     * Per danmaku type, whether a new danmaku waits for a free line instead of overlapping.
     */
    public DanmakuContext c(Map<Integer, Boolean> preventOverlapping) {
        this.preventOverlapping = preventOverlapping != null ? preventOverlapping : new HashMap<Integer, Boolean>();
        return this;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    public int getMaxLines(int type) {
        Integer lines = maxLines.get(type);
        return lines != null ? lines : 0;
    }

    public boolean isPreventOverlapping(int type) {
        Boolean prevent = preventOverlapping.get(type);
        return prevent != null && prevent;
    }
}
