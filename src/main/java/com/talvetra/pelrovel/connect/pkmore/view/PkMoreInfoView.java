/*
 * Info bar for one PK participant, with an icon, a nickname, a colored label and a follow button.
 * It is laid out on the left for the lord and on the right otherwise. Callers fill an InfoHolder,
 * pass it to bindInfo, then call show to render and slide it in, or refresh to only re-render;
 * nothing is drawn until one of these runs. Clicks on either follow button go to the listener as a
 * follow, and clicks elsewhere on the bar go to it as a card click, provided a listener is set.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class PkMoreInfoView extends RelativeLayout {

    private PkArenaOpponetInfoListener listener;

    private View contentView;
    private PelrovelImageView leftIcon;
    private PelrovelImageView rightIcon;
    private TextView firstText;
    private TextView secondText;
    private ImageView followBtn;
    private ImageView followBtnRight;
    private InfoHolder infoHolder;
    private RelativeLayout infoContainer;

    /**
     * Data for one render. lord picks the side and the lord drawables, and windowPosition 1 picks
     * alternate drawables for the non-lord case.
     */
    public static class InfoHolder {
        public boolean lord;
        public String nickname;
        public String infoText;
        public boolean showFollow;
        public int windowPosition;
    }

    public PkMoreInfoView(Context context) {
        super(context);
        init();
    }

    public PkMoreInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkMoreInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        bindViews();
        setClickListeners();
    }

    private void bindViews() {
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_more_info_view, this);
        rightIcon = (PelrovelImageView) contentView.findViewById(R.id.pk_arena_opponent_icon_right);
        leftIcon = (PelrovelImageView) contentView.findViewById(R.id.pk_arena_opponent_icon_left);
        firstText = (TextView) contentView.findViewById(R.id.pk_arena_info_first);
        secondText = (TextView) contentView.findViewById(R.id.pk_arena_info_second);
        followBtn = (ImageView) contentView.findViewById(R.id.pk_arena_info_follow_btn);
        followBtnRight = (ImageView) contentView.findViewById(R.id.pk_arena_info_follow_btn_right);
        infoContainer = (RelativeLayout) contentView.findViewById(R.id.info_container);
    }

    private void setClickListeners() {
        followBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick();
                }
            }
        });
        followBtnRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick();
                }
            }
        });
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCardClick();
                }
            }
        });
        // A default holder exists from construction, so setInfoText and hideFollowButton work
        // before bindInfo is ever called.
        this.infoHolder = new InfoHolder();
    }

    /**
     * 设置显示信息
     *
     * @param infoText 显示文字
     */
    public void setInfoText(String infoText) {
        // Empty text keeps the current label. The argument must not be null, since isEmpty is
        // called on it.
        if (infoText.isEmpty()) {
            return;
        }
        this.infoHolder.infoText = infoText;
        secondText.setText(infoHolder.infoText);
    }

    public void hideFollowButton() {
        // Clearing the flag in the holder keeps the buttons hidden on a later refresh of the same
        // holder.
        infoHolder.showFollow = false;
        followBtn.setVisibility(GONE);
        followBtnRight.setVisibility(GONE);
    }

    /**
     * 绑定显示信息
     */
    public PkMoreInfoView bindInfo(InfoHolder holder) {
        // Stores the holder by reference without rendering it, so later edits to the holder appear
        // on the next show or refresh.
        this.infoHolder = holder;
        return PkMoreInfoView.this;
    }

    public void show() {
        renderHolder();
        // Renders first, then animates translationX back to 0 over 200 ms. The bar only moves if
        // its translation was changed elsewhere.
        animate()
                .translationX(0)
                .setDuration(200)
                .start();
    }

    /**
     * 刷新界面
     */
    public void refresh() {
        renderHolder();
    }

    /**
     * 渲染不同的界面
     */
    private void renderHolder() {
        // Only one icon is visible, left for the lord and right otherwise, and both get the same
        // drawable.
        leftIcon.setVisibility(infoHolder.lord ? VISIBLE : GONE);
        rightIcon.setVisibility(infoHolder.lord ? GONE : VISIBLE);
        leftIcon.setImageResource(infoHolder.lord ? R.drawable.hani_pk_lord_icon : infoHolder.windowPosition == 1 ? R.drawable.hani_pk_farmer1_icon : R.drawable.hani_pk_farmer_icon);
        rightIcon.setImageResource(infoHolder.lord ? R.drawable.hani_pk_lord_icon : infoHolder.windowPosition == 1 ? R.drawable.hani_pk_farmer1_icon : R.drawable.hani_pk_farmer_icon);
        // The label uses the lord background for the lord. Otherwise it uses farmer at window
        // position 1 and farmer1 elsewhere, which is the reverse of the icon pairing.
        secondText.setBackgroundResource(infoHolder.lord ? R.drawable.hani_bg_pk_more_lord : infoHolder.windowPosition == 1 ? R.drawable.hani_bg_pk_more_farmer : R.drawable.hani_bg_pk_more_farmer1);
        secondText.setText(infoHolder.infoText);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) secondText.getLayoutParams();
        // The label aligns to the same side as the visible icon. The cast requires secondText's
        // parent to be a LinearLayout.
        lp.gravity = infoHolder.lord ? Gravity.LEFT : Gravity.RIGHT;
        secondText.setLayoutParams(lp);

        RelativeLayout.LayoutParams infoParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        infoParams.addRule(infoHolder.lord ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        // The container is anchored to the lord's left or the other side's right, with
        // getPixels(6) of inset on that side only.
        infoParams.setMargins(infoHolder.lord ? PelrovelKit.getPixels(6) : 0, 0, infoHolder.lord ? 0 : PelrovelKit.getPixels(6), 0);
        infoContainer.setLayoutParams(infoParams);
        firstText.setText(infoHolder.nickname);
        // At most one follow button shows, on the side matching the icon, and only when showFollow
        // is set.
        followBtn.setVisibility(infoHolder.showFollow && infoHolder.lord ? VISIBLE : GONE);
        followBtnRight.setVisibility(infoHolder.showFollow && !infoHolder.lord ? VISIBLE : GONE);
    }

    public void setListener(PkArenaOpponetInfoListener listener) {
        this.listener = listener;
    }

    public interface PkArenaOpponetInfoListener {
        void onFollowClick();

        void onCardClick();
    }
}
