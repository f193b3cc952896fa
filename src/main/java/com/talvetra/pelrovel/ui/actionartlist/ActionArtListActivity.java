/*
 * Screen that shows a pull-to-refresh list of action art entries. ActionArtListPresenterImpl
 * fetches the data and pushes it back through the IActionArtListView methods. Creation sets the
 * layout, builds the presenter, then wires the views and the refresh handler. onInitialize issues
 * the first load, and each pull-down issues another for the same page. The presenter's results
 * replace the adapter's contents, set the title and end the refresh animation.
 */
package com.talvetra.pelrovel.ui.actionartlist;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.MmkitLivingLists;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.xptr.CommonXptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrFrameLayout;
import com.talvetra.pelrovel.gui.common.view.xptr.XptrHandler;
import com.talvetra.pelrovel.livesdk.R;
import com.talvetra.pelrovel.ui.actionartlist.adapter.ActionArtListViewAdapter;

import java.util.List;

public class ActionArtListActivity extends BaseActivity implements IActionArtListView {
    CommonXptrFrameLayout xptrLayout;
    private PelrovelRecyclerView recyclerView;
    private IActionArtPresenter presenter;
    private ActionArtListViewAdapter adapter;
    /**
     * Starts at 1 and is never changed here, so every load asks for the first page.
     */
    private int page = 1;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout must be set before initViews looks up its views, and the presenter must exist
        // before initEvents installs a handler that calls it.
        setContentView(R.layout.pelrovel_activity_action_art);
        presenter = new ActionArtListPresenterImpl(this);
        initViews();
        initEvents();
    }

    @Override
    protected void initViews() {
        xptrLayout = (CommonXptrFrameLayout) findViewById(R.id.xptr);
        xptrLayout.setupHeader();
        xptrLayout.setupFooter();
        recyclerView = (PelrovelRecyclerView) findViewById(com.talvetra.pelrovel.sdk.R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setEmptyView(recyclerView.createEmptyView());
        // Loading more is switched off, so only pull-down refresh triggers a request.
        xptrLayout.setEnabledLoadMore(false);
        adapter = new ActionArtListViewAdapter();
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvents() {
        xptrLayout.setPtrHandler(new XptrHandler() {
            @Override
            public void onRefreshBegin(XptrFrameLayout frame) {
                super.onRefreshBegin(frame);
                presenter.loadList(page);
            }

            @Override
            public void onLoadMoreBegin(XptrFrameLayout frame) {
                super.onLoadMoreBegin(frame);
            }
        });
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        presenter.loadList(page);
    }

    @Override
    public void showList(List<MmkitLivingLists.DataBean.ActionArt> list) {
        // Each result replaces the whole list rather than appending to it, which matches the
        // single-page loading.
        adapter.replaceAll(list);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showEmpty() {
        adapter.clear();
        // Clearing first keeps rows from an earlier successful load from staying on screen when a
        // later load comes back empty.
        setEmptyVisible(true);
    }

    @Override
    public void setEmptyVisible(boolean visible) {

    }

    @Override
    public void showTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void stopRefresh() {
        xptrLayout.refreshComplete();
    }
}
