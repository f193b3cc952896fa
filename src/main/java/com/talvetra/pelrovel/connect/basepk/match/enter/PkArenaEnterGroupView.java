/*
 * Renders one group of PK entry buttons as cells in a GridLayout taken from an inflated layout.
 * setData discards the previous cells and their holders, then inflates one cell per bean, sizes it
 * to a share of the screen width, and binds it through GroupListItemViewHolder. Each cell's icon
 * reports its own bean to the OnGroupItemOnClickListener, which is read at click time, so the
 * listener may be set before or after setData. A holder shows the bean's image, name and optional
 * coloured subtitle, plus either an invite-count badge or a red dot.
 */
package com.talvetra.pelrovel.connect.basepk.match.enter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class PkArenaEnterGroupView extends FrameLayout {

    private View itemView;
    private GridLayout gridLayout;
    private OnGroupItemOnClickListener clickListener;
    private List<PkBaseEnterInfo.DataBean.PkBtnDataBean> data;
    /**
     * Holds one holder per cell from the latest setData; it is cleared together with the grid so
     * the two stay in step.
     */
    private List<GroupListItemViewHolder> holders = new ArrayList<>();

    public PkArenaEnterGroupView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PkArenaEnterGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PkArenaEnterGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkArenaEnterGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        // With a non-null root and no attach flag, inflate attaches the layout to this view and
        // returns this view itself.
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.hani_popup_pk_enter_item_view_group, this);

        // setData depends on this grid being present in the inflated layout.
        gridLayout = (GridLayout) findViewById(R.id.group_layout);
    }

    public void setData(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> data) {
        this.data = data;
        // Clearing first keeps repeated calls from stacking cells from earlier data.
        gridLayout.removeAllViews();
        holders.clear();

        // Cell width is the screen width less 53dp, split evenly over the grid's columns with
        // integer division. On a 1080px screen at density 3, 53dp is 159px, so with 3 columns each
        // cell is (1080 - 159) / 3 = 307px.
        int maxWidth = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(53.0F)) / gridLayout.getColumnCount();
        for (final PkBaseEnterInfo.DataBean.PkBtnDataBean item : this.data) {
            // Inflating against this parent without attaching gives the cell layout params, so the
            // width can be set on them before the cell is added to the grid.
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.hani_popup_pk_arena_enter_group_list_item, this, false);
            itemView.getLayoutParams().width = maxWidth;
            GroupListItemViewHolder holder = new GroupListItemViewHolder(itemView);
            // item is captured per cell, so each cell reports its own bean, while clickListener is
            // read only when the click happens.
            holder.bind(item, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onGroupItemClick(item);
                    }
                }
            });
            holders.add(holder);
            gridLayout.addView(itemView);
        }
    }

    public void setOnGroupItemOnClickListener(OnGroupItemOnClickListener listener) {
        this.clickListener = listener;
    }

    private static class GroupListItemViewHolder {

        private View itemView;

        private TextView info;
        private TextView title;
        private TextView dot;
        private ImageView redDot;
        private PelrovelImageView icon;
        private PkBaseEnterInfo.DataBean.PkBtnDataBean bean;

        /**
         * Built on the first grayscale request and reused for later calls on this holder.
         */
        ColorMatrixColorFilter grayFilter;

        public GroupListItemViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews();
        }

        private void bindViews() {
            icon = itemView.findViewById(R.id.ib_icon);
            title = itemView.findViewById(R.id.tv_title);
            info = itemView.findViewById(R.id.tv_info);
            dot = itemView.findViewById(R.id.tv_dot);
            redDot = itemView.findViewById(R.id.iv_dot);
        }

        public void bind(final PkBaseEnterInfo.DataBean.PkBtnDataBean bean, OnClickListener clickListener) {
            this.bean = bean;
            // Cells are inflated fresh in setData, so an empty URL leaves the icon as the layout
            // defines it.
            if (!TextUtils.isEmpty(bean.getImg())) {
                icon.setImageURI(Uri.parse(bean.getImg()));
            }
            icon.setOnClickListener(clickListener);
            title.setText(bean.getName());
            // The subtitle appears only when its flag is 1 and its text is non-empty. A colour
            // that Color.parseColor rejects is ignored, leaving the layout's text colour.
            if (bean.getSubtitleShow() == 1 && !TextUtils.isEmpty(bean.getSubtitle())) {
                info.setVisibility(View.VISIBLE);
                info.setText(bean.getSubtitle());
                if (!TextUtils.isEmpty(bean.getColor())) {
                    try {
                        info.setTextColor(Color.parseColor(bean.getColor()));
                    } catch (Exception e) {
                    }
                }
            } else {
                info.setVisibility(View.GONE);
            }
            PelrovelLog.log("spr_ypt", "item setData inviteNum=" + bean.getInviteNum());
            // The badge follows a priority: a positive invite count shows the number; otherwise a
            // red-point flag of 1 shows the plain dot; otherwise neither shows.
            if (bean.getInviteNum() > 0) {
                redDot.setVisibility(GONE);
                dot.setVisibility(VISIBLE);
                dot.setText(bean.getInviteNum() + "");
            } else if (bean.getIsRedPoint() == 1) {
                dot.setVisibility(GONE);
                redDot.setVisibility(VISIBLE);
            } else {
                dot.setVisibility(GONE);
                redDot.setVisibility(GONE);
            }
        }

        /**
         * With isGray true a zero-saturation filter is applied to the image; with false any colour
         * filter is removed.
         */
        private void setGrayscale(ImageView iv, boolean isGray) {
            if (isGray) {
                if (grayFilter == null) {
                    // 创建一个颜色转换矩阵
                    ColorMatrix matrix = new ColorMatrix();
                    // 设置饱和度
                    matrix.setSaturation(0f);
                    // 使用过滤器设置ImageView着色
                    grayFilter = new ColorMatrixColorFilter(matrix);
                }
                iv.setColorFilter(grayFilter);
            } else {
                iv.clearColorFilter();
            }
        }
    }

    /**
     * Gets the bean of the cell whose icon was tapped.
     */
    public interface OnGroupItemOnClickListener {
        void onGroupItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean data);
    }
}
