/*
 * Builds the connect window used in compere mode: it inflates an info overlay and a countdown view
 * into the inherited container, then fills them from a ConnectWindowInfo through updateInfo or
 * setOnlyWindowInfo. Whether the overlay, frame, tag and close button are visible depends on
 * whether the window's ratio position covers the whole parent, and on the closeVisible flag, which
 * setCloseVisible, updateInfo and setOnlyWindowInfo all consult. Clicks on the overlay and the
 * close button go to an optional CompereWindowListener, while a click on the rank avatars
 * dispatches a rank-list event. Drags beyond twice the system touch slop are intercepted so child
 * click handlers do not receive them.
 */
package com.talvetra.pelrovel.connect.compere;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.baseconnect.ConnectCountDownView;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.connect.common.ConnectWindowInfo;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.OnlineThunbRankView;
import com.talvetra.pelrovel.sdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Connect window of the compere mode: shows the guest's info, thumb rank, link status and countdown.
 */
public class CompereWindowView extends BaseWindowView {
    private CompereWindowListener listener;
    private View infoView;
    private TextView statusView;
    private View friendsStarInfo;
    private OnlineThunbRankView rankView;
    private View closeView;
    private ConnectCountDownView countDownView;

    /**
     * Remembered so that later info updates keep the close button hidden after
     * setCloseVisible(false); package-private and shown by default.
     */
    boolean closeVisible = true;
    private String encryptId;
    /**
     * Last info passed to updateInfo or setOnlyWindowInfo, handed unchanged to onWindowClick; may
     * be null.
     */
    private ConnectWindowInfo windowInfo;
    /**
     * Twice the scaled system slop, set in init; a drag must exceed this on either axis before the
     * window intercepts it.
     */
    private int touchSlop;
    /**
     * Touch-down coordinates in this view's space, recorded by onInterceptTouchEvent and reset to
     * zero on ACTION_UP.
     */
    private float downX;
    private float downY;

    public CompereWindowView(Context context) {
        super(context);
    }

    public CompereWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompereWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CompereWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void init() {
        super.init();
        // Inflated without a parent so the layout's root is returned and can then be added to the
        // inherited container explicitly.
        infoView = LayoutInflater.from(getContext()).inflate(R.layout.hani_view_window_compere_info, null);
        container.addView(infoView);
        friendsStarInfo = findViewById(R.id.rl_friends_star_info);
        nickNameView = (TextView) infoView.findViewById(R.id.tv_friends_window_nick);
        starCountView = (TextView) infoView.findViewById(R.id.tv_friends_window_thumb);
        rankView = (OnlineThunbRankView) infoView.findViewById(R.id.wait_rank_view);
        closeView = infoView.findViewById(R.id.iv_friends_window_close);
        statusView = (TextView) infoView.findViewById(R.id.tv_link_window_status);
        setFrameViewStyle(R.drawable.hani_window_view_frame_connect);
        setTagViewStyle(R.drawable.hani_window_view_tag_connect);
        // Added after the info overlay and sized to fill the container, so it is drawn on top of
        // the overlay.
        countDownView = new ConnectCountDownView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(countDownView, layoutParams);
        bindClickListeners();
        // Example: a scaled slop of 8 px gives a threshold of 16 px.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2;

    }


