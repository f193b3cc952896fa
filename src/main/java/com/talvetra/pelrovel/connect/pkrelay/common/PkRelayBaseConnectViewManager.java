/*
 * Keeps the shared state and layout of a two-sided relay PK: two connect windows, a timer, a score
 * board and a fight-again window, all built through WindowViewFactory when the manager is
 * constructed, plus two VideoData slots that record which member id occupies each side. Subclasses
 * feed server and stream events through the abstract hooks, and use the slot helpers
 * (fillEmptySlot, findVideoData, clearSlot) and the attach and detach helpers to place windows in
 * the container. Round changes, from onPkStartRelay or checkPkState, go through onRoundChange,
 * which updates the score board, the windows' round animations and the timer. onRoundChange
 * remembers the last turn in ourTurnState until releaseViews clears it.
 */
package com.talvetra.pelrovel.connect.pkrelay.common;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.StarRelayLinkReplaceInfo;
import com.talvetra.pelrovel.connect.VideoData;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaFightAgainWindowView;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayConnectWindowView;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayRoundAnimationView;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayScoreBoardView;
import com.talvetra.pelrovel.connect.pkrelay.view.PkRelayTimerWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;

import java.util.ArrayList;
import java.util.List;

public abstract class PkRelayBaseConnectViewManager
{
    protected AbsLiveController liveController;
    /**
     * Holds the two connect windows in screen order: index 0 has window position 1 and is the left
     * side in applyFightResult, and index 1 has position 2 and also receives opponent gifts.
     */
    protected List<PkArenaBaseWindowView> windowViews;
    protected WindowContainerView containerView;
    protected PkRelayScoreBoardView scoreBoardView;
    protected PkRelayRoundAnimationView roundAnimationView;
    public PkRelayTimerWindowView timerWindow;
    public PkArenaFightAgainWindowView fightAgainWindow;
    /**
     * Two slots, one per window; the videoUrl field stores the member id occupying that slot, and
     * a slot whose value is empty counts as free.
     */
    public List<VideoData> videoDataList;
    private IndexChangeListener indexChangeListener;

    /**
     * Calls initViews from the constructor, so a subclass override of initViews or initVideoData
     * runs before that subclass's own field initializers.
     */
    public PkRelayBaseConnectViewManager(WindowContainerView containerView, AbsLiveController liveController)
    {

        this.containerView = containerView;
        this.liveController = liveController;
        initViews();
    }

    protected void initViews()
    {

        // Every view must exist before any round change, since onPkStartRelay and onRoundChange
        // use timerWindow and scoreBoardView without null checks.
        initVideoData();
        initWindowViews();
        initTimerWindow();
        initScoreBoard();
        initFightAgainWindow();
    }

    private void initFightAgainWindow()
    {
        fightAgainWindow = createFightAgainWindow();
    }

    private PkArenaFightAgainWindowView createFightAgainWindow()
    {
        return (PkArenaFightAgainWindowView) WindowViewFactory
                .createWindowView(WindowViewFactory.TYPE_PK_ARENA_FIGHT_AGAIN);
    }

    private void initScoreBoard()
    {
        scoreBoardView = createScoreBoard();
    }

    private PkRelayScoreBoardView createScoreBoard()
    {
        return (PkRelayScoreBoardView) WindowViewFactory
                .createWindowView(WindowViewFactory.TYPE_PK_RELAY_SCORE_BOARD);
    }

    private void initTimerWindow()
    {
        timerWindow = createTimerWindow();
    }

    private PkRelayTimerWindowView createTimerWindow()
    {
        return (PkRelayTimerWindowView) WindowViewFactory
                .createWindowView(WindowViewFactory.TYPE_PK_RELAY_TIMER);
    }

    protected void initVideoData()
    {

        // Builds exactly two slots with video types 0 and 1, status 0 and no member id, matching
        // the two connect windows built in initWindowViews.
        videoDataList = new ArrayList<>();
        for (int i = 0; i < 2; i++)
        {
            VideoData data = new VideoData();
            data.setVideoUrl("");
            data.setVideoType(i);
            data.setVideoStatus(0);
            videoDataList.add(data);
        }
    }

