/*
 * Shows a row of profile labels: sex and age, constellation, wealth, super wealth and charm
 * levels, VIP, fans level, a year-star icon and up to three custom labels. The views are looked up
 * once in initView, which every constructor calls. Most setters only make a label visible and
 * never hide it, so hideAllLabels must run first when the view is reused. Custom labels in
 * particular claim GONE slots that only hideAllLabels releases. After each layout pass, labels
 * that do not fully fit are made invisible.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.UserCardLite;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

public class LabelsView extends LinearLayout
{
    LinearLayout contentLayout;
    ImageView fansView;
    TextView sexView;
    TextView constellationView;
    ImageView fortuneLevelView;
    ImageView charmLevelView;
    ImageView[] customLabelViews;
    ImageView sFortuneLevelView;
    PelrovelImageView yearStarView;

    private VipLabel vipView;

    public LabelsView(Context context) {
        super(context);
        initView();
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout is inflated with this view as root, so its views become children here. An id
     * missing from that layout leaves a null field that the setters would dereference.
     */
    private void initView() {
        inflate(getContext(), R.layout.hani_view_labels, this);
        this.contentLayout           = ((LinearLayout)findViewById(R.id.labels_layout_content));
        this.sexView                = ((TextView)findViewById(R.id.labels_tv_sex));
        this.constellationView      = ((TextView)findViewById(R.id.labels_tv_constellation));
        this.fortuneLevelView       = ((ImageView)findViewById(R.id.labels_tv_fortune_level));
        this.sFortuneLevelView       = (ImageView)findViewById(R.id.labels_tv_sfortune_level);
        this.charmLevelView         = ((ImageView)findViewById(R.id.labels_tv_charm_level));
        this.vipView                = ((VipLabel)findViewById(R.id.labels_iv_vip));
        this.yearStarView           = (PelrovelImageView) this.findViewById(R.id.labels_iv_label_year_star);

        this.customLabelViews = new ImageView[3];
        this.customLabelViews[0] = ((ImageView)findViewById(R.id.labels_iv_custom_label_0));
        this.customLabelViews[1] = ((ImageView)findViewById(R.id.labels_iv_custom_label_1));
        this.customLabelViews[2] = ((ImageView)findViewById(R.id.labels_iv_custom_label_2));

        this.fansView               = ((ImageView)findViewById(R.id.labels_tv_fans));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        adjustChildrenVisibility();
    }

    // Hides labels that do not fit completely into the visible area.
    protected void adjustChildrenVisibility() {
        // Value 8 is View.GONE, so GONE children are skipped. INVISIBLE ones are rechecked on
        // every layout and can be shown again once they fit.
        int k = this.contentLayout.getChildCount();
        for (int j = 0; j < k; j++) {
            View child = this.contentLayout.getChildAt(j);
            if (child.getVisibility() == 8) {
                continue;
            }
            Rect visibleRect = new Rect();
            child.getLocalVisibleRect(visibleRect);
            int i = child.getWidth();
            // An ImageView with a drawable needs its height scaled by the drawable's aspect ratio;
            // for example, height 40 with a 20 by 50 drawable gives 40 / 20 * 50 = 100. An
            // intrinsic height of 0 yields infinity, which the cast turns into Integer.MAX_VALUE,
            // so that child is always hidden.
            if ((child instanceof ImageView)) {
                ImageView imageView = (ImageView)child;
                if (imageView.getDrawable() != null) {
                    i = (int)((float) imageView.getHeight() / imageView.getDrawable().getIntrinsicHeight() * imageView.getDrawable().getIntrinsicWidth());
                }
            }
            // A partly clipped child is hidden rather than shown cut off.
            if (visibleRect.width() < i)
                child.setVisibility(View.INVISIBLE);
            else
                child.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE, unlike INVISIBLE, frees the custom slots for addCustomLabel and removes labels from
     * the fit check in adjustChildrenVisibility.
     */
    public void hideAllLabels() {
        this.fortuneLevelView.setVisibility(View.GONE);
        this.sFortuneLevelView.setVisibility(View.GONE);
        this.charmLevelView.setVisibility(View.GONE);
        this.sexView.setVisibility(View.GONE);
        this.constellationView.setVisibility(View.GONE);
        this.vipView.setVisibility(View.GONE);
        this.fansView.setVisibility(View.GONE);
        this.yearStarView.setVisibility(View.GONE);

        for (int i = 0;i < this.customLabelViews.length;i++)
            this.customLabelViews[i].setVisibility(View.GONE);
    }

    public void setFortuneLevels(int fortuneLevel, int sFortuneLevel) {
        // A super wealth level takes precedence. When it is above 0 the plain wealth label is not
        // shown, even if no super wealth drawable is found.
        if (sFortuneLevel > 0) {
            Drawable sFortuneDrawable = CacheImageHelper.getSuperWealthDrawable(sFortuneLevel);
            if (sFortuneDrawable != null) {
                this.sFortuneLevelView.setVisibility(View.VISIBLE);
                this.sFortuneLevelView.setImageDrawable(sFortuneDrawable);
                // Lets the view keep the drawable's aspect ratio.
                this.sFortuneLevelView.setAdjustViewBounds(true);
            }
        } else {
            if (fortuneLevel < 1)
                return;

            Drawable fortuneDrawable = CacheImageHelper.getWealthDrawable(fortuneLevel);
            if (fortuneDrawable != null) {
                this.fortuneLevelView.setVisibility(View.VISIBLE);
                this.fortuneLevelView.setImageDrawable(fortuneDrawable);
                this.fortuneLevelView.setAdjustViewBounds(true);
            }
        }
    }

    public void setShowCharm(int charmLevel) {
        if (charmLevel < 1)
            return;

        Drawable drawable = CacheImageHelper.getCharmDrawable(charmLevel);
        if (drawable != null) {
            this.charmLevelView.setVisibility(View.VISIBLE);
            this.charmLevelView.setImageDrawable(drawable);
            this.charmLevelView.setAdjustViewBounds(true);
        }
    }

    public void setSexTag(String sex, int age) {
        // An age below 1 leaves the tag untouched. Only "F" picks the female background; any other
        // value, null included, gets the male one.
        if (age < 1)
            return;

        if ("F".equals(sex))
            this.sexView.setBackgroundResource(R.drawable.hani_icon_tag_female);
        else
            this.sexView.setBackgroundResource(R.drawable.hani_icon_tag_male);

        this.sexView.setText(String.valueOf(age));
        this.sexView.setVisibility(View.VISIBLE);
    }

    public void setFansLabel(int level, boolean primary)
    {
        // A level of 0 or less returns without changes. Unlike most setters, this one hides the
        // label when no drawable exists for the level; primary picks the normal drawable,
        // otherwise the gray one.
        if (level <= 0)
            return;

        Drawable drawable;
        if (primary)
            drawable = CacheImageHelper.getFansDrawable(level);
        else
            drawable = CacheImageHelper.getGrayFansDrawable(level);

        if (drawable != null) {
            this.fansView.setImageDrawable(drawable);
            this.fansView.setVisibility(View.VISIBLE);
        } else
            this.fansView.setVisibility(View.GONE);
    }

    public void setVipInfo(UserCardLite.DataBean.VipBean vip, UserCardLite.DataBean.SvipBean svip) {
        // With both beans null, the VIP label keeps whatever state it had.
        if ((vip == null) && (svip == null))
            return;
        this.vipView.setVipInfo(vip, svip);
    }

    public void setShowConstellation(String constellation) {
        // An empty constellation leaves the label as it was.
        if (!TextUtils.isEmpty(constellation)) {
            this.constellationView.setText(constellation);
            this.constellationView.setVisibility(View.VISIBLE);
        }
    }

    public void addCustomLabel(String imageUrl, final String action) {
        if ((imageUrl == null) || (imageUrl.isEmpty())) {
            return;
        }
        ImageView target = null;

        // first custom label slot that is still unused
        for (int i = 0; ; i++) {
            if (i >= this.customLabelViews.length) {
                break;
            }
            if (this.customLabelViews[i].getVisibility() != View.GONE) {
                continue;
            }
            target = this.customLabelViews[i];
            break;
        }

        // With all three slots taken, the label is dropped.
        if (target == null) {
            return;
        }
        // The URL itself is the lookup key; with no drawable the slot stays GONE and free.
        Drawable drawable = CacheImageHelper.getDrawableByName(imageUrl);
        if (drawable == null) {
            return;
        }
        target.setVisibility(View.VISIBLE);
        if (imageUrl != null) {
            target.setImageDrawable(drawable);
        }

        // Slots are reused after hideAllLabels, so an empty action must clear a listener left by
        // an earlier label.
        if (TextUtils.isEmpty(action)) {
            target.setClickable(false);
            target.setOnClickListener(null);
        } else {
            target.setClickable(true);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoHelper.gotoPage(action, LabelsView.this.getContext());
                }
            });
        }
    }

    /**
     * Old-style labels carry a full image URL, while the others build one from the image id.
     * Medals fill free custom slots in list order, so medals beyond the free slots are ignored.
     */
    public void setMedals(List<MedalEntity> medals) {
        if ((medals == null) || (medals.size() == 0)) {
            return;
        }
        for (MedalEntity entity : medals) {
            String imgUrl = null;
            if (entity.typeOldLabel()) {
                imgUrl = entity.getImgUrl();
            } else {
                imgUrl = PelrovelKit.getLiveLargeImageUrl(entity.getImgId());
            }

            if (!TextUtils.isEmpty(imgUrl)) {
                addCustomLabel(imgUrl, entity.getActions());
            }
        }
    }

    public void setYearStar(final String iconUrl, final String action, final String labelId) {
        // An empty icon URL hides the year star. Otherwise a click opens action and logs the click
        // event only when labelId is non-empty.
        if (!TextUtils.isEmpty(iconUrl)){
            this.yearStarView.setImageURI(Uri.parse(iconUrl));
            this.yearStarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoHelper.gotoPage(action, LabelsView.this.getContext());
                    HashMap<String,String> map = new HashMap<>();
                    if (!TextUtils.isEmpty(labelId)) {
                        map.put("label_id", labelId);
                        StatManager.getManager().trackEvent("honey_3_6_profile_card_label_click", map);
                    }
                }
            });
            this.yearStarView.setVisibility(View.VISIBLE);
        }else {
            this.yearStarView.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs a label name with its id.
     */
    public static class LabelInfo {
        String labelName;
        String labelId;

        public LabelInfo(String labelName, String labelId) {
            this.labelName = labelName;
            this.labelId = labelId;
        }
    }
}
