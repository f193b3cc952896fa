/*
 * A notice row inflated from a layout that holds a text view, a cart icon and a background area.
 * Callers set its text, text color, icon and background color through setters that return the view
 * itself for chaining.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class BuyNoticeView extends LinearLayout {

    private TextView textView;
    private LinearLayout areaLayout;
    private PelrovelImageView shopCartIcon;

    public BuyNoticeView(Context context) {
        super(context);
        initView(context);
    }

    public BuyNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BuyNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BuyNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Every constructor ends here; the layout is inflated with this view as its root, so the
     * children found belong to this view.
     */
    private void initView(Context context) {
        View inflate = inflate(context, R.layout.hani_buy_notice_view, this);
        textView = (TextView) inflate.findViewById(R.id.tv_buy_notice);
        shopCartIcon = (PelrovelImageView) inflate.findViewById(R.id.img_shop_cart);
        areaLayout = (LinearLayout) inflate.findViewById(R.id.ll_area);
    }

    public BuyNoticeView setNoticeText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    public BuyNoticeView setTextColor(String textColor){
        // Color.parseColor accepts strings such as #RRGGBB or a named color and throws
        // IllegalArgumentException on anything else.
        textView.setTextColor(Color.parseColor(textColor));
        return this;
    }

    /**
     * The url is passed through PelrovelKit.getLiveLargeImageUrl before it is parsed.
     */
    public BuyNoticeView setIconUrl(String url){
        shopCartIcon.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(url)));
        return this;
    }
    /**
     * Expects hex digits without the leading #, which is added here, so "FF8800" becomes
     * "#FF8800". The area background must be a GradientDrawable. mutate gives this view its own
     * drawable state, so recoloring does not change other views sharing the same drawable.
     */
    public BuyNoticeView setBackgroundColor(String color){
        ((GradientDrawable)areaLayout.getBackground().mutate()).setColor(Color.parseColor("#" + color));
        return this;
    }
}
