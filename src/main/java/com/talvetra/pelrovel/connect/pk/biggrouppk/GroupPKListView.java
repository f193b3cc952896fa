/*
 * Hosts both tab pages in one frame: a pull-to-refresh member list with a failure view, and a
 * GroupRankListView for rankings. The dialog switches the visible page and forwards load results
 * and data per tab. Refresh gestures and failure taps go back through a single OnLoadListener, as
 * do the close and load-more events raised by the adapter and the rank list.
 */
package com.talvetra.pelrovel.connect.pk.biggrouppk;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomGroupStar;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.gui.common.view.HaniListEmptyView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class GroupPKListView extends FrameLayout {

	private CommonXptrFrameLayout refreshLayout;
	private PelrovelRecyclerView memberRecycler;
	private GroupPKMemberAdapter memberAdapter;
	private View loadFailedView;

	private View memberLayout;
	private GroupRankListView rankListView;

	private OnLoadListener loadListener;
	private final OnGroupMemberClickListener memberClickListener;

	public GroupPKListView(Context context, OnGroupMemberClickListener listener) {
		super(context);
		this.memberClickListener = listener;
		initView();
	}

	private void initView() {

		inflate(getContext(), R.layout.hani_view_pk_group_list_view, this);

		memberLayout = findViewById(R.id.group_member_layout);
		refreshLayout = (CommonXptrFrameLayout) findViewById(R.id.live_rank_xptr);
		memberRecycler = (PelrovelRecyclerView) findViewById(R.id.live_rank_recycler);

		memberRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
		// Any earlier empty view is cleared before the shared empty view is set.
		memberRecycler.setEmptyView(null);
		memberRecycler.setEmptyView(HaniListEmptyView.createEmptyView(getContext()));
		memberRecycler.setAutoShowEmptyView(true);

		refreshLayout.setupHeader();
		// Pull-to-refresh on the member list asks the listener to reload; the dialog maps that to
		// the presenter's current tab.
		refreshLayout.setPtrHandler(new XptrHandler() {
			@Override
			public void onRefreshBegin(XptrFrameLayout frame) {
				super.onRefreshBegin(frame);
				if (loadListener != null)
					loadListener.onRefresh();
			}
		});
		memberAdapter = new GroupPKMemberAdapter(memberRecycler, memberClickListener);
		memberRecycler.setAdapter(memberAdapter);

		// Load-more stays off for members, and the presenter always reports no more members.
		refreshLayout.setEnabledLoadMore(false);

		loadFailedView = findViewById(R.id.support_rank_loading_failure);
		// Tapping the failure view retries through the same refresh path.
		loadFailedView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (loadListener != null) {
					loadListener.onRefresh();
				}
			}
		});

		rankListView = (GroupRankListView) findViewById(R.id.group_rank_layout);

		// Starts on the member page, matching the dialog's initial tab.
		this.switchTab(GroupPKDialog.MEMBER_TAB);
	}

	public void switchTab(int tab) {
		switch (tab) {
		case GroupPKDialog.MEMBER_TAB: {
			memberLayout.setVisibility(View.VISIBLE);
			rankListView.setVisibility(View.GONE);
			break;
		}
		case GroupPKDialog.RANK_TAB: {
			memberLayout.setVisibility(View.GONE);
			rankListView.setVisibility(View.VISIBLE);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * For members the failure view replaces the refresh layout; onLoadFinished swaps them back.
	 */
	public void showError(int tab) {
		if (tab == GroupPKDialog.MEMBER_TAB) {
			loadFailedView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.GONE);
		} else {
			rankListView.showLoadFailure();
		}
	}

	public void onLoadFinished(int tab, boolean hasMore) {
		if (tab == GroupPKDialog.MEMBER_TAB) {
			loadFailedView.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.VISIBLE);
			refreshLayout.refreshComplete();
		} else {
			// hasMore only matters for the rank page, where it is passed to showContent.
			rankListView.showContent(hasMore);
		}
	}

	/**
	 * Upward checks (direction <= 0) go straight to the refresh layout, while downward checks
	 * report false whenever its header offset is 0. For example, direction 1 with getCurrentPosY()
	 * equal to 0 gives false.
	 */
	@Override
	public boolean canScrollVertically(int direction) {
		return (direction <= 0 || refreshLayout.getCurrentPosY() != 0) && refreshLayout.canScrollVertically(direction);
	}

	public void setGroupRankingData(List<RoomRankingStar.DataBean.RanksBean> ranks) {
		if (ranks != null) {
			rankListView.setData(ranks);
		}
	}

	public void setGroupMemberData(List<RoomGroupStar.DataEntity.StarsEntity> stars) {
		if (stars != null) {
			memberAdapter.replaceAll(stars);
		}
	}

	/**
	 * The one listener is handed to the adapter, which uses it to close on a member click, and to
	 * the rank list.
	 */
	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
		memberAdapter.setLoadListener(loadListener);
		rankListView.setOnLoadListener(loadListener);
	}

	public ViewGroup getGroupMemberRecyclerView() {
		return memberRecycler;
	}

	public ViewGroup getGroupRankRecyclerView() {
		return rankListView.getGroupRankRecyclerView();
	}

	public boolean isLoadMoreAllowed() {
		return false;
	}

	/**
	 * Implemented by the dialog: onLoadMore loads the next rank page, onRefresh reloads the
	 * current tab and onClose dismisses the dialog.
	 */
	public interface OnLoadListener {
		void onLoadMore();
		void onRefresh();
		void onClose();
	}
}
