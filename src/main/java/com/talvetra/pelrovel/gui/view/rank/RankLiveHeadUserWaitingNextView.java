/*
 * Shows one ranking entry in a FrameLayout built from a fixed layout: an avatar, a nickname and
 * label tags. All three constructors end in initView, which inflates the layout and caches the
 * child views that setUserData later fills. A null rank resets the view to an empty placeholder. A
 * non-null rank fills the view and installs a click listener that posts a ShowUserCardEvent built
 * from that rank.
 */
package com.talvetra.pelrovel.gui.view.rank;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomRankingStar;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class RankLiveHeadUserWaitingNextView extends FrameLayout{
    private PelrovelImageView avatarView;
    private TextView nickView;
    private LabelsView labelsView;
    public RankLiveHeadUserWaitingNextView(Context context) {
        this(context,null,0);
    }

    public RankLiveHeadUserWaitingNextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RankLiveHeadUserWaitingNextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Must run before setUserData, because the three cached fields stay null until this inflation
     * and lookup have finished.
     */
    private void initView(Context context){
        inflate(context, R.layout.hani_view_live_rank_head_waiting_next_view, this);
        avatarView = (PelrovelImageView)findViewById(R.id.rank_head_user_iv_avatar);
        nickView = (TextView) findViewById(R.id.rank_head_user_tv_nick);
        labelsView = (LabelsView)findViewById(R.id.labels);
    }

    /**
     * roomId is accepted but never read. src becomes both the page tag and the source of the user
     * card posted on click.
     */
    public void setUserData(final RoomRankingStar.DataBean.RanksBean rank,final String roomId,final String src){
        if (rank == null){
            // Empty state: clears the avatar, shows a fixed placeholder string and removes the
            // click listener, so tapping an empty slot posts no event.
            avatarView.setImageURI(null);
            nickView.setText("虚位以待");
            setOnClickListener(null);
            labelsView.hideAllLabels();
        }else{
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(rank.getAvatar())));
            nickView.setText(rank.getNickname());
            // Labels are hidden first so that tags from a previously bound rank do not linger when
            // this rank lacks them.
            labelsView.hideAllLabels();
            labelsView.setSexTag(rank.getSex(),rank.getAge());
            labelsView.setFortuneLevels(rank.getFortune(),rank.getSuper_fortune());
            labelsView.setShowCharm(rank.getCharm());
            setOnClickListener(new PelrovelOnClickListener("honey_1_0_click_user_list_follow") {
                @Override
                public void doClick(View view, HashMap<String, String> params) {
                    // The card is built from the rank captured when setUserData ran. A later
                    // setUserData call replaces this listener rather than changing this card.
                    UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                    userCardInfo.setMomoid(rank.getMomoid());
                    userCardInfo.setAvatar(rank.getAvatar());
                    userCardInfo.setNickname(rank.getNickname());
                    userCardInfo.setSex(rank.getSex());
                    userCardInfo.setAge(rank.getAge());
                    userCardInfo.setFortune(rank.getFortune());
                    userCardInfo.setSuperFortune(rank.getSuper_fortune());
                    userCardInfo.setCharm(rank.getCharm());
                    userCardInfo.setFollowable(true);
                    userCardInfo.setPageTag(src);
                    userCardInfo.setSrc(src);
                    NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
                }
            });
        }
    }
}
