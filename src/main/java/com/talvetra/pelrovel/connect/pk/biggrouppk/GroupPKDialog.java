/*
 * Shows a centered, tabbed dialog listing a room group's members and its ranking, acting as the
 * view for GroupPKDialogPresenter. The constructor binds the views and the tab listeners, but the
 * list itself is only built on the first show, which also starts the initial load for both tabs. A
 * tab click flips the underline, text colour and weight, switches the list's visible page and
 * tells the presenter which tab a refresh should reload. When the window detaches, the presenter
 * is detached and a flag is set, so the next show reattaches it and reloads only the current tab.
 */
package com.talvetra.pelrovel.connect.pk.biggrouppk;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomGroupStar;
import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;
import java.util.List;

public class GroupPKDialog extends LifeSafetyDialog implements IGroupPKDialogView {

    /**
     * Tab ids shared with the presenter and the list view; MEMBER_TAB is 0, which is also the
     * presenter's default tab.
     */
    static final int MEMBER_TAB = 0;
    static final int RANK_TAB = 1;

    private final GroupPKDialogPresenter presenter;

    private GroupPKListView listView;
    private View memberLine;
    private View rankLine;
    private TextView memberTabView;
    private TextView rankTabView;

    private View loadingView;

    private ViewGroup rankLayout;

    private OnGroupMemberClickListener memberClickListener;

    /**
     * Set when the window detaches and cleared in show once the presenter is reattached.
     */
    private boolean detached;

    public GroupPKDialog(Context context, String momoid, String roomId, OnGroupMemberClickListener listener) {
        super(context, R.style.CardDialog);

        this.memberClickListener = listener;

        // The content view must be set before initData, whose findViewById calls would otherwise
        // find nothing.
        setContentView(R.layout.hani_view_pkgroup_dialog);

        // The presenter is attached before any view setup, but no request starts until show
        // creates the list view.
        presenter = new GroupPKDialogPresenter(momoid, roomId);
        presenter.attachView(this);
        initWindow();
        initData();
        initView();
    }

