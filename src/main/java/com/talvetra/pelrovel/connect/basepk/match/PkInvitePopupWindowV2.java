/*
 * Shows a bottom popup listing PK invites in tabs, one page per entry of a wait list's button
 * list, and keeps dots on the tabs in step with live invite events. showWithList fills the pages
 * and tabs, registers four subscribers, shows the popup and binds the back and toggle listeners.
 * dismiss releases the pages and unregisters the subscribers. Invite events and the three
 * pkType-filtered link messages pass a user id to updatePoints, which asks each page to update
 * that user and shows or hides a dot on its tab. The toggle posts a room arena setting for the
 * pkType given at show time.
 */
package com.talvetra.pelrovel.connect.basepk.match;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomArenaSettingRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomArenaWaitList;
import com.talvetra.pelrovel.connect.basepk.match.invite.PkArenaInviteItemView;
import com.talvetra.pelrovel.connect.basepk.match.invite.PkArenaInviteTabItemView;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.foundation.eventcenter.event.PKInviteEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkCancelApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkRefuse;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PKInviteEventSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * pkType, btnList and inviteItemViews are set by showWithList and read later by the subscribers,
 * the toggle listener and the tab helpers, so they hold whatever the latest show passed in.
 */
public class PkInvitePopupWindowV2 extends CommonPopupWindow {
    private Activity        activity;
    private View            contentView;
    private FrameLayout     backView;
    private FrameLayout     checkContainer;
    private ToggleButton    checkToggle;
    private TabLayout       tabLayout;
    private ViewPager       viewPager;
    private TextView        invitedTitle;
    String                  roomId;
    ILifeHoldable           lifeHolder;
    List<PkArenaInviteItemView> inviteItemViews;
    List<RoomArenaWaitList.DataBean.BtnListBean> btnList;
    private int pkType;
    PKInviteEventSubscriber inviteSubscriber;

