/*
 * Shows a VIP or SVIP badge built from two membership beans. It hides itself when neither bean has
 * an active level; otherwise it picks the expired, SVIP or VIP background, adds a year icon when
 * that tier's year flag is 1, and sets text such as "SVIP3".
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.UserCardLite;
import com.talvetra.pelrovel.foundation.util.PelroVelUtils;
import com.talvetra.pelrovel.sdk.R;

public class VipLabel extends TextView {

    /**
     * 2 dp converted to pixels once, at class load; it serves both as the icon-to-text gap and as
     * the side padding.
     */
    private static int padding = PelroVelUtils.dp2px(2.0F);

    public VipLabel(Context context) {
        super(context);
    }

    public VipLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VipLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VipLabel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 设置视图：SVIP 优先于 VIP，均过期时显示过期背景
     */

    public void setVipInfo(UserCardLite.DataBean.VipBean vipBean, UserCardLite.DataBean.SvipBean svipBean) {
        if (vipBean == null && svipBean == null || vipBean.getActive_level()  == 0 && svipBean.getActive_level() ==0) {
            setVisibility(View.GONE);
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        // SVIP wins whenever its level is positive; the badge counts as expired only when both
        // beans have valid equal to 0.
        boolean svip = svipBean.getActive_level() > 0;
        boolean expire = vipBean.getValid() == 0 && svipBean.getValid() == 0;

        int level;
        Drawable drawable = null;
        if (expire) {
            // In the expired case the VIP level is used even when SVIP is active, while the tag
            // text still follows the svip flag.
            level = vipBean.getActive_level() ;
            setBackgroundResource(R.drawable.hani_bg_invalid_vip);
        } else if (svip) {
            level = svipBean.getActive_level();
            setBackgroundResource(R.drawable.hani_live_bg_svip);
            if (svipBean.getYear() == 1) {
                drawable = getYearDrawable(svip);
            }
        } else {
            level = vipBean.getActive_level();
            setBackgroundResource(R.drawable.hani_live_bg_vip);
            if (vipBean.getYear() == 1) {
                drawable = getYearDrawable(svip);
            }
        }

        // With an icon the left padding is zero, so the icon sits at the edge and the padding goes
        // between icon and text instead.
        if (drawable != null) {
            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            setCompoundDrawablePadding(padding);
            setPadding(0, 0, padding, 0);
        } else {
            setPadding(padding, 0, padding, 0);
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        String tag = svip ? "SVIP" : "VIP";

        // Example: expired with VIP level 0 and SVIP level 2 gives level 0 and svip true, so the
        // text is just "SVIP"; an active SVIP at level 3 gives "SVIP3".
        setText(level > 0 ? tag + String.valueOf(level) : tag);
    }

    private Drawable getYearDrawable(boolean svip) {
        return svip ? getContext().getResources().getDrawable(R.drawable.ic_year_svip) : getContext().getResources().getDrawable(R.drawable.ic_year_vip);
    }
}
