/*
 * A header window for an audio connect seat. It shows the selected star's avatar, nickname and
 * star count, along with a follow button, a volume-driven ripple and emotion overlays. init
 * inflates the layout and wires the clicks, and setLiveData must then supply a non-null LiveData,
 * because the click handlers and the follow request read it. Follow state is updated by the
 * button's own request and by FollowChangedEvent, and emotions by ChooseEmotionEvent for this
 * window's id. Both subscribers are registered only while the view is attached to a window.
 */
package com.talvetra.pelrovel.radioconnect.friends;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChooseEmotionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EmoticonDetelSubsribler;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.FollowChangedSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.emotion.EmotionImageView;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.sdk.R;

public class AudioConnectHeaderWindowView extends BaseWindowView {

    /**
     * Overlay shown while the seat is offline; tapping it notifies onlineListener.
     */
    protected FrameLayout offlineStatusLayout;
    private OnlineListener onlineListener;

    public interface OnlineListener {
        void onOffline();
    }

    public AudioConnectHeaderWindowView(Context context) {
        super(context);
    }

    public AudioConnectHeaderWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioConnectHeaderWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View headerView;
    private TextView starCountView3;
    private LiveData liveData;
    private View rootInfoView;
    private ImageView followButton;
    private RadioRippleView rippleView;
    private EmotionImageView emotionView;

