/*
 * Builds the link-up window that the factory returns for TYPE_CONNECT. init inflates an info
 * layout and a countdown view into the container inherited from BaseWindowView, then sets the
 * default frame and tag drawables. Callers feed it a nickname, star count, top-three rank list and
 * status through the public setters, and receive rank and close taps through the two nested
 * listener interfaces. Setting a nickname registers the window with GiftManager under the user id
 * that UserIdMapHolder maps from the window's id. Detaching unregisters under the id mapped the
 * same way, so registration lasts from the first name until detach.
 */
package com.talvetra.pelrovel.connect.window.connnect;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.baseconnect.ConnectCountDownView;
import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.giftmanager.GiftManager;
import com.talvetra.pelrovel.gui.view.lianmai.LianmaiTopThreeView;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class ConnectWindowView extends BaseWindowView {

    public interface ConnectRankListener {
        public void onRankClick();
    }

    public interface CloseListener {
        public void onCloseClick();
    }

    private View rootView;
    private TextView statusView;
    private View closeView;
    private LianmaiTopThreeView topThreeView;
    /**
     * Read by the top-three click handler built in init at click time; it stays null until
     * setConnectRankListener is called, and a click before then does nothing.
     */
    private ConnectRankListener rankListener;

    private ConnectCountDownView countDownView;

    public ConnectWindowView(Context context) {
        super(context);
    }

    public ConnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        // Inflated with no parent so the layout's root params are not applied; the view is
        // attached below with explicit MATCH_PARENT params. nickNameView, avatorView and
        // starCountView are not declared in this class, so these lookups fill fields inherited
        // from BaseWindowView.
        rootView = View.inflate(getContext(), R.layout.hani_view_window_connect_info, null);

        nickNameView = (TextView) rootView.findViewById(R.id.nick_window_connect);
        avatorView = (ImageView) rootView.findViewById(R.id.avator_window_connect);
        statusView = (TextView) rootView.findViewById(R.id.status_info_connect);
        closeView = rootView.findViewById(R.id.iv_connect_close);
        topThreeView = (LianmaiTopThreeView) rootView.findViewById(R.id.top_view_connect);
        starCountView = (TextView) rootView.findViewById(R.id.start_count_window_connect);


        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        container.addView(rootView, lp);

        // Added after rootView and with the same LayoutParams object, so it is drawn on top of the
        // info layout and shares its sizing; changing lp later would affect both children.
        countDownView = new ConnectCountDownView(getContext());
        container.addView(countDownView, lp);


        //默认边框
        setFrameViewStyle(R.drawable.hani_window_view_frame_connect);
        //默认角标
        setTagViewStyle(R.drawable.hani_window_view_tag_connect);

        topThreeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankListener != null) {
                    rankListener.onRankClick();
                }
            }
        });


    }

    public void setConnectRankListener(ConnectRankListener rankListener) {
        this.rankListener = rankListener;
    }


    /**
     * A null or empty list hides the top-three view instead of passing it on; any non-empty list,
     * even of one entry, is handed to LianmaiTopThreeView and made visible.
     */
    public void setRank(List<String> list) {
        if (list != null && list.size() > 0) {
            topThreeView.setListData(list);
            topThreeView.setVisibility(View.VISIBLE);
        } else {
            topThreeView.setVisibility(View.GONE);
        }


    }

    @Override
    public void setInfo(@NonNull WindowViewInfo info) {
        // Guards despite the NonNull annotation: a null info returns with no change, so no
        // nickname is set and no gift registration happens.
        if (info == null) {
            return;
        }
        setNickName(info.getTitle());
        setStarCount(info.getUrl());

    }

    /** A window that is not shown is left out of the link layout sent to the viewers. */
    public boolean isWindowHidden() {
        // Both INVISIBLE and GONE count as hidden; only VISIBLE returns false.
        return getVisibility() != View.VISIBLE;
    }

    public void showRootView() {
        rootView.setVisibility(View.GONE);
    }

    public void hideRootView() {
        rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setNickName(String name) {
        super.setNickName(name);
        //用户一旦出现名字才注册监听
        String uid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(getWindowViewId()));
        GiftManager.getInstance().registGiftMsg(uid,this);
    }

    @Override
    public void setStarCount(String count) {
        starCountView.setText(count);
    }

    public void stopCountDown() {
        if (countDownView != null) {
            countDownView.cancel();
        }
    }



    public void showCloseButton() {
        closeView.setVisibility(View.VISIBLE);
    }

    public void hideCloseButton() {
        closeView.setVisibility(GONE);
    }

    /**
     * A null listener returns early and leaves any click listener set before, so passing null does
     * not clear an earlier one. The parameter is final so the anonymous handler can capture it.
     */
    public void setCloseListener(final CloseListener listener) {
        if (listener == null) {
            return;
        }
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCloseClick();
            }
        });
    }

    public void clearStatus() {
        setStatus(1);
    }


    public void showInterceptStatus() {
        setStatus(3);
    }

    /**
     * Only 0, 1 and 3 act: 0 and 1 hide the status text, 3 shows the intercept string, and any
     * other value leaves the view as it is. The checks skip setText and setVisibility when the
     * view already shows the wanted state, so a second showInterceptStatus call changes nothing.
     */
    private void setStatus(int type) {
        switch (type) {
            case 0:
                if (View.GONE != statusView.getVisibility()) {
                    statusView.setVisibility(GONE);
                }
                break;
            case 1:
                if (View.GONE != statusView.getVisibility()) {
                    statusView.setVisibility(GONE);
                }
                break;
            case 3:
                if (!TextUtils.equals(statusView.getText(), PelrovelKit.getStringById(R.string.hani_connect_status_intercept)) || statusView.getVisibility() != VISIBLE) {
                    statusView.setText(R.string.hani_connect_status_intercept);
                    statusView.setVisibility(VISIBLE);
                }
                break;
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recomputes the uid the same way setNickName did; it matches the registered one only if
        // the window id and the UserIdMapHolder mapping are unchanged since then.
        String uid = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(getWindowViewId()));
        GiftManager.getInstance().unRegistGiftMsg(uid);

    }



    @Override
    public int getWindowType() {
        // Matches the constant the factory switches on for this class, so the type reported back
        // equals the one used to build it.
        return WindowViewFactory.TYPE_CONNECT;
    }
}
