/*
 * Turns a DanmakuEntity into a BaseDanmaku for the danmaku engine. createDanmaku maps the public
 * type code to one of six private creators. The creators differ only in the numeric kind they pass
 * on and in their left, top and right spacing, and every one of them calls buildDanmaku.
 * buildDanmaku gets a danmaku object from the DanmakuContext and copies the avatar, icons, tag,
 * name, level and highlight flag onto it. It then sets the display text from buildDisplayText,
 * resolves the icon URL, and picks two colours from colorHex, resources and the type. An unknown
 * type, or a null object from the context, gives a null result.
 */
package com.talvetra.pelrovel.gui.danmaku;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.DanmakuContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class DanmakusFactory {
    /**
     * Several names share one value. TYPE_NORMAL, TYPE_SCROLL, TYPE_SCROLL_SELF and TYPE_LOCAL are
     * all 0, and TYPE_BOTTOM, TYPE_FIXED_BOTTOM and TYPE_SPECIAL_BOTTOM are all 5, so
     * createDanmaku treats each group as a single type.
     */
    public final static int TYPE_INVALID = -1;
    public final static int TYPE_NORMAL = 0;//普通弹幕
    public final static int TYPE_SCROLL = 0;//滚动
    public final static int TYPE_SCROLL_LEFT = 1;//滚动
    public final static int TYPE_SCROLL_SELF = 0;//滚动( 包含自己的)
    public final static int TYPE_COUNT = 2;
    public final static int TYPE_GIFT = 3;//礼物
    public final static int TYPE_FIXED_TOP = 4;//固定在屏幕顶部
    public final static int TYPE_BOTTOM = 5;//底部弹幕，破音，礼物
    public final static int TYPE_FIXED_BOTTOM = 5;//固定在屏幕底部
    public final static int TYPE_SYSTEM = 6;//系统消息
    public final static int TYPE_SYSTEM_FIXED = 7;//固定系统消息
    public final static int TYPE_SPECIAL = 8;
    public final static int TYPE_SPECIAL_BOTTOM = 5;
    public final static int TYPE_LOCAL = 0;

    /**
     * Computed once when the class loads, as 15 dp converted to pixels, and given to every danmaku
     * built here.
     */
    public final static int TEXT_SIZE = PelrovelKit.dpToPx(15);

    /**
     * Source-only marker that lets lint check the type argument of createDanmaku. Because of the
     * shared values it admits only -1 through 8.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_INVALID, TYPE_NORMAL, TYPE_SCROLL, TYPE_SCROLL_SELF, TYPE_SCROLL_LEFT, TYPE_COUNT, TYPE_GIFT, TYPE_FIXED_TOP, TYPE_FIXED_BOTTOM,TYPE_SPECIAL,TYPE_SPECIAL_BOTTOM,
            TYPE_BOTTOM, TYPE_SYSTEM, TYPE_SYSTEM_FIXED})
    public @interface DanmakuTypeEnum {
    }

    /**
     * Mutable description of one danmaku message, filled through setters and read directly by
     * buildDanmaku. Most setters return this for chaining, but setOffset, setVisible, setFooter
     * and setPriority return nothing and cannot be chained. text, subtitle and prefix start as
     * empty strings, mode starts at -1, and count and speed start at 1.
     */
    public static class DanmakuEntity {
        /**
         * One extra icon; only url is read in this file, by releaseImages, while the whole list is
         * handed on to the danmaku.
         */
        public static class IconInfo {
            public String url;
            public int width;
            public int height;
        }

        boolean top = false;
        String text = "";
        String subtitle = "";
        String prefix = "";
        String avatarUrl;
        String name;
        int level;
        int mode = -1;// 0:飞   1：普通  2：连击  3：守护  4:绿钻
        int count = 1;
        int speed = 1;
        String iconUrl;
        List<IconInfo> icons;
        String colorHex;
        boolean highlighted;
        boolean selected = false;
        /**
         * Passed along with the numeric kind when buildDanmaku asks context.t.a for the danmaku
         * object.
         */
        boolean visible = false;
        int offset = 0;
        String tag;
        String footer;
        int priority;

        public List<IconInfo> getIcons() {
            return icons;
        }

        public DanmakuEntity setIcons(List<IconInfo> icons) {
            this.icons = icons;
            return this;
        }

        public boolean isTop() {
            return top;
        }

        public DanmakuEntity setTop(boolean top) {
            this.top = top;
            return this;
        }

        public int getOffset() {
            return offset;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public String getText() {
            return text;
        }

        public DanmakuEntity setText(String text) {
            this.text = text;
            return this;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public DanmakuEntity setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public String getPrefix() {
            return prefix;
        }

        public DanmakuEntity setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public DanmakuEntity setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
            return this;
        }

        public String getName() {
            return name;
        }

        public DanmakuEntity setName(String name) {
            this.name = name;
            return this;
        }

        public int getLevel() {
            return level;
        }

        public DanmakuEntity setLevel(int level) {
            this.level = level;
            return this;
        }

        public int getMode() {
            return mode;
        }

        public DanmakuEntity setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public int getCount() {
            return count;
        }

        public DanmakuEntity setCount(int count) {
            this.count = count;
            return this;
        }

        public int getSpeed() {
            return speed;
        }

        public DanmakuEntity setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public DanmakuEntity setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public String getColorHex() {
            return colorHex;
        }

        public DanmakuEntity setColorHex(String colorHex) {
            this.colorHex = colorHex;
            return this;
        }

        public boolean isHighlighted() {
            return highlighted;
        }

        public DanmakuEntity setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            return this;
        }

        public boolean isSelected() {
            return selected;
        }

        public DanmakuEntity setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public String getTag() {
            return tag;
        }

        public DanmakuEntity setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Parses each non-empty URL as a Uri and passes it to CacheImageHelper.preFetchImage2.
         * That covers iconUrl, avatarUrl and the url of every IconInfo, and a null icons list is
         * simply skipped.
         */
        public void releaseImages() {
            if (!TextUtils.isEmpty(iconUrl)) {
                CacheImageHelper.preFetchImage2(Uri.parse(iconUrl));
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                CacheImageHelper.preFetchImage2(Uri.parse(avatarUrl));
            }
            if (icons != null) {
                for (DanmakuEntity.IconInfo info : icons) {
                    if (!TextUtils.isEmpty(info.url)) {
                        CacheImageHelper.preFetchImage2(Uri.parse(info.url));
                    }
                }
            }
        }

        public String getFooter() {
            return footer;
        }

        public void setFooter(String footer) {
            this.footer = footer;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

    }


    /**
     * Chooses the creator by value and returns null for -1 or any value outside 0 to 8. For types
     * 0 and 1, a positive mode is reset to -1 on the caller's own entity before building, so the
     * count suffix that mode 2 adds never appears for them.
     */
    @Nullable
    public static BaseDanmaku createDanmaku(@DanmakuTypeEnum int type, DanmakuContext context, DanmakuEntity entity) {
        switch (type) {
            case TYPE_NORMAL:
            case TYPE_SCROLL_LEFT:
                if (entity.mode > 0) {
                    entity.mode = -1;
                }
                return createScrollDanmaku(type, context, entity);
            case TYPE_COUNT:
                return createScrollDanmaku(type, context, entity);
            case TYPE_FIXED_BOTTOM:
            case TYPE_GIFT:
                return createBottomDanmaku(type, context, entity);
            case TYPE_FIXED_TOP:
                return createFixedTopDanmaku(type, context, entity);
            case TYPE_SYSTEM:
                return createScrollOffsetDanmaku(type, context, entity);
            case TYPE_SYSTEM_FIXED:
                return createFixedTopOffsetDanmaku(type, context, entity);
            case TYPE_SPECIAL:
                return createSpecialDanmaku(type, context, entity);
            case TYPE_INVALID:
            default:
                break;
        }
        return null;
    }

    /**
     * Passes kind 1 and spacing of 0 dp left, 0 dp top and 5 dp right, converted to pixels. The
     * fixed-top, special and bottom creators below use the same spacing with kinds 8, 11 and 9.
     */
    private static BaseDanmaku createScrollDanmaku(int type, DanmakuContext context, DanmakuEntity entity) {
        return buildDanmaku(type, 1, context, entity, PelrovelKit.dpToPx(0),
                PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(5));
    }

    private static BaseDanmaku createFixedTopDanmaku(int type, DanmakuContext context, DanmakuEntity entity) {
        return buildDanmaku(type, 8, context, entity, PelrovelKit.dpToPx(0),
                PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(5));
    }

    private static BaseDanmaku createSpecialDanmaku(int type, DanmakuContext context, DanmakuEntity entity) {
        return buildDanmaku(type, 11, context, entity, PelrovelKit.dpToPx(0),
                PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(5));
    }

    private static BaseDanmaku createBottomDanmaku(int type, DanmakuContext context, DanmakuEntity entity) {
        return buildDanmaku(type, 9, context, entity, PelrovelKit.dpToPx(0),
                PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(5));
    }

    /**
     * Same kind as createFixedTopDanmaku but with a 7 dp top value; this is the path for
     * TYPE_SYSTEM_FIXED.
     */
    private static BaseDanmaku createFixedTopOffsetDanmaku(int type, DanmakuContext context, DanmakuEntity entity) {
        return buildDanmaku(type, 8, context, entity, PelrovelKit.dpToPx(0),
                PelrovelKit.dpToPx(7), PelrovelKit.dpToPx(5));
    }

    /**
     * Same kind as createScrollDanmaku but with a 7 dp top value; this is the path for
     * TYPE_SYSTEM.
     */
    private static BaseDanmaku createScrollOffsetDanmaku(int type, DanmakuContext context, DanmakuEntity entity) {
        return buildDanmaku(type, 1, context, entity, PelrovelKit.dpToPx(0),
                PelrovelKit.dpToPx(7), PelrovelKit.dpToPx(5));
    }

    /**
     * Math.random() * 100 truncates to 0..99 and the test passes for 0..50, so the result is true
     * for about 51 draws in 100.
     */
    private static boolean isRandomHit() {
        return (int) (Math.random() * 100) <= 50;
    }

    /**
     * type only selects colours, while danmakuType is what goes to the context. left, top and
     * right are already pixel values and are copied as given. The method returns null straight
     * away when the context yields no object.
     */
    private static BaseDanmaku buildDanmaku(int type, int danmakuType, DanmakuContext context, DanmakuEntity entity,
                                            int left, int top, int right) {

        BaseDanmaku danmaku = context.t.a(danmakuType, entity.isVisible());
        if (danmaku == null) {
            return null;
        }

        // The displayed content comes from the prefix, held in a local so the entity stays
        // unchanged. With mode 2, prefix "Rose" and count 3 become "Rose 3个".
        String prefix = entity.prefix;
        if (entity.mode == 2) {
            //连击
            prefix += " " + entity.count + "个";
        }

        danmaku.q = entity.avatarUrl;
        danmaku.aj = entity.icons;
        danmaku.t = entity.getTag();
        danmaku.r = entity.name;
        danmaku.L = left;
        danmaku.K = top;
        danmaku.M = right;

        CharSequence text = buildDisplayText(entity.speed, entity.subtitle, prefix, entity.avatarUrl, entity.name, entity.level);
        danmaku.z = text;

        danmaku.N = 0;
        danmaku.V = false;
        danmaku.I = TEXT_SIZE;

        danmaku.s = entity.iconUrl;
        // A value without "http" is expanded through PelrovelKit.getLiveLargeImageUrl. Values
        // containing "http" are used as given.
        if (!TextUtils.isEmpty(entity.iconUrl) && !entity.iconUrl.contains("http")) {
            danmaku.s = PelrovelKit.getLiveLargeImageUrl(entity.iconUrl);
        }
        // A "#" is added only when colorHex contains none, so "FF8800" becomes "#FF8800", while
        // "FF#88" is left as is and fails to parse. Any parse failure falls back to the same
        // resource colour as a missing value: the system colour for TYPE_SYSTEM and
        // TYPE_SYSTEM_FIXED, and the yellow one for every other type.
        if (!TextUtils.isEmpty(entity.colorHex)) {
            try {
                danmaku.D = Color.parseColor(entity.colorHex.indexOf("#") >= 0 ? entity.colorHex : ("#" + entity.colorHex));
            } catch (Exception e) {
                danmaku.D = PelrovelKit.getColorById((type == TYPE_SYSTEM || type == TYPE_SYSTEM_FIXED) ? R.color.hani_system_danmaku : R.color.hani_danmaku_yellow);
            }
        } else {
            danmaku.D = PelrovelKit.getColorById((type == TYPE_SYSTEM || type == TYPE_SYSTEM_FIXED) ? R.color.hani_system_danmaku : R.color.hani_danmaku_yellow);
        }
        // System types get fully transparent here; all other types get the hani_c02with60alpha
        // resource colour.
        danmaku.G = (type == TYPE_SYSTEM || type == TYPE_SYSTEM_FIXED) ? Color.TRANSPARENT : PelrovelKit.getColorById(R.color.hani_c02with60alpha);
        danmaku.u = entity.level;
        danmaku.ah = entity.highlighted;
        return danmaku;
    }

    /**
     * The result is built in this order: one space when avatarUrl is non-empty, then two spaces,
     * then the subtitle and a colon when the subtitle is non-empty. After that comes the content
     * with each newline and carriage return turned into a space, then two trailing spaces. For
     * example, with an avatar set, subtitle "Ann" and content "hi" plus a newline plus "there",
     * the result is three spaces followed by "Ann:hi there" and two spaces.
     */
    private static SpannableStringBuilder buildDisplayText(int speed, String subtitle, String content, String avatarUrl, String name, int level) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(avatarUrl)) {
            builder.append(" ");
        }
        builder.append("  ");
        if (!TextUtils.isEmpty(subtitle)) {
            builder.append(subtitle);
            builder.append(":");
        }
        if (content != null) {
            if (content.contains("\n")) {
                content = content.replace('\n', ' ');
            }
            if (content.contains("\r")) {
                content = content.replace('\r', ' ');
            }
        }
        builder.append(content);
        builder.append("  ");
        return builder;
    }
}
