/*
 * Operations ActionArtListPresenterImpl uses to drive the action art screen: show or clear the
 * list, set the title and end refreshing.
 */
package com.talvetra.pelrovel.ui.actionartlist;

import android.content.Context;

import com.talvetra.pelrovel.api.beans.MmkitLivingLists;

import java.util.List;

public interface IActionArtListView {
    void showList(List<MmkitLivingLists.DataBean.ActionArt> actionArtList);

    void stopRefresh();

    void showEmpty();

    void setEmptyVisible(boolean visible);

    void showTitle(String title);

    Context getContext();
}
