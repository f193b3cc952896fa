/*
 * Runs a live room's link manager as a full-screen popup: a horizontal list of invited, connected
 * and waiting users, a switch that lets viewers ask to link, and tabs whose mode and setting pages
 * belong to helper objects. showPopup draws the window, registers a push subscriber and calls
 * loadWaitList, whose callback rebuilds displayList from the server lists. The adapter reads
 * displayList and gives each row a kind by comparing its position with the sizes of inviteList and
 * connectedList, so those lists must stay in step with displayList. Row buttons post confirm,
 * disconnect or cancel requests; success usually reloads page 0, dismisses the window and tells
 * the ConnectStatusChangeListener. dismiss unregisters the subscriber, and the dismiss listener
 * empties displayList until the next load returns.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ConnectCancelOfferRequest;
import com.talvetra.pelrovel.api.ConnectCloseRequest;
import com.talvetra.pelrovel.api.ConnectConfirmConnRequest;
import com.talvetra.pelrovel.api.ConnectOrderSlaveOutRequest;
import com.talvetra.pelrovel.api.ConnectToogleSettingEntityRequest;
import com.talvetra.pelrovel.api.ConnectWaitListEntityRequest;
import com.talvetra.pelrovel.api.FullTimeConfirmConnRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomHostLinkCloseRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.ConnectCloseEntity;
import com.talvetra.pelrovel.api.beans.ConnectConfirmConnEntity;
import com.talvetra.pelrovel.api.beans.ConnectOrderSlaveOutEntity;
import com.talvetra.pelrovel.api.beans.ConnectToogleSettingEntity;
import com.talvetra.pelrovel.api.beans.ConnectWaitListEntity;
import com.talvetra.pelrovel.api.beans.RoomHostLinkClose;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.friends.WaitingListDataHelper;
import com.talvetra.pelrovel.connect.pk.setting.PkConnectSettingPopupWindowHelper;
import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectWaitCountChangeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkSettingEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMFLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor builds every view and helper, so all view fields are set before any public
 * method can run.
 */
public class ConnectManagerPopupWindow extends CommonPopupWindow {

    /**
     * showPopup sets the mode from its type argument: 1 gives MODE_TAG_LIST, 2 gives MODE_GAME,
     * anything else MODE_NORMAL. The adapter reads MODE_GAME to pick the game button labels and,
     * with gameStarted, to refuse new links.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_TAG_LIST = 1;
    public static final int MODE_GAME = 2;

    private Context context;
    private BaseActivity activity;
    private View contentView;
    private RecyclerView waitRecyclerView;
    private TextView statusText;
    private TextView allowLineText;
    private MAlertDialog confirmDialog;
    private PelrovelAlertDialog alertDialog;
    private LinearLayoutManager layoutManager;
    private Drawable dividerDrawable;
    private ConnectWatingAdapter adapter;
    private String roomId;
    private ConnectStatusChangeListener statusListener;
    private TextView waitCountText;
    private ShSwitchView connectSwitch;
    /**
     * Set by a successful confirmConnect; updateWaitCount drops every waitList entry with this
     * momoid, ignoring case, before it picks avatars.
     */
    private String lastConfirmedMomoid;
    /**
     * The page loadWaitList asks for. A refresh resets it to 0. A load-more adds one only when the
     * last response reported a next page; otherwise the same page is asked for again.
     */
    private int pageIndex = 0;
    private static final int DEFAULT_PAGE_STEP = 1;
    /**
     * Entries per request; it starts at DEFAULT_PAGE_STEP, which is 1.
     */
    private int pageSize = DEFAULT_PAGE_STEP;
    /**
     * Copied from the isNext flag of each successful response; loadWaitList reads it before the
     * next load-more.
     */
    private boolean hasNextPage = false;
    /**
     * Waiting total from the server. confirmConnect lowers it locally, and updateWaitCount turns a
     * negative value into 0 before showing it.
     */
    int waitCount;
    /**
     * Both come from each list response; allowLineEnabled is true only when the server's enable
     * flag is 1, and setConnectEnabled also sets it on success.
     */
    int lines = 0;
    /**
     * Lets the scroll listener start one load-more at a time. loadWaitList clears it when a
     * response carries data or when the request fails.
     */
    boolean loadingMore;
    boolean allowLineEnabled = false;

    /**
     * Server lists from page 0. Their sizes mark where the invited and connected rows end in
     * displayList; rows after that are waiting users.
     */
    List<ConnectWaitListEntity.DataBean.WaitListBean> inviteList;
    /**
     * Appended to connectedList on page 0, so it is shown and treated as a connected row.
     */
    ConnectWaitListEntity.DataBean.WaitListBean connectingBean;
    List<ConnectWaitListEntity.DataBean.WaitListBean> waitList;
    /**
     * Read only in MODE_GAME. When true, a waiting row's connect button shows a toast and does
     * nothing else.
     */
    private boolean gameStarted = false;

    public boolean isGameStarted() {
        return gameStarted;
    }

    public void setGameStarted(boolean gameStarted) {
        this.gameStarted = gameStarted;
    }

    List<ConnectWaitListEntity.DataBean.WaitListBean> connectedList;
    /**
     * The adapter's only data source. Order: invites, then connected users (with connectingBean),
     * then waiting users from page 0, then waiting users from each later page.
     */
    List<ConnectWaitListEntity.DataBean.WaitListBean> displayList = new ArrayList<>();

