/*
 * Lets a caller hold any star item under one type and push star lists, scores, rank positions,
 * click listeners, topic and online data to it without knowing the subclass. Each constructor only
 * forwards to FrameLayout, and the class keeps no state. A subclass must therefore store whatever
 * it is given in its own fields.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderLiveController;
import com.talvetra.pelrovel.gui.activities.live.roomheader.RoomHeaderPresenter;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starrank.StarRankLayout;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;

import java.util.List;

/**
 * A FrameLayout with the four standard view constructors and empty hooks that the star items
 * override. The four-argument one needs Lollipop.
 */
public class BaseLiveStarItemView extends FrameLayout {

    public BaseLiveStarItemView(Context context) {
        super(context);
    }

    public BaseLiveStarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseLiveStarItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    // What the star header asks of every kind of star item; an item does nothing for what it
    // does not show.

    public void updateStarInfo(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
    }

    /**
     * updateScore and updateRanks take the same whole list plus index as updateStarInfo; nothing
     * here reads either, so which entry an index selects is up to the overriding item.
     */
    public void updateScore(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
    }

    public void updateRanks(List<RoomProfile.DataEntity.StarsEntity> stars, int index) {
    }

    /**
     * The presenter and live controller are not kept by the base, so a subclass that needs them
     * later must store them itself.
     */
    public void setmPresenter(RoomHeaderPresenter mRoomPresenter) {
    }

    public void setLiveController(RoomHeaderLiveController liveController) {
    }

    public void updateUserCharm(StarRankLayout.RankPosEntity userCharmPos) {
    }

    public void updateStarCharm(StarRankLayout.RankPosEntity starCharmPos) {
    }

    public void updateRankingPos(int surpasssedNumber) {
    }

    public void starVsAni() {
    }

    public void setmStarInfoOnclick(PelrovelOnClickListener onclick) {
    }

    public void setmFollowBtnOnclick(PelrovelOnClickListener onclick) {
    }

    public void setmAvatarOnclick(PelrovelOnClickListener onclick) {
    }

    public void setTopicStatus(String topicStatus) {
    }

    /**
     * Receives the last ping value and the online flag together in one call; the base drops both.
     */
    public void setStarStatus(long lastPing, boolean onlineStatus) {
    }

    public void setStarInfo(RoomProfile.DataEntity.StarsEntity starsEntity) {
    }

    public void setStarId(String starId) {
    }

    public void setStarEntityList(List<RoomProfile.DataEntity.StarsEntity> starEntityList) {
    }

    public void setShowSurpassed(boolean showSurpassed) {
    }

    public void setRankLayoutClickListener(StarRankLayout.StarRankingClickListener clickListener) {
    }

    public void setRankItems(List<SimpleRankItem> items) {
    }

    public void setOnlinesClickListener(PelrovelOnClickListener clickListener) {
    }

    public void setOnlineNumber(int onlineNumber) {
    }

    public void refreshAudience() {
    }

    /**
     * These are plain methods, not lifecycle overrides: a FrameLayout gets no resume or pause
     * callbacks, so they run only when a caller forwards them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void addOnlineNumber(int onlineNumber) {
    }
}
