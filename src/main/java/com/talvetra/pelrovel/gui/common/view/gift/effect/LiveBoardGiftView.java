/*
 * Draws one gift board, with an avatar, a name, a message and a gift icon with a count, sized from
 * the shorter screen side. Its state moves from IDLE to RESERVED (set by the manager), to SHOWING
 * (show fills the views), to ANIMATING (the slide set starts), and back to IDLE when the slide set
 * ends, which also notifies the AnimateListener. show schedules the animation through the inner
 * Handler: at once when an avatar URL is given, otherwise after 20 s. When the slide part ends,
 * onSlideFinished starts the icon's scale set, which fades out together with the board. setPart
 * and the margin setters take effect only at the next updateLayout.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class LiveBoardGiftView extends RelativeLayout implements LiveBoardGiftAnimSets.BoardAnimListener {

    /**
     * Board height over width; with a 779 px wide board, (int)(779 * 0.17307693) gives 134 px.
     */
    public final static float HEIGHT_RATIO = 0.17307693f; //高宽比
    /**
     * Example: a 1080 px short side gives (int)(1080 * 0.7222222) = 779 px.
     */
    public final static float WIDTH_RATIO = 0.7222222f; //宽度所占屏幕宽度的比例
    public final static float NARROW_WIDTH_RATIO = 0.6388889f; //窄版

    public static final int STATE_IDLE = 0;
    public static final int STATE_RESERVED = 1;
    public static final int STATE_SHOWING = 2;
    public static final int STATE_ANIMATING = 3;
    private static final String TAG = "LiveBoardGiftView";
    private static final int HIDE_DELAY_MS = 20000;

    private static final int MSG_DISMISS_FIRST = 0;
    private static final int MSG_DISMISS_SECOND = 1;
    private static final int MSG_DISMISS_THIRD = 2;
    /**
     * Same value as MSG_DISMISS_THIRD, so the 20 s message sent by show is handled like the
     * dismiss messages.
     */
    private static final int MSG_DISMISS_TIMEOUT = 2;
    private static final int MSG_FADE_OUT = 3;
    private static final int MSG_RESET = 4;

    private RelativeLayout container;

    private RelativeLayout iconFadeContainer;
    private PelrovelImageView iconFadeIv;
    private PelrovelImageView avatarIv; //头像
    private LiveGiftCountView countView; //礼物个数
    private EmoteTextView nickTv; //用户名
    private EmoteTextView msgTv; //信息
    private int screenSide;
    private int boardWidth; //聊天板的宽度
    private int boardHeight; //聊天板的高度
    private int avatarSize;
    private int iconSize;

    private int marginTop; //顶部预留距离
    private int marginBottom;//底部预留距离

    private int extraOffset;

    private int state = STATE_IDLE;

    private AnimateListener animateListener = null;
    private Log4Android log = new Log4Android(TAG);

    //是否靠近顶部，false是靠近底部
    private boolean top = true;

    private LiveBoardGiftAnimSets animSets = null;

    /**
     * Whichever dismiss message arrives first clears the others, so one show leads to at most one
     * playShowAnimation; the state check skips a board that has already moved on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.removeMessages(MSG_DISMISS_TIMEOUT);
            handler.removeMessages(MSG_DISMISS_SECOND);
            handler.removeMessages(MSG_DISMISS_FIRST);

            switch (msg.what) {
                case MSG_DISMISS_FIRST:
                case MSG_DISMISS_SECOND:
                case MSG_DISMISS_THIRD:
                    if (state == STATE_SHOWING) {
                        playShowAnimation();
                    }
                    break;
            }
        }
    };

    public interface AnimateListener {
        void onShowStarted();

        void onShowFinished();
    }

    public LiveBoardGiftView(Context context) {
        super(context);
        init();

    }

    public LiveBoardGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveBoardGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveBoardGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    public int getState() {
        return state;
    }

    public void setPart(boolean part) {
        this.top = part;
    }

    public void show(int level, String avatarUrl, String iconRes, String nickName,
                     String content, int count) {
        state = STATE_SHOWING;
        handler.removeMessages(MSG_DISMISS_TIMEOUT);
        handler.removeMessages(MSG_DISMISS_FIRST);
        handler.removeMessages(MSG_DISMISS_SECOND);
        // With an avatar the animation is queued at once; when that message is handled, it also
        // clears the 20 s message queued at the end of this method.
        if (avatarUrl != null && !TextUtils.isEmpty(avatarUrl)) {
            avatarIv.setImageURI(Uri.parse(avatarUrl));
            //这里要直接显示的
            handler.removeMessages(MSG_DISMISS_THIRD);
            handler.removeMessages(MSG_DISMISS_SECOND);
            handler.removeMessages(MSG_DISMISS_FIRST);
            handler.sendEmptyMessage(MSG_DISMISS_FIRST);
        }
        if (!TextUtils.isEmpty(iconRes)) {
            iconFadeIv.setImageURI(Uri.parse(iconRes));
        }
        countView.setGiftCount(count);
        // The icon block stays hidden until the slide ends and onSlideFinished reveals it with the
        // scale set.
        iconFadeContainer.setVisibility(View.INVISIBLE);
        nickTv.setText(nickName);
        msgTv.setText(content);

        // Levels 2 to 4 match the manager's effect > 1 filter; any other level keeps the previous
        // background and colours.
        switch (level) {
            case 2:
                container.setBackgroundResource(R.drawable.hani_view_gift_board_lv1);
                nickTv.setTextColor(getResources().getColor(R.color.board_gift_nick_lv1));
                msgTv.setTextColor(getResources().getColor(R.color.board_gift_msg_lv1));
                break;
            case 3:
                container.setBackgroundResource(R.drawable.hani_view_gift_board_lv2);
                nickTv.setTextColor(getResources().getColor(R.color.board_gift_nick_lv2));
                msgTv.setTextColor(getResources().getColor(R.color.board_gift_msg_lv2));
                break;
            case 4:
                container.setBackgroundResource(R.drawable.hani_view_gift_board_lv3);
                nickTv.setTextColor(getResources().getColor(R.color.board_gift_nick_lv3));
                msgTv.setTextColor(getResources().getColor(R.color.board_gift_msg_lv3));
                break;
        }

        // Fallback: without an avatar URL nothing else starts the animation, so it plays after 20
        // s.
        handler.sendEmptyMessageDelayed(MSG_DISMISS_TIMEOUT, HIDE_DELAY_MS);
    }

    public void setListener(AnimateListener listener) {
        animateListener = listener;
    }

    private void init() {
        findViews();
        initSizes();
        updateLayout();
    }

    private void findViews() {
        // Inflated with this view as root, so the layout's views become children of this board.
        inflate(PelrovelKit.getContext(), R.layout.hani_live_board_gift_view, this);

        container = (RelativeLayout) findViewById(R.id.board_gift_container_rl);
        iconFadeContainer = (RelativeLayout) findViewById(R.id.board_gift_icon_fadein_container);
        iconFadeIv = (PelrovelImageView) findViewById(R.id.board_gift_icon_fadein_iv);
        avatarIv = (PelrovelImageView) findViewById(R.id.board_gift_avatar_iv);
        countView = (LiveGiftCountView) findViewById(R.id.board_gift_icon_fadein_count);
        nickTv = (EmoteTextView) findViewById(R.id.board_gift_nick_tv);
        msgTv = (EmoteTextView) findViewById(R.id.board_gift_msg_tv);
    }

    private void initSizes() {
        DisplayMetrics dm = PelrovelKit.getDisplayMetrics();
        screenSide = dm.widthPixels;
        screenSide = screenSide < dm.heightPixels ? screenSide : dm.heightPixels;
        // Example: a 1080 px short side gives a 779 x 134 board, a 114 px avatar and a 144 px
        // icon.
        boardWidth = (int) (screenSide * WIDTH_RATIO);
        boardHeight = (int) (boardWidth * HEIGHT_RATIO);
        marginTop = 0;
        marginBottom = 0;
        avatarSize = boardHeight - 20;
        iconSize = boardHeight + 10;

        animSets = new LiveBoardGiftAnimSets(
                screenSide,
                boardWidth,
                boardHeight
        );
        animSets.setListener(this);
    }

    public void updateLayout() {
        RelativeLayout.LayoutParams containerParam = new LayoutParams(boardWidth, boardHeight);
        // top chooses which parent edge the board aligns to and which margin applies; the other
        // margin is not used.
        if (top) {
            containerParam.topMargin = marginTop;
            containerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            containerParam.bottomMargin = marginBottom;
            containerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The container gets fresh params each time, so rules from the previous alignment do not
        // carry over.
        updateViewLayout(container, containerParam);

        RelativeLayout.LayoutParams avatarParam = (LayoutParams) avatarIv.getLayoutParams();
        avatarParam.width = avatarSize;
        avatarParam.height = avatarSize;
        // Centres the avatar vertically: (134 - 114) >> 1 = 10 px.
        avatarParam.topMargin = (boardHeight - avatarSize) >> 1;
        avatarIv.setLayoutParams(avatarParam);

        LayoutParams fadeIconParam = (LayoutParams) iconFadeIv.getLayoutParams();
        fadeIconParam.width = iconSize;
        fadeIconParam.height = iconSize;
        iconFadeIv.setLayoutParams(fadeIconParam);

        LayoutParams countParam = (LayoutParams) countView.getLayoutParams();
        countParam.width = LayoutParams.WRAP_CONTENT;
        countParam.height = iconSize;
        countView.setLayoutParams(countParam);

        LayoutParams iconContainerParam = (LayoutParams) iconFadeContainer.getLayoutParams();
        // Places the icon block 1.2 icon widths from the board's right edge: 779 - 172.8 truncates
        // to 606 px.
        iconContainerParam.leftMargin = (int) (boardWidth - iconSize * 1.2f);
        iconFadeContainer.setLayoutParams(iconContainerParam);

        LayoutParams nickParam = (LayoutParams) nickTv.getLayoutParams();
        // Keeps the name clear of that same 1.2-icon-width strip (172 px in the example).
        nickParam.rightMargin = (int) (iconSize * 1.2f);
        nickTv.setLayoutParams(nickParam);

        LayoutParams msgParam = (LayoutParams) msgTv.getLayoutParams();
        msgParam.rightMargin = (int) (iconSize * 1.2f);
        msgTv.setLayoutParams(msgParam);

        requestLayout();
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getBoardHeight() {
        return boardHeight;
    }


    public int getMarginTop() {
        return marginTop;
    }

    /**
     * Only boardWidth changes; height, avatar and icon sizes keep the values derived from the wide
     * width, and nothing is applied until updateLayout.
     */
    public void updateBoardWidth(boolean wide) {
        if (wide) {
            boardWidth = (int) (screenSide * WIDTH_RATIO);
        } else {
            boardWidth = (int) (screenSide * NARROW_WIDTH_RATIO);
        }
    }

    private void playShowAnimation() {
        state = STATE_ANIMATING;
        setVisibility(View.VISIBLE);
        AnimationSet set = animSets.getSlideSet();
        container.startAnimation(set);
        // The set is shared across shows, so its listener is replaced on each play.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animateListener != null) {
                    // The manager uses this to stamp the real start time of the show.
                    animateListener.onShowStarted();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reached about 2000 ms after the start, when the slide set's fade ends.
                state = STATE_IDLE;
                setVisibility(View.INVISIBLE);
                if (animateListener != null) {
                    animateListener.onShowFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSlideFinished() {
        // The icon container was made invisible in show; it is revealed only now and scaled in.
        iconFadeContainer.setVisibility(View.VISIBLE);
        AnimationSet set = animSets.getScaleSet();
        iconFadeContainer.startAnimation(set);
    }

    @Override
    public void onScaleFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void setState(int state) {
        this.state = state;
    }

}
