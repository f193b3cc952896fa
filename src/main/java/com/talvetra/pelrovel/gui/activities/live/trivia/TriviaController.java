/*
 * Runs the trivia audience mode. The constructor looks up the revival-card tip view and the star
 * rank layout. onBind creates a TriviaPresenter, attaches this controller as its view, shows the
 * tip instead of the rank layout and fills in the tip from the live data's competition profile.
 * onUnbind detaches that presenter again. Share requests, from a tip tap or from the presenter,
 * leave this class as ShareEvents dispatched through NotifyDispatcher.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia;

import android.view.View;

import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShareEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.activities.live.roomheader.qa.QaCardTipView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

/**
 * 答题比赛模式的控制器
 */

public class TriviaController extends BaseAudienceConnectController implements ITriviaView {

    TriviaPresenter mPresenter;

    QaCardTipView mQaCardTipView;
    StarRankLayout mStarRankLayout;

    public TriviaController(final ILiveActivity activity) {
        super(activity);
        initView(activity);
    }

    private void initView(ILiveActivity activity) {
        // Either view may be missing from the layout, so every later use checks it for null.
        mQaCardTipView = (QaCardTipView) getNomalActivity().findViewById(R.id.phone_live_qa_card_tip);
        mStarRankLayout = (StarRankLayout) getNomalActivity().findViewById(R.id.phone_live_rank_layout);

        if (mQaCardTipView != null) {
            mQaCardTipView.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> logMap) {
                    // A tap shares with type "competition_invite" only when the competition data
                    // exists. Otherwise the tap does nothing.
                    if (getLiveData() != null && getLiveData().getProfileExt() != null && getLiveData().getProfileExt().getCompetition() != null) {
                        showTriviaShare("competition_invite", getLiveData().getProfileExt().getCompetition().getInviteCode());
                    }
                }
            });
        }
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }


    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView rootView) {
        // A new presenter is made on each bind. onUnbind uses mPresenter, so it relies on onBind
        // having run first.
        mPresenter = new TriviaPresenter(getLiveActivity());
        mPresenter.attachView(this);
        showQaCardTip();
        initProfileExtData();
    }

    @Override
    protected void onUnbind() {
        mPresenter.detachView(false);
    }

    @Override
    public void onInitProfileExt() {
        super.onInitProfileExt();
        // Refreshes the tip whenever the profile extension is initialised again.
        initProfileExtData();
    }

    private void setQaCardTipView(int count, boolean isTipVisible) {
        if (mQaCardTipView != null) {
            // The label always shows the count. The tip is shown only when the count is above zero
            // and the flag is set, so a count of 0 with the flag true stays hidden.
            mQaCardTipView.setContent("复活卡 × " + count, (count > 0) && isTipVisible);
        }
    }

    private void showQaCardTip() {
        if (mQaCardTipView != null) {
            mQaCardTipView.setVisibility(View.VISIBLE);
        }
        if (mStarRankLayout != null) {
            mStarRankLayout.setVisibility(View.GONE);
        }
    }

    private void initProfileExtData() {
        if (getLiveData() != null && getLiveData().getProfileExt() != null && getLiveData().getProfileExt().getCompetition() != null) {
            // Only a getCanResurrection() value of exactly 1 makes the tip visible.
            setQaCardTipView(getLiveData().getProfileExt().getCompetition().getResurrectionCount(), getLiveData().getProfileExt().getCompetition().getCanResurrection() == 1);
        }
    }

    @Override
    public void updateTriviaQaCardTip(int count, boolean isTipVisible) {
        // Negative counts are ignored and the tip keeps its previous content.
        if (count >= 0) {
            setQaCardTipView(count, isTipVisible);
        }
    }

    @Override
    public void showTriviaShare(String type, String inviteCode) {
        NotifyDispatcher.dispatch(new ShareEvent(type));
    }

    @Override
    public void dismissTriviaShare() {
        // Dismissal is sent as a ShareEvent built from the integer 1 rather than from a type
        // string.
        NotifyDispatcher.dispatch(new ShareEvent(1));

    }

}
