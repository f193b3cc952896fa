package com.talvetra.pelrovel.connect.pk.biggrouppk;

import com.talvetra.pelrovel.api.beans.RoomGroupStar;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * The group PK dialog as its presenter fills it: members and ranking, per tab.
 */
public interface IGroupPKDialogView extends MvpView {

    void showError(int tab);

    void showLoading(int tab);

    void onLoadFinished(int tab, boolean hasMore);

    void showRankingData(List<RoomRankingStar.DataBean.RanksBean> ranks);

    void showMemberData(List<RoomGroupStar.DataEntity.StarsEntity> stars);
}