    private void initWindow() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The dialog is 50 dp narrower than the screen; if dpToPx(50) gives 150 px, a 1080 px
            // wide screen yields a 930 px wide dialog.
            params.width = PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(50.0f);
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);

            // Colour 0 is fully transparent, so only the layout's own background shows around the
            // content.
            ColorDrawable drawable = new ColorDrawable(0);
            getWindow().setBackgroundDrawable(drawable);
            getWindow().setGravity(Gravity.CENTER);
            getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);

            setCanceledOnTouchOutside(true);
        }
    }

    private void initData() {
        this.memberTabView = (TextView) findViewById(R.id.user_card_btn_group_member);
        this.rankTabView = (TextView) findViewById(R.id.user_card_btn_group_ranking);
        this.rankLine = findViewById(R.id.user_card_line_ranking);
        this.memberLine = findViewById(R.id.user_card_line_group_member);
        this.rankLayout = (ViewGroup) findViewById(R.id.user_card_rank_layout);

        // The member tab starts selected, matching the list view's initial switchTab(MEMBER_TAB).
        setTabBold(memberTabView, true);
        setTabBold(rankTabView, false);

        this.loadingView = findViewById(R.id.support_rank_loading);
    }

    private void initView() {
        // Both tab handlers reach listView, which is created in show, so they depend on the dialog
        // having been shown.
        this.memberTabView.setOnClickListener(new PelrovelOnClickListener("honey_3_1_dialog_tab_select_wait_list") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                rankLine.setVisibility(View.GONE);
                memberLine.setVisibility(View.VISIBLE);
                listView.switchTab(MEMBER_TAB);
                // Recording the tab makes a later pull-to-refresh, failure retry or reattach
                // reload this tab's data.
                presenter.setTab(MEMBER_TAB);
                memberTabView.setTextColor(getContext().getResources().getColor(R.color.hani_viewpager_text_black_select));
                rankTabView.setTextColor(getContext().getResources().getColor(R.color.hani_viewpager_text_black_unselect));

                setTabBold(memberTabView, true);
                setTabBold(rankTabView, false);
            }
        });

        this.rankTabView.setOnClickListener(new PelrovelOnClickListener("honey_3_1_dialog_tab_select_lianmai_rank_list") {
            @Override
            public void doClick(View v, HashMap<String, String> extra) {
                rankLine.setVisibility(View.VISIBLE);
                memberLine.setVisibility(View.GONE);
                listView.switchTab(RANK_TAB);
                presenter.setTab(RANK_TAB);
                memberTabView.setTextColor(getContext().getResources().getColor(R.color.hani_viewpager_text_black_unselect));
                rankTabView.setTextColor(getContext().getResources().getColor(R.color.hani_viewpager_text_black_select));

                setTabBold(memberTabView, false);
                setTabBold(rankTabView, true);
            }
        });
    }

    /**
     * Hides the dialog-wide spinner even when the list does not exist yet; the list then shows a
     * failure state for the given tab.
     */
    @Override
    public void showError(int tab) {
        loadingView.setVisibility(View.GONE);
        if (listView != null) {
            listView.showError(tab);
        }
    }

    /**
     * The tab argument is ignored because one spinner covers both tabs.
     */
    @Override
    public void showLoading(int tab) {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFinished(int tab, boolean hasMore) {
        loadingView.setVisibility(View.GONE);
        if (listView != null) {
            listView.onLoadFinished(tab, hasMore);
        }
    }

    /**
     * A null list and a missing list view are both ignored here and in showMemberData.
     */
    @Override
    public void showRankingData(List<RoomRankingStar.DataBean.RanksBean> ranks) {
        if (listView != null) {
            listView.setGroupRankingData(ranks);
        }
    }

    @Override
    public void showMemberData(List<RoomGroupStar.DataEntity.StarsEntity> stars) {
        if (listView != null) {
            listView.setGroupMemberData(stars);
        }
    }

    /**
     * super.show runs first so that isShowing can be checked. The first show builds the list and
     * loads both tabs, while a re-show after a detach reattaches the presenter and reloads just
     * the current tab. For example, show, then dismiss (detach), then show again gives detached
     * true and isShowing true, so the presenter is reattached and, since listView already exists,
     * reloadCurrentTab runs instead of createListView.
     */
    @Override
    public void show() {
        super.show();
        boolean reattached = detached && isShowing();
        if (reattached) {
            detached = false;
            presenter.attachView(this);
        }
        showLoading(MEMBER_TAB);

        if (listView == null && isShowing()) {
            createListView();
        } else if (reattached) {
            presenter.reloadCurrentTab();
        }
    }

    /**
     * Builds the list and routes its load-more and refresh callbacks to the presenter and its
     * close callback to dismiss. It then inserts the list at index 0 of rankLayout, where -1 is
     * MATCH_PARENT for both sides, and asks the presenter for members and the first rank page.
     */
    private void createListView() {
        listView = new GroupPKListView(getContext(), memberClickListener);
        listView.setOnLoadListener(new GroupPKListView.OnLoadListener() {

            @Override
            public void onLoadMore() {
                presenter.loadNextRankPage();
            }

            @Override
            public void onRefresh() {
                presenter.reloadCurrentTab();
            }

            @Override
            public void onClose() {
                dismiss();
            }
        });

        rankLayout.addView(listView, 0, new FrameLayout.LayoutParams(-1, -1));
        presenter.loadInitialData();
    }

    /**
     * The presenter is detached and the flag set before the superclass call; show relies on this
     * flag to reattach.
     */
    @Override
    public void onDetachedFromWindow() {
        presenter.detachView(false);
        detached = true;
        super.onDetachedFromWindow();
    }

    /**
     * Fake bold on the view's paint changes the text weight without switching typeface.
     */
    private void setTabBold(TextView textView, boolean isBold) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(isBold);
    }
}
