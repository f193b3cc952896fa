/*
 * Shows a full-screen card dialog with two switchable lists (a ranking list and a waiting list),
 * an apply button and a host-manager button. Callers set role flags through setRoleState or
 * updateApplyState, which pick the apply button's label and decide what its click does. The two
 * lists are built about 50 ms after the first show() that stays open. Two IM subscribers,
 * registered on every show(), refresh the waiting list when link messages arrive; dismissing or
 * cancelling the dialog unregisters them. Tapping the profile area, dragging, or using either
 * button closes the dialog.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.eventcenter.event.FriendsModeHosterEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.MFUserPreviewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkCount;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.ElasticDragLayout;
import com.talvetra.pelrovel.gui.view.rank.RankMuchLinkLiveListView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class LinkRankDialog extends LifeSafetyDialog {
    /**
     * Root layout; the lists' recycler views are added to it as drag targets, and its listener
     * closes the dialog on any drag.
     */
    ElasticDragLayout dragLayout;
    FrameLayout       listLayout;
    FrameLayout       profileLayout;
    TextView          waitingTab;
    View              waitingLine;
    TextView          rankingTab;
    View              rankingLine;
    TextView          applyButton;
    TextView          hostManagerButton;

    /**
     * Both lists stay null until the delayed step in show() builds them, so every user of them
     * checks for null first.
     */
    RankMuchLinkLiveListView rankList;
    RankMuchLinkLiveListView waitingList;

    private BaseActivity activity;
    String roomId;
    String ownerId;

    private View                    cardView;
    /**
     * Called from the apply button only when the user is neither the anchor nor in the userApply
     * state being false, that is when anchor is false and userApply is true.
     */
    private OnStartClickListener startClickListener;

    /**
     * Copied into the lists once, when they are built in show(); setRoleState changes made after
     * that do not reach the lists.
     */
    boolean anchor = false;
    boolean userSetting = false;
    boolean host = false;
    public interface OnStartClickListener {
        void onStart();
    }
    public LinkRankDialog(BaseActivity activity, String roomId, String ownerId) {
        super(activity, R.style.CardDialog);
        setContentView(R.layout.hani_view_linkrank);

        this.activity = activity;
        this.roomId = roomId;
        this.ownerId = ownerId;
        // Sizes the window to the whole screen so the card and the dimmed area around it fill the
        // display.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = PelrovelKit.getScreenWidth();
        lp.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);

        setCanceledOnTouchOutside(true);
        // findViews must run before setListeners, since the listeners are attached to the views it
        // looks up.
        findViews();
        setListeners();
    }

    private void findViews() {
        dragLayout = (ElasticDragLayout) findViewById(R.id.user_card_layout_root);
        cardView = findViewById(R.id.user_card_layout_card);
        profileLayout = (FrameLayout) findViewById(R.id.user_card_fl_profile);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) profileLayout.getLayoutParams();
        // Makes the profile area as tall as the screen minus the status bar, for example 1920 - 72
        // = 1848 px.
        params.height = PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight();
        profileLayout.setLayoutParams(params);
        waitingTab = (TextView) findViewById(R.id.user_card_btn_waiting);
        rankingTab = (TextView) findViewById(R.id.user_card_btn_ranking);
        applyButton = (TextView) findViewById(R.id.user_card_btn_apply);
        hostManagerButton = (TextView) findViewById(R.id.user_card_btn_host_manager);
        rankingLine = findViewById(R.id.user_card_line_ranking);
        waitingLine = findViewById(R.id.user_card_line_waiting);
        listLayout = (FrameLayout) findViewById(R.id.user_card_layout_list);
    }

    private void initRankLists() {
        rankList = new RankMuchLinkLiveListView(activity, roomId, ownerId, 7);
        waitingList = new RankMuchLinkLiveListView(activity, roomId, ownerId, 8);
        // The ranking list starts hidden, so the waiting list is the tab shown first.
        rankList.setVisibility(View.GONE);
        listLayout.addView(rankList);
        listLayout.addView(waitingList);
        // Registering both recycler views lets the drag layout tell list scrolling apart from a
        // drag on the card.
        dragLayout.addDragTarget(rankList.getRecyclerView());
        dragLayout.addDragTarget(waitingList.getRecyclerView());
    }

    private void setListeners() {
        dragLayout.setListener(new ElasticDragLayout.ElasticDragLayoutListener() {
            @Override
            public boolean canDragDown(View scrollView) {
                dismiss();
                return false;
            }

            @Override
            public boolean canDragUp(View scrollView) {
                dismiss();
                return false;
            }

            @Override
            public boolean allowLayout() {
                return true;
            }
        });
        waitingTab.setOnClickListener(new PelrovelOnClickListener("honey_3_1_dialog_tab_select_wait_list") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                // Tab taps before the lists exist are ignored.
                if (rankList == null || waitingList == null) {
                    return;
                }
                rankingLine.setVisibility(View.GONE);
                waitingLine.setVisibility(View.VISIBLE);
                rankList.setVisibility(View.GONE);
                waitingList.setVisibility(View.VISIBLE);

                // Adds a "type" entry to the map that goes with this click's statistics event.
                map.put("type" , "6");
                waitingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_select));
                rankingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_unselect));
            }
        });
        rankingTab.setOnClickListener(new PelrovelOnClickListener("honey_3_1_dialog_tab_select_lianmai_rank_list") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                if (rankList == null || waitingList == null) {
                    return;
                }

                rankingLine.setVisibility(View.VISIBLE);
                waitingLine.setVisibility(View.GONE);
                rankList.setVisibility(View.VISIBLE);
                waitingList.setVisibility(View.GONE);
                map.put("type" , "6");
                waitingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_unselect));
                rankingTab.setTextColor(waitingTab.getContext().getResources().getColor(R.color.hani_viewpager_text_black_select));
            }
        });
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatManager.getInstance().onEvent("honey_3_1_apply_friend_lianmai_button_click", new HashMap<>());
                // Branch order matters: the anchor case wins, then a user with userApply false
                // gets the preview event, and only otherwise is the start listener called.
                if (anchor) {
                    AnchorModeManagerEvents.postEvent(1);
                } else if (!userApply) {
                    NotifyDispatcher.dispatch(new MFUserPreviewEvent());
                } else {
                    if (startClickListener != null) {
                        startClickListener.onStart();
                    }
                }
                // The dialog closes after every branch, including when no start listener is set.
                dismiss();
            }
        });
        hostManagerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotifyDispatcher.dispatch(new FriendsModeHosterEvent());
                dismiss();
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismiss and cancel both unregister, which pairs with the registration made on
                // each show().
                unregisterSubscribers();
            }
        });

        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                unregisterSubscribers();
            }
        });
    }

    private void unregisterSubscribers() {
        if (starAgreeSubscriber != null) {
            starAgreeSubscriber.unregister();
        }
        if (linkCountSubscriber != null) {
            linkCountSubscriber.unregister();
        }
    }

    public void setOnStartClickListener(OnStartClickListener l) {
        this.startClickListener = l;
    }

    /**
     * Created once with the dialog and reused across shows, so register and unregister must stay
     * balanced between show() and dismiss or cancel.
     */
    PbIMSubscriber<PbMFLinkStarAgree> starAgreeSubscriber = new PbIMSubscriber<PbMFLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbMFLinkStarAgree pb) {
            Log4Android.getInstance().log((Object) ("friends PbMFLinkStarAgree " + pb.getMsg().toString()));

            // A message may arrive before the lists are built, so the refresh is skipped while
            // waitingList is null.
            if (waitingList != null) {
                waitingList.refresh();
            }
        }
    };
    PbIMSubscriber<PbMFLinkCount>  linkCountSubscriber  = new PbIMSubscriber<PbMFLinkCount>() {
        @Override
        public void onEventMainThread(PbMFLinkCount pb) {
            Log4Android.getInstance().log((Object) ("friends PbMFLinkCount " + pb.getMsg().toString()));
            if (waitingList != null) {
                waitingList.refresh();
            }
        }
    };

    @Override
    public void show() {
        super.show();
        // The lists are built lazily, shortly after the dialog first appears
        if (rankList == null) {
            // If the dialog is dismissed within the 50 ms, isShowing() is false, so nothing is
            // built and rankList stays null; the next show() then schedules the build again.
            dragLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {
                        initRankLists();
                        // Role flags are applied right after the lists are built, using whatever
                        // values setRoleState left.
                        rankList.setAnchor(anchor);
                        waitingList.setAnchor(anchor);
                        waitingList.setHost(host);
                    }
                }
            }, 50);
        }
        // Registered on every show, including later shows after the lists exist.
        starAgreeSubscriber.register();
        linkCountSubscriber.register();
    }

    /**
     * Label priority is anchor, then user setting, then apply. The host-manager button is shown
     * only for a host who is not the anchor.
     */
    public void setRoleState(boolean isAnchor, boolean isUserSetting, boolean isHost) {
        this.anchor = isAnchor;
        this.userSetting = isUserSetting;
        this.host = isHost;
        if (isAnchor) {
            applyButton.setText(getContext().getText(R.string.hani_connect_manger_mode_make_friend_dialog_anchor_manger));
        } else if (isUserSetting) {
            applyButton.setText(getContext().getText(R.string.hani_connect_manger_mode_make_friend_dialog_user_setting));
        } else {
            applyButton.setText(getContext().getText(R.string.hani_connect_manger_mode_make_friend_dialog_user_apply));
        }

        if (this.host && !this.anchor) {
            hostManagerButton.setVisibility(View.VISIBLE);
        } else {
            hostManagerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Stays false until updateApplyState sets it, so until then a non-anchor apply tap sends the
     * preview event.
     */
    boolean userApply = false;

    public void updateApplyState(boolean isAnchor, boolean isUserSetting, boolean isHost, boolean isUserApply, StatusHolder.Status status) {
        // setRoleState sets the label first; the code below overrides it only for the anchor or
        // for a user with userApply true, so in the other case the setting or apply label remains.
        setRoleState(isAnchor, isUserSetting, isHost);
        this.userApply = isUserApply;

        if (isAnchor) {
            applyButton.setText(getContext().getText(R.string.hani_connect_manger_mode_make_friend_dialog_anchor_manger));
        } else if (isUserApply) {
            int id = R.string.hani_connect_manger_mode_make_friend_dialog_user_apply;
            // Maps the link status to a label: Apply shows cancel, Connecting or Connected shows
            // stop, and Invited, null or any other status keeps the apply text.
            if (StatusHolder.Status.Invited == status) {
                id = R.string.hani_connect_manger_mode_make_friend_dialog_user_apply;
            } else if (StatusHolder.Status.Apply == status) {
                id = R.string.hani_connect_cancel_connect;
            } else if (StatusHolder.Status.Connecting == status || StatusHolder.Status.Connected == status) {
                id = R.string.hani_connect_stop_link;
            }
            applyButton.setText(getContext().getText(id));
        }
    }

}
