/*
 * Shows a full-width bottom popup with a text box for typing a room announcement, then posts it
 * through RoomAnnouncementUpdateRequest. The constructor builds the popup and wires its listeners.
 * setData must supply an AnnouncementBean before posting does anything, and showAnnoucement
 * prefills the box from that bean. Posting comes from the post button or the keyboard's send or
 * enter key, and it closes the popup first. A touch outside the text area, or the keyboard
 * closing, dismisses the popup and clears the text; the showKeyboard flag is shared between the
 * resize listener and hideAnnouncement.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomAnnouncementUpdateRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.KeyboardUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.TextWatcherAdapter;
import com.talvetra.pelrovel.gui.common.view.KeyBoardRelativeLayout;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.sendtask.PbRoomTextMessageTask;
import com.talvetra.pelrovel.sdk.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class AnnouncementManager {
    Context mContext;
    PopupWindow mPopupWindow;
    View mBtnPost;
    EditText mEtAnnouncement;
    View mAnnouncementLayout;
    KeyBoardRelativeLayout mContentView;
    /**
     * Holds the room, show and current-text data from setData; while it is null, posting does
     * nothing and the box opens without a prefill.
     */
    AnnouncementBean mAnnouncementBean;
    /**
     * Set once the layout has shrunk for the keyboard and cleared by hideAnnouncement, so a resize
     * closes the popup only after the keyboard has been seen open.
     */
    boolean showKeyboard;
    /**
     * Receives the posted text after a successful update; it may stay null, and every use checks
     * for that.
     */
    private AnnouncementCallBack mCallBack;

    public AnnouncementManager(Context context) {
        mContext = context;
        init();
    }

    /**
     * initEvents attaches listeners to the views that initView creates, so initView must run
     * first.
     */
    private void init() {
        initView();
        initEvents();
        initData();
    }

    private void initView() {
        mContentView = (KeyBoardRelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hani_layout_author_announcement, null);
        mBtnPost = mContentView.findViewById(R.id.btn_author_announcement_post);
        mEtAnnouncement = (EditText) mContentView.findViewById(R.id.et_author_aunnouncement);
        mAnnouncementLayout = mContentView.findViewById(R.id.rl_announcement);

        // Width -1 is MATCH_PARENT, so the popup spans the screen width; the final true makes it
        // focusable so the EditText can take input.
        mPopupWindow = new PopupWindow(mContentView, -1, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable lets outside touches and the back key dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The keyboard is kept visible and the window resizes to fit it, so the content view
        // changes height as the keyboard opens and closes, which drives the size listener below.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initEvents() {
        mBtnPost.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> clickLog) {
                sendAnnouncement();
            }
        });

        mEtAnnouncement.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Send or Enter posts the text; every other action is also reported as handled by
                // returning true.
                if (id == EditorInfo.IME_ACTION_SEND ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    return sendAnnouncement();
                }
                return true;
            }
        });

        mEtAnnouncement.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                if (!TextUtils.isEmpty(content)) {
                    // Text that truncateText cuts at the limit of 40 is replaced by the shortened
                    // version, the user is warned, and the caret moves to the end; setText runs
                    // this watcher again on the new text.
                    String format = StringUtils.truncateText(content, 40);
                    if (!TextUtils.isEmpty(format) && !content.equals(format)) {
                        Toaster.showShortResId(R.string.error_send_horn_text);
                        mEtAnnouncement.setText(format);
                        mEtAnnouncement.setSelection(format.length());
                    }
                }
            }
        });

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares raw screen coordinates with the on-screen rectangle of
                // mAnnouncementLayout, using strict bounds, so a touch exactly on an edge counts
                // as outside. Example: a 1080x300 box at (0, 1500) is inside only for 0 < x < 1080
                // and 1500 < y < 1800.
                int[] location = new int[2];
                mAnnouncementLayout.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int rx = location[0] + mAnnouncementLayout.getWidth();
                int ry = location[1] + mAnnouncementLayout.getHeight();
                // touches outside the announcement box close the popup
                if (event.getRawX() > x && event.getRawX() < rx
                        && event.getRawY() > y && event.getRawY() < ry) {
                } else {
                    // Returning true consumes the outside touch, while inside touches return false
                    // so the text box still receives them.
                    hideAnnouncement();
                    mEtAnnouncement.setText("");
                    return true;
                }
                return false;
            }
        });

        mContentView.setOnSizeChangedListener(new KeyBoardRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // With a 2000px screen the threshold is 1600. Growth from 1100 to 1900 closes the
                // popup. Growth from 1700 to 1900 is ignored because the old height was already
                // tall, and growth from 900 to 1400 is ignored because the new height is still
                // short. Equal heights also enter this branch and pass through the same checks.
                int screenHeight = PelrovelKit.getScreenHeight();
                // the layout grew back to near full height: the keyboard was closed
                if (h >= oldh && oldh != 0) {
                    if (oldh > (screenHeight * 0.8f)) {
                        return;
                    }
                    if (h < (screenHeight * 0.8f)) {
                        return;
                    }
                    if (showKeyboard) {
                        hideAnnouncement();
                        mEtAnnouncement.setText("");
                    }
                } else {
                    // Any shrink, and the first layout where oldh is 0, marks the keyboard as
                    // shown.
                    showKeyboard = true;
                }
            }
        });

    }

    private void initData() {

    }

    public void setData(AnnouncementBean data) {
        mAnnouncementBean = data;
    }

    /**
     * Returns true in every case, so editor actions are consumed. Without a bean nothing is sent
     * and the popup stays open.
     */
    private boolean sendAnnouncement() {
        if (mAnnouncementBean == null) {
            return true;
        }
        // The popup closes before the request is built. Hiding does not clear the box, so the text
        // is still read below.
        hideAnnouncement();
        // An empty trimmed text is still posted, and on success the toast then uses the cleared
        // message instead of the posted one.
        final String content = mEtAnnouncement.getText().toString().trim();
        RoomAnnouncementUpdateRequest request = new RoomAnnouncementUpdateRequest(mAnnouncementBean.roomId,
                mAnnouncementBean.showId, content, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                Toaster.showShortResId(TextUtils.isEmpty(content) ? R.string.hani_announcement_clean_success
                        : R.string.hani_announcement_post_success);
                if (mCallBack != null) {
                    mCallBack.onPostSuccess(content);
                }
                // The box is cleared on both success and error, so the next opening starts from
                // the bean's current text or from empty.
                mEtAnnouncement.setText("");
            }

            @Override
            public void onError(int i, String msg) {
                super.onError(i, msg);
                if (!TextUtils.isEmpty(msg)) {
                    Toaster.showShortText(msg);
                }
                mEtAnnouncement.setText("");
            }
        });
        request.headSafeRequest();
        return true;
    }

    /**
     * Builds a text message from the bean's title and actions, sets its system type and colon
     * flags to 1, and passes it to doSend; without a bean nothing happens.
     */
    private void sendMessage(String content) {
        if (mAnnouncementBean == null) {
            return;
        }
        IMRoomMessage msg = MessageHelper.createTextMessage("", content, mAnnouncementBean.title, mAnnouncementBean.actions);
        msg.setSysMsgType(1);
        msg.setShowColon(1);
        doSend(msg);
    }

    /**
     * Stamps the creation time, then lets onBeforeMessageSend address the message; since that
     * method returns true in both of its cases, the message always goes on to the async send.
     */
    private void doSend(final IMRoomMessage msg) {
        msg.setCreateTime(new Date());
        if (onBeforeMessageSend(msg)) {
            doSaveAndSendMessageAsync(msg);
        }
    }

    /**
     * Runs on the global thread pool. Only messages of type 1 are wrapped in a
     * PbRoomTextMessageTask and given to the dispatcher; other types are not sent.
     */
    private void doSaveAndSendMessageAsync(final IMRoomMessage msg) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                if (msg.getMsgType() == 1) {
                    PbRoomTextMessageTask task = new PbRoomTextMessageTask(msg);
                    PbSendTaskDispatcher.getInstance().send(task);
                }
            }
        });
    }

    /**
     * With a bean, sets channel 2, the room as target and the current user as sender; without one,
     * the message is left unaddressed.
     */
    private boolean onBeforeMessageSend(IMRoomMessage msg) {
        if (mAnnouncementBean != null) {
            msg.setChannel(2);
            msg.setTargetId(mAnnouncementBean.roomId);
            msg.setSender(SimpleUser.getUserId3());
        }
        return true;
    }

    /**
     * Resets showKeyboard before dismissing, so the growth that follows the keyboard closing does
     * not run this again. The text is left in place.
     */
    private void hideAnnouncement() {
        showKeyboard = false;
        KeyboardUtil.hideKeyboard(mEtAnnouncement);
        mPopupWindow.dismiss();
    }

    private boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Does nothing if the popup is already open. Otherwise it prefills the box with the bean's
     * current announcement, puts the caret at the end and anchors the popup to the bottom of
     * parent's window.
     */
    public void showAnnoucement(View parent) {
        if (isShowing()) {
            return;
        }

        if (mAnnouncementBean != null && !TextUtils.isEmpty(mAnnouncementBean.current)) {
            mEtAnnouncement.setText(mAnnouncementBean.current);
            mEtAnnouncement.setSelection(mEtAnnouncement.getText().length());
        }

        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface AnnouncementCallBack {
        void onPostSuccess(String content);
    }

    public void setAnnouncementCallBack(AnnouncementCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Holds the data for one announcement edit. roomId and showId identify the target of the
     * update request, and current prefills the box. title and actions are not set by the
     * constructor and are read only by sendMessage.
     */
    public static class AnnouncementBean {
        public String showId;
        public String roomId;
        public String current;
        public String title;
        public List<String> actions;

        public AnnouncementBean(final String roomId, final String showId, final String current) {
            this.roomId = roomId;
            this.showId = showId;
            this.current = current;
        }
    }

}