    public boolean isAllSlotsEmpty()
    {
        // A null or empty list counts as all empty; otherwise a single slot holding a member id
        // makes the answer false.
        if (videoDataList != null && videoDataList.size() > 0)
        {
            for (VideoData videoData : videoDataList)
            {
                if (!TextUtils.isEmpty(videoData.getVideoUrl()))
                {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    private void initWindowViews()
    {

        windowViews = new ArrayList<>();
        for (int i = 0; i < 2; i++)
        {
            PkRelayConnectWindowView view = createConnectWindow();
            // Window positions are 1-based: the loop gives 1 and 2, the same numbers fillEmptySlot
            // reports to IndexChangeListener.
            view.setWindowPosition(i + 1);
            windowViews.add(view);
        }
    }

    private PkRelayConnectWindowView createConnectWindow()
    {
        return (PkRelayConnectWindowView) WindowViewFactory
                .createWindowView(WindowViewFactory.TYPE_PK_RELAY_CONNECT);
    }

    protected abstract void onInit();

    protected abstract void onPkProgress(int pkState, int continueTime, String momoId, long timeStamp);

    protected abstract void onTimerStart(String momoId, long timeStamp);

    protected abstract void onLinkSuccess(StarPkArenaLinkSuccessInfo data);

    protected abstract void updateStream(String momoId, String streamCode, int videoPosition, int videoStatus);

    public abstract void onConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> items);

    protected abstract void onArenaData(RoomProfile.DataEntity.ArenaBean data);

    protected abstract void onPause();

    protected abstract void removeMember(String momoId);

    protected abstract void onMediaPositions(List<OnlineMediaPosition.HasBean> positions);

    protected abstract void resetWindows();


    /**
     * A null event is ignored; otherwise the timer restarts from the server's remaining time,
     * reduced by the time passed since the event's timestamp with no adjustment, and the turn the
     * event carries goes through onRoundChange.
     */
    public void onPkStartRelay(StarRelayLinkReplaceInfo pkStartRelayInfo)
    {
        if(pkStartRelayInfo != null) {
            PelrovelLog.d("PkRelay pkStartRelay", "time=" + pkStartRelayInfo.getPkContinuedTime() + " time2=" +
                    pkStartRelayInfo.getElapsedRealtimeNanos());
            timerWindow.resetTimer(computeContinuedTime(pkStartRelayInfo.getPkContinuedTime(),
                    pkStartRelayInfo.getElapsedRealtimeNanos(), 0), 1);
            onRoundChange(pkStartRelayInfo.getOurTurn());
        }
    }

    public abstract void onMomoIdSet(String momoId);

    public abstract void setVideoSurface(String s, SurfaceView textureView);

    /**
     * Linear search for the slot holding momoId; returns null when no slot holds it, which
     * includes a null or empty momoId because empty slots are skipped.
     */
    protected VideoData findVideoData(String momoId)
    {
        for (int i = 0; i < videoDataList.size(); i++)
        {
            String uid = videoDataList.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(uid) && uid.equals(momoId))
            {
                return videoDataList.get(i);
            }
        }
        return null;

    }

    /**
     * Takes only the first free slot; if both are taken nothing changes and the listener is not
     * called. An id already held is not looked up, so repeating the call with the same id can
     * occupy the second slot too. Example: with slot 0 free, the id goes there and the listener
     * gets index 1.
     */
    protected void fillEmptySlot(String momoId)
    {
        for (int i = 0; i < videoDataList.size(); i++)
        {
            if (TextUtils.isEmpty(videoDataList.get(i).getVideoUrl()))
            {//找一个空位
                videoDataList.get(i).setVideoUrl(momoId);
                if (indexChangeListener != null)
                {
                    indexChangeListener.onIndexChanged(i + 1, momoId);
                }
                break;
            }
        }
    }

    /**
     * Frees only the first slot holding momoId and does not notify IndexChangeListener; an unknown
     * id leaves both slots unchanged.
     */
    protected void clearSlot(String momoId)
    {
        for (int i = 0; i < videoDataList.size(); i++)
        {
            String uid = videoDataList.get(i).getVideoUrl();
            if (!TextUtils.isEmpty(uid) && uid.equals(momoId))
            {
                videoDataList.get(i).setVideoUrl("");
                break;
            }
        }
    }

    /**
     * Resets every window but keeps the member ids in the slots; clearing ourTurnState makes the
     * next onRoundChange treat its turn as a change and play the round animation.
     */
    protected void releaseViews()
    {
        if (windowViews != null)
        {
            for (PkArenaBaseWindowView view : windowViews)
            {
                view.reset();
            }
        }
        if (timerWindow != null)
        {
            timerWindow.reset();
        }
        if (scoreBoardView != null)
        {
            scoreBoardView.reset();
        }
        if (fightAgainWindow != null)
        {
            fightAgainWindow.reset();
        }
        ourTurnState = null;
    }


    protected void attachTimerWindowDefault()
    {
        attachTimerWindow(0);
    }

    /**
     * Each call removes the timer and adds it again at the position PkScoreRelaySei gives for
     * duration; attachTimerWindowDefault passes 0.
     */
    protected void attachTimerWindow(int duration)
    {
        if (containerView != null && timerWindow != null)
        {
            containerView.removeView(timerWindow);
            containerView.addWindow(timerWindow, PkScoreRelaySei.getTimerPosition(duration));
        }
    }

    protected void attachScoreBoard()
    {
        if (containerView != null && scoreBoardView != null)
        {
            containerView.removeView(scoreBoardView);
            containerView.addWindow(scoreBoardView, PkScoreRelaySei.getScoreBoardPosition());
        }
    }

    protected void detachScoreBoard()
    {
        if (containerView != null && scoreBoardView != null)
        {
            containerView.removeView(scoreBoardView);
        }
    }

    protected void attachFightAgainWindow()
    {
        if (containerView != null && fightAgainWindow != null)
        {
            containerView.removeView(fightAgainWindow);
            containerView.addWindow(fightAgainWindow, PkScoreRelaySei.getFightAgainPosition());
        }
    }

    protected void detachFightAgainWindow()
    {
        if (containerView != null && fightAgainWindow != null)
        {
            containerView.removeView(fightAgainWindow);
        }
    }

    /**
     * leftResult describes the window at index 0, and the other window gets the opposite: 1 gives
     * left victory and right defeat, 2 the reverse, 3 the two draw icons; any other value leaves
     * both results unchanged.
     */
    protected void applyFightResult(int leftResult)
    {
        if (windowViews == null || windowViews.size() < 1)
        {
            return;
        }
        // Both windows must be connect windows because setFightResult exists only on
        // PkRelayConnectWindowView.
        if (!(windowViews.get(0) instanceof PkRelayConnectWindowView)
                || !(windowViews.get(1) instanceof PkRelayConnectWindowView))
        {
            return;
        }
        switch (leftResult)
        {
            case 1:
                ((PkRelayConnectWindowView) windowViews.get(0)).setFightResult(PkRelayConnectWindowView.RESULT_VICTORY);
                ((PkRelayConnectWindowView) windowViews.get(1)).setFightResult(PkRelayConnectWindowView.RESULT_DEFEAT);
                break;
            case 2:
                ((PkRelayConnectWindowView) windowViews.get(0)).setFightResult(PkRelayConnectWindowView.RESULT_DEFEAT);
                ((PkRelayConnectWindowView) windowViews.get(1)).setFightResult(PkRelayConnectWindowView.RESULT_VICTORY);
                break;
            case 3:
                ((PkRelayConnectWindowView) windowViews.get(0)).setFightResult(PkRelayConnectWindowView.RESULT_DRAW_LEFT);
                ((PkRelayConnectWindowView) windowViews.get(1)).setFightResult(PkRelayConnectWindowView.RESULT_DRAW_RIGHT);
                break;
        }
    }

    /**
     * @param continuedTime     直播api上给的时长
     * @param lastTimeStamp     上次下发时间标记
     * @param adjustmentSeconds 校正值
     * @return 校正后的时长
     */
    protected long computeContinuedTime(long continuedTime, long lastTimeStamp, long adjustmentSeconds)
    {
        // lastTimeStamp is compared with SystemClock.elapsedRealtime(), so it is taken as
        // milliseconds since boot, and integer division drops partial seconds, e.g. 25,999 ms
        // counts as 25.
        long seconds = (SystemClock.elapsedRealtime() - lastTimeStamp) / 1000;
        // Elapsed seconds are subtracted while they are smaller than the duration; once they
        // reach it, the duration is clamped to 0. Example: continuedTime 300 with 25,000 ms
        // elapsed and adjustment 0 gives 275.
        if (seconds < continuedTime)
        {
            continuedTime -= seconds;
        }
        else
        {
            continuedTime = 0;
        }
        PelrovelLog.d("PkRelay", "PbStarPkLinkSuccess continuedTime="
                + continuedTime + " timeStamp=" + seconds + " current=" + SystemClock.elapsedRealtime());
        // The adjustment is added after the clamp, so a positive adjustment still gives a value
        // above 0 once the duration is used up: duration 300, 400 s elapsed and adjustment 5
        // return 5.
        return continuedTime + adjustmentSeconds;
    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener)
    {
        this.indexChangeListener = indexChangeListener;
    }

    /**
     * index is the 1-based slot position and uid the member id just placed there.
     */
    public interface IndexChangeListener
    {
        void onIndexChanged(int index, String uid);
    }

    /**
     * Each product id is looked up in the live data's product list and ids that are not found are
     * skipped; the resulting list, possibly empty, is queued on the window at index 1. Nothing
     * happens when the controller, live data or product list is missing.
     */
    public void showOpponentGifts(List<String> productIds, float magicNum)
    {
        if (liveController != null && liveController.getLiveData() != null && liveController.getLiveData().getProductListItem() != null)
        {
            List<PkArenaOpponentGiftInfo> giftInfoList = new ArrayList<>();
            for (String productId : productIds)
            {
                ProductListItem.ProductItem productItem = liveController.getLiveData().getProductListItem().getNorProByID(productId);
                if (productItem != null)
                {
                    String giftImgUrl = productItem.getImage();
                    float price = productItem.getThumbs();
                    // magicNum scales the price only above 1: price 10 with magicNum 3 gives 30,
                    // while magicNum 1 or 0.5 leaves 10; the unscaled magicNum is still stored on
                    // the info.
                    float priceNum = (magicNum > 1) ? (magicNum * price) : price;
                    giftInfoList.add(new PkArenaOpponentGiftInfo()
                            .setImageUrl(giftImgUrl)
                            .setMagicNum(magicNum)
                            .setPrice(priceNum)
                            .setProductId(productId));
                }
            }
            if (windowViews != null && windowViews.size() > 1 && windowViews.get(1) instanceof PkRelayConnectWindowView)
            {
                ((PkRelayConnectWindowView) windowViews.get(1)).addGiftQueue(giftInfoList);
            }
        }
    }

    /**
     * 上次的回合归属，null 表示尚未确定
     */
    private Boolean ourTurnState;

    /**
     * The score board is refreshed on every call. A new turn, or the first known one, plays the
     * round animation on the side whose turn it is and hides it on the other side; an unchanged
     * turn only plays the timer's scale animation.
     */
    private void onRoundChange(boolean ourTurn)
    {
        if (ourTurn)
        {
            scoreBoardView.showOurRound();
        }
        else
        {
            scoreBoardView.showOtherRound();
        }
        //回合切换
        if (!(ourTurnState != null && ourTurn == ourTurnState)) //1.回合变了
        {
            // Returning here also skips the update of ourTurnState, so with fewer than two windows
            // every later call is treated as a change.
            if (windowViews == null || windowViews.isEmpty() || windowViews.size() < 2)
            {
                return;
            }
            PkRelayConnectWindowView windowAHint = (PkRelayConnectWindowView) windowViews.get(0);
            PkRelayConnectWindowView windowBHint = (PkRelayConnectWindowView) windowViews.get(1);
            if (windowAHint == null || windowBHint == null)
            {
                return;
            }
            PelrovelLog.d("PkRelay", "relayRoundChange playRoundChangeAnim");
            if (ourTurn)
            {
                // Our turn shows the animation with the our-turn label in window index 0 and hides
                // it in index 1; the other turn does the reverse with the other-side label.
                updateRoundAnimation(windowAHint.roundAnimView, true, true);
                updateRoundAnimation(windowBHint.roundAnimView, false, true);
            }
            else
            {
                updateRoundAnimation(windowAHint.roundAnimView, false, false);
                updateRoundAnimation(windowBHint.roundAnimView, true, false);
            }
        }

        if (ourTurnState != null && ourTurnState == ourTurn)
        { //2.回合没变
            timerWindow.playScaleAnimation();
        }
        // Stored last so both checks above compare against the previous turn; e.g. true then true
        // plays the round animation on the first call and the scale animation on the second.
        ourTurnState = ourTurn;
    }

    /**
     * @param isShow    是否显示回合动画
     * @param isOurMove 是否是我方回合
     */
    private void updateRoundAnimation(PkRelayRoundAnimationView roundAnim, boolean isShow, boolean isOurMove)
    {
        // Showing sets visibility, starts the animation and sets the label ("我方回合" for our turn,
        // "对方回合" for the other side); hiding only changes visibility.
        if (isShow)
        {
            roundAnim.setVisibility(View.VISIBLE);
            roundAnim.startAnimation();
            roundAnim.setButtonText(isOurMove ? "我方回合" : "对方回合");
        }
        else
        {
            roundAnim.setVisibility(View.GONE);
        }
    }

    /**
     * The link-success info decides the turn when its pkType is 4, using isOurOpening; otherwise
     * the profile's arena decides it through isOurTurn, except while the arena reports isPunish,
     * when the turn stays as it is. With no live data, or neither source present, nothing changes.
     */
    protected void checkPkState() {
        if (liveController != null && liveController.getLiveData() != null) {
            if (liveController.getLiveData().getStarPkArenaLinkSuccess() != null && liveController.getLiveData().getStarPkArenaLinkSuccess().getPkType() == 4) {
                onRoundChange(liveController.getLiveData().getStarPkArenaLinkSuccess().isOurOpening());
            } else if (liveController.getLiveData().getProfile() != null && liveController.getLiveData().getProfile
                    ().getArena() != null) {
                RoomProfile.DataEntity.ArenaBean arena = liveController.getLiveData().getProfile().getArena();
                if (arena.isPunish()) {
                    return;
                }
                onRoundChange(arena.isOurTurn());
            }
        }
    }
}
