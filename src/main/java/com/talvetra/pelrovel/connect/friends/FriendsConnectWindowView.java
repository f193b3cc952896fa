/*
 * A seat window for a multi-guest connect layout. It inflates its own layout into the inherited
 * container, and callers then switch it between author, connecting or slave, and waiting looks
 * through setWindowMask and the setters that call it. windowMask decides which info views are
 * shown, while connectMode separately records whether the seat is active (11) or idle (13).
 * setWindowInfo binds or clears a guest and calls GiftManager to register or unregister that
 * guest's id. Taps are forwarded to a FriendWindowClickListener, except taps on the rank view,
 * which dispatch a RankListPopEvent.
 */
package com.talvetra.pelrovel.connect.friends;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.common.view.OnlineThunbRankView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class FriendsConnectWindowView extends BaseWindowView {
    private static final int DEFAULT_STYLE_ONE = 1;
    private static final int DEFAULT_STYLE_TWO = 2;
    /**
     * Mask values read back by the is* queries: FLAG_EIGHT marks the author, FLAG_FOUR marks
     * waiting, and both DEFAULT_STYLE values count as slave in isSlave.
     */
    private static final int FLAG_EIGHT = 1 << 3;
    private static final int FLAG_FOUR = 1 << 2;
    /**
     * connectMode holds one of these two: isConnecting is true only for STATE_ELEVEN, and
     * setActive writes the same 11 and 13 as literals.
     */
    private static final int STATE_THIRTEEN = 13;
    private static final int STATE_ELEVEN = 11;
    private View rootView;
    private ImageView optionsView;

    private View bottomView;
    private View leftView;

    private int currentIndex;
    private long thumbNum;
    /**
     * Starting at STATE_THIRTEEN means a fresh window reports isConnecting false until a guest is
     * bound or setActive(true) is called.
     */
    private int connectMode = STATE_THIRTEEN;
    /**
     * Stays 0 until setWindowMask runs, so isAuthor, isSlave and isWaiting are all false at first.
     */
    private int windowMask;
    private int muteState;
    private FriendWindowInfo windowInfo;

    private View starInfoView;
    private View waitInfoView;
    private TextView waitNumView;
    private View closeView;
    private TextView statusView;

    private TextView guestRemindView;
    private OnlineThunbRankView rankView;

    /**
     * Touch-down position kept between calls to onInterceptTouchEvent so later ACTION_MOVE events
     * can measure their distance from it.
     */
    private float downX;
    private float downY;
    /**
     * Twice the system slop, so a drag has to be noticeably longer before this view takes it from
     * its children.
     */
    private int touchSlop;
    private String encryptId;
    private FriendWindowClickListener clickListener;
    private TextView titleView;

    public FriendsConnectWindowView(Context context) {
        super(context);
    }

    public FriendsConnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FriendsConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        super.init();
        // Inflated with no parent and then added to container, so the container's default layout
        // params apply to rootView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.hani_view_window_friends_info,
                null);
        container.addView(rootView);
        bottomView = rootView.findViewById(R.id.friends_window_bottom);
        leftView = rootView.findViewById(R.id.friends_window_left);

        frameView.setVisibility(View.GONE);
        nickNameView = (TextView) rootView.findViewById(R.id.tv_friends_window_nick);

        starCountView = (TextView) rootView.findViewById(R.id.tv_friends_window_thumb);
        waitNumView = (TextView) rootView.findViewById(R.id.tv_friends_window_wait_num);
        rankView = (OnlineThunbRankView) rootView.findViewById(R.id.wait_rank_view);

        starInfoView = rootView.findViewById(R.id.rl_friends_star_info);
        waitInfoView = rootView.findViewById(R.id.ll_friends_wait_info);

        closeView = rootView.findViewById(R.id.iv_friends_window_close);
        statusView = (TextView) rootView.findViewById(R.id.tv_friends_window_status);
        optionsView = (ImageView) rootView.findViewById(R.id.iv_friends_window_options);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tagView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the tag hugs its text plus the 7dp by 2dp
        // padding set below.
        lp.height = -2;
        tagView.setLayoutParams(lp);
        tagView.setPadding(PelrovelKit.dpToPx(7f), PelrovelKit.dpToPx(2f), PelrovelKit.dpToPx(7f),
                PelrovelKit.dpToPx(2f));
        // Must run after the findViewById calls, because every listener is attached to a view
        // looked up above.
        bindClickListeners();
        // For example, a system slop of 8px gives a 16px threshold.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;
    }

    private void bindClickListeners() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // windowInfo and currentIndex are read at tap time, so an empty seat reports a
                    // null windowInfo.
                    clickListener.onWindowClick(FriendsConnectWindowView.this, windowInfo,
                            currentIndex);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Both ids are cleared to "" by setWatingInfo and setWindowInfo(null), so a
                    // close tap on an empty seat passes empty strings.
                    clickListener.onCloseClick(momoId, encryptId);
                }
            }
        });
        rankView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (windowInfo != null) {
                    RankListPopEvent rankListPopEvent = new RankListPopEvent();
                    // Only the guest's id is filled in; the other fields are left blank or zero.
                    rankListPopEvent.setData("", windowInfo.momoId, "", 0, 0);
                    NotifyDispatcher.dispatch(rankListPopEvent);
                }
            }
        });
        optionsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // optionsView is passed as the anchor; the default onOptionsClick forwards it
                    // to onShowOptions.
                    clickListener.onOptionsClick(FriendsConnectWindowView.this, optionsView);
                }
            }
        });
    }

    // Slides a reminder label in from the right edge and slides it back out after 3 seconds.
    private void showGuestRemind() {
        // Posted so that getWidth returns the laid-out width rather than 0 when this runs before
        // the first layout.
        post(new Runnable() {
            @Override
            public void run() {
                final int width = getWidth();
                // The label is built only once. Its starting translationX of width parks it just
                // past the right edge, because its gravity is END.
                if (guestRemindView == null) {
                    guestRemindView = new TextView(getContext());
                    GradientDrawable background = new GradientDrawable();
                    background.setShape(GradientDrawable.RECTANGLE);
                    background.setColor(0xFFFF003C);
                    background.setCornerRadius(PelrovelKit.dpToPx(20f));
                    ViewCompat.setBackground(guestRemindView, background);
                    guestRemindView.setMaxLines(1);
                    guestRemindView.setEllipsize(TextUtils.TruncateAt.END);
                    guestRemindView.setTextSize(10);
                    guestRemindView.setTextColor(Color.WHITE);
                    guestRemindView.setPadding(PelrovelKit.dpToPx(8f), 0, PelrovelKit.dpToPx(8f), 0);
                    guestRemindView.setText(getResources().getString(R.string.hani_friend_guest_remind));

                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    lp.topMargin = PelrovelKit.dpToPx(4f);
                    lp.gravity = Gravity.END|Gravity.TOP;
                    addView(guestRemindView, lp);
                    guestRemindView.setTranslationX(width);
                }

                // Every call slides the label to 10dp left of its resting spot and schedules its
                // own slide-out, using the width captured when this call ran.
                guestRemindView.animate().translationX(-PelrovelKit.dpToPx(10f)).setDuration(800).start();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        guestRemindView.animate().translationX(width + PelrovelKit.dpToPx(10f)).setDuration(800).start();
                    }
                }, 3000);
            }
        });

    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * The number is written both to the tag and to the wait count. With i = index - 1, index 1
     * gives i=0, so leftView is hidden and bottomView shown. Index 2 shows both. Index 4 gives
     * i=3, which hides both. Index 0 gives i=-1, and since -1 % 3 is -1, both are shown.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        String idx = String.valueOf(currentIndex);
        tagView.setText(idx);
        setWaitNum(idx);
        int i = currentIndex - 1;
        leftView.setVisibility(i%3 != 0 ? View.VISIBLE: View.GONE);
        bottomView.setVisibility(i < 3 ? View.VISIBLE : View.GONE);
    }

    /**
     * setWindowMask hides statusView, so this must be called again after any mask change for the
     * status to stay visible.
     */
    public void setLinkStatus(boolean isLink) {
        if (isLink) {
            statusView.setText(R.string.hani_connect_status_intercept);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setText("");
            statusView.setVisibility(View.GONE);
        }
    }

    public void setAuthorStyle() {
        // An author window shows only the tag, not the star or wait info.
        setWindowMask(FLAG_EIGHT);
        setTagViewStyle(R.drawable.hani_bg_friends_author_tag);
    }

    public void setConnectingInfo(int currentIndex) {
        setWindowMask(DEFAULT_STYLE_ONE);
        // Marks the seat active and labels the tag with the seat number as text, for example "3".
        connectMode = STATE_ELEVEN;
        setTagText(currentIndex + "");
        setTagViewStyle(R.drawable.hani_bg_friends_slave_tag);
    }

    public void setSlaveMask() {
        setWindowMask(DEFAULT_STYLE_TWO);
    }

    /**
     * Puts the seat back into the waiting look. The gift registration is dropped using the current
     * momoId before that id is blanked; clearing the id first would unregister "". windowInfo
     * itself is kept, so hasUser can still be true afterwards.
     */
    public void setWatingInfo(int currentIndex) {
        setWindowMask(FLAG_FOUR);
        connectMode = STATE_THIRTEEN;
        setWaitNum(String.valueOf(currentIndex));
        setCloseVisible(false);
        GiftManager.getInstance().unRegistGiftMsg(getMomoId());
        setMomoId("");
        setEncryptId("");
        setStarCount("0");
        nickNameView.setText("");
        muteState = 0;
        cityLabelView.setVisibility(View.GONE);
    }

    public void setWaitNum(String id) {
        waitNumView.setText(id);
    }


    public void setThumbsText(long num) {
        // The raw count is kept for getThumbNum, while the star view shows PelrovelKit's formatted
        // string.
        this.thumbNum = num;
        setStarCount(PelrovelKit.formatCount(num));
    }

    public long getThumbNum() {
        return thumbNum;
    }

    public void setThumbRank(List<String> thumbUsers) {
        // A null or empty list hides the rank view instead of showing an empty row.
        if (thumbUsers != null && thumbUsers.size() != 0) {
            rankView.setVisibility(View.VISIBLE);
            rankView.setAvatars(thumbUsers);
        } else {
            rankView.setVisibility(View.GONE);
        }
    }

    public void setWindowMask(int windowMask) {
        // All four info views are hidden first, then the matching case re-shows some of them. Any
        // other value, including 0, leaves all four hidden. Only the waiting case also hides the
        // options button and the city label.
        this.windowMask = windowMask;
        waitInfoView.setVisibility(View.GONE);
        starInfoView.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        switch (this.windowMask) {
            case FLAG_FOUR:
                waitInfoView.setVisibility(View.VISIBLE);
                optionsView.setVisibility(View.GONE);
                cityLabelView.setVisibility(View.GONE);
                break;
            case FLAG_EIGHT:
                tagView.setVisibility(View.VISIBLE);
                break;
            case DEFAULT_STYLE_ONE:
            case DEFAULT_STYLE_TWO:
                starInfoView.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.VISIBLE);
                break;
        }
    }

    public boolean isConnecting() {
        return connectMode == STATE_ELEVEN;
    }

    public void setActive(boolean active) {
        // The same values as STATE_ELEVEN and STATE_THIRTEEN, so isConnecting reflects this call.
        connectMode = active ? 11 : 13;
    }

    public boolean isAuthor() {
        return windowMask == FLAG_EIGHT;
    }

    public boolean isSlave() {
        return windowMask == DEFAULT_STYLE_ONE || windowMask == DEFAULT_STYLE_TWO;
    }

    public boolean isWaiting() {
        return windowMask == FLAG_FOUR;
    }

    public void setWindowInfo(FriendWindowInfo windowInfo, String curHostId) {
        // A non-null info registers the guest with GiftManager, marks the seat active and fills in
        // the name and thumb count. tagText is not applied here; setCrownVisiable reads it. The
        // reminder slides in only when curHostId is non-empty and equals the guest's id.
        this.windowInfo = windowInfo;
        if (windowInfo != null) {
            GiftManager.getInstance().registGiftMsg(windowInfo.momoId, this);
            connectMode = STATE_ELEVEN;
            setMomoId(windowInfo.momoId);
            setNickName(windowInfo.nickName);
            setThumbsText(windowInfo.thumbs);
            if(!TextUtils.isEmpty(curHostId) && curHostId.equals(windowInfo.momoId)) {
                showGuestRemind();
            }
        } else {
            // The null branch resets ids and counts but leaves windowMask unchanged, so the
            // waiting look still needs setWatingInfo or setWindowMask.
            GiftManager.getInstance().unRegistGiftMsg(getMomoId());
            connectMode = STATE_THIRTEEN;
            setMomoId("");
            setEncryptId("");
            setStarCount("0");
            nickNameView.setText("");
            setThumbsText(0);
        }
    }

    /** A guest (or the host) sits in this window. */
    public boolean hasUser() {
        // An info whose momoId is null or empty counts as no user.
        return windowInfo != null && !TextUtils.isEmpty(windowInfo.momoId);
    }

    /** A guest seat that nobody holds. */
    public boolean isEmptySeat() {
        // An author window is never an empty seat, even with no info bound.
        return !isAuthor() && !hasUser();
    }

    public void setOptionsShowing(boolean showing) {
        setOptionsStatus(showing);
    }

    public FriendWindowInfo getWindowInfo() {
        return windowInfo;
    }

    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOptionsStatus(boolean isShow) {
        // Always makes the button visible, then shows the open or closed icon.
        optionsView.setVisibility(VISIBLE);
        optionsView.setImageResource(isShow ? R.drawable.hani_icon_conn_options_status_open : R.drawable.hani_icon_conn_options_status_close);
    }

    public void setMenuVisiable(boolean isVisible) {
        optionsView.setVisibility(isVisible ? View.VISIBLE: View.GONE);
        // Re-showing the menu resets it to the closed icon, whatever state setOptionsStatus left
        // it in.
        if(isVisible) {
            optionsView.setImageResource(R.drawable.hani_icon_conn_options_status_close);
        }
    }

    @Override
    public int getWindowType() {
        return 9;
    }

    @Override
    public int getWindowPadding() {
        return 0;
    }

    @Override
    public void setInfo(@NonNull WindowViewInfo windowViewInfo) {
    }

    @Override
    public void setCrownVisiable(boolean isVisiable) {
        super.setCrownVisiable(isVisiable);
        // The city label needs both a non-empty momoId and a non-empty tagText on the bound info.
        boolean hasCity = !TextUtils.isEmpty(momoId) && windowInfo != null && !TextUtils.isEmpty(windowInfo.tagText);

        if (hasCity) {
            cityLabelView.setText(windowInfo.tagText);
            cityLabelView.setVisibility(VISIBLE);
            // The label text is yellow when the crown shows and white otherwise. The tag styles
            // below change only when the crown is hidden: with a city, the slave background moves
            // from the tag to the tag background, and without one it moves back.
            cityLabelView.setTextColor(isVisiable ? getResources().getColor(R.color.hani_live_color_f8e81c) : getResources().getColor(R.color.white));
            if (!isVisiable) {
                setTagViewStyle(R.color.transparent);
                setTagBgViewStyle(R.drawable.hani_bg_friends_slave_tag);
            }
        } else {
            cityLabelView.setText("");
            cityLabelView.setVisibility(GONE);
            if (!isVisiable) {

                setTagViewStyle(R.drawable.hani_bg_friends_slave_tag);
                setTagBgViewStyle(R.color.transparent);
            }
        }
    }

    public boolean isMuted() {
        // Only the value 1 counts as muted; setWatingInfo resets it to 0.
        return muteState == 1;
    }

    public int getMute() {
        return muteState;
    }

    public void setMute(int muteState) {
        this.muteState = muteState;
    }


    public void setOnWindowClickListener(@NonNull FriendWindowClickListener listener) {
        this.clickListener = listener;
    }

    public FriendWindowClickListener getmWindowListener() {
        return clickListener;
    }

    // Takes over the touch stream once a move exceeds twice the system touch slop.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_UP resets the down point to 0, so a move without a new ACTION_DOWN is measured
        // from (0,0).
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                downY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis alone is enough. With a 16px threshold, a 20px horizontal move
                // returns true and takes the stream from child click targets; a smaller move falls
                // through to super.
                if (Math.abs(ev.getX() - downX) > touchSlop ||
                        Math.abs(ev.getY() - downY) > touchSlop) {
                    return true;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * thumbs and tagText are not set by the constructor, so they stay 0 and null until assigned,
     * and no city label shows until tagText is set.
     */
    public static class FriendWindowInfo {
        public String momoId;
        public String nickName;
        public String extraInfo;
        public long thumbs;
        public String tagText;

        public FriendWindowInfo(String momoId, String nickName, String extraInfo) {
            this.momoId = momoId;
            this.nickName = nickName;
            this.extraInfo = extraInfo;
        }
    }

    /**
     * Only onWindowClick must be implemented. onOptionsClick defaults to calling onShowOptions, so
     * an implementation can override either one.
     */
    public interface FriendWindowClickListener {
        void onWindowClick(FriendsConnectWindowView view, FriendWindowInfo windowInfo, int position);

        default void onCloseClick(String momoId, String encryptId) {
        }

        default void onOptionsClick(FriendsConnectWindowView view, View anchor) {
            onShowOptions(view, anchor);
        }

        /** The host's options button on a guest's window. */
        default void onShowOptions(FriendsConnectWindowView view, View optionsView) {
        }

        default void onBlacklist(String momoId, String name) {
        }
    }
}