    private void bindClickListeners() {
        infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWindowClick(windowInfo);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(momoId);
                }
            }
        });
        rankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is dispatched until updateInfo has set a non-empty id, so an unbound
                // window ignores rank taps.
                if (!TextUtils.isEmpty(momoId)) {
                    RankListPopEvent evet = new RankListPopEvent();
                    evet.setData("", momoId, "", 0, 0);
                    NotifyDispatcher.dispatch(evet);
                }
            }
        });
    }

    public void setSurfaceView(SurfaceView surfaceView, int margin) {
        // Only a SurfaceView at index 0 is removed, so repeated calls replace the video surface
        // instead of stacking, while the first call leaves the other children in place.
        if (getChildAt(0) instanceof SurfaceView) {
            removeViewAt(0);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        // Index 0 makes the surface the first child drawn, beneath later children; the same margin
        // is applied on all four sides.
        addView(surfaceView, 0, layoutParams);
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        setSurfaceView(surfaceView, getWindowPadding());
    }

    public String getEncryptId() {
        return encryptId;
    }

    public void setEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    /**
     * With a null info the field is cleared but no view is changed.
     */
    public void updateInfo(ConnectWindowInfo windowInfo, List<String> avatarList, long startTime) {
        this.windowInfo = windowInfo;
        if (windowInfo != null) {
            setMomoId(windowInfo.momoId);
            setNickName(windowInfo.nickName);
            setThumbText(windowInfo.thumbs);
            setThumbRank(avatarList);
            // A window whose ratio covers the whole parent hides its overlay, frame, tag and close
            // button; otherwise the overlay is shown and the close button follows closeVisible.
            if (isFullRatio()) {
                hideAllViews();
            } else {
                friendsStarInfo.setVisibility(VISIBLE);
                if (closeVisible) {
                    closeView.setVisibility(VISIBLE);
                } else {
                    closeView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Applies the same visibility rules as updateInfo without touching the id, name, thumbs or
     * rank, and applies them even when the info is null.
     */
    public void setOnlyWindowInfo(ConnectWindowInfo windowInfo) {
        this.windowInfo = windowInfo;
        if (isFullRatio()) {
            hideAllViews();
        } else {
            friendsStarInfo.setVisibility(VISIBLE);
            if (closeVisible) {
                closeView.setVisibility(VISIBLE);
            } else {
                closeView.setVisibility(GONE);
            }
        }
    }


    /**
     * Returns false when no ratio position is set. Example: x 0, y 0, width 1 and height 1 count
     * as full, while a width ratio of 0.5 does not.
     */
    public boolean isFullRatio() {
        WindowRatioPosition ratioPosition = getRatioPosition();
        if (ratioPosition == null) {
            return false;
        }
        return ratioPosition.xRatio == 0
                && ratioPosition.yRatio == 0
                && ratioPosition.getWidthRatio() == 1
                && ratioPosition.getHeightRatio() == 1;
    }

    /**
     * Hides the overlay, tag, frame and close button; showAllViews restores all four regardless of
     * closeVisible or the ratio.
     */
    public void hideAllViews() {
        friendsStarInfo.setVisibility(View.GONE);
        tagView.setVisibility(GONE);
        frameView.setVisibility(GONE);
        closeView.setVisibility(View.GONE);
    }

    public void showAllViews() {
        friendsStarInfo.setVisibility(VISIBLE);
        tagView.setVisibility(VISIBLE);
        frameView.setVisibility(VISIBLE);
        closeView.setVisibility(VISIBLE);
    }

    /**
     * Toggles the tag view, which setCutdownTimer fills with the time-left text; the countdown
     * view created in init is not affected.
     */
    public void setCountDownVisible(boolean visible) {
        tagView.setVisibility(visible ? VISIBLE : GONE);
    }


    public void hideCountDown() {
        setCountDownVisible(false);
    }

    public void setCloseVisible(boolean visible) {
        this.closeVisible = visible;
        // Even when enabled, the close button stays hidden for a full-ratio window.
        if (closeVisible && !isFullRatio()) {
            closeView.setVisibility(VISIBLE);
        } else {
            closeView.setVisibility(GONE);
        }
    }


    /**
     * An empty or null string hides the tag; a non-empty one only sets its text and does not make
     * a hidden tag visible again.
     */
    public void setCutdownTimer(String timeLeft) {
        if (TextUtils.isEmpty(timeLeft)) {
            hideCountDown();
        } else {
            // The value is inserted into a localized template taken from string resources.
            tagView.setText(String.format(getResources().getString(R.string.hani_connect_time_left), timeLeft));
        }
    }

    public void setThumbText(long thumbCount) {
        starCountView.setText(PelrovelKit.formatCount(thumbCount));
    }


    /**
     * A null or empty list hides the rank view instead of passing it no avatars.
     */
    public void setThumbRank(List<String> avatarList) {
        if (avatarList != null && avatarList.size() != 0) {
            rankView.setVisibility(View.VISIBLE);
            rankView.setAvatars(avatarList);
        } else {
            rankView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing; this window is filled through updateInfo and setOnlyWindowInfo instead.
     */
    @Override
    public void setInfo(@NonNull WindowViewInfo windowViewInfo) {
    }

    /**
     * Cancels the overlay countdown created in init; the null check covers calls made before init
     * has run.
     */
    public void stopCountDown() {
        if (countDownView != null) {
            countDownView.cancel();
        }
    }

    public void setLinkStatus(boolean isIntercept) {
        // Intercept shows a localized status text; clearing also empties the text so a stale
        // message is not left behind.
        if (isIntercept) {
            statusView.setText(R.string.hani_connect_status_intercept);
            statusView.setVisibility(View.VISIBLE);
        } else {
            statusView.setText("");
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getWindowType() {
        return 11;
    }


    /**
     * Returning true on a move takes the rest of the gesture away from child views, so the
     * overlay's and close button's click listeners do not fire after a drag. Down and up fall
     * through to the superclass result.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = ev.getX();
                downY = ev.getY();
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // Example: with a 16 px threshold, a down at (100, 100) and a move to (120, 105)
                // exceeds it on x and is intercepted.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    return true;
                }
            }
            break;

            case MotionEvent.ACTION_UP: {
                downX = 0;
                downY = 0;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setCompereWindowListener(CompereWindowListener compereWindowListener) {
        this.listener = compereWindowListener;
    }

    /**
     * Implemented by the window's owner to react to taps; onCloseClick receives the id set from
     * the latest info.
     */
    public interface CompereWindowListener {


        void onWindowClick(ConnectWindowInfo info);

        void onCloseClick(String momoId);
    }


    /**
     * Formats a millisecond duration as minutes and seconds through a Date, for example 125000 as
     * 02:05; the hour field is dropped, so minutes wrap at 60, and a time zone offset that is not
     * whole hours shifts the minutes.
     */
    private String formatTime(long duration) {
        Date date = new Date(duration);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        return formatter.format(date);
    }

}
