/*
 * Empty-list placeholder holding an icon, a main text and a description from an inflated layout.
 * The style chosen at construction sets only the top padding of the layout's root. Only the
 * (Context, ViewStyle) constructor can choose a style; the others keep Default. The setters
 * forward to the child views. create builds a Default-style instance with a loading-failure icon
 * and fixed message and hint text.
 */
package com.talvetra.pelrovel.gui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class ListEmptyView extends LinearLayout {

    public static enum ViewStyle {
        SingleTab,//顶部导航下面类型
        DoubleTab,//两个tab导航类型
        FullScreen,//全屏,没有导航类型
        Dialog,//弹窗
        Default;
    }

    private ImageView iconView;
    private TextView contentView, descView;
    /**
     * Field initialisers run before the constructor body, and the ViewStyle constructor assigns
     * style before initView. That order lets the switch below see the chosen value.
     */
    private ViewStyle style = ViewStyle.Default;

    public ListEmptyView(Context context) {
        super(context);
        initView();
    }

    public ListEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListEmptyView(Context context, ViewStyle style) {
        super(context);
        this.style = style;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pelrovel_list_emptyview, this, true);

        iconView = (ImageView) findViewById(R.id.emptyview_icon);
        contentView = (TextView) findViewById(R.id.emptyview_content);
        descView = (TextView) findViewById(R.id.emptyview_desc);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Without a view with id root, the padding step is skipped, but the three child views are
        // already found.
        if (root == null) {
            return;
        }

        // FullScreen, SingleTab and Default use 150 dp, DoubleTab uses 110 and Dialog uses 90.
        // Each is passed through PelrovelKit.dpToPx, and only the top padding is non-zero.
        switch (style) {
            case FullScreen:
                root.setPadding(PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(150), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0));
                break;
            case SingleTab:
                root.setPadding(PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(150), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0));
                break;
            case DoubleTab:
                root.setPadding(PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(110), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0));
                break;
            case Dialog:
                root.setPadding(PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(90), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0));
                break;
            default:
                root.setPadding(PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(150), PelrovelKit.dpToPx(0), PelrovelKit.dpToPx(0));
                break;
        }
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Takes a View visibility constant: VISIBLE, INVISIBLE or GONE.
     */
    public void setIconVisibility(int visibean) {
        iconView.setVisibility(visibean);
    }

    public void setContentStr(int resId) {
        contentView.setText(resId);
    }

    public void setContentStr(String str) {
        contentView.setText(str);
    }

    public void setDescStr(int resId) {
        descView.setText(resId);
    }

    public void setDescStr(String str) {
        descView.setText(str);
    }

    /**
     * The argument is a color resource id, which is looked up through Resources.getColor, not a
     * color int.
     */
    public void setDescTextView(int descTextView) {
        descView.setTextColor(getContext().getResources().getColor(descTextView));
    }

    /**
     * Also a color resource id, despite the parameter name.
     */
    public void setContentTextView(int contentStr) {
        contentView.setTextColor(getContext().getResources().getColor(contentStr));
    }

    /**
     * Uses the Context-only constructor, so the padding is the Default 150 dp.
     */
    public static ListEmptyView create(Context context){
        ListEmptyView listEmptyView = new ListEmptyView(context);
        listEmptyView.setIcon(R.drawable.hani_icon_loading_failure);
        listEmptyView.setContentStr("暂无数据");
        listEmptyView.setDescStr("下拉刷新查看");
        return listEmptyView;

    }
}
