/*
 * Full-width, 20 dp tall banner at the top of an activity window that names the previous streamer.
 * Tapping it notifies the optional back-click listener, dismisses the banner and starts the stored
 * intent. show() must be given an Activity context, because it casts getContext() to Activity to
 * find the decor view. Each show schedules an automatic dismiss after DISMISS_TIMEOUT. Every
 * dismiss clears pending handler messages, so a timer from an earlier show cannot close a later
 * one.
 */
package com.talvetra.pelrovel.gui.activities.live.liveback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

public class LiveBackPopupWindow extends CommonPopupWindow {

    /**
     * Auto-dismiss delay in milliseconds: 60 * 1000 = 60000, i.e. one minute.
     */
    static final int DISMISS_TIMEOUT = 60 * 1000;

    View.OnClickListener mListener;
    Intent mActivityIntent;
    TextView mTvTitle;
    // Dismisses the popup once the timeout message arrives
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isShowing()) {
                dismiss();
            }
        }
    };


    public LiveBackPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.hani_popup_live_back, null);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss and before the activity starts. The intent
                // started is whatever the last show() stored.
                if (mListener != null) {
                    mListener.onClick(v);
                }
                dismiss();
                getContext().startActivity(mActivityIntent);
            }
        });
        setContentView(contentView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(PelrovelKit.dpToPx(20.0f));
        setType(1);
        setAnimationStyle(R.style.PopHeaderBarAnim);
        setZOrder(1002);
    }

    public void show(Intent activityIntent, String previousStreamerName) {
        mActivityIntent = activityIntent;
        // Builds the title text around the previous streamer's name.
        mTvTitle.setText("返回 " + previousStreamerName + "的直播间");
        showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.TOP, 0, 0);
        // Message what 0 is posted; handleMessage ignores the value and dismisses if the banner is
        // still showing.
        mHandler.sendEmptyMessageDelayed(0, DISMISS_TIMEOUT);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes the pending timeout, whether dismiss came from a tap, from outside, or from the
        // timer itself.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mListener = listener;
    }
}
