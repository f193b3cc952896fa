/*
 * Shows a flat row of PK entry buttons in a horizontal RecyclerView, with item width chosen from
 * how many buttons there are. setDataList stores the list and loads it into the adapter.
 * updateInviteCount later edits beans of that stored list with the apply count from a
 * PbStarPkArenaLinkApply, then redraws. The adapter returns a counter as the view type of every
 * position and bumps it on refresh, so each refresh makes the RecyclerView build new holders,
 * which recomputes item widths for the current count. Icon taps go from the holder through the
 * adapter, which adds the position, to the PkArenaItemClickListener.
 */
package com.talvetra.pelrovel.connect.basepk.match.enter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class PkArenaEnterListManager implements PkArenaBaseEnterListManager {

    private Context context;
    private PelrovelRecyclerView recyclerView;
    /**
     * Only setDataList assigns this, and it is the list that updateInviteCount searches.
     */
    private List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList;
    private EnterListAdapter adapter;

    public PkArenaEnterListManager(Context context, PelrovelRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new EnterListAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setDataList(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
        this.dataList = dataList;
        if (adapter != null) {
            adapter.replaceAll(this.dataList);
            // refresh changes the view type, so new holders sized for the new item count are
            // created.
            adapter.refresh();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateInviteCount(PbStarPkArenaLinkApply pb, int pkType, int parkType) {
        // There is nothing to update before setDataList has run.
        if (dataList == null) {
            return;
        }
        for (PkBaseEnterInfo.DataBean.PkBtnDataBean bean : dataList) {
            if (bean == null) {
                continue;
            }
            if (bean.getPkType() != pkType) {
                continue;
            }
            int count = pb.getMsg().getApplyCount();
            // For a bean with children, only a child with matching pkType and subType equal to
            // parkType gets the count and subtitle. The parent only has its red point set to 1
            // when the count is above 0, or cleared at 0, and no state is written.
            if (bean.hasNext()) {
                for (PkBaseEnterInfo.DataBean.PkBtnDataBean chbean : bean.getNext()) {
                    if (chbean == null) {
                        continue;
                    }
                    if (chbean.getPkType() == pkType && chbean.getSubType() == parkType) {
                        chbean.setInviteNum(count);
                        chbean.setSubtitle(String.format(PelrovelKit.getStringById(R.string.pk_arena_popup_enter_invite_num), pb.getMsg().getApplyCount()));
                        chbean.setSubtitleShow(count > 0 ? 1 : 0);
                        bean.setIsRedPoint(count > 0 ? 1 : 0);
                    }
                }
            } else {
                // A childless bean takes the count and subtitle itself, and a count of 0 hides the
                // subtitle.
                PelrovelLog.log("spr_ypt", "findItemDataRefresh setInviteNum count=" + count);
                bean.setInviteNum(count);
                bean.setSubtitle(String.format(PelrovelKit.getStringById(R.string.pk_arena_popup_enter_invite_num), pb.getMsg().getApplyCount()));
                bean.setSubtitleShow(count > 0 ? 1 : 0);
            }
        }
        // A plain notify keeps the view type, so existing holders are rebound at their current
        // widths; the item count has not changed.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This leaves dataList unchanged, so updateInviteCount keeps working on the list last given to
     * setDataList. The adapter exists from the constructor on, so it is not null here.
     */
    public void setItemsAndRefresh(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
        adapter.replaceAll(dataList);
        adapter.refresh();
    }

    /**
     * Takes the same steps as setItemsAndRefresh and likewise leaves dataList untouched.
     */
    public void replaceItems(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
        adapter.replaceAll(dataList);
        adapter.refresh();
    }


    public void setItemClickListener(PkArenaItemClickListener itemClickListener) {
        if (adapter != null) {
            adapter.setItemClickListener(itemClickListener);
        }

    }

    private static class EnterViewHolder extends RecyclerView.ViewHolder {

        private PelrovelImageView icon;
        private TextView title;
        private TextView inviteCount;
        private TextView subtitle;
        private ImageView redDot;
        /**
         * Captured from the layout before any bean colour is applied, so a recycled holder can
         * return to it when a later bean has no colour.
         */
        private ColorStateList defaultSubtitleColors;

        public EnterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            icon = itemView.findViewById(R.id.ib_icon);
            title = itemView.findViewById(R.id.tv_title);
            subtitle = itemView.findViewById(R.id.tv_info);
            defaultSubtitleColors = subtitle.getTextColors();
            inviteCount = itemView.findViewById(R.id.tv_dot);
            redDot = itemView.findViewById(R.id.iv_dot);
        }

        public void bind(PkBaseEnterInfo.DataBean.PkBtnDataBean bean, View.OnClickListener clickListener) {
            // An empty image URL sets a null URI so a recycled holder does not keep the previous
            // bean's image.
            if (!TextUtils.isEmpty(bean.getImg())) {
                icon.setImageURI(Uri.parse(bean.getImg()));
            } else {
                icon.setImageURI((Uri) null);
            }
            title.setText(bean.getName());
            if (bean.getSubtitleShow() == 1 && !TextUtils.isEmpty(bean.getSubtitle())) {
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setText(bean.getSubtitle());
                // A colour that Color.parseColor rejects is ignored and the subtitle keeps its
                // current colour; an empty colour restores the saved default.
                if (!TextUtils.isEmpty(bean.getColor())) {
                    try {
                        subtitle.setTextColor(Color.parseColor(bean.getColor()));
                    } catch (Exception e) {
                    }
                } else {
                    subtitle.setTextColor(defaultSubtitleColors);
                }
            } else {
                subtitle.setVisibility(View.GONE);
            }
            icon.setOnClickListener(clickListener);
            // Badge priority: a positive invite count shows the number; otherwise a red-point flag
            // of 1 shows the plain dot; otherwise both are hidden.
            if (bean.getInviteNum() > 0) {
                redDot.setVisibility(View.GONE);
                inviteCount.setVisibility(View.VISIBLE);
                inviteCount.setText(bean.getInviteNum() + "");
            } else if (bean.getIsRedPoint() == 1) {
                inviteCount.setVisibility(View.GONE);
                redDot.setVisibility(View.VISIBLE);
            } else {
                inviteCount.setVisibility(View.GONE);
                redDot.setVisibility(View.GONE);
            }
        }
    }

    private static class EnterListAdapter extends BaseRecyclerAdapter<PkBaseEnterInfo.DataBean.PkBtnDataBean> {

        /**
         * Counts refresh calls and serves as the view type of every item.
         */
        private int refreshCount;
        private PkArenaItemClickListener itemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_popup_pk_arena_enter_list_item, parent, false);
            //最多只滑3.6个 少于等于3个均分
            float segment = 3.6f;
            // getItemCount is read when a holder is created, so widths follow the count only for
            // holders built after the latest refresh. On a 1080px screen, 5 items get 1080 / 3.6 =
            // 300px each, while 2 or 3 items get 360px.
            if (getItemCount() <= 3) {
                segment = 3f;
            }
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (int) (PelrovelKit.getScreenWidth() / segment);
            itemView.setLayoutParams(layoutParams);
            return new EnterViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Every item shares one type that changes on each refresh, so holders cached under the
            // old type are not reused and onCreateViewHolder runs again.
            return refreshCount;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A null item returns early, leaving the holder's previous content.
            final PkBaseEnterInfo.DataBean.PkBtnDataBean data = getItem(position);
            if (data == null) {
                return;
            }
            EnterViewHolder enterViewHolder = (EnterViewHolder) holder;
            enterViewHolder.bind(data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the adapter position captured at bind time.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(data, position);
                    }
                }
            });
        }

        public void setItemClickListener(PkArenaItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void refresh() {
            // Incrementing before notifying makes the new type visible to the rebind that follows.
            refreshCount++;
            notifyDataSetChanged();
        }
    }


    /**
     * Receives the tapped bean and its position in the horizontal list.
     */
    public interface PkArenaItemClickListener {
        void onItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean data, int position);
    }
}
