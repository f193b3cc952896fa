/*
 * A menu row built by inflating a merge layout into this RelativeLayout, showing an icon, a label,
 * a small dot and a count badge. The two constructors differ only in whether the icon comes from a
 * drawable resource or a URI string. The dot and the badge are separate views, but setCount hides
 * the dot whenever it shows a count.
 */
package com.talvetra.pelrovel.gui.common.view.genericmenu;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

/**
 * 菜单项
 */
public class GenericMenuItem extends RelativeLayout {
    PelrovelImageView icon;
    TextView text;
    ImageView sign;
    TextView countSign;

    /**
     * 菜单项
     * @param context context
     * @param iconRes icon resource id
     * @param text text
     * @param clickListener 点击监听
     */
    public GenericMenuItem(Context context, @DrawableRes int iconRes, String text, final PelrovelOnClickListener clickListener) {
        super(context);
        // Padding is 8 dp left, 10 dp top, 24 dp right and 10 dp bottom.
        setPadding(PelrovelKit.dpToPx(8f), PelrovelKit.dpToPx(10f), PelrovelKit.dpToPx(24f), PelrovelKit.dpToPx(10f));
        // A merge layout attaches its children straight to this view, so the findViewById calls
        // below find them here.
        PelrovelKit.getLayoutInflater().inflate(R.layout.hani_merge_menu_item, this);
        icon = (PelrovelImageView) findViewById(R.id.generic_icon);
        this.text = (TextView) findViewById(R.id.generic_text);
        sign = (ImageView) findViewById(R.id.generic_sign);
        countSign = (TextView) findViewById(R.id.generic_count_sign);

        icon.setImageResource(iconRes);
        this.text.setText(text);
        setOnClickListener(clickListener);
    }

    /**
     * 菜单项
     * @param context context
     * @param iconUrl icon url
     * @param text text
     * @param clickListener 点击监听
     */
    public GenericMenuItem(Context context, String iconUrl, String text, final PelrovelOnClickListener clickListener) {
        super(context);
        setPadding(PelrovelKit.dpToPx(8f), PelrovelKit.dpToPx(10f), PelrovelKit.dpToPx(24f), PelrovelKit.dpToPx(10f));
        PelrovelKit.getLayoutInflater().inflate(R.layout.hani_merge_menu_item, this);
        icon = (PelrovelImageView) findViewById(R.id.generic_icon);
        this.text = (TextView) findViewById(R.id.generic_text);
        sign = (ImageView) findViewById(R.id.generic_sign);
        countSign = (TextView) findViewById(R.id.generic_count_sign);
        // A null or empty URL leaves the icon as the layout sets it.
        setIcon(iconUrl);
        this.text.setText(text);
        setOnClickListener(clickListener);
    }

    /**
     * 显示小红点圈圈
     */
    public void showSign() {
        sign.setVisibility(VISIBLE);
    }

    /**
     * 隐藏小圆点圈
     */
    public void hideSign() {
        sign.setVisibility(GONE);
    }

    /**
     * 小圆点圈是否显示中
     * @return
     */
    public boolean isSignShown() {
        return sign.getVisibility() == VISIBLE;
    }

    /**
     * 设置文字
     * @param txt text
     */
    public void setText(String txt) {
        this.text.setText(txt);
    }

    /**
     * 获取文字
     * @return
     */
    public String getText() {
        // Returns the label with surrounding whitespace removed.
        return this.text.getText().toString().trim();
    }

    /**
     * 设置icon
     * @param iconRes icon资源id
     */
    public void setIcon(@DrawableRes int iconRes) {
        icon.setImageResource(iconRes);
    }

    /**
     * 设置icon
     * @param iconUrl icon's url
     */
    public void setIcon(String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            icon.setImageURI(Uri.parse(iconUrl));
        }
    }

    /**
     * 设置消息数
     * @param count 消息数
     */
    public void setCount(String count) {
        // A null or empty count leaves both badge and dot unchanged; otherwise the badge is shown
        // and the dot hidden. showSign does not hide the badge.
        if (TextUtils.isEmpty(count)) {
            return;
        }
        countSign.setText(count);
        countSign.setVisibility(VISIBLE);
        hideSign();
    }

    /**
     * 获取消息数
     * @return
     */
    public int getCount() {
        // Reads back the badge text: "12" gives 12, blank text gives 0, and text that does not
        // parse, such as "99+", throws, is caught and gives 0. hideCount keeps the text, so the
        // last count is still returned.
        String count = countSign.getText().toString();
        try {
            if (!TextUtils.isEmpty(count.trim())) {
                return Integer.parseInt(countSign.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 隐藏消息数
     */
    public void hideCount() {
        countSign.setVisibility(GONE);
    }
}
