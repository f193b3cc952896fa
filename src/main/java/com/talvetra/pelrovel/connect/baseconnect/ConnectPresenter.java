/*
 * Drives the audience side of a live-room multi-user connection: it tracks the viewer's own
 * connection state, lays out video windows for connected users, and relays server IM events to the
 * view. State changes go through one StatusHolder whose listener pushes each new status to the
 * view. Stream SEI strings and PbLinkWindow messages feed window positions, while
 * addChannel/removeChannel and the room's profile link decide which windows and waiting views
 * appear. bindPlayer must run before any path that touches the player, and it registers thirteen
 * event subscribers that onUnbind unregisters. connectStartTime, set on connect and cleared when
 * read, times each session for the disconnect statistics.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ConnectCancelOfferRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomLianmaiApplyPower;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.BaseAudienceConnectController;
import com.talvetra.pelrovel.connect.common.ObtainLivePlayerHelper;
import com.talvetra.pelrovel.connect.common.connect.AudienceConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.StatusHolder;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.utils.SeiUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ConnectLinkTypeEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.KickStopConnectEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.StartLinkPanelEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkHeartBeatStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarAgree;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarCancelUserLink;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarInviteUserLink;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarRequestClose;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStarTurnOff;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkStop;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbLinkWindow;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRank;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ConnectLinkTypeSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.KickStopConnectSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.StartLinkPanelSubscriber;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.base.OnlinePlayer;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter between an IConnectMvpView and a BaseAudienceConnectController; most network and media
 * work goes through AudienceConnectCommonHelper and ConnectUtil, while this class keeps the local
 * state that links those calls together.
 */
public class ConnectPresenter extends MvpBasePresenter<ConnectController> implements ConnectContract.IConnectPresenter {

    /**
     * Also reached from the anonymous subscribers below, which use it directly instead of
     * getView().
     */
    private ConnectContract.IConnectMvpView mvpView;
    private BaseAudienceConnectController connectController;
    /**
     * Taken from the controller once at construction; some methods still read
     * connectController.getLiveData() fresh on each call.
     */
    private LiveData roomInfo;
    /**
     * Null until bindPlayer runs; handleWaitView, isMine, setAudioMute and the kick subscriber
     * dereference it without a null check.
     */
    private DecoratePlayer player;

    /**
     * Set by ConnectLinkTypeSubscriber; it is used only to choose link_type 1 (true) or 2 (false)
     * in the disconnect statistics.
     */
    private boolean isConnectType;
    /**
     * Raw SEI string last accepted by onSeiReceived, which isSeiChanged parses again for each
     * comparison; resetSei clears it.
     */
    private String lastSei;
    /**
     * Last value given to updateProfileLink, possibly null; onSeiReceived rebinds it when the
     * layout changes.
     */
    private RoomProfileLink.DataEntity profileLink;

    private StatusHolder statusHolder;
    /**
     * Wall-clock millis at handleConnected; 0 means no session is being timed. Both getCurrentUid
     * and handleDisconnected reset it to 0 after reading it, so only the first reader gets a
     * duration.
     */
    private long connectStartTime;


    /**
     * Registers itself with the view and wires the status listener so that every StatusHolder
     * change, whatever its source, reaches mvpView.updateStatus with only the new status.
     */
    public ConnectPresenter(@NonNull ConnectContract.IConnectMvpView mvpView, BaseAudienceConnectController connectController) {
        this.mvpView = mvpView;
        this.mvpView.setPresenter(this);
        this.connectController = connectController;
        this.roomInfo = connectController.getLiveData();
        this.statusHolder = new StatusHolder();
        this.statusHolder.setStatusListener(new StatusHolder.OnStatusChangeListener() {
            @Override
            public void onStatusChange(StatusHolder.Status oldStatus, StatusHolder.Status currentStatus) {
                mvpView.updateStatus(currentStatus);
            }
        });

    }

    @Override
    public void onDetached() {

    }

    /**
     * Latest layout list from the server, kept even when it can't be applied yet so that
     * addChannel can retry the sort once the window count matches.
     */
    private List<DownProtos.Link.LinkWindow.Item> slaverWindowItems;