    @Override
    protected void init() {
        super.init();

        // The layout is inflated with no parent, then added to the base container at MATCH_PARENT
        // size with bottom gravity.
        headerView = View.inflate(getContext(), R.layout.hani_view_window_audio_connect_header, null);
        nickNameView = (TextView) headerView.findViewById(R.id.nick_window_audio_header);
        offlineStatusLayout = (FrameLayout) headerView.findViewById(R.id.offline_status_layout);
        avatorView = (ImageView) headerView.findViewById(R.id.avator_audio_header);
        rootInfoView = headerView.findViewById(R.id.root_info_audio_header);
        followButton = (ImageView) headerView.findViewById(R.id.follow_audio_header);
        starCountView3 = (TextView) headerView.findViewById(R.id.star_window_audio_header);
        rippleView = (RadioRippleView) headerView.findViewById(R.id.hani_live_audio_ripple);
        emotionView = (EmotionImageView) headerView.findViewById(R.id.audio_emotion);

        FrameLayout.LayoutParams headerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        headerLp.gravity = Gravity.BOTTOM;
        container.addView(headerView, headerLp);

        // The ripple is shown only while no emotion is displayed
        emotionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass, and visibility is only changed when it differs from
                // the current value, so passes with no change make no setVisibility call.
                int visibility = (emotionView.getVisibility() == GONE) ? VISIBLE : GONE;
                if (rippleView.getVisibility() != visibility) {
                    rippleView.setVisibility(visibility);
                }
            }
        });

        // The shared typeface is applied only to the star count, and only when GlobalData provides
        // one.
        Typeface typeface = GlobalData.getInstance().getTypeface();
        if (typeface != null) {
            starCountView3.setTypeface(typeface);
        }
        hideFrame();
        setTagViewStyle(R.drawable.hani_window_view_tag_connect);
        bindClickListeners();
    }

    /**
     * Subscribers register here and unregister in onDetachedFromWindow, so events reach this view
     * only while it is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        followSubscriber.register();
        emoticonSubscriber.register();
    }

    private void bindClickListeners() {
        // A tap anywhere on the container dispatches a user card for the selected star with the
        // follow button and actions shown; liveData must already be set.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                userCardInfo.setMomoId(liveData.getSelectedStar().getStarid());
                userCardInfo.setAvatar(liveData.getSelectedStar().getAvatar());
                userCardInfo.setNickName(liveData.getSelectedStar().getName());
                userCardInfo.setShowFollowButton(true);
                userCardInfo.setShowActions(true);
                NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
            }
        });

        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followStar();
            }
        });

        offlineStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onlineListener != null) {
                    onlineListener.onOffline();
                }
            }
        });
    }

    @Override
    public void setInfo(@NonNull WindowViewInfo info) {
        // A null info is ignored even though the parameter is annotated NonNull.
        if (info == null) {
            return;
        }
        setAvator(info.getAvatar());
        setNickName(info.getNickName());
        setStarCount(info.getStarCount());
    }

    @Override
    public void setNickName(String nickName) {
        super.setNickName(nickName);
        // The base implementation always runs, but an empty nickname leaves this view's text
        // unchanged; otherwise rootInfoView is hidden and the text is set.
        if (rootInfoView != null && !TextUtils.isEmpty(nickName)) {
            rootInfoView.setVisibility(GONE);
            nickNameView.setText(nickName);
        }
    }

    public void setFollowButtonVisible(boolean visible) {
        followButton.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setStarCount(String text) {
        // Does not call the base implementation, and empty text is ignored, keeping the previous
        // count.
        if (rootInfoView != null && !TextUtils.isEmpty(text)) {
            rootInfoView.setVisibility(GONE);
            starCountView3.setText(text);
        }
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        // Needs a non-null liveData with a selected star. Thumbs are formatted by
        // PelrovelKit.formatNumber before display.
        setMomoId(this.liveData.getSelectedStarId());
        setAvator(liveData.getSelectedStar().getAvatar());
        setStarCount(PelrovelKit.formatNumber(this.liveData.getSelectedStar().getThumbs().longValue()));
        setNickName(this.liveData.getSelectedStar().getName());
        // The follow button stays hidden when the selected star is the current user; otherwise it
        // shows only while the star is not yet followed.
        if (SimpleUser.getUserId3().equals(this.liveData.getSelectedStarId())) {
            setFollowButtonVisible(false);
        } else {
            setFollowButtonVisible(!this.liveData.getSelectedStar().isFollowed());
        }
    }

    /**
     * Only stored and returned here.
     */
    private String encryptId;

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    @Override
    public int getWindowPadding() {
        // A padding of 1 dp, converted to pixels for the device density.
        return PelrovelKit.dp2px(1.0F);
    }


    private void followStar() {
        // The star and room ids are captured before the request, so the result can be checked
        // against whichever star is selected when it arrives.
        final String starId = liveData.getSelectedStarId();
        final String roomId = liveData.getRoomId();
        // Push mode falls back to 0 when the room has no profile.
        new UserRelationFollowRequest(starId, "src_follow_star", liveData.getSrc(), liveData.getProfile() != null ? liveData.getProfile().getMaster_push_mode() : 0).holdBy(null).postHeadSafe(new ResponseCallback<UserRelationFollow>() {
            @Override
            public void onSuccess(@NonNull UserRelationFollow userRelationFollow) {
                handleFollowResult(userRelationFollow);
            }

            public void handleFollowResult(UserRelationFollow followResult) {
                super.onSuccess(followResult);
                // Shows any server message and hides the button. The stored follow flag is set
                // only if the followed star is still the selected one.
                if (!TextUtils.isEmpty(followResult.getEm())) {
                    Toaster.showShortText(followResult.getEm());
                }
                setFollowButtonVisible(false);
                if (starId.equals(liveData.getSelectedStarId())) {
                    liveData.getSelectedStar().setFollowed(true);
                }
                // When the response carries text, a local text message is built, and a NORMAL_MSG
                // with the user's charm, fortune, nick and room medals is dispatched to the room.
                if (followResult != null && followResult.getData() != null && !TextUtils.isEmpty(followResult.getData().getText())) {
                    MessageHelper.createTextMessage(followResult.getData().getText(), SimpleUser.getFortune2(),
                            SimpleUser.getSFortune(), SimpleUser.getCharm2(), "", LabelsDataManager.getInstance().getMedals(roomId)).setMsgType(1);
                    NotifyDispatcher.dispatch(PbMessage.buildMessage(roomId, SimpleUser.getCharm2(), SimpleUser.getFortune2(),
                            SimpleUser.getSFortune(), SimpleUser.getDisplayNick(), followResult.getData().getText(),
                            DownProtos.Msg.Message.Style.NORMAL_MSG, true, false, "", LabelsDataManager.getInstance().getMedals(roomId)));
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        followSubscriber.unregister();
        emoticonSubscriber.unregister();
    }

    FollowChangedSubscriber followSubscriber = new FollowChangedSubscriber() {
        @Override
        public void onEventMainThread(FollowChangedEvent event) {
            // Ignores events that arrive before liveData is set or that concern another user.
            if (liveData == null || !event.getUserId().equals(liveData.getSelectedStarId())) {
                return;
            }
            // Syncs the stored follow flag and shows the button only when the event reports not
            // followed.
            liveData.getSelectedStar().setFollowed(event.isFollowed());
            setFollowButtonVisible(!event.isFollowed());
        }
    };

    EmoticonDetelSubsribler emoticonSubscriber = new EmoticonDetelSubsribler() {
        @Override
        public void onEventMainThread(ChooseEmotionEvent event) {
            // An emotion is shown only when its userId is non-empty and equals this window's momo
            // id.
            if (event != null && event.emotion != null && !TextUtils.isEmpty(event.emotion.userId) && event.emotion.userId.equals(getMomoId())) {
                showEmotion(event.emotion.emotion);
            }
        }
    };

    private boolean mute;

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Reports the mute flag as 1 or 0.
     */
    public int getIsMute() {
        return mute ? 1 : 0;
    }

    private float volume;

    public float getVolume() {
        return volume;
    }

    /**
     * Stores the level and forwards it to the ripple view once init has created that view.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (rippleView != null) {
            rippleView.updateVolume(volume);
        }
    }

    @Override
    public int getWindowType() {
        return 19;
    }

    public void showEmotion(EmotionListEntity.DataBean.EmotionsBean payBean) {

        if (emotionView == null) {
            return;
        }
        emotionView.setDate(payBean);
        // Raised above its siblings; the global layout listener hides the ripple whenever the
        // emotion view is not GONE.
        emotionView.bringToFront();

    }

    public void setFollowListener(OnClickListener listener) {
    }

    public void setOffLineStatusLayout(boolean isOffline) {
        Log4Android.d("llc->setOffLineStatusLayout->isOffline:" + isOffline);
        // isShown also requires every ancestor to be visible, so a VISIBLE layout under a hidden
        // parent is set VISIBLE again rather than skipped.
        if (isOffline && offlineStatusLayout.isShown()){
            return;
        }
        // A hide request returns early unless the layout is currently VISIBLE.
        if (!isOffline && offlineStatusLayout.getVisibility() != VISIBLE){
            return;
        }
        if (isOffline){
            offlineStatusLayout.setVisibility(VISIBLE);
        }else {
            offlineStatusLayout.setVisibility(GONE);
        }
    }

    public void setOnlineListener(OnlineListener mOnlineListener) {
        onlineListener = mOnlineListener;
    }
}
