/*
 * Base view for one seat in an audio connect room, inflating the shared header views in init while
 * avatarView, muteView, statusView, rippleView, frameView and similar fields are not assigned
 * here. encryptId is the seat's state: setEncryptId with an empty id resets the seat to its empty
 * look, a real id reveals the frame. Conference data from bindConference supplies nick, avatar,
 * mute and the intercept status and registers the seat for gift messages. While attached, the view
 * listens for emotion events and shows those whose user maps to its encryptId. dispatchTouchEvent
 * cancels taps that turn into vertical drags, and menu and close clicks go to one
 * AudioWindowClickListener.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChooseEmotionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EmoticonDetelSubsribler;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.emotion.EmotionImageView;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;

public abstract class AudioConnectBaseWindowView extends AbsWindowView implements MvpView {
    private View contentView;
    protected ImageView crownView;
    protected ImageView menuView;
    protected LinearLayout waitInfoView;
    protected FrameLayout numContainer;
    protected ImageView waitNumView;
    protected TextView waitTextView;
    protected View closeView;


    /**
     * Seat type set through setCurrentType; values 1, 3 and 4 change menu, wait info, background
     * and thumbs handling.
     */
    private int currentType;

    /**
     * Eight number drawables indexed by position minus one, so positions 1 to 8 each have a badge.
     */
    private static int[] WINDOW_NUM_RES = new int[]{
            R.drawable.hani_radio_live_num_1,
            R.drawable.hani_radio_live_num_2,
            R.drawable.hani_radio_live_num_3,
            R.drawable.hani_radio_live_num_4,
            R.drawable.hani_radio_live_num_5,
            R.drawable.hani_radio_live_num_6,
            R.drawable.hani_radio_live_num_7,
            R.drawable.hani_radio_live_num_8,
    };



    // 头像
    protected PelrovelImageView avatarView;


    /**
     * Shown only when muted; set by setMute and hidden by the empty-seat reset.
     */
    protected ImageView muteView;

    protected TextView bgView;

    // 状态
    protected TextView statusView;

    protected RadioRippleView rippleView;
    protected View frameView;

    /**
     * Zero is handled apart: it suppresses thumbs unless the type is 4 and, with type 3, picks a
     * special background and freezes the menu icon.
     */
    protected int windowPosition;
    protected LiveData liveData;

    private float downX;
    private float downY;
    private boolean touchValid;

    private float volume;
    private boolean muted;

    /**
     * An empty value means an empty seat; it is also matched against emotion events.
     */
    private String encryptId;

    private RoomProfileLink.DataEntity.ConferenceItemEntity conferenceItem;

    protected String nick;
    protected String avatar;

    private AudioWindowClickListener clickListener;

    protected TextView thumbsView;

    protected EmotionImageView emotionView;

    private long thumbs;

    /**
     * Maps the event's user id to its agora id and shows the emotion only on the seat whose
     * encryptId equals it; events with no user or no mapping are dropped.
     */
    EmoticonDetelSubsribler emoticonSubscriber = new EmoticonDetelSubsribler() {
        @Override
        public void onEventMainThread(ChooseEmotionEvent event) {
            if (event == null || event.data == null || TextUtils.isEmpty(event.data.userId)) {
                return;
            }
            String agoraId = UserIdMapHolder.getInstance().getAgoraId(event.data.userId);
            if (TextUtils.isEmpty(agoraId) || !agoraId.equals(encryptId)) {
                return;
            }
            showEmotion(event.data.emotion);
        }
    };

    public abstract int getAudioWindowType();

    @Override
    public int getWindowPadding() {
        return 0;
    }

    public AudioConnectBaseWindowView(Context context) {
        super(context);
    }

    public AudioConnectBaseWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioConnectBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioConnectBaseWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and unregistering on detach keeps emotion events flowing only while the
        // seat is on screen.
        emoticonSubscriber.register();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        emoticonSubscriber.unregister();
    }

    @Override
    protected void init() {
        contentView = inflate(getContext(), R.layout.hani_view_window_base_audio_layout, this);

        crownView = contentView.findViewById(R.id.hani_live_audio_crow);
        menuView = contentView.findViewById(R.id.hani_live_audio_menu);
        waitInfoView = contentView.findViewById(R.id.audio_wait_info);
        numContainer = contentView.findViewById(R.id.fl_num_container);
        waitNumView = contentView.findViewById(R.id.iv_wait_num);
        waitTextView = contentView.findViewById(R.id.tv_window_wait_txt);
        closeView = contentView.findViewById(R.id.hani_live_audio_close);


        // Both clicks are ignored until a listener is set.
        menuView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onMenuClick(AudioConnectBaseWindowView.this, menuView);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Passes the id current at click time, which is empty on a vacant seat.
                    clickListener.onCloseClick(getEncryptId());
                }

            }
        });
    }


    public int getWindowPosition() {
        return windowPosition;
    }

    public void setWindowPosition(int position) {
        this.windowPosition = position;
        try {
            // Position 0 or above 8 goes outside the array; the exception is caught and the badge
            // keeps its old image. For example position 3 shows the third drawable.
            waitNumView.setImageResource(WINDOW_NUM_RES[position - 1]);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
        // Calls trim, so encryptId must be non-null; avatarView, muteView, rippleView and
        // frameView are used unchecked and must already be set.
        if (TextUtils.isEmpty(encryptId.trim())) {
            muted = false;
            rippleView.setIsMute(false);
            // Unregisters gift messages for the last bound conference user, or an empty id if none
            // was bound.
            GiftManager.getInstance().unRegistGiftMsg(conferenceItem == null ? "" : conferenceItem.getMomoid());
            if (currentType != 1) {
                waitInfoView.setVisibility(View.VISIBLE);
            } else {
                waitInfoView.setVisibility(View.INVISIBLE);
            }

            setCrownVisiable(false);
            muteView.setVisibility(View.GONE);

            closeView.setVisibility(View.GONE);
            frameView.setVisibility(INVISIBLE);
            showConnected();
            avatarView.setImageResource(R.drawable.hani_audio_avator);
            if (thumbsView != null) {
                // setThumbs can make thumbsView visible again, so it has to run before the hide on
                // the next line.
                setThumbs(0);
                thumbsView.setVisibility(INVISIBLE);
            }
            if (emotionView != null) {
                emotionView.setVisibility(INVISIBLE);
            }

        } else {
            // Re-applies the stored count clamped at zero, which makes thumbs visible for eligible
            // seats once occupied.
            setThumbs(Math.max(0, thumbs));
            waitInfoView.setVisibility(View.INVISIBLE);
            frameView.setVisibility(VISIBLE);
            // Keeps the frame above the other children once the seat is occupied.
            frameView.bringToFront();
        }
    }

    public void setMute(boolean mute) {
        // A repeated value returns early, so muteView is not re-raised on a no-change call.
        if (muted == mute) {
            return;
        }
        muted = mute;
        muteView.setVisibility(mute ? VISIBLE : GONE);
        muteView.bringToFront();
        if (rippleView != null) {
            rippleView.setIsMute(mute);
        }
    }

    public boolean isMute() {
        return muted;
    }

    public float getVolume() {
        // A vacant seat reports zero whatever volume was last set.
        if (TextUtils.isEmpty(encryptId)) {
            return 0;
        }
        return volume;
    }

    public void setVolume(float volume, int uid) {
        this.volume = volume;
        if (rippleView != null) {
            rippleView.updateVolume(volume);
        }
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        // A null value still replaces the stored reference but leaves nick and avatar as they
        // were.
        if (liveData == null) {
            return;
        }
        nick = liveData.getSelectedStar().getName();
        avatar = liveData.getSelectedStar().getAvatar();

    }

    public void setConferenceItemEntity(RoomProfileLink.DataEntity.ConferenceItemEntity conferenceItem) {
        // Always applies the item's mute flag; bindConference with false leaves the current mute
        // state.
        bindConference(conferenceItem, true);
    }

    public void bindConference(RoomProfileLink.DataEntity.ConferenceItemEntity conferenceItem, boolean setMute) {
        this.conferenceItem = conferenceItem;
        // The null is stored before returning, so a later reset unregisters gifts with an empty
        // id.
        if (conferenceItem == null) {
            return;
        }
        GiftManager.getInstance().registGiftMsgMargin(conferenceItem.getMomoid(), this);
        nick = conferenceItem.getNickname();
        avatar = conferenceItem.getAvatar();
        if (setMute) {
            setMute(conferenceItem.isIs_mute());
        }
        // A slave_live of 2 shows the intercept tip; any other value hides the status line.
        if (2 == conferenceItem.getSlave_live()) {
            showIntercept();
        } else {
            showConnected();
        }
    }




    public void setAudioWindowClickListener(AudioWindowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateMenuIcon(boolean remove) {
        // Types 1, and 3 at position 0, keep their menu untouched; all others get the menu hidden
        // and its icon swapped by the remove flag.
        if (currentType == 3 && windowPosition == 0) {
            return;
        }
        if (currentType == 1) {
            return;
        }
        menuView.setVisibility(View.GONE);
        menuView.setImageResource(remove ? R.drawable.hani_icon_conn_options_status_open : R.drawable.hani_icon_conn_options_status_close);

    }

    public void setMenuVisiable(boolean isVisiable) {
        // the menu is always hidden, whatever is asked for
        menuView.setVisibility(View.GONE);

    }

    public void setCloseConnectVisiable(boolean isVisiable) {
        // the close button is always hidden, whatever is asked for
        closeView.setVisibility(View.GONE);

    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;


        onWindowTypeChanged(currentType);


        // Reads windowPosition as it stands, so the background only applies if position 0 is
        // already set.
        if (currentType == 3 && windowPosition == 0) {
            if (bgView != null) {
                bgView.setBackgroundResource(R.drawable.hani_tv_audio_bg);
            }
        }

    }

    private void onWindowTypeChanged(int type) {

    }

    public void setThumbs(long count) {
        // The count is stored even without a thumbs view, so getThumbs and setEncryptId still see
        // it.
        thumbs = count;
        if (thumbsView == null) {
            return;
        }
        // For example position 2 with type 3 shows the formatted count, while position 0 with type
        // 3 stores it without changing the view.
        if (windowPosition != 0 || currentType == 4) {
            if (thumbsView.getVisibility() != VISIBLE) {
                thumbsView.setVisibility(VISIBLE);
            }
            thumbsView.setText(PelrovelKit.formatCount(count));
        }
    }

    public long getThumbs() {
        return thumbs;
    }

    public void setCrownVisiable(boolean isVisiable) {
        crownView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
    }

    public String getNick() {
        return nick;
    }

    public String getAvator() {
        return avatar;
    }

    public int getIsMute() {
        // The mute flag as 1 or 0.
        return isMute() ? 1 : 0;
    }

    public void showConnected() {
        setStatus(1);
    }

    public void showIntercept() {
        setStatus(3);
    }

    private void setStatus(int status) {
        if (statusView == null) {
            return;
        }
        // Statuses 0 and 1 both hide the line; 3 writes the intercept tip only when text or
        // visibility differ; any other value changes nothing.
        switch (status) {
            case 0:
                if (statusView.getVisibility() != View.GONE) {
                    statusView.setVisibility(View.GONE);
                }
                break;
            case 1:
                Log4Android.log("AudioAudienceConnectController", "set status...connected");
                if (statusView.getVisibility() != View.GONE) {
                    statusView.setVisibility(View.GONE);
                }
                break;
            case 3:
                Log4Android.log("AudioAudienceConnectController", "set status...intercept");
                if (!TextUtils.equals(statusView.getText(), PelrovelKit.getStringById(R.string.hani_connect_status_intercept_tips)) || statusView.getVisibility() != VISIBLE) {
                    statusView.setText(R.string.hani_connect_status_intercept_tips);
                    statusView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A move that goes more than 10 dp vertically and over twice the horizontal distance marks
        // the touch invalid; for example dx 5 px with dy 40 px at 30 px per 10 dp qualifies, and
        // the later up or cancel then returns false without reaching the children.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchValid = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float mx = ev.getX() - downX;
                float my = ev.getY() - downY;
                if (Math.abs(my) > PelrovelKit.dpToPx(10.0F) && Math.abs(my) > Math.abs(mx) * 2) {
                    touchValid = false;
                    return false;
                } else if (touchValid) {
                    touchValid = true;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resets the origin so the next gesture starts from its own down event.
                downX = 0;
                downY = 0;
                return touchValid && super.dispatchTouchEvent(ev);
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }


    public void showEmotion(EmotionListEntity.DataBean.EmotionsBean date) {
        if (emotionView == null) {
            return;
        }
        // Brings the emotion above the other children; ignored when the subclass has no
        // emotionView.
        emotionView.setDate(date);
        emotionView.bringToFront();
    }


    /**
     * Receives the menu and close clicks from any seat; the menu callback gets the window and its
     * icon so the caller can anchor a popup or swap the icon.
     */
    public interface AudioWindowClickListener {
        void onMenuClick(AudioConnectBaseWindowView window, ImageView menuView);

        void onCloseClick(String encryptId);
    }

}
