/*
 * Renders one top-three slot of a star ranking: an avatar sized by place, a place badge, a
 * nickname and a score, plus a tap that dispatches a ShowUserCardEvent for the bound entry.
 * bindUser and bindUserWithEvent do the same binding and differ only in the show and follow
 * sources they put on the card. bindData and bindDataWithExtra simply forward to them.
 * setFormatStarScore overwrites the score afterwards, so it must run after a bind call for its
 * value to remain.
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

import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class RankLiveHeadUserView extends FrameLayout {

    /**
     * Indexed by place: index 0 holds 0 and indexes 1 to 3 hold the badge images, so only places 1
     * to 3 show a badge.
     */
    private static final int STAR_RANK_RESOURCES[] = new int[]{
            0,
            R.drawable.hani_icon_badge_1,
            R.drawable.hani_icon_badge_2,
            R.drawable.hani_icon_badge_3
    };
    /**
     * Sizes in dp, used for both width and height: first place gets 54 and every other place 44.
     */
    private static final int SMALL_AVATAR_WIDTH = 44;
    private static final int LARGE_AVATAR_WIDTH = 54;

    private PelrovelImageView mAvatar;
    private ImageView mRankView;
    private TextView mNickView;
    private NumberText mScoreView;

    public RankLiveHeadUserView(Context context) {
        this(context, null, 0);
    }

    public RankLiveHeadUserView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the layout is inflated into this frame before the child lookups
     * so that they find the inflated views.
     */
    public RankLiveHeadUserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hani_view_live_rank_head_user_view, this);
        mAvatar = (PelrovelImageView) findViewById(R.id.rank_head_user_iv_avatar);
        mRankView = (ImageView) findViewById(R.id.rank_head_user_iv_ranking);
        mNickView = (TextView) findViewById(R.id.rank_head_user_tv_nick);
        mScoreView = (NumberText) findViewById(R.id.rank_head_user_tv_exp);
    }

    public void bindUser(final int rank, final RoomRankingStar.DataBean.RanksBean ranksEntity, final String rankTab) {
        // The avatar's existing layout params are changed in place and set back so the new size is
        // laid out.
        ViewGroup.LayoutParams layoutParams = mAvatar.getLayoutParams();
        if (rank == 1) {
            layoutParams.width = PelrovelKit.dpToPx(LARGE_AVATAR_WIDTH);
            layoutParams.height = PelrovelKit.dpToPx(LARGE_AVATAR_WIDTH);
        } else {
            layoutParams.width = PelrovelKit.dpToPx(SMALL_AVATAR_WIDTH);
            layoutParams.height = PelrovelKit.dpToPx(SMALL_AVATAR_WIDTH);
        }
        mAvatar.setLayoutParams(layoutParams);
        // For place 0 or any place outside 0 to 3 the resource is 0, and the badge ImageView is
        // left without a drawable.
        mRankView.setImageResource(getRankResource(rank));
        // A null entry turns the slot into a placeholder with no avatar, a placeholder nickname,
        // score 0 and no click listener, so tapping an empty slot does nothing.
        if (ranksEntity == null) {
            mAvatar.setImageURI(null);
            mNickView.setText("虚位以待");
            mScoreView.setNumber(0L);
            setOnClickListener(null);
        } else {
            mAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(ranksEntity.getAvatar())));
            mNickView.setText(ranksEntity.getNickname());
            mScoreView.setNumber(ranksEntity.getScore());
            // The card is built only on tap, from the entry captured at this bind; a later bind
            // replaces the listener.
            setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View v, HashMap<String, String> hashMap) {
                    UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                    userCardInfo.setMomoid(ranksEntity.getMomoid());
                    userCardInfo.setAvatar(ranksEntity.getAvatar());
                    userCardInfo.setNickname(ranksEntity.getNickname());
                    userCardInfo.setSex(ranksEntity.getSex());
                    userCardInfo.setAge(ranksEntity.getAge());
                    userCardInfo.setFortune(ranksEntity.getFortune());
                    // The card's rich level is taken from the entry's super fortune value.
                    userCardInfo.setRichLevel(ranksEntity.getSuper_fortune());
                    userCardInfo.setCharm(ranksEntity.getCharm());
                    userCardInfo.setFromRank(true);
                    // Both sources use the same pattern: rankTab "star_day" yields
                    // "live_rank_show_star_day" for show and follow alike.
                    userCardInfo.setShowSource(String.format("live_rank_show_%s", rankTab));
                    userCardInfo.setFollowSource(String.format("live_rank_show_%s", rankTab));
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                }
            });
        }
    }

    /**
     * 绑定数据，带参数
     * @param rank 名次
     * @param ranksEntity 数据
     * @param eventSrc 事件来源
     * @param eventAction action
     * @param eventRelation 关系
     */
    public void bindUserWithEvent(final int rank, final RoomRankingStar.DataBean.RanksBean ranksEntity, final String eventSrc, final String eventAction, final String eventRelation) {
        ViewGroup.LayoutParams layoutParams = mAvatar.getLayoutParams();
        if (rank == 1) {
            layoutParams.width = PelrovelKit.dpToPx(LARGE_AVATAR_WIDTH);
            layoutParams.height = PelrovelKit.dpToPx(LARGE_AVATAR_WIDTH);
        } else {
            layoutParams.width = PelrovelKit.dpToPx(SMALL_AVATAR_WIDTH);
            layoutParams.height = PelrovelKit.dpToPx(SMALL_AVATAR_WIDTH);
        }
        mAvatar.setLayoutParams(layoutParams);
        mRankView.setImageResource(getRankResource(rank));
        if (ranksEntity == null) {
            mAvatar.setImageURI(null);
            mNickView.setText("虚位以待");
            mScoreView.setNumber(0L);
            setOnClickListener(null);
        } else {
            mAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(ranksEntity.getAvatar())));
            mNickView.setText(ranksEntity.getNickname());
            mScoreView.setNumber(ranksEntity.getScore());
            setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View v, HashMap<String, String> hashMap) {
                    UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                    userCardInfo.setMomoid(ranksEntity.getMomoid());
                    userCardInfo.setAvatar(ranksEntity.getAvatar());
                    userCardInfo.setNickname(ranksEntity.getNickname());
                    userCardInfo.setSex(ranksEntity.getSex());
                    userCardInfo.setAge(ranksEntity.getAge());
                    userCardInfo.setFortune(ranksEntity.getFortune());
                    userCardInfo.setRichLevel(ranksEntity.getSuper_fortune());
                    userCardInfo.setCharm(ranksEntity.getCharm());
                    userCardInfo.setFromRank(true);
                    // The caller's eventRelation becomes both the show and the follow source
                    // unchanged.
                    userCardInfo.setShowSource(eventRelation);
                    userCardInfo.setFollowSource(eventRelation);
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                }
            });
        }
    }

    public void bindData(int rank, RoomRankingStar.DataBean.RanksBean ranksEntity, String rankTab) {
        bindUser(rank, ranksEntity, rankTab);
    }

    public void bindDataWithExtra(int rank, RoomRankingStar.DataBean.RanksBean ranksEntity, String eventSrc, String eventAction, String eventRelation) {
        bindUserWithEvent(rank, ranksEntity, eventSrc, eventAction, eventRelation);
    }

    /**
     * Zero or negative scores go through setNumber(0); positive ones are written as the text from
     * formatCount instead.
     */
    public void setFormatStarScore(long score) {
        if (score <= 0) {
            mScoreView.setNumber(0L);
        } else {
            mScoreView.setText(PelrovelKit.formatCount(score));
        }
    }


    public int getRankResource(int rank) {
        // The bounds check keeps a rank outside the table, such as 4 or -1, from throwing; such
        // ranks return 0, as place 0 does.
        if (rank >= 0 && rank < STAR_RANK_RESOURCES.length) {
            return STAR_RANK_RESOURCES[rank];
        }
        return 0;
    }

}
