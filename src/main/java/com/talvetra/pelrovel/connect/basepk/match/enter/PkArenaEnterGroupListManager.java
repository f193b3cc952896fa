/*
 * Shows groups of PK entry buttons as rows of a vertical RecyclerView, where each row is one
 * PkArenaEnterGroupView laying out the beans of one inner list. setGroupList stores the nested
 * list and loads it into the adapter. updateInviteCount later walks that same nested list, writes
 * the apply count from a PbStarPkArenaLinkApply into the matching beans, and redraws every row.
 * Clicks go from a cell icon in the group view, through the adapter, which adds the row position,
 * to the PkArenaItemClickListener set here.
 */
package com.talvetra.pelrovel.connect.basepk.match.enter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class PkArenaEnterGroupListManager implements PkArenaBaseEnterListManager {

    private Context context;
    private PelrovelRecyclerView recyclerView;
    private EnterListAdapter adapter;
    /**
     * Kept so updateInviteCount can reach the beans to edit; it stays null until setGroupList
     * runs.
     */
    private List<List<PkBaseEnterInfo.DataBean.PkBtnDataBean>> groupList;

    public PkArenaEnterGroupListManager(Context context, PelrovelRecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new EnterListAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setGroupList(List<List<PkBaseEnterInfo.DataBean.PkBtnDataBean>> groupList) {
        this.groupList = groupList;
        // The adapter is created in the constructor, so this branch runs for every instance, and
        // rows are rebuilt wholesale.
        if (adapter != null) {
            adapter.replaceAll(this.groupList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateInviteCount(PbStarPkArenaLinkApply pb, int pkType, int parkType) {
        // Before setGroupList there is nothing to update, and returning here also skips the
        // redraw.
        if (groupList == null) {
            return;
        }

        for (List<PkBaseEnterInfo.DataBean.PkBtnDataBean> list : groupList) {
            for (PkBaseEnterInfo.DataBean.PkBtnDataBean bean : list) {
                if (bean == null) {
                    continue;
                }
                // Only top-level beans whose pkType matches are touched; the count then goes
                // either to matching children or to the bean itself.
                if (bean.getPkType() != pkType) {
                    continue;
                }
                int count = pb.getMsg().getApplyCount();
                // For a bean with children, only a child with matching pkType and subType equal to
                // parkType is updated, and the parent gets its red-point flag and state 1 only
                // when such a child exists. With count 3 the child gets inviteNum 3 and a shown
                // subtitle, and the parent's red point is 1; with count 0 the subtitle is hidden
                // and the red point is cleared.
                if (bean.hasNext()) {
                    for (PkBaseEnterInfo.DataBean.PkBtnDataBean chbean : bean.getNext()) {
                        if (chbean == null) {
                            continue;
                        }
                        if (chbean.getPkType() == pkType && chbean.getSubType() == parkType) {
                            chbean.setInviteNum(count);
                            // The subtitle is the string resource template filled with the apply
                            // count, so its text follows the count written just above.
                            chbean.setSubtitle(String.format(PelrovelKit.getStringById(R.string.pk_arena_popup_enter_invite_num), pb.getMsg().getApplyCount()));
                            chbean.setSubtitleShow(count > 0 ? 1 : 0);
                            chbean.setState(1);
                            bean.setIsRedPoint(count > 0 ? 1 : 0);
                            bean.setState(1);
                        }
                    }
                } else {
                    // A bean without children takes the count, subtitle and state directly.
                    PelrovelLog.log("spr_ypt", "findItemDataRefresh setInviteNum count=" + count);
                    bean.setInviteNum(count);
                    bean.setSubtitle(String.format(PelrovelKit.getStringById(R.string.pk_arena_popup_enter_invite_num), pb.getMsg().getApplyCount()));
                    bean.setSubtitleShow(count > 0 ? 1 : 0);
                    bean.setState(1);
                }
            }

        }

        // Every row rebinds, and each bind rebuilds that group's grid from the edited beans.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(PkArenaItemClickListener itemClickListener) {
        if (adapter != null) {
            adapter.setItemClickListener(itemClickListener);
        }
    }

    private static class EnterListAdapter extends BaseRecyclerAdapter<List<PkBaseEnterInfo.DataBean.PkBtnDataBean>> {

        private int viewType;
        private PkArenaItemClickListener itemClickListener;

        /**
         * The view type is ignored: every row is a new full-width, wrap-height group view wrapped
         * in a holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int ViewType) {


            PkArenaEnterGroupView groupView = new PkArenaEnterGroupView(parent.getContext());
            groupView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            return new GroupEnterViewHolder(groupView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // A null group returns early, so the holder keeps whatever it showed before.
            final List<PkBaseEnterInfo.DataBean.PkBtnDataBean> data = getItem(position);
            if (data == null) {
                return;
            }
            PelrovelLog.log("spr_ypt", "group List onBindViewHolder");
            GroupEnterViewHolder enterViewHolder = (GroupEnterViewHolder) holder;

            // setData clears and refills the grid on each bind, and the listener is replaced
            // afterwards; the group view reads its listener only at click time, so this order
            // still works.
            enterViewHolder.groupView.setData(data);
            enterViewHolder.groupView.setOnGroupItemOnClickListener(new PkArenaEnterGroupView.OnGroupItemOnClickListener() {
                @Override
                public void onGroupItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean data) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(data, position);
                    }
                }
            });
        }

        public void setItemClickListener(PkArenaItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

    }

    private static class GroupEnterViewHolder extends RecyclerView.ViewHolder {


        public PkArenaEnterGroupView groupView;

        public GroupEnterViewHolder(PkArenaEnterGroupView itemView) {
            super(itemView);
            groupView = itemView;
        }
    }

    /**
     * Receives the clicked bean and the index of its group row, not its index inside the group.
     */
    public interface PkArenaItemClickListener {
        void onItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean data, int position);
    }
}
