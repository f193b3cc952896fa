/*
 * Loads a room group's members and paged ranking through two requests bound to this presenter's
 * life holder, and pushes the results to the attached view. Members arrive in one response and are
 * never paged. Rankings are fetched page by page, keeping the last page and the last requested
 * index so that a duplicate load-more is dropped. The current tab, set by the dialog, decides what
 * a refresh reloads, and each callback returns early when no view is attached.
 */
package com.talvetra.pelrovel.connect.pk.biggrouppk;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomGroupRankRequest;
import com.talvetra.pelrovel.api.RoomGroupStarRequest;
import com.talvetra.pelrovel.api.beans.RoomGroupStar;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.connect.utils.DeduplicationHelper;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

import java.util.List;

public class GroupPKDialogPresenter extends MvpBasePresenter<IGroupPKDialogView> implements ILifeHoldable {

	private final String momoid;
	private final String roomId;

	/**
	 * Last non-empty results; hasCachedData uses them to choose between showing an error and
	 * keeping the old list.
	 */
	private List<RoomGroupStar.DataEntity.StarsEntity> members;
	private List<RoomRankingStar.DataBean.RanksBean> rankings;
	private int tab;

	/**
	 * Index sent with the latest rank request; 0 for a fresh load.
	 */
	private int rankPageIndex;
	private RoomRankingStar.DataBean rankPage;
	private LifeHolder lifeHolder = new LifeHolder();

	GroupPKDialogPresenter(String momoid, String roomId) {
		this.momoid = momoid;
		this.roomId = roomId;
		// The holder is started here and ended in detachView.
		lifeHolder.onCreate();
	}

	public void loadInitialData() {
		fetchMembers();
		fetchRanks(false);
	}

	/**
	 * tab defaults to 0, so before any setTab call this reloads members.
	 */
	public void reloadCurrentTab() {
		if (tab == GroupPKDialog.MEMBER_TAB) {
			fetchMembers();
		} else {
			fetchRanks(false);
		}
	}

	public void loadNextRankPage() {
		fetchRanks(true);
	}

	private void fetchMembers() {

		new RoomGroupStarRequest(momoid, roomId)
			.holdBy(this)
			.post(new ResponseCallback<RoomGroupStar>() {

				@Override
				public void onSuccess(RoomGroupStar bean) {
					handleStarResponse(bean);
				}

				public void handleStarResponse(RoomGroupStar star) {
					super.onSuccess(star);
					if (getView() == null) {
						return;
					}

					// The member tab is marked finished before the empty check, so the refresh
					// spinner stops even when the response holds no stars; an empty response
					// leaves the previous list showing.
					getView().onLoadFinished(GroupPKDialog.MEMBER_TAB, false); //直接判定不再加载更多

					if (star == null || star.getData() == null || star.getData().getStars() == null || star.getData().getStars().isEmpty()) {
						return;
					}

					members = star.getData().getStars();

					getView().showMemberData(members);
				}

				@Override
				public void onError(int code, String error) {
					super.onError(code, error);
					if (getView() == null) {
						return;
					}
					// The current items stay in place, because the list view ignores null member
					// data.
					getView().showMemberData(null);
					if (hasCachedData(GroupPKDialog.MEMBER_TAB)) {
						getView().onLoadFinished(GroupPKDialog.MEMBER_TAB, false);
					} else {
						getView().showError(GroupPKDialog.MEMBER_TAB);
					}
				}
			});
	}

	private void fetchRanks(final boolean isLoadMore) {

		// Load-more runs only when the last page reports a next page and its index differs from
		// the last one requested. For example, if the last response gave index 20, the request is
		// sent with 20, and a second call while rankPage still reports 20 returns at once.
		if (isLoadMore) {
			if (rankPage != null && rankPage.isHas_next()) {
				if (rankPageIndex == rankPage.getIndex()) {
					return;
				}
				rankPageIndex = rankPage.getIndex();
			} else {
				return;
			}
		} else {
			rankPageIndex = 0;
		}

		new RoomGroupRankRequest(momoid, roomId, rankPageIndex)
			.holdBy(this)
			.post(new ResponseCallback<RoomRankingStar>() {

				@Override
				public void onSuccess(RoomRankingStar bean) {
					handleRankResponse(bean);
				}

				public void handleRankResponse(RoomRankingStar star) {
					super.onSuccess(star);
					if (getView() == null || star == null || star.getData() == null || star.getData().getRanks() == null) {
						return;
					}

					rankPage = star.getData();

					if (isLoadMore) {
						// A later page is passed through filter and appended, while a fresh load
						// replaces the list through resetAndFilter.
						rankings.addAll(rankDeduplicator.filter(star.getData().getRanks()));
					} else {
						rankings = rankDeduplicator.resetAndFilter(star.getData().getRanks());
					}
					getView().onLoadFinished(GroupPKDialog.RANK_TAB, star.getData().isHas_next());
					getView().showRankingData(rankings);
				}

				@Override
				public void onError(int code, String error) {
					if (getView() == null) {
						return;
					}
					if (hasCachedData(GroupPKDialog.RANK_TAB)) {
						getView().onLoadFinished(GroupPKDialog.RANK_TAB, false);
					} else {
						getView().showError(GroupPKDialog.RANK_TAB);
					}
				}
			});
	}

	/**
	 * An empty list counts the same as no data.
	 */
	private boolean hasCachedData(int tab) {
		if (tab == GroupPKDialog.MEMBER_TAB) {
			return members != null && !members.isEmpty();
		} else {
			return rankings != null && !rankings.isEmpty();
		}
	}

	@Override
	public void detachView(boolean retainInstance) {
		// The life holder that holdBy tied the requests to is ended before the view is dropped.
		lifeHolder.onDestroy();
		super.detachView(retainInstance);
	}

	/**
	 * Rank entries are keyed by their position value.
	 */
	private DeduplicationHelper<RoomRankingStar.DataBean.RanksBean> rankDeduplicator = new DeduplicationHelper<RoomRankingStar.DataBean.RanksBean>() {
		@Override
		public Object getKey(RoomRankingStar.DataBean.RanksBean ranksBean) {
			return ranksBean.getPosition();
		}
	};

	void setTab(int tab) {
		this.tab = tab;
	}

	@Override
	public LifeHolder getLifeHolder() {
		return lifeHolder;
	}
}
