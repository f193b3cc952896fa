/*
 * Shows one short-lived banner in a live room and animates it in and out; the banner is either a
 * user's room-entry notice or a purchase notice. show sends an EnterModel down one of two paths.
 * Each path clears the old children, records the payload and current type, and rebuilds the layout
 * through initView. It then binds the payload and starts the in-animation if nothing is already
 * showing. When the in-animation ends, a WHAT_HIDE message is queued for displayPeriod
 * milliseconds; the handler then calls dismissIfShowing, and the out-animation's end reports
 * onAnimEnd and resets currentType.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuyNotice;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.emotion.GifLoadUtils;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EnterView extends FrameLayout {

    /**
     * Message code that the handler treats as the signal to start the out-animation.
     */
    private static final int WHAT_HIDE = 1;
    /**
     * Display time in milliseconds used until a payload sets displayPeriod from its own period.
     */
    private static final int DEFAULT_PERIOD = 3000;
    /**
     * Tag passed to GifLoadUtils.loadGif when the privilege background image is loaded.
     */
    public final String enterGifBg = "enter_gif_bg";

    private PelrovelImageView avatarView;
    private EmoteTextView textView;
    private LabelsView labelsView;
    private View backgroundView, rootView;
    private GifImageView giftBgView;
    private ImageView hideView;
    private TextView tipView;
    private Animation inAnimation, outAnimation;
    private RelativeLayout avatarLayout;

    private Context context;
    private String sourceTag;
    private BuyNoticeView buyNoticeView;
    private BuyNoticeManager buyNoticeManager;

    private PbBuyNotice buyNotice;

    private PbEnterRoom enterRoom;
    Log4Android logger = new Log4Android(this);
    /**
     * Entry backgrounds used when the fortune level leads, picked by setBgByLevel with the message
     * level minus one as the index.
     */
    public int[] defaultBgIds = {
            R.drawable.hani_bg_join_1,
            R.drawable.hani_bg_join_2,
            R.drawable.hani_bg_join_3,
            R.drawable.hani_bg_join_4,
            R.drawable.hani_bg_join_5
    };
    /**
     * Charm-led counterpart of defaultBgIds. Its first entry is also the background when both the
     * charm and fortune levels are zero or below.
     */
    public int[] charmBgIds = {
            R.drawable.hani_bg_join_c_1,
            R.drawable.hani_bg_join_c_2,
            R.drawable.hani_bg_join_c_3,
            R.drawable.hani_bg_join_c_4,
            R.drawable.hani_bg_join_c_5
    };

    /**
     * The self-entry tip is shown at most this many times per user. The count lives in
     * PrivatePreference under SP_ENTER_TIP_KEY followed by the user id.
     */
    private static final int MAX_TIP_COUNT = 3;
    private static final String SP_ENTER_TIP_KEY = "sp_enter_tip";

    /**
     * No constructor builds children. Every view field stays null until show runs initView, so
     * setText and setBgLevel need a prior show.
     */
    public EnterView(Context context) {
        super(context);

    }

    public EnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EnterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Rebuilds the child views for the current payload. It must run after removeAllViews and after
     * currentType and enterRoom are set, because the layout choice reads enterRoom and the
     * visibility step reads currentType. The animations are loaded fresh on each call, and
     * bindListeners attaches listeners to the new objects.
     */
    private void initView(Context context) {

        resetLayoutHeight();

        this.context = context;
        // Privilege rooms, meaning a positive privilege value with a background image, get the
        // gift layout; every other case gets the plain entry layout.
        if (isPrivilegeRoom(enterRoom)) {
            PelrovelKit.getLayoutInflater().inflate(
                    R.layout.hani_gift_enter_layout, this);
        } else {
            PelrovelKit.getLayoutInflater().inflate(
                    R.layout.hani_enter_layout, this);
        }

        buyNoticeView = (BuyNoticeView) findViewById(R.id.buy_notice_view);
        avatarView = (PelrovelImageView) findViewById(R.id.enter_avatar);
        avatarLayout = (RelativeLayout) findViewById(R.id.enter_avatar_layout);
        hideView = (ImageView) findViewById(R.id.enter_hide);
        textView = (EmoteTextView) findViewById(R.id.enter_text);
        labelsView = (LabelsView) findViewById(R.id.enter_labels);
        backgroundView = findViewById(R.id.enter_background);
        tipView = (TextView) findViewById(R.id.enter_tip);
        rootView = findViewById(R.id.enter_root);
        giftBgView = (GifImageView) findViewById(R.id.enter_gift_background);
        // Enter mode hides the purchase banner. Purchase mode hides the tip and the entry row and
        // shows only the banner.
        if (currentType == TYPE_ENTER_ROOM) {
            PelrovelKit.hideView(buyNoticeView);
        } else if (currentType == TYPE_BUY_NOTICE) {
            PelrovelKit.hideViews(tipView, rootView);
            PelrovelKit.showView(buyNoticeView);

        }


        inAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.hani_anim_vip_enter_left_in);
        outAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.hani_anim_vip_enter_left_out);

        bindListeners();
    }


    /**
     * Stops at once without the out-animation and cancels any pending auto-dismiss, so onAnimEnd
     * is not called on this path.
     */
    public void hide() {

        clearAnimation();
        setVisibility(View.GONE);
        isShowing = false;

        hideHandler.removeMessages(WHAT_HIDE);
    }


    public interface IEnterAnimListener {
        void onAnimStart();

        void onAnimEnd();
    }

    /**
     * Clears isShowing before animating, so a second WHAT_HIDE or call does nothing. Visibility
     * changes only when outAnimation ends.
     */
    public void dismissIfShowing() {
        if (!isShowing) {
            return;
        }
        isShowing = false;
        startAnimation(outAnimation);
    }

    private IEnterAnimListener animListener;

    /**
     * A null argument is ignored, so an existing listener cannot be cleared.
     */
    public void setListener(IEnterAnimListener animListener) {
        if (animListener != null) {
            this.animListener = animListener;
        }
    }

    /**
     * Entry payloads go to showEnterRoom and all others to showBuyNotice. A null model is dropped
     * without notifying the listener.
     */
    public void show(EnterModel enterModel, String sourceTag) {
        if (enterModel == null)
            return;

        if (enterModel.isEnterInfo()) {
            showEnterRoom(enterModel.getPbEnterRoom(), sourceTag);
        }else{
            showBuyNotice(enterModel,sourceTag);
        }

    }

    private void showBuyNotice(EnterModel enterModel, String sourceTag){
        // Old children are removed before the payload is checked, so a null notice leaves the view
        // empty while onAnimEnd tells the caller the banner is finished.
        removeAllViews();
        buyNotice = enterModel.getPbBuyNotice();
        this.sourceTag = sourceTag;
        currentType = TYPE_BUY_NOTICE;
        if (buyNotice == null) {
            animListener.onAnimEnd();
            return;
        }

        // The period is in seconds: a period of 5 gives a displayPeriod of 5000 ms.
        displayPeriod = enterModel.getPbBuyNotice().getMessage().getPeriod() * 1000;


        initView(getContext());
        bindBuyNotice(buyNotice);

        // When a banner is already up, only its content is replaced, and the pending hide message
        // keeps its original schedule.
        if (isShowing)
            return;

        isShowing = true;

        setVisibility(View.VISIBLE);
        startAnimation(inAnimation);
    }

    private void bindBuyNotice(PbBuyNotice pbBuyNotice){
        if (pbBuyNotice == null || pbBuyNotice.getMessage() == null) {
            return;
        }
        DownProtos.Set.BuyNotice buyNotice = pbBuyNotice.getMessage();

       buyNoticeView.setNoticeText(buyNotice.getText());
        // The text passed on is always '#' plus the field, so ff8800 becomes #ff8800.
        buyNoticeView.setTextColor("#"+buyNotice.getColor());
        buyNoticeView.setIconUrl(buyNotice.getImg());
        buyNoticeView.setBackgroundColor(buyNotice.getBackgroundColor());
    }


    private void showEnterRoom(PbEnterRoom pbEnterRoom, String sourceTag) {
        removeAllViews();
        this.enterRoom = pbEnterRoom;
        this.sourceTag = sourceTag;
        currentType = TYPE_ENTER_ROOM;
        if (enterRoom == null) {
            animListener.onAnimEnd();
            return;
        }
        // This local shadows the field and holds the inner message, while this.enterRoom still
        // refers to the wrapper.
        DownProtos.Set.EnterRoom enterRoom = this.enterRoom.getMessage();

        // The period is in seconds: 3 gives 3000 ms, the same as DEFAULT_PERIOD.
        displayPeriod = enterRoom.getPeriod() * 1000;


        initView(getContext());
        bindEnterRoom(this.enterRoom);


        // An empty image URL hides the whole avatar block instead of showing an empty image.
        if (TextUtils.isEmpty(pbEnterRoom.getImageUrl())) {
            avatarLayout.setVisibility(GONE);
        } else {
            avatarLayout.setVisibility(VISIBLE);
            avatarView.setImageURI(Uri.parse(pbEnterRoom.getImageUrl()));
        }


        String text = "";
        if (!TextUtils.isEmpty(enterRoom.getText())) {
            text = enterRoom.getText();
        }
        String nick = "";
        if (!TextUtils.isEmpty(this.enterRoom.getNick2())) {
            nick = this.enterRoom.getNick2();
        }

        // Example: with nick 'Ann' and text 'Ann joined', text becomes ' joined', which is later
        // appended after the truncated nick.
        if (StringUtils.isNotEmpty(nick) && StringUtils.isNotEmpty(text) && text.contains(nick)) {
            text = text.substring(text.indexOf(nick) + nick.length(), text.length()); //把昵称从text中去除
        }

        nick = PelrovelKit.truncateWithEllipsis(nick, true);
        StringBuilder sb = new StringBuilder();

        int charmLv = enterRoom.getCharmLv();
        int fortuneLv = enterRoom.getFortuneLv();
        int richLv = enterRoom.getRichLevel();
        int fansLv = enterRoom.getFansLv();
        List<MedalEntity> medalEntities = MedalEntity.medalsFromPbEnterRoom(pbEnterRoom);

        // Labels are hidden when the fortune, charm and fans levels are all zero and there are no
        // label entries, or when the message level is 1. At level 1, medals alone may still be
        // shown if there are any.
        if ((fortuneLv == 0 && charmLv == 0 && pbEnterRoom.getMessage().getLabelsCount() == 0 && fansLv == 0)
                || this.enterRoom.getMessage().getLevel() == 1) {
            labelsView.hideAllLabels();
            labelsView.setVisibility(GONE);
            if (this.enterRoom.getMessage().getLevel() == 1 && medalEntities != null && medalEntities.size() > 0) {
                labelsView.setMedals(LabelsDataManager.getInstance().fillMedalImages(this.sourceTag, medalEntities));
                labelsView.setVisibility(VISIBLE);
            }
        } else {
            labelsView.hideAllLabels();
            // Charm replaces fortune only when it exceeds fortune and is at least 29 above the
            // rich level. Charm 40 with rich 10 passes (39 <= 40); charm 30 with rich 5 fails (34
            // > 30).
            if (fortuneLv < charmLv && richLv + 29 <= charmLv) {
                labelsView.setShowCharm(charmLv);
            } else {
                labelsView.setFortuneLevels(fortuneLv, richLv);
            }

            labelsView.setFansLabel(fansLv, true);
            labelsView.setMedals(LabelsDataManager.getInstance().fillMedalImages(this.sourceTag, medalEntities));
            labelsView.setVisibility(VISIBLE);

        }

        // sb starts empty, so the line reads nick, then a space, then the remaining text.
        setText(sb.append(nick + " ").append(text).toString());

        displayPeriod = enterRoom.getPeriod() * 1000;

        // Captured before isShowing is set, so a banner already on screen is refreshed without
        // replaying the in-animation.
        boolean wasShowing = isShowing;

        isShowing = true;

        boolean isSelfEnter = false;
        // Self entry means the remote user id matches the signed-in user's id, ignoring case.
        if (this.enterRoom != null && SimpleUser.getUserId3().equalsIgnoreCase(this.enterRoom.getRemoteUserId2())) {
            isSelfEnter = true;
        }

        int tipCount = PrivatePreference.getInt(SP_ENTER_TIP_KEY + SimpleUser.getUserId3(), 0);

        // The tip needs self entry, the per-user switch (on by default) and fewer than
        // MAX_TIP_COUNT earlier tips.
        if (isSelfEnter && PrivatePreference.getBoolean("key_open_enter_tip" + SimpleUser.getUserId3(), true) && tipCount < MAX_TIP_COUNT) {
            List<IndexConfig.DataEntity.EnterRoomEntity> enterRoomList = IndexConfigs.getInstance().getDataEntity().getEnter_room();
            IndexConfig.DataEntity.EnterRoomEntity tipText = null;
            if (enterRoomList != null) {
                // Scans from the end and takes the first entry whose fortune threshold the user
                // reaches. With thresholds 0, 10, 20 in that order and fortune 15, index 1 is
                // chosen. If nothing matches, the tip is left untouched and the count is not
                // raised.
                for (int i = enterRoomList.size() - 1; i >= 0; i--) {
                    if (fortuneLv >= enterRoomList.get(i).getFortune()) {
                        tipText = enterRoomList.get(i);
                        break;
                    }

                }
            }

            if (tipText != null) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(tipText.getText());
                PrivatePreference.putInt(SP_ENTER_TIP_KEY + SimpleUser.getUserId3(), tipCount + 1);

            }

        } else {
            tipView.setVisibility(GONE);
        }


        // Self-entry taps act only while the tip is visible. Setting the count to MAX_TIP_COUNT
        // stops further tips before live settings opens.
        if (isSelfEnter) {
            rootView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tipView.getVisibility() == View.VISIBLE) {
                                PrivatePreference.putInt(SP_ENTER_TIP_KEY + SimpleUser.getUserId3(), MAX_TIP_COUNT);
                                ActivityDispatcher.startLiveSetting(context);
                                Map<String, String> map = new HashMap<String, String>();
                                StatManager.getManager().trackEvent("honey_1_4_big_r_click_live_setting", map);
                            }
                        }
                    }
            );

        } else {

            // Other users' banners open a profile card through the event dispatcher. The field is
            // read at tap time, so the card reflects the latest payload.
            rootView.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (EnterView.this.enterRoom == null) {
                                return;
                            }
                            UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                            userCardInfo.setUserId(EnterView.this.enterRoom.getRemoteUserId2());
                            userCardInfo.setNick(EnterView.this.enterRoom.getNick2());
                            userCardInfo.setShowFollow(true);
                            userCardInfo.setLogSource("live_enter");
                            userCardInfo.setFollowSource("src_follow_user_profile");
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                        }
                    }
            );
        }
        if (wasShowing)
            return;

        setVisibility(View.VISIBLE);
        startAnimation(inAnimation);
    }


    /**
     * With no colour, levels above 3 use hani_enter_view_text_color and all others use hani_c01. A
     * colour lacking '#' gets one prepended before parsing.
     */
    private void bindEnterRoom(PbEnterRoom enterRoom) {

        if (enterRoom == null || enterRoom.getMessage() == null) {
            return;
        }
        DownProtos.Set.EnterRoom enter = enterRoom.getMessage();

        int level = enter.getLevel();
        String color = enter.getColor();
        if (!TextUtils.isEmpty(color)) {
            if (color.indexOf("#") < 0) {
                color = "#" + color;
            }
            textView.setTextColor(Color.parseColor(color));
        } else {
            if (level > 3) {
                setColor(R.color.hani_enter_view_text_color);
            } else {
                setColor(R.color.hani_c01);
            }
        }
        int charmLv = enter.getCharmLv();
        int fortuneLv = enter.getFortuneLv();

        // Restarts any stopped GIF already in the view, then loads the message's background image
        // into it.
        if (isPrivilegeRoom(enterRoom) && giftBgView != null) {
            startGifIfStopped();
            GifLoadUtils.loadGif(enterRoom.getMessage().getBackgroundImg(), giftBgView, 0, 0, enterGifBg);
            giftBgView.setVisibility(View.VISIBLE);

        } else {
            if (giftBgView != null)
                giftBgView.setVisibility(View.GONE);
            // Otherwise the larger of charm and fortune picks the array, and ties go to fortune.
            // When both are zero or below, the first charm image is used whatever the level.
            if ((charmLv <= 0) && (fortuneLv <= 0)) {
                setBgLevel(charmBgIds[0]);
            } else if (charmLv > fortuneLv) {
                setBgByLevel(level, charmBgIds);
            } else {
                setBgByLevel(level, defaultBgIds);
            }

        }
    }

    private void setColor(@ColorRes int colorId) {
        textView.setTextColor(getResources().getColor(colorId));
    }

    /**
     * Also zeroes the background's top and bottom margins. backgroundView's params must be
     * RelativeLayout params or the cast fails.
     */
    public void setBgLevel(int resId) {
        backgroundView.setBackgroundResource(resId);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        params.topMargin = PelrovelKit.dpToPx(0);
        params.bottomMargin = PelrovelKit.dpToPx(0);
    }

    private void startGifIfStopped() {
        if (giftBgView == null || giftBgView.getDrawable() == null) {
            return;
        }
        Drawable drawable = giftBgView.getDrawable();
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            if (!gifDrawable.isPlaying()) {
                gifDrawable.start();
            }
        }
    }


    /**
     * Wires the auto-dismiss cycle: the in-animation's end schedules WHAT_HIDE, and the
     * out-animation's end hides the view and reports to the listener. Must run after initView has
     * loaded the animations and found buyNoticeView.
     */
    private void bindListeners() {
        inAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (animListener != null) {
                    animListener.onAnimStart();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Deferred through the handler, so the clear and the timer start run after the
                // animation callback returns. The delay is whatever displayPeriod holds at that
                // moment.
                hideHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        clearAnimation();
                        hideHandler.sendEmptyMessageDelayed(WHAT_HIDE, displayPeriod);
                    }
                });

            }
        });

        outAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hideHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (animListener != null) {
                            animListener.onAnimEnd();
                        }
                        // INVISIBLE, unlike the GONE that hide uses, keeps the view's layout
                        // space.
                        setVisibility(View.INVISIBLE);
                        currentType = -1;
                    }
                });
            }
        });

        // A purchase banner with a non-empty action opens that in-app target. An empty action
        // makes the tap do nothing.
        buyNoticeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyNotice != null && buyNotice.getMessage() != null && !PelrovelKit.isEmptyString(buyNotice.getMessage().getAction())) {
                    GotoHelper.gotoPage(buyNotice.getMessage().getAction(), context);
                }
            }
        });

    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setViewAlpha(float res) {
        this.setAlpha(res);
    }

    /**
     * -1 means no banner is bound. The show paths set it to a TYPE_ constant, and it is reset when
     * the out-animation ends.
     */
    private int currentType = -1;
    private final int TYPE_ENTER_ROOM = 0;
    private final int TYPE_BUY_NOTICE = 1;

    /**
     * Maps the level to the index level minus 1 and falls back to index 0 outside the array. Level
     * 3 gives index 2, and level 1 or 0 gives 0. Level 6 gives 5, which is past the five entries,
     * so it also falls back to 0.
     */
    private void setBgByLevel(int level, int[] dBgIds) {
        int type = level - 1;
        if (type <= 0) {
            setBgLevel(dBgIds[0]);
        } else if (type >= dBgIds.length) {
            setBgLevel(dBgIds[0]);
        } else {
            setBgLevel(dBgIds[type]);
        }
    }

    /**
     * Forces a wrap-content height before each inflate. Layout params must already exist, so the
     * view needs a parent or params set beforehand.
     */
    private void resetLayoutHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    /**
     * True from the start of an in-animation until dismissIfShowing or hide runs; both use it to
     * avoid animating twice.
     */
    private boolean isShowing = false;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view.
     */
    private Handler hideHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == WHAT_HIDE) {
                EnterView.this.dismissIfShowing();
            }

        }
    };
    private int displayPeriod = DEFAULT_PERIOD;

    /**
     * A null wrapper counts as not privileged.
     */
    private boolean isPrivilegeRoom(PbEnterRoom enterRoom) {
        return enterRoom != null && enterRoom.getMessage().getPrivilege() > 0 && !TextUtils.isEmpty(enterRoom.getMessage().getBackgroundImg());
    }
}
