/*
 * Full-screen card dialog with two switchable lists for a room, a ranking list and a waiting list,
 * plus an apply button whose label depends on the anchor and manager flags. The lists are built
 * lazily, 50 ms after a show that finds them missing, and get the anchor flag, the shared listener
 * and a first refresh at that point. While shown, two event subscribers refresh the waiting list
 * on link-count events; show registers them and the dismiss listener unregisters them. Any drag, a
 * tap on the profile area or the apply button closes the dialog.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbCompereLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbPKLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.ElasticDragLayout;
import com.talvetra.pelrovel.gui.view.rank.RankMuchLinkLiveCommonListView;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class LinkRankCommonDialog extends LifeSafetyDialog {

    ElasticDragLayout dragLayout;
    FrameLayout profileLayout;

    /**
     * isAnchor is copied into the lists only when they are built; setAnchorMode after that changes
     * only the apply button's label. isManager affects nothing but that label.
     */
    boolean isAnchor = false;
    boolean isManager = false;
    private BaseActivity activity;
    String roomId;
    String anchorId;
    /**
     * Passed to both list views as their last argument and reported in tab-click args as text,
     * e.g. 2 becomes "2".
     */
    int type = 0;

    /**
     * Both stay null until addListViews runs; refreshLists has no null check, so it needs them
     * built.
     */
    RankMuchLinkLiveCommonListView rankingList, waitingList;
    FrameLayout listContainer;
    TextView rankingTab, waitingTab;
    View rankingLine, waitingLine;

    TextView applyButton;

    /**
     * Each link-count event only refreshes the waiting list, and is skipped while that list does
     * not exist yet.
     */
    PbIMSubscriber<PbPKLinkCount> pkLinkCountSubscriber = new PbIMSubscriber<PbPKLinkCount>() {
        @Override public void onEventMainThread(PbPKLinkCount message) {
            if (waitingList != null) {
                waitingList.refresh();
            }
        }
    };

    /**
     * Reacts exactly like pkLinkCountSubscriber, but to the compere link-count event.
     */
    private PbIMSubscriber<PbCompereLinkCount> compereLinkCountSubscriber = new PbIMSubscriber<PbCompereLinkCount>() {
        @Override public void onEventMainThread(PbCompereLinkCount message) {
            if (waitingList != null) {
                waitingList.refresh();
            }
        }
    };

    public LinkRankCommonDialog(BaseActivity activity, String roomId, String anchorId, int type) {
        super(activity, R.style.CardDialog);
        setContentView(R.layout.hani_view_linkrank);
        this.activity = activity;
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.type = type;
        // The window spans the full screen size and uses the card animation; outside taps close
        // it.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = PelrovelKit.getScreenWidth();
        attributes.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);
        setCanceledOnTouchOutside(true);
        // Views are found and listeners bound now, but the lists themselves are not created until
        // show.
        initViews();
        bindListeners();
    }

    private void initViews() {
        dragLayout = (ElasticDragLayout) findViewById(R.id.user_card_layout_root);
        profileLayout = (FrameLayout) findViewById(R.id.user_card_fl_profile);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) profileLayout.getLayoutParams();
        // For example, a 1920 px screen with a 72 px status bar gives a 1848 px profile area.
        params.height = PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight();
        profileLayout.setLayoutParams(params);
        waitingTab = (TextView) findViewById(R.id.user_card_btn_waiting);
        rankingTab = (TextView) findViewById(R.id.user_card_btn_ranking);
        applyButton = (TextView) findViewById(R.id.user_card_btn_apply);
        rankingLine = findViewById(R.id.user_card_line_ranking);
        waitingLine = findViewById(R.id.user_card_line_waiting);
        listContainer = (FrameLayout) findViewById(R.id.user_card_layout_list);
    }

    private void addListViews() {
        // list type 7 is the ranking list, 8 the waiting list
        rankingList = new RankMuchLinkLiveCommonListView(activity, roomId, anchorId, 7, type);
        waitingList = new RankMuchLinkLiveCommonListView(activity, roomId, anchorId, 8, type);
        // The ranking list starts hidden, so the waiting list is the one seen first.
        rankingList.setVisibility(View.GONE);
        listContainer.addView(rankingList);
        listContainer.addView(waitingList);
        dragLayout.addDragTarget(rankingList.getRecyclerView());
        dragLayout.addDragTarget(waitingList.getRecyclerView());
        // The listener reference is handed over now; setting a different one later does not reach
        // the lists.
        rankingList.setLinkRankCommonDialogListener(listener);
        waitingList.setLinkRankCommonDialogListener(listener);
    }

    private void bindListeners() {
        // Both drag checks close the dialog and return false, so any drag up or down dismisses the
        // card instead of moving it.
        dragLayout.setListener(new ElasticDragLayout.ElasticDragLayoutListener() {
            @Override
            public boolean allowLayout() {
                return true;
            }

            @Override
            public boolean canDragUp(View v) {
                dismiss();
                return false;
            }

            @Override
            public boolean canDragDown(View v) {
                dismiss();
                return false;
            }
        });
        // Both tab handlers switch underline, list and text colour together. rankingList and
        // waitingList exist only after the delayed build in show(); a tap before it is ignored.
        waitingTab.setOnClickListener(new PelrovelOnClickListener("honey_3_1_dialog_tab_select_wait_list") {
            @Override
            public void doClick(View v, HashMap<String, String> args) {
                if (rankingList == null || waitingList == null) {
                    return;
                }
                rankingLine.setVisibility(View.GONE);
                waitingLine.setVisibility(View.VISIBLE);
                rankingList.setVisibility(View.GONE);
                waitingList.setVisibility(View.VISIBLE);

                waitingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_select));
                rankingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_unselect));
                args.put("type", LinkRankCommonDialog.this.type + "");
            }
        });
        rankingTab.setOnClickListener(new PelrovelOnClickListener("honey_3_1_dialog_tab_select_lianmai_rank_list") {
            @Override
            public void doClick(View v, HashMap<String, String> args) {
                if (rankingList == null || waitingList == null) {
                    return;
                }
                rankingLine.setVisibility(View.VISIBLE);
                waitingLine.setVisibility(View.GONE);
                rankingList.setVisibility(View.VISIBLE);
                waitingList.setVisibility(View.GONE);
                waitingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_unselect));
                rankingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_select));
                args.put("type", LinkRankCommonDialog.this.type + "");
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears the apply click before the dialog closes; with none set, the
                // button only closes it.
                if (listener != null) {
                    listener.onApplyClick();
                }
                dismiss();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Undoes the registrations made in show, so no event refreshes the waiting list while the
        // dialog is closed.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (compereLinkCountSubscriber != null) {
                    compereLinkCountSubscriber.unregister();
                }
                if (pkLinkCountSubscriber != null) {
                    pkLinkCountSubscriber.unregister();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Lists are created only while rankingList is still null; once they exist, subscriptions
        // are registered again on each show. The 50 ms delay runs after the window is shown.
        if (rankingList == null) {
            dragLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the dialog was dismissed within those 50 ms, nothing is built or
                    // registered, and since rankingList stays null the next show tries again.
                    if (isShowing()) {
                        addListViews();
                        rankingList.setAnchor(isAnchor);
                        waitingList.setAnchor(isAnchor);
                        refreshLists();
                        // Subscribers are registered only after the lists exist, so their first
                        // event can refresh the waiting list.
                        compereLinkCountSubscriber.register();
                        pkLinkCountSubscriber.register();
                    }
                }
            }, 50);
        } else {
            // Later shows reuse the built lists without refreshing them; only the event
            // subscriptions are restored.
            compereLinkCountSubscriber.register();
            pkLinkCountSubscriber.register();
        }
    }

    /**
     * Refreshes waiting, then ranking; call it only after the first show's delayed build.
     */
    public void refreshLists() {
        waitingList.refresh();
        rankingList.refresh();
    }

    public void setAnchorMode(boolean isAnchor, boolean isManager) {
        this.isAnchor = isAnchor;
        this.isManager = isManager;
        // Anchor takes priority over manager: (true, true) gets the anchor label, (false, true)
        // the settings label, (false, false) the apply label.
        if (isAnchor) {
            applyButton.setText(getContext().getText(R.string.hani_connect_manger_mode_make_friend_dialog_anchor_manger));
        } else if (isManager) {
            applyButton.setText(getContext().getText(R.string.hani_connect_manger_mode_make_friend_dialog_user_setting));
        } else {
            applyButton.setText(getContext().getText(R.string.hani_connect_manger_mode_make_friend_dialog_user_apply));
        }
    }

    /**
     * Shared by both lists and the apply button; it may stay null, which the apply click allows.
     */
    LinkRankCommonDialogListener listener;

    public void setListener(LinkRankCommonDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for rank-row taps and the apply button; only onApplyClick is called from this
     * class.
     */
    public interface LinkRankCommonDialogListener {
        void onRankClick(RoomRankingStar.DataBean.RanksBean data);

        void onApplyClick();
    }
}
