package com.talvetra.pelrovel.connect.basepk.match.enter;

import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;

import java.util.List;

/**
 * A list of PK entries that shows how many invites wait for each PK type.
 */
public interface PkArenaBaseEnterListManager {

    void updateInviteCount(PbStarPkArenaLinkApply pb, int pkType, int parkType);

    /** The entries whose invite counts are kept (grouped lists take theirs otherwise). */
    default void setDataList(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
    }

    /** Shows these entries (the kept ones stay as they are). */
    default void setItemsAndRefresh(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
    }

    // The names the enter popup uses.

    default void setData(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
        setDataList(dataList);
    }

    default void showTopList(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
        setItemsAndRefresh(dataList);
    }

    default void showNextList(List<PkBaseEnterInfo.DataBean.PkBtnDataBean> dataList) {
        setItemsAndRefresh(dataList);
    }

    default void updateApplyCount(PbStarPkArenaLinkApply pb, int pkType, int parkType) {
        updateInviteCount(pb, pkType, parkType);
    }
}
