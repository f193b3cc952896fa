/*
 * Binds one slot of a rank header: a rank position and an optional user fill an avatar, a badge, a
 * nickname and a score, with a larger avatar for position 1. When a user is present, tapping the
 * view dispatches a ShowUserCardEvent for that user. With no user, the slot shows placeholder text
 * and a zero score and has no click handling.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomRankItem;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class LiveRankHeadUserView extends FrameLayout {

    /**
     * Indexed directly by rank position: index 0 holds 0, and positions 1 to 3 map to the three
     * badge drawables.
     */
    private static final int[] BADGE_RES_IDS = {0, R.drawable.hani_icon_badge_1, R.drawable.hani_icon_badge_2, R.drawable.hani_icon_badge_3};
    /**
     * Avatar sizes in dp, converted to pixels on each bind; position 1 uses 54 and every other
     * position 44.
     */
    private static final int AVATAR_SIZE_TOP = 54;
    private static final int AVATAR_SIZE_NORMAL = 44;
    private PelrovelImageView avatarView;
    private TextView nickView;
    private ImageView rankBadgeView;
    private NumberText scoreView;

    public LiveRankHeadUserView(Context context) {
        this(context, null);
    }

    public LiveRankHeadUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRankHeadUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hani_view_live_rank_head_user_view, this);
        avatarView = (PelrovelImageView) findViewById(R.id.rank_head_user_iv_avatar);
        rankBadgeView = (ImageView) findViewById(R.id.rank_head_user_iv_ranking);
        nickView = (TextView) findViewById(R.id.rank_head_user_tv_nick);
        scoreView = (NumberText) findViewById(R.id.rank_head_user_tv_exp);
    }

    /**
     * The avatar size is set on every bind from the position alone, so rebinding with a different
     * position resizes it.
     */
    public void bindUser(final int position, final RoomRankItem.DataEntity.RanksEntity user, final String tag) {
        ViewGroup.LayoutParams layoutParams = avatarView.getLayoutParams();
        if (position == 1) {
            layoutParams.width = PelrovelKit.dpToPx(AVATAR_SIZE_TOP);
            layoutParams.height = PelrovelKit.dpToPx(AVATAR_SIZE_TOP);
        } else {
            layoutParams.width = PelrovelKit.dpToPx(AVATAR_SIZE_NORMAL);
            layoutParams.height = PelrovelKit.dpToPx(AVATAR_SIZE_NORMAL);
        }
        avatarView.setLayoutParams(layoutParams);

        rankBadgeView.setImageResource(getBadgeResId(position));
        // A null user clears the avatar, the score and the click listener, so the slot keeps
        // nothing from an earlier bind.
        if (user == null) {
            avatarView.setImageURI(null);
            nickView.setText("虚位以待");
            scoreView.setNumber(0L);
            setOnClickListener(null);
        } else {
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(user.getAvatar())));
            nickView.setText(user.getNickname());
            scoreView.setNumber(user.getScore());

            setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View v, HashMap<String, String> args) {
                    UserCardDialog.UserCardInfo userInfo = new UserCardDialog.UserCardInfo();
                    userInfo.setMomoid(user.getMomoid());
                    userInfo.setAvatar(user.getAvatar());
                    userInfo.setNickname(user.getNickname());
                    userInfo.setSex(user.getSex());
                    userInfo.setAge(user.getAge());
                    userInfo.setFortune(user.getFortune());
                    userInfo.setRichLevel(user.getRichLevel());
                    userInfo.setCharm(user.getCharm());
                    userInfo.setFromRank(true);
                    // The tag is appended to a fixed prefix, and the same string is used as both
                    // the follow source and the source for the card.
                    userInfo.setFollowSource(String.format("live_rank_show_%s", tag));
                    userInfo.setSource(String.format("live_rank_show_%s", tag));

                    NotifyDispatcher.dispatch(new ShowUserCardEvent(userInfo));
                }
            });
        }
    }

    /**
     * Returns 0 for any position outside 0 to 3; only positions 1 to 3 get a non-zero badge
     * resource id.
     */
    public int getBadgeResId(int position) {
        if (position < 0 || position >= BADGE_RES_IDS.length) {
            return 0;
        }

        return BADGE_RES_IDS[position];
    }

}