    /**
     * Local start time in milliseconds per momoid. It is set the first time an invited or
     * connected row is bound and on a successful confirmConnect, and connected rows count minutes
     * from it. Only a successful slave-out in disconnectUser removes an entry.
     */
    Map<String, Long> waitStartTimes = new HashMap<>();
    /**
     * Last switch state the server confirmed, through a list load or a successful toggle.
     * setConnectEnabled's error path turns the switch back to this value.
     */
    boolean switchOn;
    /**
     * Gate for the switch listener. It is cleared when a list load starts and set again when a
     * response with data reaches applySwitchState or when the load fails. While it is false the
     * listener posts nothing.
     */
    boolean needsRefresh;
    private View titleLayout;
    private View emptyLayout;
    private LiveData liveData;
    private TextView tagListButton;
    private TextView tagModeButton;
    private LinearLayout tagLayout;
    private View normalLayout;
    private View changeModelLayout;
    private int mode = MODE_NORMAL;
    private View pkSettingLayout;
    private View makeFriendSettingLayout;
    private View hostMeetingSettingLayout;
    private View audioMakeFriendLayout;
    private View switchLayout;
    private View gameTitleLayout;
    /**
     * Only stored and returned through setModeChanged and isModeChanged; nothing else in this
     * class reads it.
     */
    private boolean modeChanged;
    /**
     * Each helper is built on the shared contentView with a reference back to this window, and
     * calls the public mode methods below. bindLiveData must run to give them the room's LiveData.
     */
    private ConnectManagerModeSelectPopupWindowHelper modeSelectHelper;
    private ConnectManagerMakeFriendSettingPopupWindowHelper makeFriendSettingHelper;
    private ConnectManagerCompereSettingPopupWindowHelper compereSettingHelper;
    private PkConnectSettingPopupWindowHelper pkSettingHelper;
    private ConnectManagerAudioPopupWindowHelper audioSettingHelper;
    /**
     * Only bindLiveData passes this to modeSelectHelper, so setAudioLink must be called before
     * bindLiveData to have any effect.
     */
    private boolean audioLink;

    /**
     * Order matters: the content view is set before the helpers and findViews use it.
     * initContentViews needs waitRecyclerView from findViews, and bindClickListeners needs the tab
     * buttons and emptyLayout found there.
     */
    public ConnectManagerPopupWindow(BaseActivity activity, String roomId) {
        super(activity);
        this.context = activity;
        this.activity = activity;
        this.roomId = roomId;
        contentView = LayoutInflater.from(context).inflate(R.layout.hani_popup_connect_manager, null);
        setContentView(contentView);
        modeSelectHelper = new ConnectManagerModeSelectPopupWindowHelper(contentView, this);
        makeFriendSettingHelper = new ConnectManagerMakeFriendSettingPopupWindowHelper(contentView, this);
        compereSettingHelper = new ConnectManagerCompereSettingPopupWindowHelper(contentView, this);
        pkSettingHelper = new PkConnectSettingPopupWindowHelper(contentView, this);
        audioSettingHelper = new ConnectManagerAudioPopupWindowHelper(contentView, this);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        setType(2);
        findViews();
        initContentViews();
        bindClickListeners();
    }

