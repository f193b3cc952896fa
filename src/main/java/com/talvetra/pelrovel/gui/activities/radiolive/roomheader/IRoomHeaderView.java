/*
 * Declares the calls that push rank numbers, thumbs counts, rank item lists, follow state, tips
 * and titles into a live room's star header. Some calls carry a star id so an implementation can
 * ignore updates for a star that is not selected.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface IRoomHeaderView extends MvpView {
    void setHourRankNum(int num);
    /**
     * The animate flag lets the implementation choose between an animated and an immediate count
     * change.
     */
    void updateStarThumbs(long thumbsCount, String starId, boolean animate);
    void setStarRankPos(StarRankLayout.RankPosEntity pos);
    void showFollowTip(String schema);
    void setSelectedStarRankItems(String starId, List<SimpleRankItem> list);
    void setRankItems(List<SimpleRankItem> list);
    void setFollowButtonVisible(boolean visible);
    void setDayRankNum(int num);
    void updateStarRankPos(StarRankLayout.RankPosEntity pos);
    void showStarTitle(String title);
    void setHeaderClickable(boolean clickable);
    void setTotalRankNum(int num);
}
