/*
 * Runs the chat input of a live room as a bottom popup: the user types a line and it goes out
 * either as a normal room text message or, when the horn switch is on, as the purchase of the
 * first hidden product carrying that text. The constructor inflates the layout, builds the popup,
 * wires the listeners and restores a saved draft. setData must be given a SpeakData before
 * anything is sent, because sending, the horn switch and the hint all read it. The send button,
 * the keyboard closing and taps outside the edit bar all end in hideSpeak, and dismissal is
 * reported to the IWindowPopListener. The draft text, the horn switch state and the time of the
 * last normal send are kept in PrivatePreference across sessions.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ProductEmBuyRequest;
import com.talvetra.pelrovel.api.ResponseWithErrorDataCallback;
import com.talvetra.pelrovel.api.RoomProductBuyspeRequest;
import com.talvetra.pelrovel.api.beans.BuyEmProduct;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProductBuyspe;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.InteractionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBiliBili;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.RandomColorUtil;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IWindowPopListener;
import com.talvetra.pelrovel.gui.activities.live.util.ChatRepeatManager;
import com.talvetra.pelrovel.gui.activities.live.util.PbRoomMsgUtil;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.TextWatcherAdapter;
import com.talvetra.pelrovel.gui.common.view.KeyBoardRelativeLayout;
import com.talvetra.pelrovel.gui.common.view.TapSwitchView;
import com.talvetra.pelrovel.gui.common.view.dialog.PayAlertDialog;
import com.talvetra.pelrovel.gui.common.view.gift.CommonHandler;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.sendtask.PbRoomTextMessageTask;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.ADTrackingUtil;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SpeakManager {
    private static final String PELROVEL_TAG_SPEAK = "PELROVEL_TAG_SPEAK";

    private Log4Android mLog = new Log4Android(SpeakManager.class.getSimpleName());

    private Activity mContext = null;

    private View mEditLayout;
    private EditText mEtSpeak;
    private View mSend;

    private PopupWindow popWindow = null;

    private KeyBoardRelativeLayout mContent;

    private TapSwitchView mSwitchHorn;
    /**
     * Set by the size listener when the root shrinks below 80% of the screen height, which is read
     * as the keyboard opening. hideSpeak asks the input method to hide only while this is set,
     * then clears it.
     */
    private boolean mInputMethodShown;
    private InputMethodManager mImm;
    private SpeakData mData;
    private IWindowPopListener mWindowListener;
    private boolean isOfficialLive = false;
    /**
     * A value of 1 is reported as pub_type "5" in the send-button statistic, and any other value
     * as "0". It is also passed unchanged to the hidden-product purchase request.
     */
    int pushType          = 0;
    /**
     * Passed as the last argument of the locally dispatched PbMessage for normal sends. It stays
     * null until setFansColor is called.
     */
    private String mFansColor;


    public SpeakManager(Activity context, IWindowPopListener listener) {
        mContext = context;
        mWindowListener = listener;
        init();
    }

    /**
     * The order matters. initViews creates the views the other steps use, and initDatas runs last
     * so the restored draft passes through the watcher added in initEvents, which saves it again
     * and shows the send button.
     */
    private void init() {
        initViews();
        initPopWindow();
        initEvents();
        initDatas();
    }

    private void initDatas() {
        // Restores the draft that the text watcher saves on every change, and moves the cursor to
        // its end.
        String content = PrivatePreference.getString(PELROVEL_TAG_SPEAK, "");
        if (!TextUtils.isEmpty(content)) {
            mEtSpeak.setText(content);
            mEtSpeak.setSelection(mEtSpeak.length());
        }
    }

    private void initViews() {
        mContent = (KeyBoardRelativeLayout)
                ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.hani_include_speak, null);
        mEditLayout = mContent.findViewById(R.id.live_edit_layout);
        mSwitchHorn = (TapSwitchView) mContent.findViewById(R.id.live_edit_check_horn);
        mEtSpeak = (EditText) mContent.findViewById(R.id.live_edit_send_text);
        mSend = mContent.findViewById(R.id.live_edit_send_btn);
        mImm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initPopWindow() {
        // The popup must be focusable for the EditText to take keyboard input. The soft-input
        // flags show the keyboard and resize the window, and that resize is what the
        // KeyBoardRelativeLayout size listener watches.
        popWindow = new PopupWindow(mContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs on every dismissal, whether from hideSpeak or from the system, and passes the same
        // fixed 100 that showSpeak gives onWindowPop.
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mWindowListener != null) {
                    mWindowListener.onWindowDismiss(100);
                }
            }
        });
    }

    /**
     * Returns true on every path, so the editor action is always consumed. A global chat ban or
     * empty text stops it before the popup closes. From the statistic onward the popup is hidden
     * first, so a text that is too long still closes the popup, shows the toast and stays in the
     * field.
     */
    private boolean sendText() {
        // Dispatched before any check, so rejected attempts also produce an InteractionEvent.
        NotifyDispatcher.dispatch(new InteractionEvent());
        if (!getData().canSendChatMsg) {
            Toaster.showShortText(getData().getCanSendChatMsgAlert());
            return true;
        }

        final String text = mEtSpeak.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return true;
        }

        HashMap<String, String> paramsSendButton = new HashMap<>();
        paramsSendButton.put("roomid",mData.getRoomId());
        paramsSendButton.put("pub_type", pushType == 1 ? "5":"0");
        StatManager.getManager().trackEvent("honey_chat_keyboard_sendbutton", paramsSendButton);

        hideSpeak();

        // The horn limit is half the normal one, and the toast shows half the limit. For example,
        // with the horn off the limit is 80 and the message reports 40; with the horn on it is 40
        // and the message reports 20.
        int count = mSwitchHorn.isChecked() ? 40 : 80;
        if (text.length() < 1 || StringUtils.getTextLength(text) > count) {
            Toaster.showShortText(String.format(mContext.getString(R.string.error_send_text_length), count / 2));
            return true;
        }
        if (mData == null) {
            return true;
        }
        // Horn mode buys only the first hidden product, with the text attached. If there are no
        // hidden products it returns and leaves the text in place. The field is cleared only once
        // the purchase request has been started, which happens either directly or from the
        // pay-confirm dialog when confirmation is required.
        if (mSwitchHorn.isChecked()) {
            if (mData.getHiddenProducts() != null && mData.getHiddenProducts().size() > 0) {
                if (CommonHandler.needPayConfirm()) {
                    CommonHandler.showPayConfirmDialog(mContext, mData.getHiddenProducts().get(0).getPrice(),
                            mData.getRoomId(), mData.getShowId(), new PayAlertDialog.PayListener() {
                                @Override
                                public void payEnter(boolean confirm) {
                                    doRoomProductBuyspeRequest(mData.getHiddenProducts().get(0), text);
                                    mEtSpeak.setText("");
                                }
                            });
                } else {
                    doRoomProductBuyspeRequest(mData.getHiddenProducts().get(0), text);
                    mEtSpeak.setText("");
                }
            } else {
                return true;
            }

        } else {

            // Rate limit. With msginterval 3 the gap must exceed 3000 ms, so a last send at 10,000
            // ms and now at 12,500 ms gives 2500, which is not enough, and the alert is shown. The
            // default of -1 makes the first send pass. The absolute value means a stored time
            // ahead of the clock also counts by distance.
            boolean canSend = Math.abs(System.currentTimeMillis() - PrivatePreference.getLong("KEY_SHARED_TEXT_SEND_TIME", -1L)) > mData.getMsginterval() * 1000L;
            if (canSend) {
                // In official rooms ChatRepeatManager can refuse a text. The field is then cleared
                // without sending, and the send time is not updated.
                if (isOfficialLive && !ChatRepeatManager.getInstance().canSendMsg(text)) {
                    mEtSpeak.setText("");
                    Toaster.showShortResId(R.string.txt_repeat_alert);
                } else {
                    sendMessage(text);
                    mEtSpeak.setText("");
                    // The send time is stored only after an actual send, so refused or
                    // rate-limited attempts do not restart the interval.
                    PrivatePreference.putLong("KEY_SHARED_TEXT_SEND_TIME", System.currentTimeMillis());
                }

            } else {
                Toaster.showShortResId(R.string.txt_alert);
            }
        }

        return true;
    }

    private void initEvents() {
        mSend.setOnClickListener(new PelrovelOnClickListener("") {

            @Override
            public void doClick(View v, HashMap<String, String> paramMap) {
                sendText();
            }
        });
        // getDrawingRect gives the edit bar's size, and its origin is moved to the bar's screen
        // position so it can be compared with raw touch coordinates. A press outside the bar
        // closes the popup and consumes the touch; presses inside pass through.
        mContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect rect = new Rect();
                    mEditLayout.getDrawingRect(rect);
                    int[] location = new int[2];
                    mEditLayout.getLocationOnScreen(location);
                    rect.left = location[0];
                    rect.top = location[1];
                    rect.right += location[0];
                    rect.bottom += location[1];
                    if (!rect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY())) {
                        hideSpeak();
                        return true;
                    }
                }
                return false;
            }
        });
        mContent.setOnSizeChangedListener(new KeyBoardRelativeLayout.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                int screenHeight = PelrovelKit.getScreenHeight();
                // The threshold is 80% of the screen height; for a 2000 px screen that is 1600. A
                // shrink, or the first layout, to 1600 or less marks the keyboard as shown, while
                // a shrink that stays above 1600 is ignored.
                if (h < oldh || oldh == 0) {
                    if (h > screenHeight * 0.8f) {
                        return;
                    }
                    mInputMethodShown = true;
                } else {
                    // The popup closes only on growth from at most 1600 to at least 1600 while the
                    // keyboard was marked shown, so closing the keyboard also closes the popup.
                    if (oldh > screenHeight * 0.8f) {
                        return;
                    }
                    if (h < screenHeight * 0.8f) {
                        return;
                    }
                    if (mInputMethodShown) {
                        hideSpeak();
                    }
                }
            }
        });
        mEtSpeak.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the Enter key and the IME send action trigger sending. Every other action
                // is also consumed, because this method returns true in all cases.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_SEND) {
                    return sendText();
                }

                return true;
            }
        });
        mEtSpeak.addTextChangedListener(new TextWatcher());
        // Ignored until setData has run. The new state is persisted under key_danmaku_phone, which
        // setData reads back, and switching on is tracked with the room and show ids.
        mSwitchHorn.setOnSwitchStateChangeListener(new TapSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOpen) {
                if (mData == null) {
                    return;
                }
                PrivatePreference.putBoolean("key_danmaku_phone", isOpen);
                setSwitchHorn(isOpen);

                if (isOpen) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("roomid", mData.getRoomId());
                    hashMap.put("showid", mData.getShowId());

                    StatManager.getManager().trackEvent("ml_click_speaker", hashMap);
                }
            }
        });
    }

    /**
     * In horn mode the hint shows the first hidden product's price and takes a color derived from
     * its effect. Without a usable product both stay 0, and a color of 0 is fully transparent.
     * Normal mode restores the default hint and its color.
     */
    private void setSwitchHorn(boolean isOpen) {
        if (isOpen) {
            int price = 0;
            int color = 0;
            if (mData.getHiddenProducts() != null && mData.getHiddenProducts().size() > 0 && mData.getHiddenProducts().get(0) != null) {
                price = mData.getHiddenProducts().get(0).getPrice();
                color = PelrovelKit.getColorById(RandomColorUtil.getDanmakuColor(mData.getHiddenProducts().get(0).getNewEffect()));
            }
            mEtSpeak.setHint(String.format(mContext.getString(R.string.hint_product_horn_hint), price));
            mEtSpeak.setHintTextColor(color);
        } else {
            mEtSpeak.setHint(R.string.hint_edit_text);
            mEtSpeak.setHintTextColor(PelrovelKit.getColorById(R.color.hani_c01with70alpha));
        }
    }

    /**
     * Builds the outgoing IMRoomMessage with the user's current levels and room medals. It also
     * dispatches a PbMessage with the same text straight away, so it appears locally before the
     * network send, and then hands off to doSend.
     */
    public void sendMessage(String txt) {
        IMRoomMessage msg = MessageHelper.createTextMessage(txt
                , SimpleUser.getFortune2()
                , SimpleUser.getSFortune()
                , SimpleUser.getCharm2()
                , ""
                , mData == null ? null : LabelsDataManager.getInstance().getMedals(mData.getRoomId())
        );
        msg.setLevel(getData().getPushMode());
        NotifyDispatcher.dispatch(PbMessage.buildMessage(mData.getRoomId(), SimpleUser.getCharm2(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getDisplayNick(), txt, DownProtos.Msg.Message.Style.NORMAL_MSG, false, false, "", mData != null ? LabelsDataManager.getInstance().getMedals(mData.getRoomId()) : null, mFansColor));
        doSend(msg);
    }

    /**
     * The create time is stamped here. The message is queued for the network and dispatched
     * locally only when onBeforeMessageSend returns true.
     */
    private void doSend(IMRoomMessage msg) {
        msg.setCreateTime(new Date());
        if (onBeforeMessageSend(msg)) {
                doSaveAndSendMessageAsync(msg);
                MessageHelper.dispatchMessage(msg);
        }
    }

    private void doSaveAndSendMessageAsync(final IMRoomMessage msg) {
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                // Only messages of type 1 become a PbRoomTextMessageTask; any other type is
                // dropped silently. The work runs on the global thread pool, not the caller's
                // thread.
                if (msg.getMsgType() == 1) {
                    PbRoomTextMessageTask pbRoomTextMessageTask = new PbRoomTextMessageTask(msg);
                    PbSendTaskDispatcher.getInstance().send(pbRoomTextMessageTask);
                }

            }
        });
    }

    /**
     * Addresses the message to the current room on channel 2 with the user as sender, but only
     * when mData is set. This version always allows the send; subclasses can override it to refuse
     * one.
     */
    protected boolean onBeforeMessageSend(IMRoomMessage msg) {

        if (mData != null) {
            msg.setChannel(2);
            msg.setTargetId(mData.roomId);
            msg.setSender(SimpleUser.getUserId3());
        }
        return true;
    }

    public EditText getSpeakEditText() {
        return mEtSpeak;
    }

    public SpeakData getData() {
        return mData;
    }

    public void setFansColor(String color){
        mFansColor = color;
    }

    /**
     * The horn switch is shown only when there is at least one hidden product. The saved switch
     * state is applied to the switch only while it is visible, otherwise it is turned off. The
     * hint uses horn mode only while the switch is visible.
     */
    public void setData(SpeakData data) {
        // Passing null leaves the switch and hint as they were.
        mData = data;
        if (mData != null) {
            if (mData.getHiddenProducts() == null || mData.getHiddenProducts().size() == 0) {
                mSwitchHorn.setVisibility(View.GONE);
            } else {
                mSwitchHorn.setVisibility(View.VISIBLE);
            }
            boolean isOpen = PrivatePreference.getBoolean("key_danmaku_phone", false);
            isOpen = mSwitchHorn.getVisibility() == View.VISIBLE ? isOpen : false;
            mSwitchHorn.setOn(isOpen);
            setSwitchHorn(isOpen);
        }
    }

    public boolean isShowing() {
        return popWindow.isShowing();
    }

    /**
     * Showing again while already visible does nothing.
     */
    public void showSpeak(View parent) {
        if (isShowing()) {
            return;
        }
        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // The edit bar stays invisible for 400 ms while the popup and keyboard settle, then
        // becomes visible and its position is reported. The Handler is bound to the calling
        // thread's Looper, so this must be called on a thread that has one, such as the main
        // thread.
        mEditLayout.setAlpha(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mEditLayout.setAlpha(1);
                if (mWindowListener != null) {
                    int[] location = new int[2];
                    mEditLayout.getLocationOnScreen(location);
                    // Reports the space the input area takes from the bottom of the screen. For
                    // example, a 2000 px screen with the bar's top at 1200 and 8 dp equal to 24 px
                    // gives 776.
                    mWindowListener.onWindowPop(PelrovelKit.getScreenHeight() - location[1] - PelrovelKit.dpToPx(8), 100);
                }
            }
        }, 400);
    }

    public void hideSpeak() {
        if (mInputMethodShown) {
            mImm.hideSoftInputFromWindow(mEtSpeak.getWindowToken(), 0);
        }
        mInputMethodShown = false;
        // Dismissing fires the OnDismissListener set in initPopWindow.
        popWindow.dismiss();
    }

    private void executeBuyEmProduct(final String productId, final String roomId, final String showId, final String starId, final String users) {
        new ProductEmBuyRequest(productId, roomId, showId, starId, users,
                new ResponseWithErrorDataCallback<BuyEmProduct>() {

                    @Override
                    public void onSuccess(BuyEmProduct data) {
                        super.onSuccess(data);
                        if (data != null && data.getData() != null) {
                            SimpleUser.setFortune2(data.getData().getFortune());
                            SimpleUser.setSFortune(data.getData().getRichLevel());

                            IMRoomMessage msg = MessageHelper.createEmProductMessage(data, SimpleUser.getCharm2(), "", mData == null ? null : LabelsDataManager.getInstance().getMedals(mData.getRoomId()));
                            MessageHelper.dispatchMessage(msg);
                            ADTrackingUtil.trackPayment(SimpleUser.getUserId3(), data.getData().getTrade_no(), data.getData().getTotal_fee());
                        }

                    }

                    @Override
                    public void onError(int errno, String error, String data) {
                        // This check stands apart from the chain below, so errno 20405 shows the
                        // recharge dialog and then also falls through to super.onError. For 20406,
                        // the error body is parsed for its wallet and uniformPay fields, and a
                        // JSON parse failure is swallowed.
                        if (errno == 20405) {
                            CommonHandler.showRechargeDialog(mContext);
                        }
                        if (errno == 20406) {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String wallet = jsonObject.optString("wallet");
                                String uniformPay = jsonObject.optString("uniformPay");
                                CommonHandler.showFastRechargeDialog2(mContext, wallet, uniformPay, 20406);
                            } catch (Exception e) {
                            }
                        } else if (errno == 403) {
                            CommonHandler.showHttp403Dialog(mContext);
                        } else {
                            super.onError(errno, error);

                        }
                    }
                }).headSafeRequest();
    }

    public void setPushType(int pushType) {
        this.pushType          = pushType;
    }

    /**
     * 购买隐藏道具成功后发送弹幕消息
     */
    private void doRoomProductBuyspeRequest(final ProductListItem.ProductItem productItem, final String text) {
        // Sends the product id, room id, text and pushType.
        new RoomProductBuyspeRequest(productItem.getProduct_id(), mData.getRoomId(), text, "", pushType, new ResponseWithErrorDataCallback<RoomProductBuyspe>() {

            @Override
            public void onSuccess(RoomProductBuyspe data) {
                super.onSuccess(data);
                // The broadcast runs only when the response carries a non-empty product id. It
                // dispatches a PbBiliBili with the effect's images, or an empty list when there
                // are none, and a BILIBILI-style PbMessage using the returned text and nick color.
                // A thumbs event follows only when star_thumbs is positive, and the payment is
                // tracked last.
                if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getProduct_id())) {
                    List lists = new ArrayList<>();

                    if (data.getData().getEffect() != null && data.getData().getEffect().getBiliImgs() != null) {
                        lists = data.getData().getEffect().getBiliImgs();
                    }
                    NotifyDispatcher.dispatch(PbBiliBili.createBiliBili(mData.getRoomId(), SimpleUser.getUserId3(), productItem.getProduct_id(), SimpleUser.getDisplayNick(),
                            data.getData().getText(), !TextUtils.isEmpty(SimpleUser.getUserPhoto2()) ? SimpleUser.getUserPhoto2() : "", data.getData().getStarid(), data.getData().getBackground_img(), data.getData().getText_color(), data.getData().is_stroke(), data.getData().getTextImgURL(), data.getData().getEflag(), lists));

                    NotifyDispatcher.dispatch(PbMessage.buildMessage(mData.getRoomId(), SimpleUser.getCharm2(), SimpleUser.getFortune2(), SimpleUser.getSFortune(), SimpleUser.getDisplayNick(), data.getData().getText(), DownProtos.Msg.Message.Style.BILIBILI_MSG, false, false, "", mData == null ? null : LabelsDataManager.getInstance().getMedals(mData.getRoomId()), data.getData().getNick_color()));

                    if (data != null && data.getData() != null && data.getData().getStar_thumbs() > 0) {
                        NotifyDispatcher.dispatch(PbRoomMsgUtil.createPbThumbs(data, mData.getRoomId(), productItem));
                    }
                    ADTrackingUtil.trackPayment(SimpleUser.getUserId3(), data.getData().getTrade_no(), data.getData().getTotal_fee());
                }
            }

            @Override
            public void onError(int errno, String error, String data) {

                // Handled as in executeBuyEmProduct, except that errno 20600 is ignored with no
                // message and 403 gets no special dialog.
                if (errno == 20405) {
                    CommonHandler.showRechargeDialog(mContext);
                }
                if (errno == 20406) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String wallet = jsonObject.optString("wallet");
                        String uniformPay = jsonObject.optString("uniformPay");
                        CommonHandler.showFastRechargeDialog2(mContext, wallet, uniformPay, 20406);
                    } catch (Exception e) {
                    }
                } else if (errno == 20600) {

                } else {
                    super.onError(errno, error);
                }
            }
        }).headSafeRequest();
    }

    /**
     * Per-room settings that decide whether and how chat can be sent. canSendChatMsg defaults to
     * true, so chat is allowed until it is set otherwise.
     */
    public static class SpeakData {
        String roomId;
        String showId;
        String starId;
        boolean isNewIm;
        long msginterval;
        boolean canSendChatMsg = true;
        String  canSendChatMsgAlert = "";
        int     pushMode;

        /**
         * Resets the room ids, the interval, the hidden products and pushMode only. starId,
         * isNewIm, canSendChatMsg and its alert keep their values.
         */
        public void clear() {
            roomId = "";
            showId = "";
            msginterval = 0;
            hiddenProducts = null;
            pushMode = 0;
        }

        List<ProductListItem.ProductItem> hiddenProducts;

        public boolean isCanSendChatMsg() {
            return canSendChatMsg;
        }

        public void setCanSendChatMsg(boolean canSendChatMsg) {
            this.canSendChatMsg = canSendChatMsg;
        }

        public String getCanSendChatMsgAlert() {
            return canSendChatMsgAlert;
        }

        public void setCanSendChatMsgAlert(String canSendChatMsgAlert) {
            this.canSendChatMsgAlert = canSendChatMsgAlert;
        }

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getShowId() {
            return showId;
        }

        public void setShowId(String showId) {
            this.showId = showId;
        }

        public String getStarId() {
            return starId;
        }

        public void setStarId(String starId) {
            this.starId = starId;
        }

        public boolean isNewIm() {
            return isNewIm;
        }

        public void setNewIm(boolean isNewIm) {
            this.isNewIm = isNewIm;
        }

        public long getMsginterval() {
            return msginterval;
        }

        public void setMsginterval(long msginterval) {
            this.msginterval = msginterval;
        }

        public List<ProductListItem.ProductItem> getHiddenProducts() {
            return hiddenProducts;
        }

        public void setHiddenProducts(List<ProductListItem.ProductItem> hiddenProducts) {
            this.hiddenProducts = hiddenProducts;
        }

        public int getPushMode() {
            return pushMode;
        }

        public void setPushMode(int pushMode) {
            this.pushMode = pushMode;
        }
    }

    /**
     * Saves the draft on every change and enforces the length limit after each edit.
     */
    private class TextWatcher extends TextWatcherAdapter {
        private String temp = null;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Holds the full new text, so afterTextChanged can compare it with the cut result.
            temp = s.toString();
            PrivatePreference.putString(PELROVEL_TAG_SPEAK, temp);
        }

        @Override
        public void afterTextChanged(Editable s) {
            String result = "";
            if (!TextUtils.isEmpty(temp)) {
                // The cut length is 40 in horn mode and 80 otherwise. When cutting changes the
                // text it shows a toast and sets the shorter text, which runs this watcher again.
                // On that pass the text already fits, so it does not loop.
                result = StringUtils.cutText(temp, mSwitchHorn.isChecked() ? 40 : 80);
                if (!TextUtils.isEmpty(result) && !result.equals(temp)) {
                    Toaster.showShort(mSwitchHorn.isChecked() ? mContext.getText(R.string.error_send_horn_text) : mContext.getText(R.string.error_send_normal_text));
                    mEtSpeak.setText(result);
                    mEtSpeak.setSelection(result.length());
                }
            }
            // result stays empty when the text is empty, so clearing the field after a send also
            // hides the send button.
            mSend.setVisibility(!TextUtils.isEmpty(result) ? View.VISIBLE : View.GONE);
        }
    }

    public void setOfficialLive(boolean officialLive) {
        isOfficialLive = officialLive;
    }
}
