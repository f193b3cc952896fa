/*
 * A window view for a connected star that shows video, nickname, star count, follow button, status
 * text, countdown and an offline overlay. init inflates the info layout and a countdown view into
 * the inherited container, and setLiveData fills them from the selected star. Tapping the window
 * dispatches a user-card event for that star, and tapping the follow button posts a follow
 * request. A follow-change subscriber, active only while attached, keeps the follow button and the
 * star's followed flag in step with follow events for the selected star.
 */
package com.talvetra.pelrovel.connect.common.connect;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.connect.baseconnect.ConnectCountDownView;
import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FollowChangedSubscriber;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConnectHeaderWindowView extends BaseWindowView {

    /**
     * Values for setStatus: STATUS_NONE and STATUS_APPLY both hide the status text,
     * STATUS_INTERCEPT shows the intercept text.
     */
    private static final int STATUS_NONE = 0;
    private static final int STATUS_APPLY = 1;
    private static final int STATUS_INTERCEPT = 3;

    private View rootInfoView;
    private TextView statusTextView;
    private ImageView followView;
    protected ImageView avatarView;
    private View infoView;
    private FrameLayout offlineStatusLayout;
    private TextView starCountView2;
    private ConnectCountDownView countDownView;
    /**
     * Set only through setLiveData; the tap listener, the subscriber and the offline avatar skip
     * their work while it is null, but followStar needs it set.
     */
    private LiveData liveData;

    /**
     * Kept for callers through getEncryptId and setEncryptId; nothing in this class reads it.
     */
    private String encryptId;

    /**
     * Reacts only when the event's user is the selected star: it copies the new followed flag onto
     * that star and shows the follow button only while the star is not followed.
     */
    FollowChangedSubscriber followSubscriber = new FollowChangedSubscriber() {
        @Override
        public void onEventMainThread(FollowChangedEvent event) {
            if (null != liveData && event.getUserId().equals(liveData.getSelectedStarId())) {
                liveData.getSelectedStar().setFollowed(event.isFollowed());
                setFollowVisible(!event.isFollowed());
            }
        }
    };

    public ConnectHeaderWindowView(Context context) {
        super(context);
    }

    public ConnectHeaderWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectHeaderWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the child views, filling the inherited nickNameView and avatorView fields as well as
     * this class's own; the setters use these views, so it must run first. The info and countdown
     * views share the same full-size, bottom-gravity params, and the countdown, added second, is
     * drawn over the info.
     */
    @Override
    protected void init() {
        super.init();
        infoView = View.inflate(getContext(), R.layout.hani_view_window_compere_connect_info, null);
        offlineStatusLayout = (FrameLayout) infoView.findViewById(R.id.offline_status_layout);
        nickNameView = (TextView) infoView.findViewById(R.id.nick_window_connect);
        avatorView = (ImageView) infoView.findViewById(R.id.avator_window_connect);
        avatarView = (ImageView) infoView.findViewById(R.id.avator_window);
        rootInfoView = infoView.findViewById(R.id.root_info_connect);
        statusTextView = (TextView) infoView.findViewById(R.id.status_info_connect);
        followView = (ImageView) infoView.findViewById(R.id.follow_connect);
        starCountView2 = (TextView) infoView.findViewById(R.id.star_window_connect);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(infoView, params);
        countDownView = new ConnectCountDownView(getContext());
        container.addView(countDownView, params);

        setFrameViewStyle(R.drawable.hani_window_view_frame_red_connect);
        setTagViewStyle(R.drawable.hani_window_view_tag_connect);
        initListeners();
    }

    /**
     * Paired with the unregister in onDetachedFromWindow, so events are only handled while the
     * view is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        followSubscriber.register();
    }

    private void initListeners() {
        // A tap reads liveData and its selected star, so it does nothing until setLiveData has
        // supplied both.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveData == null || liveData.getSelectedStar() == null) {
                    return;
                }
                UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                userCardInfo.setMomoId(liveData.getSelectedStar().getStarid());
                userCardInfo.setAvatar(liveData.getSelectedStar().getAvatar());
                userCardInfo.setNickName(liveData.getSelectedStar().getName());
                userCardInfo.setStarCard(true);
                userCardInfo.setFromConnect(true);
                NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
            }
        });
        followView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followStar();
            }
        });


    }

    /**
     * Adds the video surface with zOrderMediaOverlay as the child index for addView, inset by
     * getWindowPadding(), 1 dp, on every side.
     */
    public void addSurfaceView(SurfaceView view, int zOrderMediaOverlay) {
        int padding = getWindowPadding();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(padding, padding, padding, padding);
        addView(view, zOrderMediaOverlay, params);
    }

    @Override
    public void setInfo(@NonNull WindowViewInfo info) {
        if (info == null) {
            return;
        }
        setNickName(info.getTitle());
        setStarCount(info.getUrl());
    }

    @Override
    public void setNickName(String newName) {
        // The base class gets every name, but the info row is only revealed and updated for a
        // non-empty one.
        super.setNickName(newName);
        if (rootInfoView != null && !TextUtils.isEmpty(newName)) {
            rootInfoView.setVisibility(View.VISIBLE);
            nickNameView.setText(newName);
        }
    }

    /**
     * The argument is the wanted visibility: true shows the follow button, false removes it from
     * layout; callers pass the negated followed flag.
     */
    public void setFollowVisible(boolean isFollowed) {
        followView.setVisibility(isFollowed ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStarCount(String starCount) {
        if (rootInfoView != null && !TextUtils.isEmpty(starCount)) {
            rootInfoView.setVisibility(View.VISIBLE);
            starCountView2.setText(starCount);
        }
    }

    public void setFollowListener(OnClickListener followListener) {

    }

    public void hideStatus() {
        // STATUS_APPLY hides the text just as STATUS_NONE does.
        setStatus(STATUS_APPLY);
    }

    public void showInterceptStatus() {
        setStatus(STATUS_INTERCEPT);
    }

    /**
     * Each branch checks the current state first, so repeated calls do not reset text or
     * visibility. The intercept branch updates when either the shown text differs from the
     * resource string or the text is not visible.
     */
    private void setStatus(@ConnectStatus int status) {
        switch (status) {
            case STATUS_NONE:
                if (statusTextView.getVisibility() != GONE) {
                    statusTextView.setVisibility(View.GONE);
                }
                break;
            case STATUS_APPLY:
                if (statusTextView.getVisibility() != GONE) {
                    statusTextView.setVisibility(View.GONE);
                }
                break;
            case STATUS_INTERCEPT:
                if (!TextUtils.equals(statusTextView.getText(), PelrovelKit.getStringById(R.string.hani_connect_status_intercept)) || statusTextView.getVisibility() != VISIBLE) {
                    statusTextView.setText(R.string.hani_connect_status_intercept);
                    statusTextView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Stores the data even when null, then fills the window from the selected star: momo id,
     * formatted thumbs count, name and follow button. getThumbs() must be non-null. The follow
     * button stays hidden when the selected star is the current user, and otherwise shows only
     * while the star is not followed.
     */
    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        if (this.liveData == null) {
            return;
        }
        setMomoId(liveData.getSelectedStarId());
        if (liveData.getSelectedStar() != null) {
            setStarCount(PelrovelKit.formatCount(this.liveData.getSelectedStar().getThumbs().longValue()));
            setNickName(liveData.getSelectedStar().getName());

            if (SimpleUser.getUserId3().equals(liveData.getSelectedStarId())) {
                setFollowVisible(false);
            } else {
                setFollowVisible(!liveData.getSelectedStar().isFollowed());
            }
        }
    }

    /**
     * Source-only int def that limits setStatus to the three status constants.
     */
    @IntDef({STATUS_NONE, STATUS_APPLY, STATUS_INTERCEPT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectStatus {
    }

    /**
     * Showing is a no-op when isShown() is already true, hiding when the layout is already not
     * visible. isShown() is also false when an ancestor is hidden, so a show can repeat then. The
     * avatar is only loaded when showing.
     */
    public void setOfflineStatus(boolean show) {
        if (show && offlineStatusLayout.isShown()) {
            return;
        }
        if (!show && offlineStatusLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        if (show) {
            offlineStatusLayout.setVisibility(View.VISIBLE);
            if (liveData != null && liveData.getSelectedStar() != null) {
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(liveData.getSelectedStar().getAvatar())));
            }
        } else {
            offlineStatusLayout.setVisibility(View.GONE);
        }
    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    @Override
    public int getWindowType() {
        return 12;
    }

    @Override
    public int getWindowPadding() {
        return PelrovelKit.dpToPx(1.0F);
    }

    /**
     * Posts a follow for the selected star with source tag src_follow_star and the master push
     * mode, or 0 without a profile; liveData must be set, as its ids are read first. The star id
     * is captured before posting, so the response can tell whether the selection changed
     * meanwhile.
     */
    private void followStar() {
        final String selectedStarId = liveData.getSelectedStarId();
        final String roomId = liveData.getRoomId();
        new UserRelationFollowRequest(selectedStarId, "src_follow_star", liveData.getSrc(),
                liveData.getProfile() != null ? liveData.getProfile().getMaster_push_mode() : 0)
                .holdBy(null).postHeadSafe(new ResponseCallback<UserRelationFollow>() {
            @Override
            public void onSuccess(UserRelationFollow bean) {
                super.onSuccess(bean);
                if (!TextUtils.isEmpty(bean.getEm())) {
                    Toaster.showShortText(bean.getEm());
                }
                // The follow flag is only set, and the button hidden, if the same star is still
                // selected.
                if (liveData != null && selectedStarId.equals(liveData.getSelectedStarId())) {
                    setFollowVisible(false);
                    liveData.getSelectedStar().setFollowed(true);
                }
                // Server text is sent to the room as a normal-style message carrying the current
                // user's display nick, charm and fortune values and the room's medals.
                if (bean != null && bean.getData() != null && !TextUtils.isEmpty(bean.getData().getText())) {
                    MessageHelper.createTextMessage(bean.getData().getText(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getCharm2(), "", LabelsDataManager.getInstance().getMedals(roomId)).setMsgType(1);
                    NotifyDispatcher.dispatch(PbMessage.buildMessage(roomId, SimpleUser.getCharm2(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getDisplayNick(), bean.getData().getText(), DownProtos.Msg.Message.Style.NORMAL_MSG, true, false, "", LabelsDataManager.getInstance().getMedals(roomId)));
                }
            }

        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops event handling once the view leaves the window, matching the register call on
        // attach.
        followSubscriber.unregister();
    }


}
