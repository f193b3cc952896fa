/*
 * Shows a pop-up system message above a BulletListView and moves it into the chat list when a
 * newer one arrives or its time runs out. addPopSystemMsg first flushes any shown message into the
 * adapter through popMessage. showMessage then slides the view in, adds bottom padding to the list
 * and schedules closePopMessage. closeMessage drops the message without adding it; this happens
 * for a tap on a disappearing message or a matching ClosePopSystemMsgEvent. Every path updates
 * mShowMessage, the handler queue and the subscriber registration.
 */
package com.talvetra.pelrovel.gui.activities.live.chat;

import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.talvetra.pelrovel.foundation.eventcenter.event.ClosePopSystemMsgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ClosePopSystemMsgSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.LiveEventGotoHelper;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.common.view.BulletListView;

/**
 * 全站消息管理
 */
public class LiveChatPopSystemMsgHelper {

    private static final int POP_SYSTEM_MSG_SHOW_TIME = 5 * 1000;

    Handler mHandler = new Handler();
    BulletListView mBulletListView;
    ChatPopSystemMsgView mChatPopSystemMsgView;
    ChatAdapter mBiliAdapter;

    /**
     * Captured in the constructor, so the list must have its resting padding at that point;
     * showing the pop-up adds 43dp on top of it.
     */
    int mOriginPaddingBottom;
    int mShowPaddingBottom;
    Log4Android log = new Log4Android();

    IMsgData mShowMessage;

    public LiveChatPopSystemMsgHelper(ChatPopSystemMsgView chatPopSystemMsgView,
                                      BulletListView bulletListView,
                                      ChatAdapter biliAdapter) {
        mChatPopSystemMsgView = chatPopSystemMsgView;
        mBulletListView = bulletListView;
        mBiliAdapter = biliAdapter;
        mOriginPaddingBottom = bulletListView.getPaddingBottom();
        mShowPaddingBottom = mOriginPaddingBottom + PelrovelKit.dpToPx(43);
        chatPopSystemMsgView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // On re-attach with a message still showing, the subscriber is registered again
                // and the full timeout restarts, not just the time that was left.
                if (mShowMessage != null) {
                    registerSubscriber();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closePopMessage();
                        }
                    }, mShowMessage.getShowTime() > 0 ? mShowMessage.getShowTime() : POP_SYSTEM_MSG_SHOW_TIME);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching cancels every pending close, so no callback touches the views while
                // they are off the window.
                mHandler.removeCallbacksAndMessages(null);
                unregisterSubscriber();
            }
        });
    }


    public void addPopSystemMsg(IMsgData data) {

        if (mShowMessage != null) {
            popMessage();
        }

        showMessage(data);
    }


    protected void showMessage(IMsgData va) {

        mShowMessage = va;

        log.debug("zk showMessage" + JsonUtil.getInstance().toJson(va));

        registerSubscriber();

        // Slides up from one view height below into place over 150 ms. Before the view has been
        // laid out its height is 0, and the slide covers no distance.
        TranslateAnimation translateAnimation = new TranslateAnimation(0
                , 0
                , mChatPopSystemMsgView.getHeight()
                , 0);
        translateAnimation.setDuration(150);
        translateAnimation.setInterpolator(new LinearInterpolator());
        mChatPopSystemMsgView.clearAnimation();
        mChatPopSystemMsgView.startAnimation(translateAnimation);
        mChatPopSystemMsgView.setVisibility(View.VISIBLE);

        mChatPopSystemMsgView.setData(va);

        // Only disappearing messages close on tap; other messages clear any listener left over
        // from an earlier message.
        if (va != null && va.isDisappear()) {
            mChatPopSystemMsgView.setListener(new ChatPopSystemMsgView.ChatPopSystemMsgViewListener() {
                @Override
                public void onClick() {
                    closeMessage();
                }
            });
        } else {
            mChatPopSystemMsgView.setListener(null);
        }

        mBulletListView.setPadding(0, 0, 0, mShowPaddingBottom);

        // Uses the message's own showTime in ms when it is positive, else 5000 ms; for example,
        // showTime 0 closes after 5 s.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                closePopMessage();
            }
        }, va.getShowTime() > 0 ? va.getShowTime() : POP_SYSTEM_MSG_SHOW_TIME);
    }

    protected void popMessage() {

        // Checked before the add, so a list the user has scrolled up is not pulled to the bottom;
        // auto scroll is re-enabled only if the list was already following.
        boolean isAutoScroll = mBulletListView.needsAutoScroll();

        mBiliAdapter.add(mShowMessage);

        if (isAutoScroll) {
            mBulletListView.enableAutoScroll();
        }

        mShowMessage = null;

        // Also cancels the pending close timer for the message just handed to the list.
        mHandler.removeCallbacksAndMessages(null);
    }

    protected void closePopMessage() {
        popMessage();

        mChatPopSystemMsgView.setVisibility(View.GONE);
        mBulletListView.setPadding(0, 0, 0, mOriginPaddingBottom);

        unregisterSubscriber();
    }

    /**
     * Unlike closePopMessage, the message is discarded instead of being added to the chat list.
     */
    protected void closeMessage() {
        mShowMessage = null;

        mHandler.removeCallbacksAndMessages(null);

        mChatPopSystemMsgView.setVisibility(View.GONE);
        mBulletListView.setPadding(0, 0, 0, mOriginPaddingBottom);

        unregisterSubscriber();
    }

    ClosePopSystemMsgSubscriber mClosePopSystemMsgSubscriber = new ClosePopSystemMsgSubscriber() {
        @Override
        public void onEventMainThread(ClosePopSystemMsgEvent event) {

            // Closes only when the event's action matches the shown message's goto, as judged by
            // LiveEventGotoHelper.
            if (mShowMessage != null && LiveEventGotoHelper.isEventGoto(event.action, mShowMessage.getGoto())) {
                closeMessage();
            }
        }
    };

    protected void registerSubscriber() {
        // The isRegister checks let show, attach and close call these repeatedly without
        // registering or unregistering twice.
        if (!mClosePopSystemMsgSubscriber.isRegister()) {
            mClosePopSystemMsgSubscriber.register();
        }
    }

    protected void unregisterSubscriber() {
        if (mClosePopSystemMsgSubscriber.isRegister()) {
            mClosePopSystemMsgSubscriber.unregister();
        }
    }

}
