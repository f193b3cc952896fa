/*
 * Draws the single contribution window over the video for SEI payloads of type 6. Player JSON
 * callbacks go to a SeiHandler, whose overrides compare payloads with SeiUtil and accept only type
 * 6 before calling updateContributionWindow. When the post has no items, that method removes the
 * windows of kind 5. Otherwise it takes the first item and, on the container's queue, creates or
 * moves the window keyed by that item's id. It then fills the window either in big mode or with
 * the post's profile fields. Unbinding detaches the callback and removes the same window kind.
 */
package com.talvetra.pelrovel.connect.aid.audience.contribution;

import android.text.TextUtils;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.SeiHandler;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.connect.window.contribution.ContributionWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.media.player.IPlayer;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

/**
 * 贡献值窗口
 */
public class ContributionController extends BaseAudienceConnectController implements IPlayer.JsonDateCallback {

    /**
     * Hooks for the shared SeiHandler: payload equality is delegated to SeiUtil.isSeiEquals,
     * validity means SeiUtil type 6, and each handled payload goes to updateContributionWindow.
     */
    SeiHandler seiHandler = new SeiHandler() {
        @Override
        protected boolean isSeiEquals(OnlineMediaPosition item1, OnlineMediaPosition item2) {
            return SeiUtil.isSeiEquals(item1, item2);
        }

        @Override
        protected boolean isValidSei(OnlineMediaPosition item) {
            return SeiUtil.getSeiType(item) == 6;
        }

        @Override
        protected void onHandleSei(OnlineMediaPosition item) {
            updateContributionWindow(item);
        }
    };

    public ContributionController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    @Override
    protected StatusHolder getStatusHolder() {
        return null;
    }

    @Override
    protected void onBind(DecoratePlayer player, WindowContainerView windowContainerView) {
        player.addJsonDataCallback(this);
    }

    @Override
    protected void onUnbind() {
        mPlayer.removeJsonDataCallback(this);
        // Uses the same window kind 5 that updateContributionWindow clears when a payload carries
        // no items.
        mWindowContainerView.removeWindowViews(5);
    }

    private void updateContributionWindow(final OnlineMediaPosition sei) {
        // A missing info, post or item list, or an empty item list, hides the window instead of
        // leaving a stale one on screen.
        if (sei == null
                || sei.getInfo() == null
                || sei.getInfo().getPost() == null
                || sei.getInfo().getPost().getItems() == null
                || sei.getInfo().getPost().getItems().size() == 0) {
            mWindowContainerView.removeWindowViews(5);
            return;
        }
        final OnlineMediaPosition.InfoBean.PostBean postBean = sei.getInfo().getPost();
        final List<OnlineMediaPosition.HasBean> items = postBean.getItems();
        if (items == null || items.size() == 0) {
            mWindowContainerView.removeWindowViews(5);
            return;
        }
        // Only the first item positions the window; any further items in the list are ignored.
        final OnlineMediaPosition.HasBean item = items.get(0);
        // View work is posted to the container view's queue. postBean and item are final so the
        // runnable can still read them when it runs later.
        mWindowContainerView.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    // Sets the container's video size and player rect before the ratio position is
                    // applied, because ratios are relative to that video area; with no player, the
                    // previous size is kept.
                    mWindowContainerView.setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight(), mPlayer.getPlayerRect());
                }
                // Builds the position from x, y, width and height ratios. For example, 0.7, 0.1,
                // 0.3, 0.3 places a window 30% wide starting 70% across.
                final WindowRatioPosition position = new WindowRatioPosition(item.getXRatio(), item.getYRatio(), item.getWRatio(), item.getHRatio());
                // Windows are looked up by the item's id, so the same id on later payloads moves
                // the existing window instead of adding another.
                BaseWindowView windowView = (BaseWindowView) mWindowContainerView.getWindowView(item.getMomoId());

                if (windowView == null) {
                    // The factory result is checked for null. If it is null, nothing is added and
                    // all later filling steps are skipped.
                    windowView = (BaseWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_CONTRIBUTION);
                    if (windowView != null) {
                        windowView.setWindowViewId(item.getMomoId());
                        windowView.setTagText("粉丝投稿");
                        mWindowContainerView.addWindowView(windowView, position);
                    }
                } else {
                    mWindowContainerView.updateWindowView(windowView, position);
                }
                if (windowView != null) {
                    if (postBean.getType() == 2) { // type==2 表示大窗
                        ((ContributionWindowView) windowView).setBigMode(true);
                        // Big mode blanks the name, avatar and id, then returns before the click
                        // listener and showWindowView, so those two steps only run in the normal
                        // mode below.
                        windowView.setNickName("");
                        windowView.setAvator("");
                        windowView.setMomoId("");
                        return;
                    }
                    ((ContributionWindowView) windowView).setBigMode(false);
                    // Maps post fields onto the window: icon to the star count, subtitle to the
                    // nickname, url to the avatar, and title to the id.
                    windowView.setStarCount(postBean.getIcon());
                    windowView.setNickName(postBean.getSubtitle());
                    windowView.setAvator(postBean.getUrl());
                    windowView.setMomoId(postBean.getTitle());
                    windowView.setOnProfileClickListener(new BaseWindowView.OnProfileClickListener() {
                        @Override
                        public void onProfileClick(String momoId) {
                            // An empty id opens no user card and records no statistic.
                            if (TextUtils.isEmpty(momoId)) return;
                            UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                            info.setMomoId(momoId);
                            info.setShowFollow(true);
                            info.setSrc("live_contribution_window");
                            info.setFollowSrc("src_follow_user_profile");
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                            // Records the click with user_type "1" after dispatching the user card
                            // event.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("user_type", "1");
                            StatManager.getInstance().statEvent("honey_3_0_click_post_miniprofile", params);
                        }
                    });
                    mWindowContainerView.showWindowView(windowView);
                }
            }
        });
    }

    @Override
    public void onCallback(String data) {
        seiHandler.handleSei(data);
    }


}
