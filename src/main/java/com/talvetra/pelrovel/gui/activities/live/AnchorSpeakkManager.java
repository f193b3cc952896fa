/*
 * Runs a bottom popup where a room host edits the room title, announcement, priority bullet price,
 * speaking-time slot, earphone switch and background alert switch, then sends them to the server.
 * The caller passes data through setData, may register an AnchorSpeakCallBack, and then calls
 * showAnchorSpeak. That call fills the widgets from the data, attaches listeners and shows the
 * popup. The listeners store the user's choices in fields such as mCurrentPriceId,
 * mCurentSpeakSelectValue, mEarPhoneSelectValue and mRadioTipValue, and saveInfo reads them to
 * build UpdateRoomOptionsRequest. A size listener hides the lower controls while the content view
 * is shrunk, which it treats as the soft keyboard being open, and restores them afterwards.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UpdateRoomOptionsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.KeyboardUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.util.PbRoomMsgUtil;
import com.talvetra.pelrovel.gui.common.adapter.TextWatcherAdapter;
import com.talvetra.pelrovel.gui.common.view.KeyBoardRelativeLayout;
import com.talvetra.pelrovel.gui.common.view.ShSwitchView;
import com.talvetra.pelrovel.sdk.R;

/**
 * One instance inflates its layout and builds one PopupWindow in the constructor, then reuses both
 * for every later showAnchorSpeak.
 */
public class AnchorSpeakkManager {

    private String mRoomId;
    private String mCurrentPriceId;
    private SeekBar mSeekBarTime;
    /**
     * Set to true when the content view shrinks and to false in hideAnnouncement; the controls
     * hidden for the keyboard are restored only while it is true.
     */
    boolean showKeyboard;
    EditText mEtAnnouncement;              //公告内容
    EditText mEtTitle;              //房间标题
    View mAnnouncementLayout;
    PopupWindow mPopupWindow;          //弹出框
    KeyBoardRelativeLayout mContentView;
    ProfileOptionsEntity.DataBean mData;
    private AnchorSpeakCallBack mCallBack;
    private TextView mTvPriceDesc;
    private Button mBtnSave;
    private RadioGroup mRgPrice;
    /**
     * Holds three fixed price buttons. fillDanmuDataUi tags each visible button with its bullet
     * list entry, and the price listener reads the product id back from that tag.
     */
    private RadioButton[] mRbPrices = new RadioButton[3];
    private TextView mPriceDesc; //公告标题
    /**
     * Labels for the three speaking-time stops of mSeekBarTime, filled from the speak list names.
     */
    private TextView[] mTvTimes = new TextView[3];
    private ShSwitchView mSwSpeaker;
    /**
     * Both runnables are posted on mBtnSave, and each post first removes the other one, so only
     * the latest show-or-hide of the lower controls takes effect.
     */
    private Runnable mGoneRunnable;
    private Runnable mVisableRunnable;
    private View mLayoutSb;
    private View mLayoutEarPhone;
    private View mLayoutSk;
    private ShSwitchView mSwitcherEarPhone;
    /**
     * Chooses between the radio and the normal earphone value from the data, and shows or hides
     * the radio tip layout.
     */
    private boolean mRadioMode;
    /**
     * Height in dp of the expanded seekbar layout; it is converted with dp2px before it is used.
     */
    private static final int SPEAK_SEEKBAR = 90; //dp
    /**
     * Seekbar maximum; getRealProgressValue snaps progress to the stops 0, 100 and 199 within it.
     */
    private static final int MAX_PROGRESS = 200;
    /**
     * Records the product id that was selected when fillDanmuDataUi last ran.
     */
    private String mOldPriceId;
    /**
     * A value of -1 means the speaking-time switch is off; any other value is the value of the
     * chosen speak list entry, and it is sent as is in the save request.
     */
    private int mCurentSpeakSelectValue = -1;
    private View mRadioSettingLayout;
    private ShSwitchView mSwitcherRadioTip;
    private int mEarPhoneSelectValue = 0; //0 是 关 1 是开
    /**
     * Starts at 1, is overwritten by the data's background alert in fillSpeakerMangeUi, and then
     * follows the radio tip switch as 1 or 0.
     */
    private int mRadioTipValue = 1;
    /**
     * initEvents runs on every show. The other listeners are set through setters and so are
     * replaced, but text watchers accumulate, so this flag makes sure they are added only once.
     */
    private boolean mTextWatchersAdded;
    Context mContext;

