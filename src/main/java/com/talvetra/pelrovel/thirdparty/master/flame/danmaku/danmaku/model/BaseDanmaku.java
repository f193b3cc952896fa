package com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model;

import com.talvetra.pelrovel.gui.danmaku.DanmakusFactory;

import java.util.List;

/**
 * One danmaku (a flying comment). The fields keep the short names that the live room code sets
 * directly; sizes are in pixels and times in milliseconds of the view's timer.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 8;
    public static final int TYPE_FIX_BOTTOM = 9;
    public static final int TYPE_SPECIAL = 11;

    /**
     * Type, one of the TYPE_ values, given by the factory.
     */
    public final int type;
    /**
     * Sender avatar url; emptied once its icon is attached.
     */
    public String q;
    /**
     * Sender name.
     */
    public String r;
    /**
     * Background image url.
     */
    public String s;
    /**
     * Tag of the entity that made it.
     */
    public String t;
    /**
     * Sender level.
     */
    public int u;
    /**
     * Side of an inline icon.
     */
    public int v;
    /**
     * Start time on the view's timer.
     */
    public long w;
    /**
     * Text, a plain or spanned CharSequence.
     */
    public CharSequence z;
    /**
     * Text colour.
     */
    public int D;
    /**
     * Stroke (outline) colour; transparent draws no outline.
     */
    public int G;
    /**
     * Text size.
     */
    public float I;
    /**
     * Top, left and right padding inside the measured box.
     */
    public int K;
    public int L;
    public int M;
    /**
     * Underline colour; 0 draws none.
     */
    public int N;
    /**
     * Measured width and height, set by the cache stuffer.
     */
    public float O;
    public float P;
    /**
     * True once the view has shown it.
     */
    public boolean V;
    /**
     * Highlighted danmaku are drawn above the others.
     */
    public boolean ah;
    /**
     * Extra icons shown before the text; emptied once attached.
     */
    public List<DanmakusFactory.DanmakuEntity.IconInfo> aj;
    /**
     * How long it stays on screen.
     */
    public long duration;
    public boolean visible = true;
    boolean measured;
    boolean prepared;
    float top;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public boolean isMeasured() {
        return measured;
    }

    public void setMeasured(boolean measured) {
        this.measured = measured;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public boolean isTimeOut(long now) {
        return now - w > duration;
    }
}
