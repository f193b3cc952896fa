package com.talvetra.pelrovel.gui.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

/**
 * Shows that the star passed another on a rank list: both avatars, nicks and new positions. The
 * card rises in, stays a moment and fades out, then asks its popup to close.
 */
public class ChangeRankView extends LinearLayout {

    private static final int SHOW_DURATION = 400;
    private static final int STAY_DURATION = 2000;

    public interface ChangeDo {
        void closePop();

        void startAnim();
    }

    public static class RankChangeBean {
        private int rankId;
        private String avatar;
        private String nickname;
        private int position;
        private String remoteAvatar;
        private String remoteNickname;
        private int remotePosition;

        public int getRankId() {
            return rankId;
        }

        public void setRankId(int rankId) {
            this.rankId = rankId;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getRemoteAvatar() {
            return remoteAvatar;
        }

        public void setRemoteAvatar(String remoteAvatar) {
            this.remoteAvatar = remoteAvatar;
        }

        public String getRemoteNickname() {
            return remoteNickname;
        }

        public void setRemoteNickname(String remoteNickname) {
            this.remoteNickname = remoteNickname;
        }

        public int getRemotePosition() {
            return remotePosition;
        }

        public void setRemotePosition(int remotePosition) {
            this.remotePosition = remotePosition;
        }
    }

    private PelrovelImageView avatarView;
    private TextView nameView;
    private PelrovelImageView remoteAvatarView;
    private TextView remoteNameView;
    private ChangeDo changeDo;
    private ObjectAnimator riseAnim;
    private ObjectAnimator fadeAnim;

    public ChangeRankView(Context context) {
        this(context, null);
    }

    public ChangeRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        avatarView = addAvatar(context);
        nameView = addName(context);
        remoteAvatarView = addAvatar(context);
        remoteNameView = addName(context);
        setVisibility(INVISIBLE);
    }

    private PelrovelImageView addAvatar(Context context) {
        PelrovelImageView view = new PelrovelImageView(context);
        int size = PelrovelKit.dpToPx(48f);
        addView(view, new LayoutParams(size, size));
        return view;
    }

    private TextView addName(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = PelrovelKit.dpToPx(8f);
        view.setPadding(padding, 0, padding, 0);
        addView(view);
        return view;
    }

    public void setClosePop(ChangeDo changeDo) {
        this.changeDo = changeDo;
    }

    public void setData(RankChangeBean bean) {
        if (bean == null) {
            return;
        }
        setAvatar(avatarView, bean.getAvatar());
        setAvatar(remoteAvatarView, bean.getRemoteAvatar());
        nameView.setText(bean.getNickname() + " NO." + bean.getPosition());
        remoteNameView.setText(bean.getRemoteNickname() + " NO." + bean.getRemotePosition());
        startAnim();
    }

    private void setAvatar(PelrovelImageView view, String url) {
        if (!TextUtils.isEmpty(url)) {
            view.setImageURI(Uri.parse(url));
        }
    }

    private void startAnim() {
        if (changeDo != null) {
            changeDo.startAnim();
        }
        if (riseAnim != null) {
            riseAnim.cancel();
        }
        if (fadeAnim != null) {
            fadeAnim.cancel();
        }
        setVisibility(VISIBLE);
        setAlpha(1f);
        ObjectAnimator rise = ObjectAnimator.ofFloat(this, "translationY", PelrovelKit.dpToPx(60f), 0f);
        riseAnim = rise;
        rise.setDuration(SHOW_DURATION);
        rise.start();
        ObjectAnimator fade = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        fadeAnim = fade;
        fade.setStartDelay(SHOW_DURATION + STAY_DURATION);
        fade.setDuration(SHOW_DURATION);
        fade.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                setVisibility(INVISIBLE);
                if (changeDo != null) {
                    changeDo.closePop();
                }
            }
        });
        fade.start();
    }
}
