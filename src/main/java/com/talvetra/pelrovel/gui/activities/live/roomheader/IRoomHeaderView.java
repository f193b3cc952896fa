/*
 * Declares the display operations the room header presenter calls to refresh online counts, ranks,
 * scores, follow state, the selected star and fan-group tips.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

/**
 * In the presenter, the list-plus-position overloads are used outside PHONE_LIVE, while the
 * star-id overloads of updateRanks and updateScore are used in PHONE_LIVE.
 */
public interface IRoomHeaderView extends MvpView {
    /**
     * Fed by room online-number pushes, whereas updateOnlinesAtTime is fed by OnlineNumberEvent;
     * both receive only counts of zero or more.
     */
    public void updateOnlines(int number);

    public void updateOnlinesAtTime(int number);

    public void updateUserCharmBar(StarRankLayout.RankPosEntity rankPosEntity);

    public void updatePositionChange(StarRankLayout.RankPosEntity rankPosEntity);

    public void updateRanks(List<RoomProfile.DataEntity.StarsEntity> stars, int selectPos);

    /**
     * Receives the inverse of the follow state, so a followed star yields false.
     */
    public void showFollow(boolean follow);

    public void updateFollow(List<RoomProfile.DataEntity.StarsEntity> stars, boolean isFollow, String starid);

    public void updateFollow(List<RoomProfile.DataEntity.StarsEntity> stars, int starPos);

    public void showRank(String rankText);

    public void updateScore(List<RoomProfile.DataEntity.StarsEntity> stars, boolean isSwitch, int foucesPos);

    public void updateRanks(String starid, List<SimpleRankItem> rankList);

    public void updateRanks(List<SimpleRankItem> rankList);

    public void updateScore(long thumbs, String starid, boolean isSwitch);

    public void updateSelectedStar(int actionType, RoomProfile.DataEntity.StarsEntity starsEntity);

    public void updateRankingPosByRankingList(int authorRankingPos);

    public void showApplyGroupTips(String text);

    public void hideApplyGroupTips();

    public void updateTopicStatus(String status);

    void updateUiByOrientation();
}
