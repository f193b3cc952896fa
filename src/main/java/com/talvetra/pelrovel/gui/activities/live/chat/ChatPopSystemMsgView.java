/*
 * Shows a site-wide message as a pop-up with an icon and up to two text lines. setData(IMsgData)
 * unpacks a PbSuspendMessage into the five-argument setData, which fills the views and installs
 * click handling. With no action, a click only notifies mListener. With an action, a touch
 * listener records the touch-down point in mChatPopSystemMsgViewLocation, and the click passes
 * that point to GotoHelper, logs a stat for event actions and then notifies mListener. The owner
 * of the pop-up, such as LiveChatPopSystemMsgHelper, sets the listener separately.
 */
package com.talvetra.pelrovel.gui.activities.live.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.innergoto.LiveEventGotoHelper;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

/**
 * 全站消息弹层
 */
public class ChatPopSystemMsgView extends FrameLayout {


    PelrovelImageView mIvIcon;
    TextView mTvMsg;
    TextView mDesMsg;

    /**
     * showType values read by setData; negative values are handled like SINGLE_LINE as well.
     */
    private final int SINGLE_LINE = 1;
    private final int DOUBLE_LINE = 2;

    ChatPopSystemMsgViewListener mListener;
    /**
     * Shared between the touch and click listeners: touch-down writes it and the click reads it.
     * It stays 0,0 until the first touch-down, for example when a click arrives without a touch.
     */
    ChatPopSystemMsgViewLocation mChatPopSystemMsgViewLocation = new ChatPopSystemMsgViewLocation();

    public ChatPopSystemMsgView(Context context) {
        super(context);
        init();
    }

    public ChatPopSystemMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatPopSystemMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatPopSystemMsgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.hani_view_chat_system_msg, this);
        mIvIcon = (PelrovelImageView) findViewById(R.id.chat_system_msg_iv_icon);
        mTvMsg = (TextView) findViewById(R.id.chat_system_msg_tv_msg);
        mDesMsg = (TextView) findViewById(R.id.chat_system_msg_des_msg);
    }

    /**
     * Any other IMsgData type is ignored, so the view keeps showing whatever it was last given.
     */
    public void setData(IMsgData data) {
        if (data instanceof PbSuspendMessage) {
            PbSuspendMessage message = (PbSuspendMessage) data;
            setData(message.getImg(), message.getTextContent(), message.getMsg(), message.getShowType(), data.getGoto());
        }
    }

    public void setData(String iconUrl, String allMsg, String msg, int showType, final String action) {
        if (!TextUtils.isEmpty(iconUrl)) {
            mIvIcon.setImageURI(Uri.parse(iconUrl));
            mIvIcon.setVisibility(View.VISIBLE);
        } else {
            // Clearing the image as well as hiding it stops an earlier icon from reappearing if
            // the view is reused.
            mIvIcon.setVisibility(View.GONE);
            mIvIcon.setImageResource(0);
        }

        // Single-line mode shows only allMsg; showType 1 or -1 both land here. A showType of 0 or
        // above 2 matches neither branch, so both text views keep the text and visibility from the
        // previous call.
        if (showType == SINGLE_LINE || showType < 0) {
            mTvMsg.setText(allMsg);

            mTvMsg.setVisibility(View.VISIBLE);
            mDesMsg.setVisibility(View.GONE);
        }

        // Two-line mode: msg becomes the main line and allMsg moves to the description line below
        // it.
        if (showType == DOUBLE_LINE) {
            mTvMsg.setText(msg);
            mDesMsg.setText(allMsg);

            mTvMsg.setVisibility(View.VISIBLE);
            mDesMsg.setVisibility(View.VISIBLE);
        }

        if (action == null) {
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick();
                    }
                }
            });
        } else {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mChatPopSystemMsgViewLocation.x = event.getX();
                        mChatPopSystemMsgViewLocation.y = event.getY();
                    }
                    // Returning false leaves the event unconsumed, so the click listener below
                    // still fires after the point is recorded.
                    return false;
                }
            });
            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In landscape the tap shows a toast and returns early, so neither navigation
                    // nor mListener runs and the pop-up stays open.
                    if (PelrovelKit.isLandscape(getContext())) {
                        Toaster.showShortText(PelrovelKit.getStringById(R.string.pelrovel_live_land_limit_toast));
                        return;
                    }
                    GotoHelper.gotoPageWithExtra(action, getContext(), mChatPopSystemMsgViewLocation);
                    // Only actions that parse as live event gotos are tracked, with the action id
                    // as src when the parser finds one.
                    if (LiveEventGotoHelper.parseEventGoto(action) != null) {
                        GotoParser parser = GotoParser.parse(action);
                        HashMap<String, String> map = new HashMap<>();
                        if (!TextUtils.isEmpty(parser.getActionId())) {
                            map.put("src", parser.getActionId());
                        }
                        StatManager.getManager().trackEvent("honey_liaoliao_click", map);
                    }

                    if (mListener != null) {
                        mListener.onClick();
                    }
                }
            });
        }
    }

    public void setListener(ChatPopSystemMsgViewListener listener) {
        mListener = listener;
    }

    public static interface ChatPopSystemMsgViewListener {
        void onClick();
    }

    public static class ChatPopSystemMsgViewLocation {
        public float x = 0;
        public float y = 0;
    }
}