    /**
     * Stores the list first, then applies the layout in a Runnable posted to the window container,
     * so the work runs on that view's thread after the current pass. Each item whose position is
     * usable is moved to its ratio rectangle by agora id.
     */
    private void sortSlaverWindows(final List<DownProtos.Link.LinkWindow.Item> items) {

        Log4Android.info("connect", "sort slaver window : " + (items == null ? "null" : items.size()));

        this.slaverWindowItems = items;


        mvpView.getWindowContainer().post(new Runnable() {
            @Override
            public void run() {

                // A single window, or none, has no order to fix; the list is still stored above.
                if (items == null || items.size() <= 1) {
                    return;
                }

                List<AbsWindowView> windowViews = mvpView.getWindowViews();

                Log4Android.info("connect", "sort slaver window window views size : " + (windowViews == null ? "null" : windowViews.size()));

                if (windowViews == null || windowViews.isEmpty()) {
                    return;
                }
                // Positions are applied only when the server list and the on-screen windows match
                // one for one, for example 3 items and 3 windows; with 3 items and 2 windows the
                // update waits for a later addChannel.
                if (items.size() != windowViews.size()) {
                    return;
                }

                List<String> newItemsMomoIds = ConnectUtil.getAgoraMomoIds(items);


                List<String> windowIds = new ArrayList<>();

                for (int i = 0; i < windowViews.size(); i++) {
                    Log4Android.info("connect", "slaver window..." + ((BaseWindowView) windowViews.get(i)).getNickName());
                    windowIds.add(windowViews.get(i).getWindowViewId());
                }

                if (isSameWindowOrder(newItemsMomoIds, windowIds)) {
                    Log4Android.info("connect", "slaver order is wright..don't need change");
                    return;
                }

                for (DownProtos.Link.LinkWindow.Item item : items) {
                    if (item == null) {
                        continue;
                    }

                    String momoId = item.getAgoraMomoid();

                    WindowRatioPosition windowRatioPosition = new WindowRatioPosition((float) item.getNewOriginx(), (float) item.getNewOriginy(), (float) item.getNewSizeWid(), (float) item.getNewSizeHgt());
                    // Because && binds tighter than ||, an item is skipped when x and width are
                    // both 0 or y and height are both 0; x=0 with width 0.5 is still applied.
                    if (windowRatioPosition.getXRatio() == 0 && windowRatioPosition.getWRatio() == 0 || windowRatioPosition.getYRatio() == 0 && windowRatioPosition.getHRatio() == 0) {
                        continue;
                    }

                    Log4Android.info("connect", " sort slaver window position" + windowRatioPosition.getYRatio());
                    mvpView.getWindowContainer().setWindowPosition(momoId, windowRatioPosition);
                }

            }
        });

    }