    /**
     * Inflates and configures the popup at once; setData must be called before showAnchorSpeak, or
     * that call does nothing.
     */
    public AnchorSpeakkManager(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initData();
    }

    private void initView() {
        mContentView = (KeyBoardRelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.hani_layout_author_speak, null);
        mEtAnnouncement = (EditText) mContentView.findViewById(R.id.et_author_aunnouncement);
        mEtTitle = (EditText) mContentView.findViewById(R.id.et_title);
        mAnnouncementLayout = mContentView.findViewById(R.id.rl_announcement);
        mRgPrice = (RadioGroup) mContentView.findViewById(R.id.rg_price);
        mTvPriceDesc = (TextView) mContentView.findViewById(R.id.tv_danmu_desc);

        mRbPrices[0] = (RadioButton) mContentView.findViewById(R.id.ck_price_0);
        mRbPrices[1] = (RadioButton) mContentView.findViewById(R.id.ck_price_1);
        mRbPrices[2] = (RadioButton) mContentView.findViewById(R.id.ck_price_2);

        mSwSpeaker = (ShSwitchView) mContentView.findViewById(R.id.switch_speak_setting);

        mTvTimes[0] = (TextView) mContentView.findViewById(R.id.tv_seekbar_time_0);
        mTvTimes[1] = (TextView) mContentView.findViewById(R.id.tv_seekbar_time_1);
        mTvTimes[2] = (TextView) mContentView.findViewById(R.id.tv_seekbar_time_2);

        mSeekBarTime = (SeekBar) mContentView.findViewById(R.id.seekbar_time);
        mBtnSave = (Button) mContentView.findViewById(R.id.btn_save);
        mLayoutSb = mContentView.findViewById(R.id.layout_seekbar);
        mRadioSettingLayout = mContentView.findViewById(R.id.layout_radio_tip_setting);
        mLayoutSk = mContentView.findViewById(R.id.layout_speak_setting);
        mLayoutEarPhone = mContentView.findViewById(R.id.layout_earphone_setting);
        mSwitcherEarPhone = (ShSwitchView) mContentView.findViewById(R.id.switch_earphone);

        mPriceDesc = (TextView) mContentView.findViewById(R.id.tv_price_desc);
        // The popup is full width, wraps its height and is focusable, so the EditTexts inside it
        // can take keyboard input.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT, true);
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        // A background drawable is set so that touches outside the popup can dismiss it together
        // with setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // With ADJUST_RESIZE the popup resizes when the keyboard opens, which is what triggers the
        // OnSizeChangedListener attached in initEvents.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setAnimationStyle(R.style.LiveSlideNormalAnimation); // 设置动画
        mSwitcherRadioTip = (ShSwitchView) mContentView.findViewById(R.id.switch_radio_tip);

    }

    private void initData() {

    }