    /**
     * Unregisters the subscriber that showPopup registers. Many paths here close the window this
     * way: confirm, disconnect, user card and the empty area.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (linkStarAgreeSubscriber != null) linkStarAgreeSubscriber.unregister();
    }

    /**
     * Starts from resetTabVisibility, then shows the list and hides the mode page. The selected
     * tab is drawn at full opacity and bold, the other at 0.4 opacity and normal weight.
     */
    public void showTagListTab() {
        resetTabVisibility();
        waitRecyclerView.setVisibility(View.VISIBLE);
        pkSettingLayout.setVisibility(View.GONE);
        changeModelLayout.setVisibility(View.GONE);
        tagListButton.setAlpha(1f);
        tagListButton.setTypeface(null, Typeface.BOLD);
        tagModeButton.setAlpha(0.4f);
        tagModeButton.setTypeface(null, Typeface.NORMAL);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of showTagListTab: the mode page is shown instead of the list, and the tab styles are
     * swapped.
     */
    public void showModeTab() {
        resetTabVisibility();
        waitRecyclerView.setVisibility(View.GONE);
        pkSettingLayout.setVisibility(View.GONE);
        changeModelLayout.setVisibility(View.VISIBLE);
        tagListButton.setAlpha(0.4f);
        tagListButton.setTypeface(null, Typeface.NORMAL);
        tagModeButton.setAlpha(1f);
        tagModeButton.setTypeface(null, Typeface.BOLD);
        titleLayout.setVisibility(View.VISIBLE);
    }

    // What the mode setting pages ask of the window when the user leaves or changes a mode.

    public void cancelModeSetting() {
        // Leaving a setting page goes back to the mode tab, and through resetTabVisibility every
        // setting page is hidden again.
        showModeTab();
    }

    /**
     * Reloads page 0, which also rebuilds displayList and the switch state.
     */
    public void refreshLinkState() {
        loadWaitList(true);
    }

    public void setModeChanged(boolean modeChanged) {
        this.modeChanged = modeChanged;
    }

    public boolean isModeChanged() {
        return modeChanged;
    }

    /**
     * Lets modeSelectHelper redraw its items from its current state; the null check leaves a call
     * harmless.
     */
    public void updateSelectedMode() {
        if (modeSelectHelper != null) {
            modeSelectHelper.refreshItems();
        }
    }

    /**
     * Forwards 11 to modeSelectHelper.selectItem, the same value showModeElevenPanel passes.
     */
    public void selectAudioMakeFriendMode() {
        if (modeSelectHelper != null) {
            modeSelectHelper.selectItem(11);
        }
    }

    /**
     * Forwards 4, the same value showModeFourPanel passes.
     */
    public void selectCompereMode() {
        if (modeSelectHelper != null) {
            modeSelectHelper.selectItem(4);
        }
    }

    // The same steps under the names that the PK setting page uses.

    public void closeSettingPanel() {
        cancelModeSetting();
    }

    /**
     * These three call the methods above under other names, so both sets of names do the same
     * thing.
     */
    public void refreshModeState() {
        updateSelectedMode();
    }

    public void updateModeViews() {
        refreshLinkState();
    }

    /**
     * Forwards 5, the same value showModeFivePanel passes.
     */
    public void notifyModeChanged() {
        if (modeSelectHelper != null) {
            modeSelectHelper.selectItem(5);
        }
    }

    /**
     * Puts the window back to its base layout: normal layout, tab strip and title visible; every
     * setting page and the game title hidden. Both tab methods start here, and showGameTitle goes
     * through it before hiding the tabs again.
     */
    public void resetTabVisibility() {
        gameTitleLayout.setVisibility(View.GONE);
        tagLayout.setVisibility(View.VISIBLE);
        makeFriendSettingLayout.setVisibility(View.GONE);
        pkSettingLayout.setVisibility(View.GONE);
        hostMeetingSettingLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.VISIBLE);
        pkSettingLayout.setVisibility(View.GONE);
        audioMakeFriendLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the normal layout and title for the PK setting page. The way back is cancelModeSetting
     * or closeSettingPanel, which go through showModeTab.
     */
    public void showPkSettingLayout() {
        pkSettingLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.GONE);
        makeFriendSettingLayout.setVisibility(View.GONE);
        hostMeetingSettingLayout.setVisibility(View.GONE);
        audioMakeFriendLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * Used for MODE_GAME: the list tab's content with the game title, while the mode tab button,
     * switch row, switch, title and tab strip are hidden. resetTabVisibility shows the title and
     * tab strip again, but only the constructors set the mode tab button, switch row and switch
     * visible.
     */
    public void showGameTitle() {
        showTagListTab();
        gameTitleLayout.setVisibility(View.VISIBLE);
        tagModeButton.setVisibility(View.GONE);
        switchLayout.setVisibility(View.GONE);
        connectSwitch.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        tagLayout.setVisibility(View.GONE);
    }

    /**
     * Same swap as showPkSettingLayout, but for the host meeting page.
     */
    public void showHostMeetingSettings() {
        pkSettingLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.GONE);
        makeFriendSettingLayout.setVisibility(View.GONE);
        hostMeetingSettingLayout.setVisibility(View.VISIBLE);
        audioMakeFriendLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the make-friend settings, the audio variant when {@code isAudio} is true.
     */
    public void showMakeFriendSettingLayout(boolean isAudio, int linkMode) {
        pkSettingLayout.setVisibility(View.GONE);
        normalLayout.setVisibility(View.GONE);
        hostMeetingSettingLayout.setVisibility(View.GONE);
        makeFriendSettingLayout.setVisibility(isAudio ? View.GONE : View.VISIBLE);
        audioMakeFriendLayout.setVisibility(!isAudio ? View.GONE : View.VISIBLE);
        titleLayout.setVisibility(View.GONE);
        // linkMode goes to the audio helper whether or not the audio page is the one shown.
        if (audioSettingHelper != null) {
            audioSettingHelper.setMode(linkMode);
        }
    }

    /**
     * Four forwards to modeSelectHelper.selectItem, each passing the number in its name.
     */
    public void showModeSixPanel() {
        modeSelectHelper.selectItem(6);
    }

    public void showModeFivePanel() {
        modeSelectHelper.selectItem(5);
    }

    public void showModeFourPanel() {
        modeSelectHelper.selectItem(4);
    }

    public void showModeElevenPanel() {
        modeSelectHelper.selectItem(11);
    }

    /**
     * Fills every view field except connectSwitch, which initContentViews looks up; the casts must
     * match the view types in the inflated layout.
     */
    private void findViews() {
        waitRecyclerView = (RecyclerView) contentView.findViewById(R.id.connect_manager_rv);
        statusText = (TextView) contentView.findViewById(R.id.connect_manager_status_tv);
        waitCountText = (TextView) contentView.findViewById(R.id.wait_count_tv_connect);
        allowLineText = (TextView) contentView.findViewById(R.id.connect_manager_allow_line_tv);
        gameTitleLayout = contentView.findViewById(R.id.title_connect_game_manager);
        normalLayout = contentView.findViewById(R.id.root_model_normal_layout);
        changeModelLayout = contentView.findViewById(R.id.change_model_layout);
        makeFriendSettingLayout = contentView.findViewById(R.id.layout_mode_make_friend_settting);
        pkSettingLayout = contentView.findViewById(R.id.layout_mode_pk_settting);
        emptyLayout = contentView.findViewById(R.id.root_empty_layout);
        tagListButton = (TextView) contentView.findViewById(R.id.connect_manger_tag_list_btn);
        tagModeButton = (TextView) contentView.findViewById(R.id.connect_manger_tag_mode_btn);
        hostMeetingSettingLayout = contentView.findViewById(R.id.layout_mode_host_meeting_settting);
        audioMakeFriendLayout = contentView.findViewById(R.id.layout_mode_audio_make_friend);
        switchLayout = contentView.findViewById(R.id.connect_manager_switch_layout);
        titleLayout = contentView.findViewById(R.id.title_connect_manager);
        tagLayout = (LinearLayout) contentView.findViewById(R.id.connect_manager_tag_layout);
    }

    private void initContentViews() {
        dividerDrawable = context.getResources().getDrawable(R.drawable.hani_connect_setting_item_divider);
        // Horizontal, which is why the scroll listener below tests dx, the horizontal scroll step.
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        waitRecyclerView.setLayoutManager(layoutManager);
        waitRecyclerView.setHasFixedSize(true);
        adapter = new ConnectWatingAdapter();
        waitRecyclerView.setAdapter(adapter);
        waitRecyclerView.addItemDecoration(new ConnectRecyclerItemDirection(dividerDrawable, 0));
        waitRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // load the next page when scrolling forward near the end of the list
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 4 && dx > 0) {
                    // onScrolled fires many times per gesture; loadingMore allows one request
                    // until loadWaitList clears it. Example: with 10 rows, a rightward scroll
                    // qualifies once position 6 (10 - 4) or later is visible.
                    if (!loadingMore) {
                        loadingMore = true;
                        loadWaitList(false);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        connectSwitch = (ShSwitchView) findViewById(R.id.connect_manager_switch);
        connectSwitch.setVisibility(View.VISIBLE);
        // Does nothing until needsRefresh is true. Turning the switch off asks first: the sure
        // button dismisses the window, posts the disable request and sets the switch off, and the
        // cancel button does nothing. Turning it on sets the switch and posts the enable request
        // at once, without asking.
        connectSwitch.setOnPreSwitchStateChangeListener(new ShSwitchView.OnPreSwitchStateChangeListener() {

            @Override
            public boolean onPreSwitchStateChange(boolean currentOn, boolean setOn) {

                if (needsRefresh) {
                    if (connectSwitch.isSwitchOn()) {

                        showTwoButtonDialog(context.getString(R.string.hani_connect_setting_close_tip),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismiss();
                                        setConnectEnabled(false);
                                        connectSwitch.setChecked(false, true);
                                    }
                                }, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        connectSwitch.setChecked(true, true);
                        setConnectEnabled(true);
                    }
                }
                return true;
            }
        });

        // Starts false, so the switch listener stays inert until the first list load finishes.
        needsRefresh = false;
    }

    /**
     * Each tab listener passes a key string to PelrovelOnClickListener; the mode tab also puts
     * type=1 into the map handed to doClick.
     */
    private void bindClickListeners() {
        tagListButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_tab_select_lianmai_list") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                showTagListTab();
            }
        });
        tagModeButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_tab_select_mode_switch") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                showModeTab();
                map.put("type", "1");
            }
        });
        emptyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any exception thrown by dismiss here is caught and ignored.
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        });
        // Empties displayList on every dismissal, so a reopened window shows an empty list until
        // showPopup's reload returns. The source lists are kept.
        setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (displayList != null && adapter != null) {
                    displayList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Tag for every Log4Android call in setConnectEnabled.
     */
    private final String logTag = getClass().getSimpleName();

    /**
     * Local state changes only on success. On error, switchOn, allowLineEnabled and the list keep
     * their previous values, and the switch is set back to switchOn.
     */
    public void setConnectEnabled(final boolean enabled) {

        ConnectToogleSettingEntityRequest request = new ConnectToogleSettingEntityRequest(enabled);
        request.holdBy(activity).post(new ResponseCallback<ConnectToogleSettingEntity>() {

            @Override
            public void onSuccess(ConnectToogleSettingEntity entity) {
                super.onSuccess(entity);
                switchOn = enabled;
                allowLineEnabled = enabled;
                Log4Android.log(logTag, "handleCloseRequest : " + enabled);
                // Turning off drops invites and waiting users from the view and keeps only
                // connectedList, which already holds connectingBean. Because inviteList is now
                // empty, the adapter's connected rows start at position 0.
                if (!enabled) {
                    displayList.clear();
                    if (inviteList != null) inviteList.clear();
                    if (connectedList != null) displayList.addAll(connectedList);
                    adapter.notifyDataSetChanged();
                }

                if (enabled) {
                    statusText.setText(R.string.hani_online_allow_connect);
                } else {
                    statusText.setText(R.string.hani_connect_setting_allow_close);
                }

                // LinkMakeFriendEvent gets 1 on enable and 3 on disable, and is sent only when
                // liveData has a profile and isLinkMakeFriendModel is true. LinkSettingEvent goes
                // out on every success.
                if (liveData != null && liveData.getProfile() != null) {
                    if (liveData.isLinkMakeFriendModel()) {
                        NotifyDispatcher.dispatch(new LinkMakeFriendEvent(enabled ? 1 : 3));
                    }
                }
                NotifyDispatcher.dispatch(new LinkSettingEvent(enabled));
                // The mode items are redrawn with the new switch state.
                modeSelectHelper.refreshItems();
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                Log4Android.log(logTag, "handleCloseRequest : onError.. " + error);
                connectSwitch.setOn(switchOn);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

        });
    }

    /**
     * Fills the screen from the bottom, starts a page-0 load and registers the push subscriber,
     * then picks the tab. The load answers later through its callback, so the tab first shows
     * whatever displayList holds. measure(0, 0) passes unspecified measure specs.
     */
    public void showPopup(View parent, int type) {
        getContentView().measure(0, 0);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        loadWaitList(true);
        if (linkStarAgreeSubscriber != null) linkStarAgreeSubscriber.register();
        // Type 1 gives the list tab, type 2 gives the game view, and any other value gives the
        // mode tab in MODE_NORMAL.
        if (1 == type) {
            mode = MODE_TAG_LIST;
            showTagListTab();
        } else if (2 == type) {
            mode = MODE_GAME;
            showGameTitle();
        } else {
            mode = MODE_NORMAL;
            showModeTab();
        }
        // Runs after the mode is set, so the mode items match this opening.
        modeSelectHelper.refreshItems();
    }

    /**
     * Opens in MODE_NORMAL on the mode tab.
     */
    public void showAtAnchor(View parent) {
        showPopup(parent, 0);
    }

    /**
     * Returns at once if there is no room id. A refresh asks for page 0. Otherwise it asks for the
     * next page only if hasNextPage is true, else it asks for the current page again.
     */
    public void loadWaitList(boolean refresh) {
        if (TextUtils.isEmpty(roomId)) {
            return;
        }

        if (refresh) {
            pageIndex = 0;
        } else {
            if (hasNextPage) {
                pageIndex++;
            }

        }
        // Cleared before sending, so the switch stays inert while the request is out; the error
        // callback or applySwitchState on a response with data sets it again.
        needsRefresh = false;
        new ConnectWaitListEntityRequest(roomId, pageIndex, pageSize).holdBy(activity)
                .post(new ResponseCallback<ConnectWaitListEntity>() {

                    @Override
                    public void onSuccess(ConnectWaitListEntity entity) {
                        super.onSuccess(entity);
                        if (entity == null || entity.getData() == null) {
                            return;
                        }
                        lines = entity.getData().getLines();
                        allowLineEnabled = entity.getData().getEnable() == 1;
                        // Copies the server's switch state into the view without posting a toggle.
                        applySwitchState(entity.getData().getEnable());
                        allowLineText.setText(entity.getData().getLines_msg());
                        if (pageIndex == 0) {
                            // Page 0 replaces every source list. Null lists become empty lists so
                            // the size checks and appends below, and the adapter, can use them.
                            connectedList = entity.getData().getConnected_list();
                            waitList = entity.getData().getWait_list();
                            WaitingListDataHelper.getInstance().setWaitList(waitList);
                            inviteList = entity.getData().getInvite_list();
                            connectingBean = entity.getData().getConnecting_list();
                            if (connectedList == null) {
                                connectedList = new ArrayList<>();
                            }
                            // The entry being connected is added as the last connected user.
                            if (connectingBean != null) {
                                connectedList.add(connectingBean);
                            }
                            if (waitList == null) {
                                waitList = new ArrayList<>();
                            }
                            if (inviteList == null) {
                                inviteList = new ArrayList<>();
                            }
                            // Order matters: removeDisplayedItems removes from each source list
                            // the entries already in displayList, so a user listed twice appears
                            // once and each source list's size still matches its part of
                            // displayList. Example: invites [A], connected [A, B], waiting [B, C]
                            // give displayList [A, B, C], connected [B], waiting [C].
                            displayList.clear();
                            displayList.addAll(inviteList);
                            removeDisplayedItems(connectedList);
                            displayList.addAll(connectedList);
                            removeDisplayedItems(waitList);
                            displayList.addAll(waitList);
                        } else {
                            // Later pages bring only waiting users, deduplicated against
                            // displayList and appended at the end. waitList is not extended, so
                            // the wait-count avatars come from page 0.
                            if (entity.getData().getWait_list() != null) {
                                removeDisplayedItems(entity.getData().getWait_list());
                                displayList.addAll(entity.getData().getWait_list());
                            }
                        }
                        // The next-page flag and waiting total are taken from every page, not only
                        // page 0.
                        hasNextPage = entity.getData().isNext();
                        waitCount = entity.getData().getWait_count();
                        updateWaitCount();
                        adapter.notifyDataSetChanged();
                        loadingMore = false;
                        // Passes this response's wait list on again; on later pages that list
                        // holds only that page's entries.
                        WaitingListDataHelper.getInstance().setWaitList(entity.getData().getWait_list());
                    }

                    @Override
                    public void onError(int errno, String error) {
                        super.onError(errno, error);
                        // Clearing loadingMore lets a later scroll retry, and setting needsRefresh
                        // re-arms the switch even though the server state is unknown.
                        loadingMore = false;
                        needsRefresh = true;
                    }
                });
    }

    /**
     * Shows the count, then sends at most three avatars taken from the end of waitList, after
     * removing the last confirmed user. Example: waiting [A, B, C, D] sends D, C, B; a count of -1
     * is shown and sent as 0.
     */
    private void updateWaitCount() {
        if (waitCount < 0) {
            waitCount = 0;
        }
        waitCountText.setText(String.format(context.getString(R.string.hani_connect_watting_count), waitCount));
        List<String> avatars = new ArrayList<>();
        if (waitList != null) {
            if (!TextUtils.isEmpty(lastConfirmedMomoid)) {
                // Walks backwards so removing index i does not shift entries still to be checked.
                for (int i = waitList.size() - 1; i >= 0; i--) {
                    if (waitList.get(i).getMomoid().equalsIgnoreCase(lastConfirmedMomoid)) {
                        waitList.remove(i);
                    }
                }
            }
            for (int i = waitList.size() - 1; i >= 0; i--) {
                avatars.add(waitList.get(i).getAvatar());
                if (avatars.size() >= 3) {
                    break;
                }
            }
        }
        NotifyDispatcher.dispatch(new ConnectWaitCountChangeEvent(avatars, waitCount));
    }

    /**
     * Changes the given list, not displayList: every non-null entry already in displayList (by
     * equals) is removed. It walks backwards so removals do not skip entries, and null entries
     * stay.
     */
    private void removeDisplayedItems(List<ConnectWaitListEntity.DataBean.WaitListBean> list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            ConnectWaitListEntity.DataBean.WaitListBean bean = list.get(i);
            if (bean != null) {
                if (displayList.contains(bean)) {
                    list.remove(i);
                }
            }
        }
    }

    /**
     * Shows the server's enable flag (1 means on) on the switch and status text and stores it in
     * switchOn without posting anything. Setting needsRefresh here arms the switch listener.
     */
    private void applySwitchState(int enable) {
        boolean on = enable == 1;
        connectSwitch.setOn(on);
        if (on) {
            statusText.setText(R.string.hani_online_allow_connect);
        } else {
            statusText.setText(R.string.hani_connect_setting_allow_close);
        }
        needsRefresh = true;
        switchOn = on;
    }

    /**
     * True only when the profile's link model is audio-friends connect, PK or audio connect and
     * that mode's config has online_type 1. The config comes from getProfileLinkModel for the
     * current model when available, otherwise from the profile's current link config.
     */
    private boolean isAutoOnlineModel() {
        if (liveData != null && liveData.getProfile() != null && (liveData.getProfile().getLink_model() == RoomProfile.LINK_MODEL_AUDIO_FRIENDS_CONNECT
                || liveData.getProfile().getLink_model() == RoomProfile.LINK_MODEL_PK || liveData.getProfile().getLink_model() == RoomProfile.LINK_MODEL_AUDIO_CONNECT)) {
            ChooseModel.DataBean.ModeConfigBean config = null;
            if (liveData.getProfileLinkModel() != null) {
                int link_model = liveData.getProfile().getLink_model();
                config = liveData.getProfileLinkModel().getCurrentModeConfig(link_model);
            }
            if (config == null) {
                config = liveData.getProfile().getCurrentLinkConfig();
            }
            return config != null && config.getOnline_type() == 1;
        }
        return false;
    }

    /**
     * Audio-only rooms post the host link close request with fixed extra arguments and dismiss on
     * success. Other rooms post a slave-out request: success forgets the start time, tells the
     * listener and dismisses; any error reloads page 0. The stat event is sent right after
     * posting, before any answer, and never on the audio-only path.
     */
    public void disconnectUser(final String momoid) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(momoid)) {
            return;
        }
        if (audioOnlyRoom) {
            new RoomHostLinkCloseRequest(roomId, momoid, "0", "").holdBy(activity).postHeadSafe(new ResponseCallback<RoomHostLinkClose>() {
                @Override
                public void onSuccess(RoomHostLinkClose bean) {
                    handleRoomCloseSuccess(bean);
                }

                public void handleRoomCloseSuccess(RoomHostLinkClose bean) {
                    dismiss();
                }
            });
            return;
        }
        ConnectOrderSlaveOutRequest request = new ConnectOrderSlaveOutRequest(roomId, momoid);
        request.holdBy(activity).post(new ResponseCallback<ConnectOrderSlaveOutEntity>() {

            @Override
            public void onSuccess(ConnectOrderSlaveOutEntity entity) {
                handleSlaveOutSuccess(entity);
            }

            @Override
            public void onError(int errno, String error) {
                super.onError(errno, error);
                // on this error code the link is closed with a close request instead
                if (60102 == errno) {
                    // The close request's callbacks only call their super methods; the reload
                    // below runs without waiting for it.
                    ConnectCloseRequest request = new ConnectCloseRequest(roomId, momoid, false, 3);
                    request.holdBy(activity).postHeadSafe(new ResponseCallback<ConnectCloseEntity>() {

                        @Override
                        public void onSuccess(ConnectCloseEntity entity) {
                            super.onSuccess(entity);
                        }

                        @Override
                        public void onError(int errno, String error) {
                            super.onError(errno, error);

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
                }
                reloadWaitList();
            }

            // Calling super.onSuccess from this helper reaches ResponseCallback's own onSuccess,
            // as the override would have done.
            public void handleSlaveOutSuccess(ConnectOrderSlaveOutEntity entity) {
                super.onSuccess(entity);
                if (waitStartTimes.containsKey(momoid)) {
                    waitStartTimes.remove(momoid);
                }
                if (statusListener != null) {
                    statusListener.disconnect(momoid);
                }
                dismiss();
            }
        });

        HashMap<String, String> map = new HashMap<>();
        StatManager.getManager().trackEvent("honey_2_6_star_disconnect_line", map);
    }

    /**
     * Same flow as confirmConnect but with the full-time request, no empty room or momoid check,
     * no local bookkeeping and no listener call. Success reloads page 0 and dismisses if the
     * window is still showing.
     */
    public void confirmFullTimeLink(final String momoid) {
        FullTimeConfirmConnRequest request = new FullTimeConfirmConnRequest(roomId, momoid);
        request.holdBy(activity).postHeadSafe(new ResponseCallback<ConnectConfirmConnEntity>() {

            @Override
            public void onSuccess(ConnectConfirmConnEntity bean) {
                handleConfirmSuccess(bean);
            }
            @Override
            public void onError(int errno, String error) {
                // For errno 60103 or 60105 the window stays open and a non-empty message is
                // toasted. Any other error dismisses the window and shows the message in the alert
                // dialog, or nothing if the message is empty.
                if (60103 == errno || 60105 == errno) {
                    if (!TextUtils.isEmpty(error)) {
                        Toaster.showShortText(error);
                    }
                } else {
                    dismiss();
                    showAlertMessage(error);
                }
            }

            public void handleConfirmSuccess(ConnectConfirmConnEntity entity) {
                super.onSuccess(entity);
                reloadWaitList();
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns without a request when the room id or momoid is empty. Error handling is the same as
     * in confirmFullTimeLink.
     */
    public void confirmConnect(final String momoid) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(momoid)) {
            return;
        }
        ConnectConfirmConnRequest request = new ConnectConfirmConnRequest(roomId, momoid);
        request.holdBy(activity).postHeadSafe(new ResponseCallback<ConnectConfirmConnEntity>() {

            @Override
            public void onSuccess(ConnectConfirmConnEntity bean) {
                handleConfirmSuccess(bean);
            }

            @Override
            public void onError(int errno, String error) {
                if (60103 == errno || 60105 == errno) {
                    if (!TextUtils.isEmpty(error)) {
                        Toaster.showShortText(error);
                    }
                } else {
                    dismiss();
                    showAlertMessage(error);
                }
            }

            public void handleConfirmSuccess(ConnectConfirmConnEntity entity) {
                super.onSuccess(entity);
                // The connected row's minute counter starts now, and lastConfirmedMomoid makes
                // updateWaitCount drop this user from the avatars.
                waitStartTimes.put(momoid, System.currentTimeMillis());
                lastConfirmedMomoid = momoid;
                reloadWaitList();
                if (isShowing()) {
                    dismiss();
                }
                waitCount--;
                if (statusListener != null) {
                    // The listener is called only when the response carries agora data. The
                    // momoid-to-slave-momoid mapping is stored in UserIdMapHolder before the
                    // listener gets (slave momoid, momoid).
                    if (entity.getData() != null && entity.getData().getAgora() != null) {
                        Log4Android.log("connect", "author confirm connect success.");
                        UserIdMapHolder.getInstance().putMapping(momoid, entity.getData().getAgora().getSlave_momoid());
                        statusListener.doConnectSuccess(entity.getData().getAgora().getSlave_momoid(), momoid);
                    }
                }
            }
        });
    }

    private void reloadWaitList() {
        loadWaitList(true);
    }

    /**
     * Binds rows straight from displayList. A row's kind comes from where its position falls
     * against the sizes of inviteList and connectedList, which loadWaitList keeps in step through
     * deduplication.
     */
    private class ConnectWatingAdapter extends RecyclerView.Adapter<ConnectWatingAdapter.ViewHolder> {

        /**
         * Returns early for a null entry. The avatar is loaded only when the bean has one; tapping
         * it opens the user card through an event and closes this window.
         */
        public void bindItem(final ViewHolder holder, int position) {
            final ConnectWaitListEntity.DataBean.WaitListBean bean = displayList.get(position);
            if (bean == null) {
                return;
            }
            if (!TextUtils.isEmpty(bean.getAvatar())) {
                holder.avatarView.setImageURI(Uri.parse(PelrovelKit.getLiveSmallImageUrl(bean.getAvatar())));
            }
            holder.avatarView.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> map) {
                    if (TextUtils.isEmpty(bean.getMomoid())) {
                        return;
                    }
                    UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                    info.setMomoid(bean.getMomoid());
                    info.setNickname(bean.getNickname());
                    info.setFollowEnabled(true);
                    info.setStatSource("live_connect_list");
                    info.setFollowSource("src_follow_user_profile");
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                    dismiss();
                }
            });
            holder.scoreText.setText(bean.getScore_str());
            holder.nameText.setText(bean.getNickname());
            // Example: 2 invites and 3 connected users give positions 0 to 1 as invited, 2 to 4 as
            // connected and 5 onward as waiting. The connected check needs both lists non-null;
            // otherwise every row after the invites is bound as waiting.
            if (inviteList != null && position < inviteList.size()) {
                bindInvitedItem(holder, bean);
            } else if (connectedList != null && inviteList != null && position < connectedList.size() + inviteList.size()) {
                bindConnectedItem(holder, bean, false);
            } else {
                bindWaitingItem(holder, bean);
            }
        }

        /**
         * Binds a row whose button only shows a fixed toast and starts no request; the start time
         * is recorded the same way as in the other binders.
         */
        private void bindAutoItem(ViewHolder holder, final ConnectWaitListEntity.DataBean.WaitListBean bean) {

            if (!waitStartTimes.containsKey(bean.getMomoid())) {
                waitStartTimes.put(bean.getMomoid(), System.currentTimeMillis());
            }
            final long start = waitStartTimes.get(bean.getMomoid());
            holder.timeText.setText(context.getString(R.string.hani_connect_author_wait_user_link));
            holder.actionButton.setBackgroundResource(R.drawable.hani_bg_btn_connect_waiting);
            holder.actionButton.setText(R.string.hani_online_allow_connect);
            holder.actionButton.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> map) {
                    Toaster.showShortText("自动连线，无需申请");
                }
            });
        }

        /**
         * The button shows the invited label. Tapping it asks for confirmation and then posts
         * cancelInvite; the row itself changes only on a later loadWaitList.
         */
        private void bindInvitedItem(ViewHolder holder, final ConnectWaitListEntity.DataBean.WaitListBean bean) {

            if (!waitStartTimes.containsKey(bean.getMomoid())) {
                waitStartTimes.put(bean.getMomoid(), System.currentTimeMillis());
            }
            final long start = waitStartTimes.get(bean.getMomoid());
            holder.timeText.setText(context.getString(R.string.hani_connect_author_wait_user_link));
            holder.actionButton.setBackgroundResource(R.drawable.hani_bg_btn_connect_waiting);
            holder.actionButton.setText(R.string.hani_connect_has_invited);
            holder.actionButton.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> map) {
                    showConfirmDialog(context.getString(R.string.hani_connect_author_cancel_tip), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelInvite(bean.getMomoid());
                        }
                    });
                }
            });
        }

        /**
         * Minutes are counted from waitStartTimes. For a user who was already connected before
         * this window first bound them, that is the first bind time, not the server's connect
         * time.
         */
        private void bindConnectedItem(ViewHolder holder, final ConnectWaitListEntity.DataBean.WaitListBean bean, boolean showButton) {
            if (!waitStartTimes.containsKey(bean.getMomoid())) {
                waitStartTimes.put(bean.getMomoid(), System.currentTimeMillis());
            }
            final long start = waitStartTimes.get(bean.getMomoid());
            holder.timeText.setText(context.getString(R.string.hani_connect_connected) + DateUtil.getMinuteInterval(start, System.currentTimeMillis()) + PelrovelKit.getStringById(R.string.hani_connect_minute));
            holder.actionButton.setBackgroundResource(R.drawable.hani_bg_btn_connect_connected);

            if (mode == MODE_GAME) {
                holder.actionButton.setText(R.string.hani_connect_game_stop_link);
            } else {
                holder.actionButton.setText(R.string.hani_connect_stop_link);
            }

            holder.actionButton.setOnClickListener(new PelrovelOnClickListener("") {

                @Override
                public void doClick(View v, HashMap<String, String> map) {
                    showConfirmDialog(context.getString(R.string.hani_connect_cancel_tip),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm dialog is closed before the request goes out,
                                    // since the sure listener set here does not close it.
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }
                                    disconnectUser(bean.getMomoid());
                                }
                            });
                }
            });

        }

        private void bindWaitingItem(ViewHolder holder, final ConnectWaitListEntity.DataBean.WaitListBean bean) {
            // timesec is in seconds. Casting to long before multiplying by 1000 keeps values above
            // about 2.1 million from overflowing int.
            holder.timeText.setText(context.getString(R.string.hani_connect_wait) + DateUtil.getMinuteInterval((long) bean.getTimesec() * 1000L, System.currentTimeMillis()) + PelrovelKit.getStringById(R.string.hani_connect_minute));
            holder.actionButton.setBackgroundResource(R.drawable.hani_bg_btn_connect_waiting);
            if (mode == MODE_GAME) {
                holder.actionButton.setText(R.string.hani_connect_game_connect);
            } else {
                holder.actionButton.setText(R.string.hani_connect_connect);
            }

            holder.actionButton.setOnClickListener(new PelrovelOnClickListener("honey_2_6_star_click_connect_line_button") {
                @Override
                public void doClick(View v, HashMap<String, String> map) {
                    // Checks run in order and each stops the tap: SDK below 18, a started game in
                    // MODE_GAME, make-friend mode with online_type 1, then isAutoOnlineModel.
                    // liveData is read without a null check, so bindLiveData must have run before
                    // a waiting row is tapped.
                    if (Build.VERSION.SDK_INT < 18) {
                        Toaster.showShortResId(R.string.publish_system_version_error);
                        return;
                    }
                    if (mode == MODE_GAME && gameStarted) {
                        Toaster.showShortText("游戏已经开始，无法使用连麦功能");
                        return;
                    }

                    if (liveData.isLinkMakeFriendModel()) {
                        if (liveData.getProfileLinkModel() != null && liveData.getProfileLinkModel().getMakeFriendConfig().getOnline_type() == 1) {

                            Toaster.showShortText("自动上线，不能手动连麦");
                            return;
                        }
                    }

                    if (isAutoOnlineModel()) {
                        Toaster.showShortText("自动上线，不能手动连麦");
                        return;
                    }

                    showConfirmDialog(context.getString(R.string.hani_connect_confirm_tip),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (confirmDialog != null) {
                                        confirmDialog.dismiss();
                                    }
                                    // No request is posted here; the window closes and
                                    // statusListener.connnect gets the momoid. waitTime is in
                                    // seconds: a timesec 100 seconds before now sends "100".
                                    dismiss();
                                    if (statusListener != null) {
                                        statusListener.connnect(bean.getMomoid());
                                    }

                                    HashMap<String, String> params = new HashMap<>();
                                    params.put("waitTime", "" + (System.currentTimeMillis() / 1000L - bean.getTimesec()));
                                    params.put("roomid", roomId);
                                    StatManager.getManager().trackEvent("honey_2_6_interval_of_waitting_connect_line", params);
                                }
                            });
                }
            });
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Zero for a null list; otherwise every displayList entry, including null ones, counts
            // as a row.
            return displayList == null ? 0 : displayList.size();
        }

        /**
         * Posts the cancel with momoid first, then roomId and an empty third argument. Both
         * callbacks only call their super methods, so nothing local changes.
         */
        private void cancelInvite(String momoid) {
            ConnectCancelOfferRequest request = new ConnectCancelOfferRequest(momoid, roomId, "");
            request.holdBy(activity).postHeadSafe(new ResponseCallback<BaseApiBean>() {

                @Override
                public void onSuccess(BaseApiBean bean) {
                    super.onSuccess(bean);
                }

                @Override
                public void onError(int errno, String error) {
                    super.onError(errno, error);
                }
            });
        }

        /**
         * Inflates the row with the parent's layout params but does not attach it, as RecyclerView
         * requires.
         */
        public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_connect_waiting, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Holds the row's five views; nameText must be an EmoteTextView in the row layout for the
         * cast to pass.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView avatarView;
            TextView scoreText;
            EmoteTextView nameText;
            TextView timeText;
            TextView actionButton;

            public ViewHolder(View itemView) {
                super(itemView);
                avatarView = (ImageView) itemView.findViewById(R.id.avatar_miv_connect);
                scoreText = (TextView) itemView.findViewById(R.id.star_count_tv_connect);
                nameText = (EmoteTextView) itemView.findViewById(R.id.name_tv_connect);
                timeText = (TextView) itemView.findViewById(R.id.time_tv_connect);
                actionButton = (TextView) itemView.findViewById(R.id.connect_bt_tv_connect);
            }
        }

    }

    /**
     * The cancel button closes confirmDialog. That dialog exists whenever this button can be
     * tapped, because showTwoButtonDialog creates it before showing it and shows nothing for an
     * empty message.
     */
    private void showConfirmDialog(String msg, DialogInterface.OnClickListener click) {
        showTwoButtonDialog(msg, click, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                confirmDialog.dismiss();
            }
        });
    }

    /**
     * One MAlertDialog is created on first use and reused. Each call replaces its message and both
     * listeners, so the latest caller's listeners are the ones that run. The cancel label goes
     * with index 0 and the confirm label with index 2.
     */
    private void showTwoButtonDialog(String msg, DialogInterface.OnClickListener buttonSureClickListener, DialogInterface.OnClickListener buttonCancelClickListener) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new MAlertDialog(context);
            confirmDialog.setTitleVisibility(View.GONE);
        }
        confirmDialog.setMessage(msg);
        confirmDialog.setButton(0, R.string.dialog_btn_cancel, buttonCancelClickListener);
        confirmDialog.setButton(2, R.string.dialog_btn_confim, buttonSureClickListener);
        confirmDialog.show();
    }

    /**
     * A single alert dialog is reused and its only button just closes it. An empty message shows
     * nothing, so a confirm error with no message only closes the window.
     */
    private void showAlertMessage(String msg) {

        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new PelrovelAlertDialog(context);
        }
        alertDialog.setMessage(msg);
        alertDialog.setButton(2, R.string.dialog_btn_confim, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * An annotation with no elements; SOURCE retention keeps it out of run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowTable {

    }

    /**
     * connnect is called after the host confirms a waiting row and the window closes; disconnect
     * after a successful slave-out; doConnectSuccess after a successful confirmConnect whose
     * response carries agora data.
     */
    public interface ConnectStatusChangeListener {

        void connnect(String momoid);

        void disconnect(String momoid);

        void doConnectSuccess(String slaveMomoid, String momoid);
    }

    public void setStatusChangeListener(ConnectStatusChangeListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * The helpers get the same LiveData, and modeSelectHelper also gets whatever audioLink holds
     * at this moment.
     */
    public void bindLiveData(LiveData liveData) {
        this.liveData = liveData;
        modeSelectHelper.setLiveData(this.liveData, audioLink);
        makeFriendSettingHelper.setLiveData(this.liveData);
        pkSettingHelper.setLiveData(this.liveData);
        compereSettingHelper.setLiveData(this.liveData);
        audioSettingHelper.setLiveData(this.liveData);
    }

    /**
     * Public tab ids. showPopup does not read them; it compares its type with the literals 1 and
     * 2.
     */
    public static final int TAB_TAG_LIST = 1;
    public static final int TAB_MODE = 2;
    public static final int TAB_SETTING = 3;

    /**
     * Empties the displayed list and all three source lists. connectingBean, waitStartTimes and
     * the paging fields are kept, and the next loadWaitList fills everything again.
     */
    public void clearLists() {
        if (adapter != null && displayList != null) {
            displayList.clear();
            adapter.notifyDataSetChanged();
        }
        if (inviteList != null) {
            inviteList.clear();
        }
        if (waitList != null) {
            waitList.clear();
        }
        if (connectedList != null) {
            connectedList.clear();
        }
    }

    /**
     * Reloads page 0 whenever the link-star-agree push arrives. showPopup registers it and dismiss
     * unregisters it, so reloads happen while the window is shown.
     */
    PbIMSubscriber<PbMFLinkStarAgree> linkStarAgreeSubscriber = new PbIMSubscriber<PbMFLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbMFLinkStarAgree msg) {
            Log4Android.getInstance().debug((Object) ("friends PbMFLinkStarAgree " + msg.getMsg().toString()));
            loadWaitList(true);
        }
    };

    public void setAudioLink(boolean audioLink) {
        this.audioLink = audioLink;
    }

    /**
     * When true, disconnectUser posts the room host link close request instead of the slave-out
     * request.
     */
    private boolean audioOnlyRoom;

    /**
     * Runs the two-argument constructor first. Audio-only rooms then hide the mode tab button, the
     * switch row and the switch; other rooms show them.
     */
    public ConnectManagerPopupWindow(BaseActivity activity, String roomId, boolean isAudioOnlyRoom) {
        this(activity, roomId);
        this.audioOnlyRoom = isAudioOnlyRoom;
        if (audioOnlyRoom) {
            tagModeButton.setVisibility(View.GONE);
            switchLayout.setVisibility(View.GONE);
            connectSwitch.setVisibility(View.GONE);
        } else {
            tagModeButton.setVisibility(View.VISIBLE);
            switchLayout.setVisibility(View.VISIBLE);
            connectSwitch.setVisibility(View.VISIBLE);
        }
    }
}
