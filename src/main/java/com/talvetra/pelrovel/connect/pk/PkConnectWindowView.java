/*
 * Shows one seat of a PK link-up panel. setWaitingInfo gives it a numbered waiting layout, setInfo
 * fills it with an occupied layout from a conference item, and reset returns it to the waiting
 * look. setInfo registers the view for gift messages under the item's momoid, and reset
 * unregisters that same id before clearing it, so each fill should be followed by a reset. Taps go
 * to a PkConnectWindowViewListener, except taps on the rank strip, which are sent as a
 * RankListPopEvent. startPk and clearPkState toggle the selected mark and the crown on the number
 * badge, and the close button appears only when isPlayerMatched holds for the attached controller.
 */
package com.talvetra.pelrovel.connect.pk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.pk.anchor.PkAnchorConnectController;
import com.talvetra.pelrovel.connect.pk.audience.PkAudienceConnectController;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.view.OnlineThunbRankView;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class PkConnectWindowView
        extends AbsWindowView
        implements MvpView {
    /**
     * Values stored by setStatus; inside this class only reset sets one, STATUS_IDLE, so the other
     * two come from callers.
     */
    public static final int    STATUS_IDLE   = 1;
    public static final int    STATUS_ACTIVE = 2;
    public static final int    STATUS_LIMIT  = 3;
    private int                status;
    private PkConnectWindowViewListener listener;
    private View               rootView;
    private TextView           leftNoView;
    private TextView           waitNumView;
    private TextView           nickView;
    private TextView          starView;
    private RelativeLayout     starInfoLayout;
    private View               closeView;
    private View               splitLine;
    private LinearLayout       waitTipsLayout;
    private OnlineThunbRankView rankView;
    private String             momoId;
    /**
     * Non-empty only while a conference item is shown; the root click handler and isPlayerMatched
     * use its emptiness to tell an occupied window from an empty one.
     */
    private String             encryptId; //声网id
    private int                windowNum;
    /**
     * Mirrors whether the crown drawable is on the number badge, so setCrownVisiable can skip
     * repeated calls; reset clears it together with the drawable.
     */
    private boolean            crownVisible;
    private long thumbCount;
    private TextView connectStatusView;
    /**
     * Must be set before setInfo, because isPlayerMatched reads it to decide the close button;
     * when it is null or neither PK controller type, the close button stays hidden.
     */
    private AbsLiveController liveController;
    private RoomProfileLink.DataEntity.ConferenceItemEntity conferenceItem;

    public void setAbsLiveController(AbsLiveController liveController) {
        this.liveController = liveController;
    }

    public PkConnectWindowView(Context context) {
        super(context);
    }

    public PkConnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        // Inflating with this view as the root attaches the layout to it, so rootView is the
        // window itself and its click listener covers the whole window.
        rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.hani_view_window_pk_view, this);
        leftNoView = rootView.findViewById(R.id.tv_pk_window_left_no);
        waitNumView = rootView.findViewById(R.id.tv_pk_window_wait_num);
        nickView = (TextView) rootView.findViewById(R.id.tv_pk_window_nick);
        starView = (TextView) rootView.findViewById(R.id.tv_pk_window_star);
        rankView = (OnlineThunbRankView) rootView.findViewById(R.id.wait_rank_view);
        starInfoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_pk_star_info);
        waitTipsLayout = (LinearLayout) rootView.findViewById(R.id.ll_pk_wait_tips_view);
        closeView = rootView.findViewById(R.id.pk_window_close);
        splitLine = rootView.findViewById(R.id.pk_split_line);
        connectStatusView = rootView.findViewById(R.id.pk_window_connect_status);
        // The listeners read the fields at tap time, so they reflect whatever setInfo or reset
        // last left.
        bindClickListeners();
    }

    private void bindClickListeners() {
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(momoId);
                }
            }
        });

        // An occupied window, whose encryptId was set by setInfo, reports its conference item;
        // after reset encryptId is empty, so the tap counts as a click on an empty seat.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    if (!TextUtils.isEmpty(encryptId)) {
                        listener.onConferenceClick(conferenceItem);
                    } else {
                        listener.onEmptyClick();
                    }
                }
            }
        });

        // Opens the rank list for the seated user's momoid, passing empty strings and zeros for
        // the other arguments; with no item shown the tap does nothing.
        rankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (conferenceItem != null) {
                    RankListPopEvent rankListPopEvent = new RankListPopEvent();
                    rankListPopEvent.setData("", conferenceItem.getMomoid(), "", 0, 0);
                    NotifyDispatcher.dispatch(rankListPopEvent);
                }
            }
        });
    }

    public int getWindowNum() {
        return windowNum;
    }

    /**
     * Switches to the waiting layout: num is shown as the wait count, stored as windowNum and
     * written as the badge text, while the badge itself stays hidden until setInfo shows it.
     */
    public void setWaitingInfo(int num) {
        windowNum = num;
        waitNumView.setText(String.valueOf(num));
        waitTipsLayout.setVisibility(View.VISIBLE);
        starInfoLayout.setVisibility(View.GONE);
        // Window 1 takes the left-side badge background and hides the split line; any other
        // number, e.g. 2, takes the right-side background and shows the split line.
        if (num == 1) {
            leftNoView.setBackgroundResource(R.drawable.hani_bg_pk_left_no);
            splitLine.setVisibility(View.GONE);
        } else {
            leftNoView.setBackgroundResource(R.drawable.hani_bg_pk_right_no);
            splitLine.setVisibility(View.VISIBLE);
        }
        leftNoView.setVisibility(View.GONE);
        leftNoView.setSelected(false);
        leftNoView.setText(String.valueOf(num));
    }

    public void select() {
        leftNoView.setSelected(true);
    }

    public void setNick(String nick) {
        // Blank or whitespace-only names are ignored, leaving the previous text in place.
        if (!TextUtils.isEmpty(nick.trim())) {
            nickView.setText(nick);
        }
    }

    public void setRankView(List<String> rankView) {
        // A null or empty list hides the avatar strip instead of showing it empty.
        if (rankView == null || 0 == rankView.size()) {
            this.rankView.setVisibility(View.GONE);
            return;
        }
        this.rankView.setVisibility(View.VISIBLE);
        this.rankView.setAvatars(rankView);
    }

    public void setStarCount(String star) {
        // A blank value shows "0" instead of an empty score.
        if (!TextUtils.isEmpty(star.trim())) {
            starView.setText(star);
        } else {
            starView.setText("0");
        }
    }

    public void setThumbCount(long thumbCount) {
        this.thumbCount = thumbCount;
    }

    public long getThumbCount() {
        return thumbCount;
    }

    public void setCrownVisiable(boolean isShow) {
        // Returns early when the requested state already matches crownVisible, so repeated calls
        // do not reload the drawable or recolor the text.
        if (crownVisible && isShow) {
            return;
        }
        if (!crownVisible && !isShow) {
            return;
        }
        if (isShow) {
            Drawable drawable = getResources().getDrawable(R.drawable.hani_live_crown);
            // setCompoundDrawables needs explicit bounds; shifting both edges 3 dp to the right
            // keeps the drawable's own width and leaves a gap between the number and the crown.
            drawable.setBounds(PelrovelKit.dpToPx(3.0F), 0, drawable.getMinimumWidth() + PelrovelKit
                    .dpToPx(3.0F), drawable.getMinimumHeight());
            leftNoView.setCompoundDrawables(null, null, drawable, null);
        } else {
            leftNoView.setCompoundDrawables(null, null, null, null);
        }
        // The crown also changes the number's color: the crown color while it is shown, hani_c01
        // otherwise.
        leftNoView.setTextColor(getResources().getColor(isShow ? R.color.hani_live_color_f8e81c
                : R.color.hani_c01));
        crownVisible = isShow;
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    public String getMomoId() {
        return momoId;
    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    public void reset() {
        // Unregisters before momoId is cleared below, so the same id that setInfo registered is
        // the one removed.
        GiftManager.getInstance().unRegistGiftMsg(getMomoId());
        leftNoView.setSelected(false);
        conferenceItem = null;
        encryptId = "";
        momoId = "";
        nickView.setText("");
        starInfoLayout.setVisibility(View.GONE);
        waitTipsLayout.setVisibility(View.VISIBLE);
        starView.setText("");
        rankView.setAvatars(new ArrayList<String>());
        setStatus(STATUS_IDLE);
        leftNoView.setVisibility(View.GONE);
        leftNoView.setCompoundDrawables(null, null, null, null);
        crownVisible = false;
        closeView.setVisibility(GONE);
        connectStatusView.setVisibility(GONE);
    }

    /**
     * Fills the window from a conference item. encryptId is assigned before isPlayerMatched runs,
     * because the audience branch compares it with the player's id.
     */
    public void setInfo(RoomProfileLink.DataEntity.ConferenceItemEntity item) {
        GiftManager.getInstance().registGiftMsg(item.getMomoid(), this);
        conferenceItem = item;
        encryptId = item.getAgora_momoid();
        momoId = item.getMomoid();
        nickView.setText(item.getNickname());
        starInfoLayout.setVisibility(View.VISIBLE);
        waitTipsLayout.setVisibility(View.GONE);
        // The count is shown formatted and also kept raw through setThumbCount for getThumbCount.
        starView.setText(PelrovelKit.formatCount(item.getThumbs()));
        setThumbCount(item.getThumbs());
        // Restores the default number color, since reset removes the crown drawable but leaves the
        // text color unchanged.
        leftNoView.setTextColor(getResources().getColor(R.color.hani_c01));
        rankView.setAvatars(item.getRank_avatar());
        boolean isPlayerMatch = isPlayerMatched();
        closeView.setVisibility(isPlayerMatch ? VISIBLE : GONE);
        leftNoView.setVisibility(VISIBLE);
        // slaveLivePause decides whether the link-paused notice is shown.
        setLinkStatus(item.slaveLivePause());
    }

    public void setLinkStatus(boolean isLinkpaused) {
        if (isLinkpaused) {
            connectStatusView.setText(R.string.hani_connect_status_intercept);
            connectStatusView.setVisibility(VISIBLE);
        } else {
            connectStatusView.setText("");
            connectStatusView.setVisibility(GONE);
        }
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The anchor side may always close a window. An audience member may close it only when the
     * stream being played has the same encryptId as this window. Any other controller, a missing
     * player or player info, or an empty encryptId gives false.
     */
    private boolean isPlayerMatched() {
        if (liveController instanceof PkAnchorConnectController) {
            return true;
        }
        if (liveController instanceof PkAudienceConnectController) {
            DecoratePlayer player = ((PkAudienceConnectController) liveController)
                    .getLivePlayer();
            if (player != null && player.getPlayerInfo() != null && !TextUtils.isEmpty(encryptId)) {
                return encryptId.equals(player.getPlayerInfo().encryptId);
            }
        }
        return false;
    }

    public void resetWindow() {
        reset();
    }

    /** Both sides are linked: an occupied window shows its score and is marked as in the PK. */
    public void startPk() {
        // Only occupied windows change: after reset momoId is empty, so the waiting tips stay
        // visible and the badge is not selected.
        if (!TextUtils.isEmpty(momoId)) {
            starInfoLayout.setVisibility(View.VISIBLE);
            waitTipsLayout.setVisibility(View.GONE);
            select();
        }
    }

    public void showPkInfo() {
        startPk();
    }

    /** The other side left the PK: no crown and no PK mark here any more. */
    public void clearPkState() {
        setCrownVisiable(false);
        deselect();
    }

    public void hidePkInfo() {
        clearPkState();
    }

    public void setPkConnectWindowViewListener(PkConnectWindowViewListener listener) {
        this.listener = listener;
    }

    public void deselect() {
        leftNoView.setSelected(false);
    }

    @Override
    public int getWindowPadding() {
        return 0;
    }

    @Override
    public int getWindowType() {
        // Fixed type value that this window reports through the AbsWindowView override.
        return 10;
    }

    public interface PkConnectWindowViewListener {
        void onConferenceClick(RoomProfileLink.DataEntity.ConferenceItemEntity item);

        void onEmptyClick();

        void onCloseClick(String momoId);
    }
}
