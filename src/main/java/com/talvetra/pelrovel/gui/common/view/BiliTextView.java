/*
 * Renders a live-chat message into one spannable line: icons for wealth or super-wealth, charm,
 * fan-club level and up to two medals, then the nick, an optional colon, the message text, an
 * optional purchase count and an optional trailing image. Each icon reserves a two-character
 * placeholder in a StringBuilder, and the recorded start offsets are later covered by
 * VerticalImageSpans while a colour span covers the nick. setNickText, setBadgesText and
 * setContentText each build one of those parts alone, and setMessageWithBadges and setContentText
 * hand their text to setTrailingImage, whose asynchronous load checks the trailingImageText field
 * so that a late image only lands on the text it was requested for.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;

public class BiliTextView extends EmoteTextView {

    Log4Android logger = new Log4Android(this);

    // The text most recently passed to setTrailingImage; a late image load applies only to it.
    private SpannableString trailingImageText;

    public BiliTextView(Context context) {
        super(context);
        initTextSize();
    }

    public BiliTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTextSize();
    }

    public BiliTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTextSize();
    }

    /**
     * Stores the current text size in pixels, cut to an int, in the inherited textSize field; each
     * constructor calls this after super so that the size from XML attributes or the default style
     * is the one recorded.
     */
    private void initTextSize() {
        textSize = (int) getTextSize();
    }

    /**
     * 依次拼出 财富/魅力、粉丝团、勋章图标、昵称、内容 和尾部图片，每个图标占两个字符的占位符。
     */
    public void setMessageWithBadges(IMsgData im, String tuName, String trailingImgUrl, String nameUnwrap) {
        // Each placeholder start stays -1 until its icon's drawable is actually found, so a
        // missing or uncached image leaves no placeholder and shifts nothing after it.
        ArrayList<Drawable> medalDrawables = new ArrayList<Drawable>();
        Drawable charmDrawable = null;
        Drawable fortuneDrawable = null;
        Drawable fansDrawable = null;
        int medalStart = -1;
        int charmStart = -1;
        int fortuneStart = -1;
        int fansStart = -1;
        // Offset of the middle of the three trailing spaces; it stays 0 when there is no trailing
        // image URL.
        int trailingImgOffset = 0;

        boolean isSystemMsg = im.getIs_sys_msg();
        int color = getNickColor(im, isSystemMsg);

        StringBuilder sb = new StringBuilder();
        // nick
        String authName = PelrovelKit.truncateWithEllipsis(TextUtils.isEmpty(nameUnwrap) ? im.getNick() : nameUnwrap, true);
        int fortune = im.getFortune();
        int charm = im.getCharm();
        int sFortune = im.getSFortune();
        // A non-empty nameUnwrap replaces the nick and also clears the wealth and charm levels,
        // and the fan level below, so no badges of those kinds are shown for it.
        if (!TextUtils.isEmpty(nameUnwrap)) {
            fortune = 0;
            charm = 0;
            sFortune = 0;
        }

        // 展示财富等级图标
        if (fortune > 0 || charm > 0) {
            // A super-wealth level takes priority over the normal wealth level, and both use the
            // single fortune slot; the level passed to CacheImageHelper is read again from im
            // rather than taken from the local copy.
            if (sFortune > 0) {
                fortuneDrawable = CacheImageHelper.getSuperWealthDrawable(im.getSFortune());
                if (fortuneDrawable != null) {
                    fortuneStart = sb.length();
                    // The letter carries the image span and the following space stays as a visible
                    // gap before the next item.
                    sb.append("f ");
                }
            } else if (fortune > 0) {
                fortuneDrawable = CacheImageHelper.getWealthDrawable(im.getFortune());
                if (fortuneDrawable != null) {
                    fortuneStart = sb.length();
                    sb.append("f ");
                }
            }
            if (charm > 0) {
                charmDrawable = CacheImageHelper.getCharmDrawable(im.getCharm());
                if (charmDrawable != null) {
                    charmStart = sb.length();
                    sb.append("c ");
                }
            }
        }

        // 展示粉丝团
        int fansLv = im.getFansLv();
        // Same rule as for wealth and charm: a substituted name suppresses the fan-club badge.
        if (!TextUtils.isEmpty(nameUnwrap)) {
            fansLv = 0;
        }

        if (fansLv > 0) {
            fansDrawable = CacheImageHelper.getFansDrawable(fansLv);
            if (fansDrawable != null) {
                fansStart = sb.length();
                sb.append("f ");
            }
        }

        // 展示勋章
        if (im.getMedals() != null && im.getMedals().size() > 0) {
            int count = 0;
            // The loop skips medals without a small image URL and counts the rest, and it breaks
            // right after adding a drawable once the count passes one, so at most two medal icons
            // are added, each with an "l " placeholder.
            for (MedalEntity medal : LabelsDataManager.getInstance().fillMedalImages(tuName, im.getMedals())) {
                if (TextUtils.isEmpty(medal.getRawSmallImgUrl())) {
                    continue;
                }
                count++;
                Drawable drawable = CacheImageHelper.getDrawableByName(medal.getRawSmallImgUrl());
                if (drawable != null) {
                    if (medalStart == -1) {
                        medalStart = sb.length();
                    }
                    medalDrawables.add(drawable);
                    sb.append("l ");
                    if (count > 1) {
                        break;
                    }
                }
            }
        }

        sb.append(authName);
        boolean isAppendDivide = false;
        // Non-system messages always get a colon after the nick, while system messages get one
        // only when the show-colon flag is 1; isAppendDivide lets the colour span include it.
        if (!isSystemMsg || im.getIs_show_colon() == 1) {
            sb.append(":");
            isAppendDivide = true;
        }

        // The space after the name or colon is only added when the truncated name is non-empty.
        if (!TextUtils.isEmpty(authName)) {
            sb.append(" ");
        }

        if (StringUtils.isNotEmpty(im.getTextContent())) {
            sb.append(im.getTextContent());
        }

        // Because && binds tighter than ||, the count is shown for PAY_MSG when either the product
        // item exists with a new-effect value of at least 2 or the show-buy-times flag is set; for
        // example, a buy count of 3 appends " 3个".
        if (im.getContentStyle() == DownProtos.Msg.Message.Style.PAY_MSG.getNumber() &&
                (im.getProductItem() != null && im.getProductItem().getNewEffect() >= 2 || im.isEflagShowBuyTimes())) {
            sb.append(" ");
            sb.append(im.getBuyTimes());
            sb.append("个");
        }
        if (!TextUtils.isEmpty(trailingImgUrl)) {
            // Example: with 10 characters so far the offset is 11, the text grows to 13, and the
            // image span later covers only index 11, leaving one space on each side.
            trailingImgOffset = sb.length() + 1;
            sb.append("   ");
        }
        if (StringUtils.isNotEmpty(sb)) {
            SpannableString ss = new SpannableString(StringUtils.isNotEmpty(sb.toString()) ? sb.toString() : "");

            // 昵称颜色区间：跳过前面的图标占位符
            int divide;
            // divide ends up just past the space of the last wealth, charm or fan placeholder; for
            // example, wealth at 0 and charm at 2 give divide 3, then 4, so the nick starts after
            // "f c ", and with no icons divide stays 0.
            if (charmStart > 0 && fortuneStart > 0) {
                divide = charmStart + 1;
            } else {
                divide = fortuneStart + 1;
                if (charmStart + 1 > divide) {
                    divide = charmStart + 1;
                }
            }
            // fansStart of -1 gives fansEnd 0, which the check below ignores; when fans is present
            // it comes after wealth and charm, so it decides where the nick starts.
            int fansEnd = fansStart + 1;
            if (fansEnd > 0) {
                divide = fansEnd;
            }
            // Moves from the placeholder's letter past its trailing space; a divide of 0 means
            // there are no prefix icons, so no step is taken.
            if (divide > 0) {
                divide++;
            }

            int nickStart = divide;
            // The range covers the truncated name plus the colon when one was appended, but not
            // the following space.
            int nickEnd = authName.length() + nickStart + (isAppendDivide ? 1 : 0);

            // Medal placeholders sit between the fan badge and the nick, so each medal moves the
            // colour range two characters to the right.
            if (medalStart >= 0 && medalDrawables.size() > 0) {
                for (Drawable medalDrawable : medalDrawables) {
                    nickStart += 2;
                    nickEnd += 2;
                }
            }

            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            ss.setSpan(fcs, nickStart, nickEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (charmStart >= 0 && charmDrawable != null) {
                // Icons keep their intrinsic size here; only the trailing image is scaled to a
                // fixed height.
                charmDrawable.setBounds(0, 0, charmDrawable.getIntrinsicWidth(), charmDrawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(charmDrawable);
                // The span covers just the placeholder letter, so the icon replaces one character
                // and the space after it stays.
                ss.setSpan(imageSpan, charmStart, charmStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (fortuneStart >= 0 && fortuneDrawable != null) {
                fortuneDrawable.setBounds(0, 0, fortuneDrawable.getIntrinsicWidth(), fortuneDrawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(fortuneDrawable);
                ss.setSpan(imageSpan, fortuneStart, fortuneStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (fansStart >= 0 && fansDrawable != null) {
                fansDrawable.setBounds(0, 0, fansDrawable.getIntrinsicWidth(), fansDrawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(fansDrawable);
                ss.setSpan(imageSpan, fansStart, fansEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (medalStart >= 0 && medalDrawables.size() > 0) {
                for (Drawable medalDrawable : medalDrawables) {
                    medalDrawable.setBounds(0, 0, medalDrawable.getIntrinsicWidth(), medalDrawable.getIntrinsicHeight());
                    VerticalImageSpan imageSpan = new VerticalImageSpan(medalDrawable);
                    // Each medal takes the next two-character placeholder, beginning at the first
                    // medal's start.
                    ss.setSpan(imageSpan, medalStart, medalStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    medalStart += 2;
                }
            }
            // The trailing span is attached before setText so that a cached image is already part
            // of the text when it is first shown.
            setTrailingImage(trailingImgUrl, trailingImgOffset, ss);
            setText(ss);
        } else {
            setText("");
        }
    }

    private void setTrailingImage(String trailingImgUrl, final int offset, final SpannableString ss) {
        // Recorded even when the URL is empty, so any load still pending for earlier text no
        // longer matches and is dropped.
        trailingImageText = ss;

        if (!TextUtils.isEmpty(trailingImgUrl)) {
            Drawable drawable = CacheImageHelper.getDrawableByName(trailingImgUrl);
            if (drawable != null) {
                int height = PelrovelKit.dpToPx(20.0F);
                // The width is scaled to keep the aspect ratio at a 20dp height; for example, a
                // 60×30 image with a height of 40px becomes 80×40.
                drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight()), height);
                VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
                // The range runs from offset to one before the end, which is the middle of the
                // three spaces appended for the image.
                ss.setSpan(imageSpan, offset, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // When the image is not cached it is loaded in the background and applied in the
                // callback, which may run after this view has been given other text.
                CacheImageHelper.loadImage4(trailingImgUrl, new CacheImageHelper.ImageCallBack() {
                    @Override
                    public void onNewResultImpl(Bitmap bitmap) {
                        super.onNewResultImpl(bitmap);
                        // A reference comparison: the span is applied only if this SpannableString
                        // is still the last one passed in here, so a reused view does not get an
                        // image meant for an earlier message.
                        if (bitmap != null && !bitmap.isRecycled() && trailingImageText == ss) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            // Images loaded late are scaled to a 22dp height, while cached ones
                            // use 20dp.
                            int height = PelrovelKit.dpToPx(22.0F);
                            drawable.setBounds(0, 0, (drawable.getIntrinsicWidth() * height / drawable.getIntrinsicHeight()), height);
                            VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
                            ss.setSpan(imageSpan, offset, ss.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Sets the same text again so the view is rebuilt with the span that
                            // was added after the first setText.
                            BiliTextView.this.setText(ss);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows only the nick in the nick colour, for the whole view rather than as a span, followed
     * by a space when the name is not empty.
     */
    public void setNickText(IMsgData im, String tuName) {
        boolean isSystemMsg = im.getIs_sys_msg();
        setTextColor(getNickColor(im, isSystemMsg));
        StringBuilder sb = new StringBuilder();
        // Here tuName, when present, is the name shown in place of the message's nick.
        String authName = PelrovelKit.truncateWithEllipsis(TextUtils.isEmpty(tuName) ? im.getNick() : tuName, true);
        sb.append(authName);
        if (!TextUtils.isEmpty(authName)) {
            sb.append(" ");
        }
        if (StringUtils.isNotEmpty(sb)) {
            setText(sb);
        } else {
            setText("");
        }
    }

    /**
     * Shows only the badge icons, built the same way as the badge prefix in setMessageWithBadges;
     * the view is emptied when no drawable was found.
     */
    public void setBadgesText(IMsgData im, String tuName, boolean forbidOfficialMessege) {
        ArrayList<Drawable> medalDrawables = new ArrayList<Drawable>();

        Drawable charmDrawable = null;
        Drawable fortuneDrawable = null;
        Drawable fansDrawable = null;
        int medalStart = -1;
        int charmStart = -1;
        int fortuneStart = -1;
        int fansStart = -1;

        StringBuilder sb = new StringBuilder();
        int fortune = im.getFortune();
        int sFortune = im.getSFortune();
        int charm = im.getCharm();
        // When the flag is set, the wealth, super-wealth, charm and fan badges are all suppressed,
        // but medals are still shown.
        if (forbidOfficialMessege) {
            fortune = 0;
            sFortune = 0;
            charm = 0;
        }

        // 展示财富等级图标
        if (fortune > 0 || charm > 0 || sFortune > 0) {
            if (sFortune > 0) {
                fortuneDrawable = CacheImageHelper.getSuperWealthDrawable(im.getSFortune());
                if (fortuneDrawable != null) {
                    fortuneStart = sb.length();
                    sb.append("f ");
                }
            } else if (fortune > 0) {
                fortuneDrawable = CacheImageHelper.getWealthDrawable(im.getFortune());
                if (fortuneDrawable != null) {
                    fortuneStart = sb.length();
                    sb.append("f ");
                }
            }
            if (charm > 0) {
                charmDrawable = CacheImageHelper.getCharmDrawable(im.getCharm());
                if (charmDrawable != null) {
                    charmStart = sb.length();
                    sb.append("c ");
                }
            }
        }

        // 展示粉丝团
        int fansLv = im.getFansLv();
        if (forbidOfficialMessege) {
            fansLv = 0;
        }

        if (fansLv > 0) {
            fansDrawable = CacheImageHelper.getFansDrawable(fansLv);
            if (fansDrawable != null) {
                fansStart = sb.length();
                sb.append("f ");
            }
        }

        // 展示勋章
        if (im.getMedals() != null && im.getMedals().size() > 0) {
            int count = 0;
            // Every medal returned is counted here, including those without a small image URL, and
            // the loop breaks after a drawable is added once the count passes one.
            for (MedalEntity medal : LabelsDataManager.getInstance().fillMedalImages(tuName, im.getMedals())) {
                count++;
                Drawable drawable = CacheImageHelper.getDrawableByName(medal.getRawSmallImgUrl());
                if (drawable != null) {
                    if (medalStart == -1) {
                        medalStart = sb.length();
                    }
                    medalDrawables.add(drawable);
                    sb.append("l ");
                    if (count > 1) {
                        break;
                    }
                }
            }
        }

        if (StringUtils.isNotEmpty(sb)) {
            SpannableString ss = new SpannableString(StringUtils.isNotEmpty(sb.toString()) ? sb.toString() : "");

            if (charmStart >= 0 && charmDrawable != null) {
                charmDrawable.setBounds(0, 0, charmDrawable.getIntrinsicWidth(), charmDrawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(charmDrawable);
                ss.setSpan(imageSpan, charmStart, charmStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (fortuneStart >= 0 && fortuneDrawable != null) {
                fortuneDrawable.setBounds(0, 0, fortuneDrawable.getIntrinsicWidth(), fortuneDrawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(fortuneDrawable);
                ss.setSpan(imageSpan, fortuneStart, fortuneStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (fansStart >= 0 && fansDrawable != null) {
                fansDrawable.setBounds(0, 0, fansDrawable.getIntrinsicWidth(), fansDrawable.getIntrinsicHeight());
                VerticalImageSpan imageSpan = new VerticalImageSpan(fansDrawable);
                ss.setSpan(imageSpan, fansStart, fansStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (medalStart >= 0 && medalDrawables.size() > 0) {
                for (Drawable medalDrawable : medalDrawables) {
                    medalDrawable.setBounds(0, 0, medalDrawable.getIntrinsicWidth(), medalDrawable.getIntrinsicHeight());
                    VerticalImageSpan imageSpan = new VerticalImageSpan(medalDrawable);
                    ss.setSpan(imageSpan, medalStart, medalStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    medalStart += 2;
                }
            }
            setText(ss);
        } else {
            setText("");
        }
    }

    /**
     * Shows only the message text, the optional purchase count and the optional trailing image,
     * using the same placeholder rules as the end of setMessageWithBadges.
     */
    public void setContentText(IMsgData im, String trailingImgUrl) {
        StringBuilder sb = new StringBuilder();
        int trailingImgOffset = 0;

        if (StringUtils.isNotEmpty(im.getTextContent())) {
            sb.append(im.getTextContent());
        }

        if (im.getContentStyle() == DownProtos.Msg.Message.Style.PAY_MSG.getNumber() &&
                (im.getProductItem() != null && im.getProductItem().getNewEffect() >= 2 || im.isEflagShowBuyTimes())) {
            sb.append(" ");
            sb.append(im.getBuyTimes());
            sb.append("个");
        }

        if (!TextUtils.isEmpty(trailingImgUrl)) {
            // The offset points to the middle of the three spaces appended next, as in
            // setMessageWithBadges.
            trailingImgOffset = sb.length() + 1;
            sb.append("   ");
        }
        if (StringUtils.isNotEmpty(sb)) {
            SpannableString ss = new SpannableString(StringUtils.isNotEmpty(sb.toString()) ? sb.toString() : "");
            setTrailingImage(trailingImgUrl, trailingImgOffset, ss);
            setText(ss);
        } else {
            setText("");
        }
    }

    /**
     * Gives the nick colour: an explicit colour string from the message wins, and otherwise system
     * messages use the system colour and others the default nick colour.
     */
    private int getNickColor(IMsgData message, boolean isSystemMsg) {
        String nickColor = message.getNickColor();
        int color;
        if (!TextUtils.isEmpty(nickColor)) {
            try {
                // Hex values sent without a leading '#' are accepted by adding one before parsing.
                if (!nickColor.startsWith("#")) {
                    nickColor = "#" + nickColor;
                }
                color = Color.parseColor(nickColor);
            } catch (Exception e) {
                e.printStackTrace();
                color = PelrovelKit.getColorById(R.color.bili_nick_color);
            }
        } else {
            color = isSystemMsg ? PelrovelKit.getColorById(R.color.bili_system) : PelrovelKit.getColorById(R.color.bili_nick_color);
        }
        return color;
    }

    /**
     * Static helper for the message body colour; an explicit colour string is used when it parses,
     * and otherwise the colour is chosen from the message kind.
     */
    public static int getTextColor(IMsgData message) {
        String color = message.getTextColor();
        if (!TextUtils.isEmpty(color)) {
            try {
                // A parse failure is only printed and falls through to the type-based defaults
                // below.
                return Color.parseColor(message.getTextColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // System and PAY_MSG messages are checked first, so they get the system colour before the
        // BILIBILI_MSG case is considered.
        if (message.getIs_sys_msg() || message.getContentStyle() == DownProtos.Msg.Message.Style.PAY_MSG.getNumber()) {
            return PelrovelKit.getColorById(R.color.bili_system);
        }
        if (message.getContentStyle() == DownProtos.Msg.Message.Style.BILIBILI_MSG.getNumber()) {
            return PelrovelKit.getColorById(R.color.bili_text_danmaku_color);
        }
        return PelrovelKit.getColorById(R.color.bili_text_color);
    }
}