    /**
     * Called from every showAnchorSpeak after the fill methods, so the fields they set are already
     * in place before the listeners start changing them.
     */
    private void initEvents() {
        mRgPrice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // When the bullet has no remaining times and its index fits the array, any change
                // is undone by re-checking the button at the server's index, and the bullet text
                // is shown as a toast; in that case mCurrentPriceId does not change.
                if (mData.getBullet() != null && mData.getBullet().getRemaintimes() <= 0 && mData.getBullet().getIndex() < mRbPrices.length) {
                    mRbPrices[mData.getBullet().getIndex()].setChecked(true);
                    if (!TextUtils.isEmpty(mData.getBullet().getText())) {
                        Toaster.showShortText(mData.getBullet().getText());
                    }
                } else {
                    //设置点击价格后的行为
                    for (int i = 0; i < mRbPrices.length; i++) {
                        RadioButton priceButton = mRbPrices[i];
                        if (priceButton.getId() == checkedId) {
                            if (priceButton.getTag() != null) {
                                ProfileOptionsEntity.DataBean.BulletBean.ListBean data = (ProfileOptionsEntity.DataBean.BulletBean.ListBean) priceButton.getTag();
                                mCurrentPriceId = data.getProductid();
                            }
                        }
                    }
                }
            }
        });

        mSwSpeaker.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn, boolean fromUser) {
                // Turning the switch on expands the seekbar and takes the value at its current
                // stop; turning it off collapses the seekbar and stores -1.
                if (isOn) {
                    showSpeadSeeBar();
                    int[] value = getRealProgressValue(mSeekBarTime.getProgress());
                    mCurentSpeakSelectValue = value[0];
                } else {
                    hideSpeadSeeBar();
                    mCurentSpeakSelectValue = -1;
                }
            }
        });

        mSwitcherEarPhone.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn, boolean fromUser) {
                mEarPhoneSelectValue = isOn ? 1 : 0;
            }
        });

        if (!mTextWatchersAdded) {
            mTextWatchersAdded = true;
            /** 公告输入内容检测 */
            mEtAnnouncement.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    String inputStr = s.toString();
                    // The cut length defaults to 40 and becomes twice the notice text_count when
                    // that is positive. The toast shows len / 2, so a text_count of 15 gives a cut
                    // length of 30 and a message showing 15.
                    int len = 40;
                    if (mData != null && mData.getNotice() != null && mData.getNotice().getText_count() > 0) {
                        len = mData.getNotice().getText_count() * 2;
                    }
                    if (!TextUtils.isEmpty(inputStr)) {
                        String cutString = StringUtils.subStringByLength(inputStr, len);
                        if (!TextUtils.isEmpty(cutString)) {
                            // The field is rewritten only when truncation changed the text. The
                            // setText call re-enters afterTextChanged, but the new text then
                            // equals its own cut, so it does not loop, and the cursor is moved to
                            // the end.
                            if (!inputStr.equals(cutString)) {
                                Toaster.showShortText(String.format(mContentView.getResources().getString(R.string
                                        .error_anchor_speak_horn_text), len / 2));
                                mEtAnnouncement.setText(cutString);
                                mEtAnnouncement.setSelection(cutString.length());
                            }
                        }
                    }
                }

            });

            mEtTitle.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable s) {
                    String inputStr = s.toString();
                    // The title uses a fixed cut length of 24, so its toast reports 12.
                    int len = 24;
                    if (!TextUtils.isEmpty(inputStr)) {
                        String cutString = StringUtils.subStringByLength(inputStr, len);
                        if (!TextUtils.isEmpty(cutString)) {
                            if (!inputStr.equals(cutString)) {
                                Toaster.showShortText(String.format(mContentView.getResources().getString(R.string
                                        .error_anchor_speak_horn_text), len / 2));
                                mEtTitle.setText(cutString);
                                mEtTitle.setSelection(cutString.length());
                            }
                        }
                    }
                }
            });
        }

        mSeekBarTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the thumb snaps to a stop. For example, a release at 120 selects the
                // second speak entry's value and sets progress to 100.
                int[] value = getRealProgressValue(seekBar.getProgress());
                mCurentSpeakSelectValue = value[0];
                mSeekBarTime.setProgress(value[1]);
            }
        });

        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The announcement layout's bounds are taken in screen coordinates so they can be
                // compared with the event's raw coordinates.
                int[] loc = new int[2];
                mAnnouncementLayout.getLocationOnScreen(loc);
                int left = loc[0];
                int top = loc[1];
                int right = loc[0] + mAnnouncementLayout.getWidth();
                int bottom = loc[1] + mAnnouncementLayout.getHeight();

                // A touch outside those bounds dismisses the popup and clears both fields, and
                // returns true to consume the event. Both fields are filled again from mData on
                // the next show, but the announcement only when the notice text is non-empty.
                if (!(event.getRawX() > left && event.getRawX() < right && event.getRawY() > top &&
                        event.getRawY() < bottom)) {
                    hideAnnouncement();
                    //返回false会弹起软键盘
                    mEtAnnouncement.setText("");
                    mEtTitle.setText("");
                    return true;
                }
                return false;
            }
        });

        mContentView.setOnSizeChangedListener(new KeyBoardRelativeLayout.OnSizeChangedListener() {

            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                // The screen height is read into curBrightness and used as the threshold for the
                // growth checks below.
                int curBrightness = PelrovelKit.getScreenHeight();

                // A shrink, or the first layout with oldh 0, is treated as the keyboard opening.
                // The hiding runnable is posted only when oldh is not 0, so the first layout does
                // not hide the controls.
                if (h < oldh || oldh == 0) {
                    showKeyboard = true;
                    mVisableRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mLayoutSb.setVisibility(View.GONE);
                            mBtnSave.removeCallbacks(mGoneRunnable);
                            mBtnSave.setVisibility(View.GONE);
                            mLayoutSk.setVisibility(View.GONE);
                            mLayoutEarPhone.setVisibility(View.GONE);
                        }
                    };
                    mBtnSave.removeCallbacks(mGoneRunnable);
                    if (oldh != 0) {
                        //软键盘弹起，如果尚未初始化则不执行
                        mBtnSave.postDelayed(mVisableRunnable, 0);
                    }
                } else if (h >= oldh) {
                    // A growth is acted on only when the height goes from at most 80% of the
                    // screen to at least 80%. With a 2000px screen, oldh 1200 and h 1700 pass,
                    // while oldh 1700 returns early.
                    if (oldh > curBrightness * 0.8F) {
                        return;
                    }
                    if (h < curBrightness * 0.8F) {
                        return;
                    }

                    // The controls are restored only if a shrink was seen since the last dismiss,
                    // and any pending hide is cancelled first.
                    if (showKeyboard) {
                        mGoneRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (mBtnSave != null && mLayoutSb != null) {
                                    mBtnSave.setVisibility(View.VISIBLE);
                                    mLayoutSb.setVisibility(View.VISIBLE);
                                    mLayoutSk.setVisibility(View.VISIBLE);
                                    mLayoutEarPhone.setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        mBtnSave.removeCallbacks(mVisableRunnable);
                        mBtnSave.postDelayed(mGoneRunnable, 0);
                    }
                }

            }
        });

        mBtnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        });

        mSwitcherRadioTip.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn, boolean fromUser) {
                mRadioTipValue = isOn ? 1 : 0;
            }
        });

    }

    /**
     * Only stores the values; nothing is drawn until showAnchorSpeak. A null data makes
     * showAnchorSpeak return at once.
     */
    public void setData(ProfileOptionsEntity.DataBean data, String roomId, boolean isRadioMode) {
        mData = data;
        mRoomId = roomId;
        mRadioMode = isRadioMode;
    }

    private void hideAnnouncement() {
        // Resets the keyboard flag so that a later growth does not restore controls for a popup
        // that was closed.
        showKeyboard = false;
        KeyboardUtil.hideSoftKeyboard(mEtAnnouncement);
        mPopupWindow.dismiss();
    }

    private boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void showAnchorSpeak(View parent) {

        // Does nothing while the popup is already showing or before setData has supplied data.
        if (isShowing() || mData == null) {
            return;
        }
        fillDanmuDataUi();
        fillAnnouncementUi();
        fillSpeakerMangeUi();
        if (!TextUtils.isEmpty(mData.getRoomTitle())) {
            mEtTitle.setText(mData.getRoomTitle());
        }
        initEvents();
        // The lower controls are made visible again because a keyboard session during an earlier
        // show may have left them hidden.
        mBtnSave.setVisibility(View.VISIBLE);
        mLayoutSb.setVisibility(View.VISIBLE);
        mLayoutSk.setVisibility(View.VISIBLE);
        mLayoutEarPhone.setVisibility(View.VISIBLE);
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        mRadioSettingLayout.setVisibility(mRadioMode ? View.VISIBLE : View.GONE);
    }

    /* 填充优先弹幕的内容 ui */
    private void fillDanmuDataUi() {
        // Without a bullet list the price buttons keep whatever state they had before.
        if (mData.getBullet() == null || mData.getBullet().getList() == null) {
            return;
        }
        if (!TextUtils.isEmpty(mData.getBullet().getText_desc())) {
            mTvPriceDesc.setText(mData.getBullet().getText_desc());
        }
        // Only three slots exist: list entries beyond the third are ignored, and slots without an
        // entry are hidden. The slot equal to the bullet index is checked, but its price ids are
        // set only when that index lies inside the list.
        for (int i = 0; i < 3; i++) {
            if (i >= mData.getBullet().getList().size()) {
                mRbPrices[i].setVisibility(View.GONE);
            } else {
                ProfileOptionsEntity.DataBean.BulletBean.ListBean danmu = mData.getBullet().getList().get(i);
                mRbPrices[i].setVisibility(View.VISIBLE);
                mRbPrices[i].setTag(danmu);
                mRbPrices[i].setText(TextUtils.isEmpty(danmu.getDesc()) ? "" : danmu.getDesc());
            }
            if (mData.getBullet().getIndex() == i) {
                if (i < mData.getBullet().getList().size()) {
                    mCurrentPriceId = mData.getBullet().getList().get(i).getProductid();
                    mOldPriceId = mData.getBullet().getList().get(i).getProductid();
                }
                mRbPrices[i].setChecked(true);
            } else {
                mRbPrices[i].setChecked(false);
            }
        }
    }

    /* 填充公告内容 ui */
    private void fillAnnouncementUi() {
        if (mData.getNotice() == null) {
            return;
        }
        // The title string is formatted with the notice's text_count.
        String horn_title_text = mContentView.getResources().getString(R.string.hani_menu_announcement_title2);
        String format = String.format(horn_title_text, mData.getNotice().getText_count());
        mPriceDesc.setText(format);
        if (!TextUtils.isEmpty(mData.getNotice().getText())) {
            mEtAnnouncement.setText(mData.getNotice().getText());
            mEtAnnouncement.setSelection(mEtAnnouncement.getText().length());
        }
    }

    /* 填充麦位设置 ui */
    private void fillSpeakerMangeUi() {
        if (mData.getSpeak() == null || mData.getSpeak().getList() == null) {
            return;
        }
        // A select of -1 means speaking time is off, so the switch is turned off and the seekbar
        // layout is collapsed to height 0 without animation.
        mCurentSpeakSelectValue = mData.getSpeak().getSelect();
        if (mData.getSpeak().getSelect() == -1) {
            mSwSpeaker.setOn(false);
            ViewGroup.LayoutParams p = mLayoutSb.getLayoutParams();
            p.height = 0;
            mLayoutSb.setLayoutParams(p);
        }

        mEarPhoneSelectValue = mRadioMode ? mData.getRadioEarPhone() : mData.getEarPhone();
        mSwitcherEarPhone.setOn(mEarPhoneSelectValue == 1);
        for (int i = 0; i < 3; i++) {
            if (i >= mData.getSpeak().getList().size()) {
                mTvTimes[i].setVisibility(View.GONE);
            } else {
                ProfileOptionsEntity.DataBean.SpeakBean.ListBeanX speakList = mData.getSpeak().getList().get(i);
                // The entry whose value matches select turns the switch on, sets the seekbar
                // maximum, and snaps progress from i * 100. So i = 0 gives 0, i = 1 gives 100, and
                // i = 2 gives 200, which snaps to 199. The layout is then expanded to 90dp.
                if (mData.getSpeak().getSelect() == speakList.getValue()) {
                    mSwSpeaker.setOn(true);
                    //初始化进度
                    mSeekBarTime.setMax(MAX_PROGRESS);
                    int[] progress = getRealProgressValue(i * 100);
                    mSeekBarTime.setProgress(progress[1]);
                    ViewGroup.LayoutParams p = mLayoutSb.getLayoutParams();
                    p.height = dp2px(SPEAK_SEEKBAR);
                    mLayoutSb.setLayoutParams(p);
                }

                mTvTimes[i].setVisibility(View.VISIBLE);
                mTvTimes[i].setText(speakList.getName());
            }
        }
        // The alert switch is on only when the background alert is exactly 1, and the stored value
        // takes the data's number unchanged.
        mSwitcherRadioTip.setOn(mData.getBackgroundAlert() == 1 ? true : false);
        mRadioTipValue = mData.getBackgroundAlert();
    }


    public void setAnnouncementCallBack(AnchorSpeakCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 显示麦位滑竿
     */
    private void showSpeadSeeBar() {

        // The height grows from 0 to 90dp over 300ms while alpha is held at 0; when that ends,
        // alpha fades to 1 over 300ms. A cancel restores alpha to 1 so the layout does not stay
        // transparent.
        mLayoutSb.clearAnimation();
        ValueAnimator animator = ValueAnimator.ofInt(0, dp2px(SPEAK_SEEKBAR));
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams p = mLayoutSb.getLayoutParams();
                p.height = (Integer) animation.getAnimatedValue();
                mLayoutSb.setLayoutParams(p);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mLayoutSb.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(mLayoutSb, "alpha", 0, 1);
                alpha.setDuration(300);
                alpha.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mLayoutSb.setAlpha(1);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mLayoutSb.setAlpha(0);
        animator.start();
    }

    private void hideSpeadSeeBar() {
        // The layout becomes invisible at once, and its height shrinks from its current value to 0
        // over 250ms.
        mLayoutSb.clearAnimation();
        ValueAnimator animator = ValueAnimator.ofInt(mLayoutSb.getHeight(), 0);
        animator.setDuration(250);
        mLayoutSb.setVisibility(View.INVISIBLE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams p = mLayoutSb.getLayoutParams();
                p.height = (Integer) animation.getAnimatedValue();
                mLayoutSb.setLayoutParams(p);
            }
        });
        animator.start();
    }

    private void saveInfo() {


        // Both texts are trimmed before sending, and the trimmed notice is also what the callback
        // receives.
        final String notice = mEtAnnouncement.getText().toString().trim();

        final String title = mEtTitle.getText().toString().trim();
        // The request carries every value tracked by the listeners as it stands at the moment of
        // the click. Nothing is sent when a text watcher or a switch changes; only this button
        // sends.
        new UpdateRoomOptionsRequest(mRoomId, title, notice, mCurrentPriceId, mCurentSpeakSelectValue, mEarPhoneSelectValue, mRadioTipValue, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                // On success the popup is dismissed, the callback receives the notice and whether
                // the earphone switch is on, and the server message is shown if one is present. A
                // non-empty title is also dispatched as a room top-title message, and the alert
                // value is written back into mData so the next show reflects it.
                super.onSuccess(data);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                if (mCallBack != null) {
                    mCallBack.onPostSuccess(notice, mEarPhoneSelectValue == 1);
                }
                if (data != null && !TextUtils.isEmpty(data.getEm())) {
                    Toaster.showShortText(data.getEm());
                }
                if (!TextUtils.isEmpty(title)) {
                    NotifyDispatcher.dispatch(PbRoomMsgUtil.createPbTopTitle(title));
                }
                if (mData != null) {
                    mData.setBackgroundAlert(mRadioTipValue);
                }
            }

            @Override
            public void onError(int i, String error) {
                super.onError(i, error);
                // On failure the popup stays open with the user's input, and only a non-empty
                // error is shown.
                if (!TextUtils.isEmpty(error)) {
                    Toaster.showShortText(error);
                }
            }
        }).headSafeRequest();
    }

    /**
     * Implemented by the screen that owns this manager and invoked only after a successful save.
     */
    public interface AnchorSpeakCallBack {
        void onPostSuccess(String text, boolean isEarPhone);
    }


    /**
     * dp转px
     *
     * @param dp dp值
     * @return int, px值
     */
    private int dp2px(int dp) {
        // The result is truncated, so 90dp at a density of 2.75 gives 247.5, which becomes 247px.
        float density = mContentView.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * 根据滑竿的进度获取对应的进度，
     *
     * @param progress seekbar的进度
     * @return 0表示选中的value,1 表示应该设置的progress
     */
    private int[] getRealProgressValue(int progress) {
        // The index into the speak list comes from the progress: up to 50 gives 0, 51 to 150 gives
        // 1, and above 150 gives 2. The matching progress is 0, 100 or 199. When the list is
        // missing or too short for that index, the value is -1. For example, progress 160 with a
        // two-entry list returns -1 and 199.
        int[] result = new int[2];
        //没有选中
        result[0] = -1;
        //进度在0到50之间取第一个，50到150之间取第二个，150以上取第三个
        if (progress <= 50) {
            //sk已经选中，但是当前的选择时间是没有选择，所以，默认给从服务端返回的list默认的第一个
            if (mData != null && mData.getSpeak() != null && mData
                    .getSpeak().getList() != null && mData.getSpeak().getList().size() > 0) {
                result[0] = mData.getSpeak().getList().get(0).getValue();
            } else {
                result[0] = -1;
            }
            result[1] = 0;
        } else if (progress > 50 && progress <= 150) {
            if (mData != null && mData.getSpeak() != null && mData
                    .getSpeak().getList() != null && mData.getSpeak().getList().size() > 1) {
                result[0] = mData.getSpeak().getList().get(1).getValue();
            } else {
                result[0] = -1;
            }
            result[1] = 100;
        } else {
            if (mData != null && mData.getSpeak() != null && mData
                    .getSpeak().getList() != null && mData.getSpeak().getList().size() > 2) {
                result[0] = mData.getSpeak().getList().get(2).getValue();
            } else {
                result[0] = -1;
            }
            result[1] = 199;
        }
        return result;
    }
}
