/*
 * Turns a DanmakuEntity into a configured BaseDanmaku for the danmaku library. createDanmaku
 * switches on an int type to one of several creators, which differ only in the value they pass on
 * to the library and in their pixel offsets. buildDanmaku then obtains the danmaku object and
 * fills it with the entity's text, icon, avatar, colours, priority and pinned flag, using
 * buildNameContentText for the displayed text. DanmakuEntity carries the message data, and
 * createDanmaku may change it before building.
 */
package com.talvetra.pelrovel.foundation.util;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.BaseDanmaku;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.danmaku.model.android.DanmakuContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DanmakusFactory {

    /**
     * Several constants share values: the RL, LR, TOP and ADVANCED_BOTTOM types are all 0, and
     * FIXED_BOTTOM and SPECIAL are 5, so they select the same branches as TYPE_SCROLL_RL and
     * TYPE_SCROLL_RL_FIVE.
     */
    public static final int TYPE_SCROLL_RL = 0;
    public static final int TYPE_SCROLL_LR = 0;
    public static final int TYPE_FIXED_BOTTOM = 5;
    public static final int TYPE_SCROLL_TOP = 0;

    public static final int TYPE_SCROLL_SPECIAL = 5;
    public static final int TYPE_ADVANCED_BOTTOM = 0;

    /**
     * Together with 0, these values 1 to 8 are the ones createDanmaku switches on.
     */
    public static final int TYPE_SCROLL_RL_ONE = 1;
    public static final int TYPE_SCROLL_RL_TWO = 2;
    public static final int TYPE_SCROLL_RL_THREE = 3;
    public static final int TYPE_SCROLL_RL_FOUR = 4;
    public static final int TYPE_SCROLL_RL_FIVE = 5;
    public static final int TYPE_SCROLL_RL_SIX = 6;
    public static final int TYPE_SCROLL_RL_SEVEN = 7;
    public static final int TYPE_SCROLL_RL_EIGHT = 8;

    /**
     * Computed once at class load from 15 dp and applied to every danmaku built here.
     */
    public static final int defaultTextSize = PelrovelKit.dpToPx(15.0F);


    /**
     * Source-retention marker for the type parameter; it is dropped at compile time and adds no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DanmakuTypeEnum {
    }

    @Nullable
    public static BaseDanmaku createDanmaku(@DanmakuTypeEnum int type, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity) {
        BaseDanmaku baseDanmaku = null;
        // A type outside 0 to 8 matches no case, and null is returned.
        switch (type) {
            case TYPE_SCROLL_RL:
            case TYPE_SCROLL_RL_ONE:
                // For types 0 and 1 a positive gift type is reset to -1 on the entity itself, so
                // buildDanmaku never appends a gift count for them; type 2 keeps it.
                if (mDanmakuEntity.giftType > 0) {
                    mDanmakuEntity.giftType = -1;
                }
                baseDanmaku = createScrollDanmaku(type, danmakuContext, mDanmakuEntity);
                break;
            case TYPE_SCROLL_RL_TWO:
                baseDanmaku = createScrollDanmaku(type, danmakuContext, mDanmakuEntity);
                break;
            case TYPE_SCROLL_RL_THREE:
            // Types 3 and 5 share the bottom creator.
            case TYPE_SCROLL_RL_FIVE:
                baseDanmaku = createBottomDanmaku(type, danmakuContext, mDanmakuEntity);
                break;
            case TYPE_SCROLL_RL_FOUR:
                baseDanmaku = createTopDanmaku(type, danmakuContext, mDanmakuEntity);
                break;
            case TYPE_SCROLL_RL_SIX:
                baseDanmaku = createOffsetScrollDanmaku(type, danmakuContext, mDanmakuEntity);
                break;
            case TYPE_SCROLL_RL_SEVEN:
                baseDanmaku = createOffsetTopDanmaku(type, danmakuContext, mDanmakuEntity);
                break;
            case TYPE_SCROLL_RL_EIGHT:
                baseDanmaku = createAdvancedDanmaku(type, danmakuContext, mDanmakuEntity);
                break;
        }
        return baseDanmaku;
    }

    private static BaseDanmaku createScrollDanmaku(int type, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity) {
        // Every creator uses a 5 dp rich margin and no left offset; only the two offset variants
        // add a 7 dp top offset.
        int richMargin = PelrovelKit.dpToPx(5.0F);
        return buildDanmaku(type, 1, danmakuContext, mDanmakuEntity,
                PelrovelKit.dpToPx(0.0F), PelrovelKit.dpToPx(0.0F), richMargin);
    }

    private static BaseDanmaku createTopDanmaku(int type, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity) {
        int leftOffset = PelrovelKit.dpToPx(0.0F);
        int richMargin = PelrovelKit.dpToPx(5.0F);
        return buildDanmaku(type, 8, danmakuContext, mDanmakuEntity, leftOffset, leftOffset, richMargin);
    }

    private static BaseDanmaku createAdvancedDanmaku(int type, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity) {
        int leftOffset = PelrovelKit.dpToPx(0.0F);
        int richMargin = PelrovelKit.dpToPx(5.0F);
        return buildDanmaku(type, 11, danmakuContext, mDanmakuEntity, leftOffset,
                leftOffset, richMargin);
    }

    private static BaseDanmaku createBottomDanmaku(int type, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity) {
        int leftOffset = PelrovelKit.dpToPx(0.0F);
        int richMargin = PelrovelKit.dpToPx(5.0F);
        return buildDanmaku(type, 9, danmakuContext, mDanmakuEntity,
                leftOffset, leftOffset, richMargin);
    }

    private static BaseDanmaku createOffsetTopDanmaku(int type, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity) {
        int leftOffset = PelrovelKit.dpToPx(0.0F);
        // The 7 dp top offset is all that separates this from createTopDanmaku, which also passes
        // 8.
        int topOffset = PelrovelKit.dpToPx(7.0F);
        int richMargin = PelrovelKit.dpToPx(5.0F);
        return buildDanmaku(type, 8, danmakuContext, mDanmakuEntity, leftOffset, topOffset, richMargin);
    }

    private static BaseDanmaku createOffsetScrollDanmaku(int type, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity) {
        int leftOffset = PelrovelKit.dpToPx(0.0F);
        int topOffset = PelrovelKit.dpToPx(7.0F);
        int richMargin = PelrovelKit.dpToPx(5.0F);
        return buildDanmaku(type, 1, danmakuContext, mDanmakuEntity, leftOffset, topOffset, richMargin);
    }

    private static BaseDanmaku buildDanmaku(int type, int newType, DanmakuContext danmakuContext, DanmakuEntity mDanmakuEntity, int leftOffset, int topOffset, int richMargin) {
        // When danmakuContext.t.a returns null for this new type, no danmaku is built and null is
        // returned.
        BaseDanmaku baseDanmaku = danmakuContext.t.a(newType, false);
        if (baseDanmaku == null) {
            return null;
        }
        String content = mDanmakuEntity.content;
        String securedContent;
        // Only gift type 2 appends the count, e.g. content "hi" with giftCount 3 becomes "hi 3个".
        if (mDanmakuEntity.giftType == 2) {
            securedContent = content + " " + mDanmakuEntity.giftCount + "个";
        } else {
            securedContent = content;
        }

        baseDanmaku.q = mDanmakuEntity.iconUrl;
        baseDanmaku.r = mDanmakuEntity.secondaryText;

        baseDanmaku.L = leftOffset;
        baseDanmaku.K = topOffset;
        baseDanmaku.M = richMargin;

        baseDanmaku.z = buildNameContentText(mDanmakuEntity.role, mDanmakuEntity.senderName
                , securedContent, mDanmakuEntity.iconUrl, mDanmakuEntity.secondaryText, mDanmakuEntity.priority);

        baseDanmaku.N = 0;
        baseDanmaku.V = false;

        baseDanmaku.I = defaultTextSize;
        baseDanmaku.s = mDanmakuEntity.avatarUrl;
        // Avatar values without "http" are turned into a full image URL through
        // getLiveLargeImageUrl; values containing it are used as given.
        if (!TextUtils.isEmpty(mDanmakuEntity.avatarUrl) && !mDanmakuEntity.avatarUrl.contains("http")) {
            baseDanmaku.s = PelrovelKit.getLiveLargeImageUrl(mDanmakuEntity.avatarUrl);
        }
        if (!TextUtils.isEmpty(mDanmakuEntity.colorHex)) {
            try {
                String h = mDanmakuEntity.colorHex;
                // A missing hash is added, e.g. "FF0000" becomes "#FF0000", because
                // Color.parseColor needs it.
                int s = h.indexOf("#");
                if (s < 0) {
                    h = "#" + h;
                }
                baseDanmaku.D = Color.parseColor(h);
            } catch (Exception e) {
                // Types 6 and 7 are system messages and get the system colour; every other type
                // gets yellow.
                baseDanmaku.D = PelrovelKit.getColorById((type == TYPE_SCROLL_RL_SIX || type == TYPE_SCROLL_RL_SEVEN) //系统消息类型
                        ? R.color.hani_system_danmaku : R.color.hani_danmaku_yellow);
            }
        } else {
            baseDanmaku.D = PelrovelKit.getColorById((type == TYPE_SCROLL_RL_SIX || type == TYPE_SCROLL_RL_SEVEN)//系统消息类型
                    ? R.color.hani_system_danmaku : R.color.hani_danmaku_yellow);
        }
        // Types 6 and 7 set G to 0, and every other type sets it to a colour resource.
        baseDanmaku.G = (type == TYPE_SCROLL_RL_SIX || type == TYPE_SCROLL_RL_SEVEN) ? 0 : PelrovelKit.getColorById(R.color.hani_c02with60alpha);
        baseDanmaku.u = mDanmakuEntity.priority;
        baseDanmaku.ah = mDanmakuEntity.isPinned;
        return baseDanmaku;
    }


    private static SpannableStringBuilder buildNameContentText(int role, String senderName, String content, String iconUrl, String securedText, int priority) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The text becomes two spaces, the sender name, a colon, the content and two spaces, e.g.
        // "  name:hi  ".
        builder.append("  ");

        builder.append(senderName);
        builder.append(":");

        String secured = content;
        if (secured != null) {
            // Line breaks are flattened to spaces so the text stays on one line, e.g. "a\nb" shows
            // as "a b"; null content skips this step.
            if (secured.contains("\n")) {
                secured = secured.replace('\n', ' ');
            }
            if (secured.contains("\r")) {
                secured = secured.replace('\r', ' ');
            }

        }
        builder.append(secured);
        builder.append("  ");
        return builder;
    }

    public static class DanmakuEntity {
        public boolean isSelf = false;
        public String senderId = "";
        public String senderName = "";
        public String content = "";

        /**
         * Package-private gift fields default to no gift (-1) and a count of 1; only the second
         * constructor sets them, and createDanmaku may reset giftType.
         */
        int giftType = -1;
        int giftCount = 1;
        public int role = 1;
        public String iconUrl;
        public String secondaryText;
        public String avatarUrl;
        /**
         * Private, but buildDanmaku reads it directly because this class is nested inside
         * DanmakusFactory.
         */
        private int priority;
        public String colorHex;
        public boolean isPinned;

        public DanmakuEntity(boolean isSelf, String senderId, String senderName, String content, String iconUrl
                , int priority,String avatarUrl) {
            this.isSelf = isSelf;
            this.senderId = senderId;
            this.senderName = senderName;
            this.content = content;
            this.iconUrl = iconUrl;
            this.priority = priority;
            this.avatarUrl=avatarUrl;
        }

        public DanmakuEntity(boolean isSelf, String senderId, String senderName, String content, String iconUrl
                , String secondaryText, int giftType, int giftCount, int priority) {
            this.isSelf = isSelf;
            this.senderId = senderId;
            this.senderName = senderName;
            this.content = content;
            this.iconUrl = iconUrl;
            this.secondaryText = secondaryText;
            this.giftType = giftType;
            this.giftCount = giftCount;
            this.priority = priority;
        }

        /**
         * Chains to the first constructor, then adds the colour and pinned flag; secondary text
         * and gift fields keep their defaults.
         */
        public DanmakuEntity(boolean isSelf, String senderId, String senderName, String content, String
                iconUrl, int priority,String avatarUrl, String colorHex, boolean isPinned) {
            this(isSelf, senderId, senderName, content, iconUrl, priority,avatarUrl);
            this.colorHex = colorHex;
            this.isPinned = isPinned;

        }

        /**
         * Each non-empty avatar and icon URL is parsed to a Uri and passed to
         * CacheImageHelper.preFetchImage2.
         */
        public void releaseImages() {
            if (!TextUtils.isEmpty(avatarUrl)) {
                CacheImageHelper.preFetchImage2(Uri.parse(avatarUrl));
            }
            if (!TextUtils.isEmpty(iconUrl)) {
                CacheImageHelper.preFetchImage2(Uri.parse(iconUrl));
            }
        }
    }
}