    PkInvitePopListener popListener;
    PbIMSubscriber<PbStarPkArenaLinkApply>        applySubscriber;
    PbIMSubscriber<PbStarPkArenaLinkRefuse>       refuseSubscriber;
    PbIMSubscriber<PbStarPkArenaLinkCancelApply>  cancelSubscriber;
    boolean pending = true;
    /**
     * Kept so that setupTabs can remove the previous listener before adding a new one, which stops
     * listeners from piling up over repeated shows.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    public PkInvitePopupWindowV2(Activity activity, String roomId, ILifeHoldable lifeHolder) {
        super(activity);
        this.activity = activity;
        this.roomId = roomId;
        this.lifeHolder = lifeHolder;
        // The inflater uses an AppCompat theme wrapper because the layout holds a design-library
        // TabLayout, which needs an AppCompat theme to inflate.
        this.contentView = LayoutInflater.from(new ContextThemeWrapper(activity,
                R.style.Theme_AppCompat)).inflate(R.layout.hani_popup_pk_invite_list_v2, null);
        this.setContentView(contentView);
        this.setType(2);
        this.setTouchable(true);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the popup spans the full width, while the
        // height is fixed at 400dp converted to pixels.
        this.setWidth(-1);
        this.setHeight(PelrovelKit.dpToPx(400.0F));
        this.setAnimationStyle(R.style.LiveSlideNormalAnimation);
        initViews();
    }

    private void initViews() {
        backView = (FrameLayout) contentView.findViewById(R.id.back_iv);
        checkToggle = (ToggleButton) contentView.findViewById(R.id.check_btn);
        checkContainer = (FrameLayout) contentView.findViewById(R.id.check_container);
        tabLayout = (TabLayout) findViewById(R.id.tab_list);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // Unselected tab text uses the 40-alpha color and selected text is white; the tab listener
        // in setupTabs applies the same two colors to the custom tab views.
        tabLayout.setTabTextColors(PelrovelKit.getColorById(R.color.hani_c01with40alpha), Color.WHITE);
        viewPager = (ViewPager) findViewById(R.id.content_list);
        invitedTitle = (TextView) findViewById(R.id.invited_title);
    }

    /**
     * This runs after every showAtLocation, and each call replaces the earlier click and checked
     * listeners instead of adding to them.
     */
    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose fires before dismiss, and dismiss calls onDismiss itself, so a listener
                // sees onClose followed by onDismiss for the back button and only onDismiss for
                // other closes.
                if (popListener != null) {
                    popListener.onClose();
                }
                dismiss();
            }
        });

        // Checked sends setting 0, unchecked sends setting 1 for the current pk type
        checkToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // pkType is read when the toggle changes, so the setting goes out for the type
                    // of the latest show; the request is tied to lifeHolder and its result is not
                    // used.
                    new RoomArenaSettingRequest(0, pkType).holdBy(lifeHolder).postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                        }
                    });
                } else {
                    new RoomArenaSettingRequest(1, pkType).holdBy(lifeHolder).postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                        }
                    });
                }
            }
        });

    }


    /**
     * Shows the popup with the back button visible.
     */
    public void showWithList(View parent, RoomArenaWaitList list, int pkType) {
        showWithList(parent, list, pkType, true);
    }

    public void showWithList(View parent, RoomArenaWaitList list, int pkType, boolean needBack) {
        this.pkType = pkType;
        invitedTitle.setText(PkTypeUtil.getInvitedTitle(this.pkType));
        backView.setVisibility(needBack ? View.VISIBLE : View.GONE);
        // Only a non-null, non-empty button list gets pages, tabs and subscribers; null data or an
        // empty list falls through to a single blank page.
        if (list != null && list.getData() != null
                && list.getData().getBtnList() != null
                && list.getData().getBtnList().size() != 0) {
            // New subscribers are created on each show; dismiss unregisters them and sets the
            // fields back to null.
            createSubscribers();
            registerSubscribers();
            checkContainer.setVisibility(View.VISIBLE);
            // The listener is removed before the saved state is restored, so setting the checked
            // state from the server value posts no setting request; bindListeners puts the
            // listener back after the popup is shown.
            checkToggle.setOnCheckedChangeListener(null);
            if (list.getData().isIsRejectInvite()) {
                checkToggle.setChecked(true);
            } else {
                checkToggle.setChecked(false);
            }
            // The order matters: setupTabs builds its adapter from the pages made by loadItems,
            // and updateTabPoints finds the custom tab views that setupTabs creates.
            loadItems(list);
            setupTabs();
            updateTabPoints();
            showAtLocation(parent,Gravity.BOTTOM, 0, 0);
            bindListeners();
            if (popListener != null) {
                popListener.onShow();
            }
        } else {
            // In the empty case no subscribers are registered and the tabs are left as they were;
            // the pager gets one page with no data.
            if (btnList != null) {
                btnList.clear();
            }
            viewPager.setAdapter(createAdapter());
            viewPager.setCurrentItem(0);
            showAtLocation(parent,Gravity.BOTTOM, 0, 0);
            bindListeners();
            if (popListener != null) {
                popListener.onShow();
            }
        }
    }

    /**
     * createSubscribers must run first, because every field is dereferenced here without a null
     * check.
     */
    private void registerSubscribers() {
        inviteSubscriber.register();
        applySubscriber.register();
        refuseSubscriber.register();
        cancelSubscriber.register();
    }

    private void createSubscribers() {
        // Type 1 dismisses the popup. Types 0 and 3 set invite type 0 and type 2 sets type 2, each
        // selectively so the page on screen is skipped. These events are not filtered by pkType.
        inviteSubscriber = new PKInviteEventSubscriber() {
            @Override
            public void onEventMainThread(PKInviteEvent event) {
                if (event == null) {
                    return;
                }
                switch (event.getType()) {
                    case 0:
                        updatePoints(event.getUserId(), 0, true);
                        break;
                    case 1:
                        dismiss();
                        break;
                    case 2:
                        updatePoints(event.getUserId(), 2, true);
                        break;
                    case 3:
                        updatePoints(event.getUserId(), 0, true);
                        break;
                    default:
                        break;

                }
            }
        };

        // An apply message sets the user to type 1 on every page, including the one on screen;
        // messages for another pkType are ignored.
        applySubscriber = new PbIMSubscriber<PbStarPkArenaLinkApply>() {
            @Override
            public void onEventMainThread(PbStarPkArenaLinkApply data) {
                if (data == null || data.getMsg() == null) {
                    return;
                }

                if (data.getMsg().getPkType() != pkType) {
                    return;
                }

                updatePoints(data.getUserId(), 1, false);
            }
        };

        // A refuse or cancel message puts the user back to type 0 on every page.
        refuseSubscriber = new PbIMSubscriber<PbStarPkArenaLinkRefuse>() {
            @Override
            public void onEventMainThread(PbStarPkArenaLinkRefuse data) {
                if (data == null || data.getMsg() == null) {
                    return;
                }

                if (data.getMsg().getPkType() != pkType) {
                    return;
                }

                updatePoints(data.getUserId(), 0, false);
            }
        };

        cancelSubscriber = new PbIMSubscriber<PbStarPkArenaLinkCancelApply>() {
            @Override
            public void onEventMainThread(PbStarPkArenaLinkCancelApply data) {
                if (data == null || data.getMsg() == null) {
                    return;
                }

                if (data.getMsg().getPkType() != pkType) {
                    return;
                }

                updatePoints(data.getUserId(), 0, false);
            }
        };
    }

    // Selects the first tab that has invites and marks the other such tabs with a point
    private void updateTabPoints() {
        // With a single tab the indicator is hidden and nothing is selected here, because
        // setupTabs already put the pager on page 0.
        if (btnList.size() == 1) {
            tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
            return;
        }
        // Example with tabs A (0 invites), B (2) and C (1): A is skipped, B is selected and turned
        // white, C gets a dot.
        boolean firstSelected = true;
        for (RoomArenaWaitList.DataBean.BtnListBean inviteBtn : btnList) {
            if (hasInvites(inviteBtn)) {
                // Tabs are found by name because tab titles come from the page titles, which
                // loadItems set from the same names; with duplicate names the first match wins.
                PkArenaInviteTabItemView tabView = findTabView(inviteBtn.getName());
                if (tabView == null) {
                    // A missing tab ends the whole method, so later tabs get no dot and the tab-0
                    // fallback below does not run.
                    return;
                }
                if (firstSelected && tabLayout.getTabAt(tabView.getIndex()) != null) {
                    try {
                        tabLayout.getTabAt(tabView.getIndex()).select();
                        tabView.setTitleColor(Color.WHITE);
                        firstSelected = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tabView.setPointVisible(View.VISIBLE);
                }
            }
        }

        // If no tab had invites, tab 0 is used. setupWithViewPager selected it before the listener
        // was added, so select() raises no onTabSelected and the title color has to be set
        // directly.
        if (firstSelected && tabLayout.getTabAt(0) != null) {
            try {
                TabLayout.Tab tab = tabLayout.getTabAt(0);
                tab.select();
                ((PkArenaInviteTabItemView) tab.getCustomView()).setTitleColor(Color.WHITE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a positive invite count counts; zero or a negative count means no invites.
     */
    private boolean hasInvites(RoomArenaWaitList.DataBean.BtnListBean inviteBtn) {
        if (inviteBtn.getInviteNum() > 0) {
            return true;
        }
        return false;
    }

    // When selective, the page currently shown is left untouched
    private void updatePoints(String userId, int type, boolean selective) {
        // If a page's updateInviteType returns true, its tab gets a dot; false hides it. The tab
        // of the page on screen is never touched. Example: pages 0 to 2 with page 1 shown and an
        // apply message: all three pages update, but only tabs 0 and 2 change their dots.
        if (inviteItemViews.size() > 0) {
            for (int index = 0; index < inviteItemViews.size(); index++) {
                if (selective && index == viewPager.getCurrentItem()) {
                    continue;
                }
                if (inviteItemViews.get(index).updateInviteType(userId, type)) {
                    if (index != viewPager.getCurrentItem()) {
                        PkArenaInviteTabItemView tabView = findTabView(inviteItemViews.get(index).getTitle());
                        if (tabView != null ) {
                            tabView.setPointVisible(View.VISIBLE);
                        }
                    }
                } else {
                    if (index != viewPager.getCurrentItem()) {
                        PkArenaInviteTabItemView tabView = findTabView(inviteItemViews.get(index).getTitle());
                        if (tabView != null ) {
                            tabView.setPointVisible(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the tabs in order and returns the first custom tab view whose title equals the given
     * one, or null if none does; title must not be null, because equals is called on it.
     */
    private PkArenaInviteTabItemView findTabView(String title) {
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            if (tab != null
                    && tab.getCustomView() != null
                    && tab.getCustomView() instanceof PkArenaInviteTabItemView
                    && title.equals(((PkArenaInviteTabItemView) tab.getCustomView()).getTitle())) {
                return (PkArenaInviteTabItemView) tab.getCustomView();
            }
        }
        return null;
    }

    public void setPopListener(PkInvitePopListener PkInvitePopListener) {
        this.popListener = PkInvitePopListener;
    }

    @Override
    public void dismiss() {
        // The listener hears onDismiss before the window closes; then the pages are released and
        // the subscribers unregistered, whether the close came from the back button, an invite
        // event of type 1 or elsewhere.
        if (popListener != null) {
            popListener.onDismiss();
        }
        super.dismiss();
        // The released views stay in inviteItemViews until the next loadItems replaces the list.
        if (inviteItemViews != null && inviteItemViews.size() > 0) {
            for (PkArenaInviteItemView inviteItemView : inviteItemViews) {
                inviteItemView.release();
            }
        }
        unregisterSubscribers();
    }

    private void unregisterSubscribers() {
        // The null checks allow dismiss after the empty branch, which created no subscribers, and
        // setting the fields to null makes a second dismiss skip them.
        if (inviteSubscriber != null) {
            inviteSubscriber.unregister();
        }
        if (applySubscriber != null) {
            applySubscriber.unregister();
        }
        if (refuseSubscriber != null) {
            refuseSubscriber.unregister();
        }
        if (cancelSubscriber != null) {
            cancelSubscriber.unregister();
        }
        inviteSubscriber = null;
        applySubscriber = null;
        refuseSubscriber = null;
        cancelSubscriber = null;
    }

    private void loadItems(RoomArenaWaitList list) {
        // btnList holds the response's own list object; each entry becomes one page in list order,
        // and its name becomes the page title that the tab lookups later match.
        btnList = list.getData().getBtnList();
        inviteItemViews = new ArrayList<>();
        for (RoomArenaWaitList.DataBean.BtnListBean btnListBean : btnList) {
            PkArenaInviteItemView itemView = new PkArenaInviteItemView(activity, roomId, lifeHolder);
            itemView.setTitle(btnListBean.getName());
            itemView.setType(btnListBean.getType());
            itemView.setData(btnListBean.getList());
            itemView.setPkType(pkType);
            inviteItemViews.add(itemView);
        }
    }

    private void setupTabs() {
        // The adapter is set first so that setupWithViewPager creates one tab per page, titled
        // from getPageTitle.
        viewPager.setAdapter(new InviteFriendViewPagerAdapter(inviteItemViews));
        viewPager.setCurrentItem(0);
        tabLayout.setupWithViewPager(viewPager);
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            TabLayout.Tab tab = tabLayout.getTabAt(index);
            String title = (String) tab.getText();
            // Empties the parent of an existing custom view before the new one is set.
            if (tab.getCustomView() != null) {
                ((ViewGroup) tab.getCustomView().getParent()).removeAllViews();
            }
            // Each custom view stores its title and index; updateTabPoints uses the title to find
            // a tab and the index to select it.
            tab.setCustomView(new PkArenaInviteTabItemView(getContext())
                    .setTitle(title)
                    .setIndex(index));
        }
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        // The previous listener is removed first, so repeated shows keep only one listener.
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab hides its dot and turns it white; unselecting dims it to the
                // 40-alpha color, which keeps the custom views in line with the TabLayout text
                // colors.
                if (tab != null
                        && tab.getCustomView() != null
                        && tab.getCustomView() instanceof PkArenaInviteTabItemView) {
                    ((PkArenaInviteTabItemView) tab.getCustomView()).setPointVisible(View.GONE);
                    ((PkArenaInviteTabItemView) tab.getCustomView()).setTitleColor(PelrovelKit.getColorById(R.color.white));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null
                        && tab.getCustomView() != null
                        && tab.getCustomView() instanceof PkArenaInviteTabItemView) {
                    ((PkArenaInviteTabItemView) tab.getCustomView()).setTitleColor(PelrovelKit.getColorById(R.color.hani_c01with40alpha));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * Builds the fallback adapter: one page with no title or data set, used when the wait list is
     * empty.
     */
    private InviteFriendViewPagerAdapter createAdapter() {
        List<PkArenaInviteItemView> itemViews = new ArrayList<PkArenaInviteItemView>();
        PkArenaInviteItemView item = new PkArenaInviteItemView(activity, roomId, lifeHolder);
        itemViews.add(item);
        return new InviteFriendViewPagerAdapter(itemViews);
    }

    /**
     * onShow fires after each showWithList, onDismiss on every dismiss, and onClose only when the
     * back button is pressed.
     */
    public interface PkInvitePopListener {
        void onShow();
        void onDismiss();
        void onClose();
    }

    /**
     * Pages are views built ahead of time, and each page view also serves as the key object the
     * pager tracks.
     */
    private static class InviteFriendViewPagerAdapter extends PagerAdapter {

        private List<PkArenaInviteItemView> items;

        public InviteFriendViewPagerAdapter(List<PkArenaInviteItemView> data) {
            items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Comparing by identity works because instantiateItem returns the same view it adds.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(items.get(position));
            return items.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed by position from the list, not through the passed object; both
            // refer to the same view.
            container.removeView(items.get(position));
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles come from here, so findTabView relies on the page titles matching the
            // button names.
            return items.get(position).getTitle();
        }
    }
}
