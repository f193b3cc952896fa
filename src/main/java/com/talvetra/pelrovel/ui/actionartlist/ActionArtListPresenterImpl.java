/*
 * Fetches one page of action art lists with MmkitLivingListsRequest and routes the outcome to an
 * IActionArtListView. A non-empty list is shown, and an empty one triggers showEmpty. The title is
 * passed on whenever the response has a data part, and onFinish stops the view's refresh.
 */
package com.talvetra.pelrovel.ui.actionartlist;

import com.talvetra.pelrovel.api.MmkitLivingListsRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.MmkitLivingLists;

public class ActionArtListPresenterImpl implements IActionArtPresenter {

    private IActionArtListView view;

    public ActionArtListPresenterImpl(IActionArtListView view) {
        this.view = view;
    }

    @Override
    public void loadList(int page) {
        new MmkitLivingListsRequest(page).postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                // The callback hands over the base bean, so it is cast to MmkitLivingLists before
                // use.
                showResult((MmkitLivingLists) bean);
            }

            public void showResult(MmkitLivingLists data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && data.getData().getLists() != null && view != null) {
                    if (data.getData().getLists().size() > 0) {
                        view.setEmptyVisible(false);
                        view.showList(data.getData().getLists());
                    } else {
                        view.showEmpty();
                    }
                } else {
                    view.setEmptyVisible(false);
                }

                // The title is applied separately from the list checks, so a response that has a
                // data part but no list still sets the title.
                if (data != null && data.getData() != null) {
                    view.showTitle(data.getData().getPageTitle());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.stopRefresh();
            }
        });
    }
}