    /**
     * Compares the two id lists position by position, ignoring case, so ["ab","CD"] matches
     * ["AB","cd"]. Null or empty lists, or lists of different lengths, count as a different order,
     * which makes the caller go on and reposition.
     */
    public boolean isSameWindowOrder(@NonNull List<String> a, @NonNull List<String> b) {
        if (a == null || a.isEmpty() || b == null || b.isEmpty()) {
            return false;
        }
        int size = a.size();
        if (size != b.size()) {
            return false;
        }

        for (int i = 0; i < size; i++) {
            if (!a.get(i).equalsIgnoreCase(b.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Handles a position string carried in the stream. If it doesn't parse or its type isn't 2,
     * the plain connect view is shown. For a type-2 layout it redraws host positions and reapplies
     * the conference list only when isSeiChanged reports a change.
     */
    public void onSeiReceived(String sei) {
        Log4Android.info("connect", "sei : " + sei);
        if (TextUtils.isEmpty(sei)) {
            return;
        }

        OnlineMediaPosition seiModel = SeiUtil.parsePosition(sei);
        if (seiModel == null || SeiUtil.resolveType(seiModel) != 2) {
            mvpView.showConnectView();
        } else {


            // Returns before lastSei is updated, so a string rejected here is not remembered as
            // the last one.
            if (SeiUtil.hasVersionChanged(seiModel)) {
                return;
            }


            boolean isChange = isSeiChanged(seiModel);
            Log4Android.info("connect", "sei isChange : " + isChange);
            if (isChange) {
                mvpView.updateMediaPositions(seiModel.getHosts());
                // Rebinds the stored profileLink but reads the wait-view decision from the live
                // data's current link; the two can differ if updateProfileLink was passed a
                // different object.
                bindProfileLink(this.profileLink);
                handleWaitView(connectController.getLiveData().getProfileLink());
            }
        }

        // Runs for both branches above, so an unparsable or non-type-2 string also becomes the
        // baseline for the next comparison.
        if (!TextUtils.equals(lastSei, sei)) {
            lastSei = sei;
        }
    }

    /**
     * When the last string can't be parsed, the new one always counts as changed. If either info
     * timestamp is positive, only the timestamps decide: current 120 and last 0 means changed, 120
     * and 120 means unchanged even if positions differ. When both are 0 or missing,
     * ConnectUtil.isSamePosition compares the positions.
     */
    public boolean isSeiChanged(@NonNull OnlineMediaPosition seiModel) {

        OnlineMediaPosition lastModel = SeiUtil.parsePosition(lastSei);

        if (lastModel == null) {
            return true;
        }

        long currentTimeStamp = 0;
        long lastTimeStamp = 0;


        OnlineMediaPosition.InfoBean currentInfo = seiModel.getInfo();
        OnlineMediaPosition.InfoBean lastInfo = lastModel.getInfo();

        if (currentInfo != null) {
            currentTimeStamp = currentInfo.getTimestamp();
        }

        if (lastInfo != null) {
            lastTimeStamp = lastInfo.getTimestamp();
        }
        if (currentTimeStamp > 0 || lastTimeStamp > 0) {
            return currentTimeStamp != lastTimeStamp;
        }


        return !ConnectUtil.isSamePosition(seiModel, lastModel);
    }

    @Override
    public void updateProfileLink(RoomProfileLink.DataEntity profileLink) {

        Log4Android.info("connect", "audience...update link");
        // Stored before the null check so a null link also clears what onSeiReceived later
        // rebinds.
        this.profileLink = profileLink;

        if (profileLink == null) {
            return;
        }
        bindProfileLink(profileLink);
        handleWaitView(profileLink);

    }

    /**
     * Shows the waiting state (hideConnectView) only when the link expects conference lines, fewer
     * windows exist than lines, and the player is not in online mode; for example 2 lines, 1
     * window and an offline player. Every other case, including 0 lines, clears all windows.
     * Requires a bound player.
     */
    private void handleWaitView(RoomProfileLink.DataEntity profileLink) {

        if (profileLink == null) {
            return;
        }

        int conferenceLines = ConnectUtil.getConferenceLines(profileLink);
        List<AbsWindowView> windowViews = mvpView.getWindowViews();
        final int windowSize = windowViews == null ? 0 : windowViews.size();

        Log4Android.info("connect", "handle wait view..." + conferenceLines);
        if (conferenceLines > 0 && windowSize < conferenceLines && !player.isOnline()) {
            mvpView.hideConnectView();
        } else {
            mvpView.clearAllWindows();
        }
    }

    /**
     * Pushes the conference list to the view only when it exists and is non-empty, so an empty
     * server list leaves the shown items unchanged; addChannel, by contrast, passes the list even
     * when it is null or empty.
     */
    @Override
    public void bindProfileLink(RoomProfileLink.DataEntity profileLink) {
        if (profileLink == null) {
            return;
        }
        RoomProfileLink.DataEntity.ConferenceDataEntity conference_data = profileLink.getConference_data();
        if (conference_data != null) {
            List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = conference_data.getList();
            Log4Android.info("connect", "update link request..." + (list == null ? "null" : list.size()));
            if (list != null && !list.isEmpty()) {
                mvpView.updateConferenceItems(list);
            }
        }
    }


    /**
     * Same path as setAudioMute(true).
     */
    public void requireConnectNow() {
        setAudioMute(true);
    }


    /**
     * In online mode the raw player is handed to the view together with the shared StatusHolder.
     * Otherwise a connect application starts, and only if it succeeds is the apply power checked,
     * which opens the apply dialog.
     */
    @Override
    public void setAudioMute(boolean isInvited) {

        Log4Android.info("connect", "require connect...");
        if (player.isOnline()) {
            mvpView.setupPlayer((OnlinePlayer) player.getRawPlayer(), statusHolder);
        } else {


            AudienceConnectCommonHelper.startConnectApply(connectController, player, isInvited, new AudienceConnectCommonHelper.SuccessCallback() {
                @Override
                public void onSuccess() {
                    requestApplyPower();
                }
            });

        }
    }

    public void requestApplyPower() {


        // The response is cast to RoomLianmaiApplyPower before it goes to the dialog; on error
        // nothing happens and no dialog appears.
        AudienceConnectCommonHelper.checkApplyPower(connectController, roomInfo.getRoomId(), new AudienceConnectCommonHelper.RequestCallback() {
            @Override
            public void onSuccess(BaseApiBean response) {

                mvpView.showApplyDialog((RoomLianmaiApplyPower) response, connectController, statusHolder);

            }

            @Override
            public void onError() {

            }
        });
    }


    @Override
    public void refreshWindows() {
        AudienceConnectCommonHelper.handleConnectClick(statusHolder, player, connectController);
    }

    @Override
    public void clearWindows() {
        // Only resets the status; the view hears of it through the constructor's listener.
        statusHolder.setStatus(StatusHolder.Status.Normal);

    }

    @Override
    public void selectUser(String muid) {

        // Sends the current user id, the room id and the given muid; both callbacks only run the
        // base ResponseCallback behaviour and change no local state.
        ConnectCancelOfferRequest request = new ConnectCancelOfferRequest(SimpleUser.getUserId3(), connectController.getLiveData().getRoomId(), muid);
        request.holdBy(connectController)
                .postHeadSafe(new ResponseCallback<BaseApiBean>() {

                    @Override
                    public void onSuccess(BaseApiBean response) {
                        super.onSuccess(response);
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        super.onError(statusCode, msg);
                    }
                });
    }

    @Override
    public StatusHolder.Status getCurrentStatus() {
        return statusHolder.getStatus();
    }

    @Override
    public void stopAllConnections() {

        Log4Android.info("connect", "author agree connect, slaver start connect");


        // Despite the method name, it prepares the micro connect after the host agrees, passing
        // the shared player and status so the helper can move the state forward.
        AudienceConnectCommonHelper.prepareMicroConnect(this.connectController, this.player, this.statusHolder);

    }

    /**
     * Removes the window for the id first; if the id is the viewer's own stream, the status drops
     * to Normal and all windows are cleared. The wait view is then re-evaluated against the
     * current link.
     */
    @Override
    public void removeChannel(long surfaceId) {

        Log4Android.info("connect", "requireConnect audience onChannelRemove" + surfaceId + "..isMine.." + isMine(String.valueOf(surfaceId)));
        mvpView.removeUserWindow(surfaceId);
        if (isMine(String.valueOf(surfaceId))) {
            statusHolder.setStatus(StatusHolder.Status.Normal);
            mvpView.clearAllWindows();
        }
        handleWaitView(connectController.getLiveData().getProfileLink());

    }

    /**
     * Places a new video surface. The host's id gets the full frame (0,0,1,1) in place of the
     * current window. The viewer's own id records the user-id to channel-id mapping that the
     * thumbs and rank subscribers look up, and sets status Connected. Any other id gets a new
     * window at the slot ConnectUtil computes. Afterwards the conference list, the wait view and
     * the stored server order are all refreshed.
     */
    @Override
    public void addChannel(long channelid, SurfaceView surfaceView) {
        WindowRatioPosition ratioPosition = findWindowRatioPosition(channelid, mvpView.getWindowContainer());
        Log4Android.info("connect", "slaver on channel add...size .." + (mvpView.getWindowContainer().getConnectWindowViews() == null ? "null" : "" + mvpView.getWindowContainer().getConnectWindowViews().size()));
        if (isAnchor(channelid)) {
            WindowRatioPosition position = new WindowRatioPosition(0, 0, 1, 1);
            mvpView.replaceUserWindow(channelid, surfaceView, position);
            Log4Android.info("connect", "slaver on channel add .. is anchor : " + position.getYRatio() + "..." + this.mvpView.getWindowViews().size());
        } else if (isMine(String.valueOf(channelid))) {
            // The key is the logged-in user id and the value is the channel id as a string.
            UserIdMapHolder.getInstance().putMapping(SimpleUser.getUserId3(), String.valueOf(channelid));
            Log4Android.info("connect", "slaver on channel add .. is mine : " + ratioPosition.getYRatio() + "..." + mvpView.getWindowViews().size());
            mvpView.updateUserWindow(channelid, surfaceView, ratioPosition);
            statusHolder.setStatus(StatusHolder.Status.Connected);
        } else {
            Log4Android.info("connect", "slaver on channel add .. other" + ratioPosition.getYRatio() + "..." + mvpView.getWindowViews().size());

            mvpView.addUserWindow(channelid, surfaceView, ratioPosition);

        }

        RoomProfileLink.DataEntity profileLink = connectController.getLiveData().getProfileLink();
        if (profileLink != null) {
            RoomProfileLink.DataEntity.ConferenceDataEntity conference_data = profileLink.getConference_data();
            if (conference_data != null) {
                List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = conference_data.getList();

                Log4Android.info("connect", "on channel add" + (list == null ? "null" : list.size()));
                mvpView.updateConferenceItems(list);
            }
        }

        handleWaitView(connectController.getLiveData().getProfileLink());

        // Retries the stored layout now that one more window exists; it takes effect only when the
        // counts match.
        sortSlaverWindows(slaverWindowItems);

    }

    @Override
    public WindowRatioPosition findWindowRatioPosition(long mediaid, WindowContainerView containerView) {
        return ConnectUtil.getSlaveWindowPosition(mediaid, containerView, connectController);
    }

    @Override
    public WindowRatioPosition getWindowRatioPositionByIndex(int index) {
        return ConnectUtil.getSlaveWindowPositionByIndex(index, connectController);
    }

    //获取当前连麦持续时间
    @Override
    public String getCurrentUid() {
        String showDuration = "";
        if (connectStartTime > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            showDuration = DateUtil.formatDuration(connectStartTime / 1000, currentTimeMillis / 1000);
            this.connectStartTime = 0;
        }
        return showDuration;
    }

    /**
     * Compares the id as a decimal string with the room profile's master id; it returns false when
     * the controller or its live data is missing.
     */
    private boolean isAnchor(long momoid) {

        if (connectController != null && connectController.getLiveData() != null) {
            return ConnectUtil.isMasterMomoId(String.valueOf(momoid), connectController.getLiveData().getProfile());
        }


        return false;
    }

    /**
     * Callers pass 1 on unbind, 3 after a host-agree timeout and 11 for the close, stop and kick
     * events; the helper decides what each value means.
     */
    @Override
    public void requestConnectByType(int type) {

        AudienceConnectCommonHelper.closeOnlineConnect(this.player, this.statusHolder, type);
    }

    /**
     * Ends publishing (0 when isStop, else 1), then reports the session length. connectTime is in
     * whole seconds: started at 1,000,000 ms and ended at 1,065,000 ms gives -1000 + 1065 = 65. If
     * connectStartTime was already cleared, for example by getCurrentUid, connectTime stays 0 and
     * showDuration stays empty.
     */
    @Override
    public void handleDisconnected(boolean isStop, int which) {

        //释放同屏
        AudienceConnectCommonHelper.endSlavePub(connectController, statusHolder, isStop ? 0 : 1, which);


        String showDuration = "";
        long connectTime = 0;

        if (connectStartTime > 0) {
            connectTime = -connectStartTime / 1000 + System.currentTimeMillis() / 1000;
            long currentTimeMillis = System.currentTimeMillis();
            showDuration = DateUtil.formatDuration(connectStartTime / 1000, currentTimeMillis / 1000);
            connectStartTime = 0;
        }


        Log4Android.info("connect", "on disconnected show live end...: " + showDuration);


        LiveData profile = connectController.getLiveData();
        if (profile != null) {
            HashMap<String, String> noti = new HashMap<>();
            noti.put("slaverid", SimpleUser.getUserId3());
            noti.put("masterid", profile.getSelectedStarId());
            noti.put("connectTime", String.valueOf(connectTime));
            noti.put("showid", profile.getShowId());
            int linktype = isConnectType ? 1 : 2;
            noti.put("link_type", String.valueOf(linktype));
            // Reported only when live data exists; the masterid is the selected star and link_type
            // comes from isConnectType.
            StatManager.getManager().trackEvent("honey_3_1_duration_type_slaver", noti);
        }


        AudienceConnectCommonHelper.notifyMakeFriendLink(showDuration);
    }

    /**
     * Starts publishing with the push type from the room profile's agora data, which must be
     * present, then starts the session timer read later by handleDisconnected or getCurrentUid.
     */
    @Override
    public void handleConnected(boolean isStop) {

        //开启同屏
        AudienceConnectCommonHelper.startSlavePub(this.connectController, this.statusHolder, isStop ? 0 : 1, this.connectController.getLiveData().getProfile().getAgora().getPush_type(), player);
        connectStartTime = System.currentTimeMillis();
        Log4Android.info("connect", "on connected.. .:" + connectStartTime);

        AudienceConnectCommonHelper.checkSlavePushTimes(this.connectController);

        mvpView.showConnectView();
    }

    /**
     * Drops the baseline, so the next SEI is judged without reference to a layout from before the
     * reset.
     */
    public void resetSei() {
        lastSei = "";
    }

    /**
     * The player info is read before obtainPlayer swaps the underlying player, so playback
     * restarts with the same stream. The status goes back to Normal and the SEI baseline is
     * dropped.
     */
    @Override
    public void handleTrySwitchPlayer(int mode) {

        if (this.player == null) {
            return;
        }

        LivePlayerInfo playerInfo = player.getPlayerInfo();
        statusHolder.setStatus(StatusHolder.Status.Normal);
        ObtainLivePlayerHelper.obtainPlayer(connectController.getLiveActivity(), player, mode);
        player.startPlay(playerInfo);

        mvpView.showConnectView();
        resetSei();
    }

    /**
     * Does nothing unless an application is pending, so the turn-off, timeout and unbind paths can
     * all call it freely.
     */
    public void cancelApply() {
        if (statusHolder.getStatus() == StatusHolder.Status.Apply) {
            AudienceConnectCommonHelper.cancelOnlineApply(connectController, statusHolder);
        }
    }

    public StatusHolder getStatusHolder() {
        return statusHolder;
    }

    /**
     * Must be called before anything that uses the player, and once per onUnbind: it registers the
     * same thirteen subscribers that onUnbind unregisters. The wait view is evaluated only after
     * the player is set, since handleWaitView reads it.
     */
    public void bindPlayer(DecoratePlayer player) {

        Log4Android.info("connect", "connect handleWaitView");
        this.player = player;
        if (roomInfo != null) {
            handleWaitView(roomInfo.getProfileLink());
        }
        linkStarAgreeSubscriber.register();
        linkWindowSubscriber.register();
        connectLinkTypeSubscriber.register();
        requestCloseSubscriber.register();
        linkStopSubscriber.register();
        startLinkPanelSubscriber.register();
        thumbsSubscriber.register();
        linkStarTurnOffSubscriber.register();
        rankSubscriber.register();
        inviteUserLinkSubscriber.register();
        cancelUserLinkSubscriber.register();
        kickStopConnectSubscriber.register();
        heartBeatStopSubscriber.register();
    }

    public boolean isPlayerOnline() {
        return player == null ? false : player.isOnline();
    }


    //是否自己
    public boolean isMine(String mediaId) {
        // Exact, case-sensitive match against the player's current id; false when the player info
        // is null; the player itself must be bound.
        return this.player.getPlayerInfo() != null && mediaId.equals(this.player.getPlayerInfo().currentMomoid);
    }

    /**
     * Tears down in order: withdraw any pending application, close the connection with type 1,
     * restore the plain view and clear the windows, then unregister every subscriber registered in
     * bindPlayer.
     */
    public void onUnbind() {

        Log4Android.info("connect", "onUnbind");

        cancelApply();
        requestConnectByType(1);
        mvpView.showConnectView();
        mvpView.clearAllWindows();


        linkStarAgreeSubscriber.unregister();
        linkWindowSubscriber.unregister();
        connectLinkTypeSubscriber.unregister();
        requestCloseSubscriber.unregister();
        linkStopSubscriber.unregister();
        startLinkPanelSubscriber.unregister();
        linkStarTurnOffSubscriber.unregister();
        thumbsSubscriber.unregister();
        rankSubscriber.unregister();
        inviteUserLinkSubscriber.unregister();
        cancelUserLinkSubscriber.unregister();
        kickStopConnectSubscriber.unregister();
        heartBeatStopSubscriber.unregister();

    }

    /**
     * Returns null for a null list; otherwise one avatar per rank item, in rank order.
     */
    private List<String> getAvatars(List<DownProtos.Set.Rank.Item> rankItems) {
        if (rankItems == null) {
            return null;
        }

        List<String> result = new ArrayList<>(rankItems.size());
        for (int i = 0; i < rankItems.size(); i++) {
            result.add(rankItems.get(i).getAvator());
        }

        return result;
    }


    //连麦主播心跳停止
    PbIMSubscriber<PbLinkHeartBeatStop> heartBeatStopSubscriber = new PbIMSubscriber<PbLinkHeartBeatStop>() {
        @Override
        public void onEventMainThread(PbLinkHeartBeatStop event) {
            // Skips the event once the view is detached; otherwise it reports the remote user as
            // if that user's item had been clicked.
            if (getView() == null) return;
            getView().onUserItemClick(event.getRemoteUserId2());
        }
    };

    PbIMSubscriber<PbLinkStarAgree> linkStarAgreeSubscriber = new PbIMSubscriber<PbLinkStarAgree>() {
        @Override
        public void onEventMainThread(PbLinkStarAgree event) {
            Log4Android.info("connect", "link star agree...");
            // Handled only for this room (case-insensitive). If the activity is finishing, the
            // viewer is taken as timed out: a toast shows and the request is dropped; otherwise
            // the micro connect is prepared.
            if (event != null && event.getRoomId().equalsIgnoreCase(roomInfo.getRoomId())) {
                if (PelrovelKit.isActivityFinishing(connectController.getActivty())) {
                    mvpView.showConnectView();
                    Toaster.show(R.string.hani_online_author_timeout);
                    //停掉申请
                    cancelApply();
                    //请求停止
                    requestConnectByType(3);
                } else {
                    stopAllConnections();
                }
            }
        }
    };

    PbIMSubscriber<PbLinkStarTurnOff> linkStarTurnOffSubscriber = new PbIMSubscriber<PbLinkStarTurnOff>() {
        @Override
        public void onEventMainThread(PbLinkStarTurnOff event) {
            // Only withdraws the application; cancelApply itself ignores states other than Apply.
            if (event != null) {
                cancelApply();
            }
        }
    };

    PbIMSubscriber<PbLinkWindow> linkWindowSubscriber = new PbIMSubscriber<PbLinkWindow>() {
        @Override
        public void onEventMainThread(PbLinkWindow event) {
            Log4Android.info("connect", "link window.im");
            if (event != null) {
                DownProtos.Link.LinkWindow message = event.getMessage();
                List<DownProtos.Link.LinkWindow.Item> items = message.getItemList();
                // Lists of one item or fewer are ignored here, so they never replace the stored
                // slaverWindowItems.
                if (items != null && items.size() > 1) {
                    sortSlaverWindows(items);
                }
            }
        }
    };

    PbIMSubscriber<PbLinkStarRequestClose> requestCloseSubscriber = new PbIMSubscriber<PbLinkStarRequestClose>() {
        @Override
        public void onEventMainThread(PbLinkStarRequestClose event) {
            Log4Android.info("connect", "author request close im");
            // Closes with type 11 only when the event's room matches this room, compared without
            // case.
            if (event != null && event.getRoomId().equalsIgnoreCase(roomInfo.getRoomId())) {
                requestConnectByType(11);
            }
        }
    };


    PbIMSubscriber<PbLinkStop> linkStopSubscriber = new PbIMSubscriber<PbLinkStop>() {
        @Override
        public void onEventMainThread(PbLinkStop event) {
            // Reacts only when the stopped remote user is the logged-in user.
            if (event != null && event.getRemoteUserId2().equalsIgnoreCase(SimpleUser.getUserId3())) {

                requestConnectByType(11);

            }
        }
    };


    ConnectLinkTypeSubscriber connectLinkTypeSubscriber = new ConnectLinkTypeSubscriber() {

        @Override
        public void onEventMainThread(ConnectLinkTypeEvent event) {
            if (event != null) {
                isConnectType = event.getLinkType();
            }
        }
    };


    StartLinkPanelSubscriber startLinkPanelSubscriber = new StartLinkPanelSubscriber() {
        @Override
        public void onEventMainThread(StartLinkPanelEvent event) {
            //邀请连麦用户
            statusHolder.setStatus(StatusHolder.Status.Invited);
            setAudioMute(false);
        }
    };

    KickStopConnectSubscriber kickStopConnectSubscriber = new KickStopConnectSubscriber() {
        @Override
        public void onEventMainThread(KickStopConnectEvent event) {
            // A kick is acted on only while the player is in online mode.
            if (player.isOnline()) {
                requestConnectByType(11);
            }
        }
    };


    PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
        @Override
        public void onEventMainThread(PbThumbs event) {
            if (event != null && !TextUtils.isEmpty(event.getMessage().getStarid())) {

                // The event carries the star id; the lookup turns it into the agora id that
                // windows are keyed by. No mapping means no window to decorate, so the event is
                // dropped.
                String agoraId = UserIdMapHolder.getInstance().getAgoraId(event.getMessage().getStarid());

                if (TextUtils.isEmpty(agoraId)) {
                    return;
                }
                mvpView.showUserMessage(agoraId, PelrovelKit.formatCount(event.getMessage().getThumbs()));
            }
        }
    };


    PbIMSubscriber<PbRank> rankSubscriber = new PbIMSubscriber<PbRank>() {
        @Override
        public void onEventMainThread(PbRank event) {
            // Unlike the thumbs subscriber, this one also requires an attached view.
            if (getView() != null && event != null && !TextUtils.isEmpty(event.getMessage().getStarid())) {


                String agoraId = UserIdMapHolder.getInstance().getAgoraId(event.getMessage().getStarid());
                if (TextUtils.isEmpty(agoraId)) {
                    return;
                }
                mvpView.showUserList(agoraId, getAvatars(event.getMessage().getItemsList()));

            }
        }
    };


    PbIMSubscriber<PbLinkStarInviteUserLink> inviteUserLinkSubscriber = new PbIMSubscriber<PbLinkStarInviteUserLink>() {

        @Override
        public void onEventMainThread(PbLinkStarInviteUserLink event) {
            // The link title is a format string filled with the selected star's name; without a
            // selected star nothing is shown.
            RoomProfile.DataEntity.StarsEntity selectedStar = roomInfo.getSelectedStar();
            if (selectedStar != null) {
                String content = String.format(event.getMessage().getLinkTitle(), selectedStar.getName());
                mvpView.showWarning(content, event.getMessage().getProtoGoto());
            }
        }
    };

    PbIMSubscriber<PbLinkStarCancelUserLink> cancelUserLinkSubscriber = new PbIMSubscriber<PbLinkStarCancelUserLink>() {

        @Override
        public void onEventMainThread(PbLinkStarCancelUserLink event) {
            // Resets the view's connect state only; the local StatusHolder is left as it is.
            mvpView.resetConnectState();
        }
    };

}
