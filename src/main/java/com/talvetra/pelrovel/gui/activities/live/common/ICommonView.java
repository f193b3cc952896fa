/*
 * Defines the UI contract for the shared live-room layer. It holds commands to show or hide
 * warning windows, activity banners, corner count images, rank pops, the prize wheel, fans-group
 * gift status, user cards and tips, plus one query. It extends MvpView, so an implementation can
 * be attached to a presenter built on the MVP base classes. Every method except isShowTopics
 * returns nothing, so callers push state into the view and read back only that one flag.
 */
package com.talvetra.pelrovel.gui.activities.live.common;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbWarningWindow;
import com.talvetra.pelrovel.gui.activities.live.SpeakManager;
import com.talvetra.pelrovel.gui.activities.live.model.AccompanyIngModel;
import com.talvetra.pelrovel.gui.activities.live.model.AdvertiseModel;
import com.talvetra.pelrovel.gui.common.view.FansGiftStatusView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpView;

import java.util.List;

public interface ICommonView extends MvpView {

    public void showWarningWindow(PbWarningWindow pbWarningWindow);

    public void hideActivityView();

    /**
     * The view receives the background width and height together with a quick-fans status value;
     * the interface fixes no unit or range for these three ints.
     */
    public void changeLeftImgViewLocation(int bgWidth, int bgHeight, int quickFansStatus);

    public void showNewActivity(AdvertiseModel advertiseModel);

    public void hideNewActivity(int activityNumber);

    public void hideTopLeftCountImgView();

    public void hideTopRigthImgView();

    public void hideTopRightSecondIv();

    public void showCrowImageView(String image, String info, int road, String color);

    public void hideCrowImageView();

    public void setLianmaiCount(int count);

    public void showGameWeb(String action, double scale, String gameId);

    public void showAccompanyIngView(AccompanyIngModel accompanyIngModel);

    public void showAccompanyNoticeView(DownProtos.Set.Accompany_Notice message);

    public void showSpeak(SpeakManager.SpeakData data, String momoIdFilter);

    public void hidePopRankListPop();

    public void showPopRankListPop(String lable, String momoid, String title, int daysOfTime, int rank, String imgUrl);

    public void showUserCard(UserCardDialog.UserCardInfo userCardInfo);

    public void hidePrizeWheel();

    /**
     * Both startTime and serverNowTime come from the caller, so an implementation has the server's
     * current time next to the start time without reading a device clock.
     */
    public void showPrizeWheel(String imgUrl, String targetUrl, long startTime, long serverNowTime, String taskId, boolean isListView);

    public void setFansGroupGiftStatusView(FansGiftStatusView.FansGroupGiftBean bean);

    public void fansTaskIntro(String link, String hasGot, String amount, int trigger);

    public void setTopMedal(String url);

    public void updateFansGroupGift(List<FansGiftStatusView.FansGroupGiftBean> datas);

    public void exeCuteGoto(String action);

    public void showActivityInTop();

    public void showActivityInBtm();

    /**
     * It is declared without public, like the last few methods; interface members are public
     * anyway, so the mixed modifiers change nothing.
     */
    boolean isShowTopics();

    public void showActivityInMakeFriendBtm();

    public void showRoomSystemTipsDialog(String name, List<String> tipsList);

    void pkArenaShowToast(String toast);

    void showContentAwareTip(String startDirur, String columnDirur);

    void showTopLeftCountImgView(String img, String info, int seconds);

    void showTopRigthCountImgView(String img, String info, int seconds);

    void showTopRightSecondCountImgView(String img, String info, String statusColor);
}
