/*
 * Runs the anchor side of an audio connect room. onBind creates a presenter and a view manager
 * over the window container, registers this class as the publish view's connect listener, and
 * wires the click, volume, index and mode-entry listeners. Channel callbacks from the publish view
 * and presenter callbacks through IAudioAnchorConnectPresenterView change guest windows in the
 * view manager, then rebuild the SEI payload from the current windows. The presenter keeps a
 * connecting flag and an auto-link schedule, which many paths reset and retrigger while a seat is
 * free. UserIdMapHolder is the shared table between encrypted ids and momo ids. onBind must run
 * first, since many methods dereference presenter and viewManager without checks.
 */
package com.talvetra.pelrovel.radioconnect.normal.anchor;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.connect.common.connect.AnchorConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.dialog.MoAlertListDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.OnItemSelectedListener;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.radioconnect.AudioData;
import com.talvetra.pelrovel.radioconnect.AudioSei;
import com.talvetra.pelrovel.radioconnect.base.BaseAudioAnchorConnectController;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.radioconnect.normal.view.AudioConnectBaseWindowView;
import com.talvetra.pelrovel.radioconnect.util.AudioUtil;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AudioAnchorConnectController extends BaseAudioAnchorConnectController implements PublishView.ConnectListener, IAudioAnchorConnectPresenterView {


    private AudioAnchorConnectPresenter presenter;
    private AudioAnchorConnectViewManager viewManager;
    private RadioRippleView voiceRippleView;

    /**
     * Starts true and is set true again on unbind and by setBackGround when the item has a
     * non-empty image path; updateRadioBackground applies the current style while it is true, or
     * when that style has no background image URL.
     */
    private boolean backgroundDirty = true;

    String tag = "RadioTagView";
    public AudioAnchorConnectController(ILiveActivity liveActivity) {
        super(liveActivity);
    }

    /**
     * Order matters here: the ripple view is looked up before the view manager receives it, and
     * the view manager exists before setListeners and updateSei, which both dereference it. The
     * first SEI is sent with the anchor flag true.
     */
    @Override
    protected void onBind(PublishView publishView, WindowContainerView container) {
        presenter = new AudioAnchorConnectPresenter(AudioAnchorConnectController.this);
        presenter.bindView(this);
        initVoiceRippleView();
        viewManager = new AudioAnchorConnectViewManager(container, this);
        viewManager.initSubViews();
        viewManager.setRippleView(voiceRippleView);
        this.publishView.setBusinessMode(211);
        this.publishView.setConnectListener(this);
        setListeners();
        updateSei(true);
        viewManager.bindWaitWindow(liveViewHolder);
        initScreenListener();
        updateRadioBackground();
    }

    @Override
    public void onInitSettings() {
        // Settings can arrive after binding, so the background is re-evaluated once the superclass
        // has stored them.
        super.onInitSettings();
        updateRadioBackground();
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        // Guards against profile data arriving before onBind has created the view manager.
        if (viewManager != null) {
            viewManager.initWindows();
        }
    }

    private void initVoiceRippleView() {
        voiceRippleView = liveViewHolder.topControlsLayout.getPhoneLiveStarView().getmStartInfoView().getmVoiceRippleView();
    }

    private void updateRadioBackground() {
        // Does nothing without live data or a radio style list; otherwise it takes the list's
        // current entry.
        LiveData liveData = getLiveData();
        if (liveData == null) {
            return;
        }
        if (liveData.getSettings() != null && liveData.getSettings().getRadio_style_list() != null) {
            RoomSettings.DataEntity.RadioBackGroundItemEntity background = liveData.getSettings().getRadio_style_list().getCurrent();
            if (backgroundDirty || TextUtils.isEmpty(background.getBackground_image_url())) {
                applyBackground(background);
            }
        }
    }

    private void applyBackground(RoomSettings.DataEntity.RadioBackGroundItemEntity background) {
    }

    @Override
    public void showGuestOptions(String s, List<String> items) {
    }


    /**
     * show user operation dialog
     */
    private void showUserOperationDialog(final AbsWindowView windowView, final String encyptId, final String momoId, final String avatar, final boolean mute) {
        // The encrypted id is resolved to a momo id first; with no mapping, no dialog is shown.
        final String real_momoId = UserIdMapHolder.getInstance().getMomoId(encyptId);
        if (TextUtils.isEmpty(real_momoId)) {
            return;
        }
        final List<String> items;
        // The current user's own window gets two items and any other window gets four, where the
        // second label depends on the mute flag.
        if (real_momoId.equals(SimpleUser.getMomoId())) {
            items = Arrays.asList("送礼", "查看资料卡");
        } else {
            if (mute) {
               items  = Arrays.asList("送礼", "取消静音", "下麦","查看资料卡");
            } else {
                items  = Arrays.asList("送礼", "静音", "下麦","查看资料卡");
            }

        }
        final MoAlertListDialog dialog = new MoAlertListDialog(this.publishView.getContext(), items);
        dialog.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The label itself, looked up by index in the same list the dialog shows, is
                // forwarded with the window and ids, and then the dialog closes.
                String item = items.get(index);
                viewManager.onMenuItemClick(item, windowView, encyptId, momoId, avatar);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void setListeners() {
        viewManager.setOnWindowViewClickListener(new AudioBaseConnectViewManager.OnWindowViewClickListener() {
            @Override
            public void onWindowClick(AbsWindowView view, String s, String s1, String s2, boolean b) {
                // Window taps open the operation dialog with the window's ids, avatar and mute
                // flag in order.
                showUserOperationDialog(view, s, s1, s2, b);
            }

            @Override
            public void onGiftClick(String momoId, String name, String avatar) {
                // Shows a user card. isMaster is checked against the raw id, while the resolved
                // momo id goes to the card: master cards go through AudioUtil and any other card
                // through ConnectUtil.
                String real_momoId = UserIdMapHolder.getInstance().getMomoId(momoId);
                if (TextUtils.isEmpty(real_momoId) || getLiveData() == null) {
                    return;
                }
                if (ConnectUtil.isMaster(momoId, getLiveData().getProfile())) {
                    AudioUtil.showUserCard(real_momoId, name, avatar);
                } else {
                    ConnectUtil.showUserCard(real_momoId, name, avatar);
                }

            }

            @Override
            public void onMuteClick(String momoId, boolean isMute) {
                if (presenter != null && getLiveData() != null) {
                    String realMomoId = UserIdMapHolder.getInstance().getMomoId(momoId);
                    // Link model falls back to 8 when no profile is loaded; mute is sent as 1 and
                    // unmute as 2.
                    int link_model = (getLiveData() != null && getLiveData().getProfile() != null) ? getLiveData().getProfile().getLink_model() : 8;
                    presenter.updateVoiceSettings(getLiveData().getRoomId(), realMomoId, isMute ? 1 : 2, link_model);
                }
            }

            @Override
            public void onCloseClick(final String encyptId) {
                // Nothing happens without a presenter or a resolved id; otherwise sendLinkAction
                // with 1 runs only after the user confirms the dialog.
                final String momoId = UserIdMapHolder.getInstance().getMomoId(encyptId);
                if (presenter == null || TextUtils.isEmpty(momoId)) return;
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.sendLinkAction(momoId, 1);
                    }
                };

                ConnectCommonHelper.showConfirmDialog(getActivty(), PelrovelKit.getString(R.string.hani_connect_audience_cancel_link_tip), clickListener);
            }
        });

        // Volume indications are forwarded to dispatchAudioVolume, which moves them to the main
        // thread.
        publishView.setIAudioVolume(new IAudioVolume() {
            @Override
            public void onAudioVolumeIndication(AudioVolumeWeight[] volumeWeights) {
                dispatchAudioVolume(volumeWeights);
            }
        });
        viewManager.setIndexChangeListener(new AudioBaseConnectViewManager.IndexChangeListener() {
            @Override
            public void onIndexChanged(int index, String momoId) {
                // A seat index change from the view manager asks the presenter to connect that
                // user at that index.
                presenter.connectUser(index, momoId);
            }
        });

        liveViewHolder.modeEntryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode entry button posts an event to open the connect manager with argument
                // 1.
                AnchorModeManagerEvents.postShowConnectManager(1);
            }
        });
    }

    /**
     * Volume callbacks are posted to the main thread before any view is touched. Each one also
     * resends SEI with the anchor flag false, so SEI is rebuilt at the rate of volume indications.
     */
    private void dispatchAudioVolume(final AudioVolumeWeight[] volumeWeights) {
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (viewManager != null) {
                    viewManager.updateVolumeIndicators(volumeWeights, 0);
                }
                updateSei(false);
            }
        });
    }

    @Override
    protected void onUnbind() {
        // Status 5 is reported while publishView still exists, because reportConnectStatus reads
        // the connected ids from it. The listeners are cleared afterwards, and the dirty flag is
        // reset so the next bind reapplies the background.
        super.onUnbind();
        reportConnectStatus(5);
        presenter.detachView(false);
        viewManager.refreshWindows();
        updatePublishBackground(false);
        publishView.setIAudioVolume(null);
        publishView.setConnectListener(null);
        backgroundDirty = true;
    }

    /**
     * Reads the encrypted ids of connected users from the publish view, maps them all to momo ids
     * in one call, and reports them with the status for the room. Nothing is sent without live
     * data, a room id or at least one id.
     */
    public void reportConnectStatus(int status) {
        if (getLiveData() == null || publishView == null) {
            return;
        }
        ArrayList<Integer> mIds = publishView.getConnectEncyptUserIds();
        String roomId = getLiveData().getRoomId();
        if (!TextUtils.isEmpty(roomId) && mIds != null && !mIds.isEmpty()) {
            AnchorConnectCommonHelper.reportStatus(roomId, UserIdMapHolder.getInstance().getMomoIds(mIds), status);
        }
    }

    @Override
    public void onChannelAdd(final int uid, SurfaceView video) {
        // The channel uid becomes a guest key as its decimal string, for example 1024 becomes
        // "1024". SEI is then refreshed, connecting is cleared, and the next auto link is
        // scheduled if a seat is still free.
        viewManager.onGuestAdded(String.valueOf(uid));
        updateSei(true);
        presenter.setConnecting(false);
        if (!viewManager.isAllSlotsFull() && presenter != null) {
            presenter.scheduleAutoLink();
        }
    }

    @Override
    public void onChannelRemove(final int uid, final int duration) {
        handleChannelRemove(uid, duration);
    }

    /**
     * 下麦
     */
    private void handleChannelRemove(final int uid, int duration) {
        // The window is freed and SEI refreshed before the presenter is told. disconnectUser is
        // skipped when the uid equals the master's id, and the pending timeout is cancelled under
        // the mapped momo id.
        viewManager.onGuestDisconnect(String.valueOf(uid));
        updateSei(true);
        if (!isMasterMomoId(uid)) {
            presenter.disconnectUser(uid, duration);
        }
        String momoId = UserIdMapHolder.getInstance().getMomoId(String.valueOf(uid));
        presenter.cancelTimeout(momoId);
        presenter.setConnecting(false);
        if (!viewManager.isAllSlotsFull()) {
            presenter.scheduleAutoLink();
        }
    }

    /**
     * 判断是否是主播id
     */
    public boolean isMasterMomoId(long uid) {
        // Compares the master's momo id as a string with the uid's decimal text, so 1024 matches
        // only "1024".
        if (TextUtils.equals(getLiveData().getProfile().getAgora().getMaster_momoid(), String.valueOf(uid))) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onNetworkErrorRetry() {
        //在线数据断开
        reportConnectStatus(4);
        resetConnectWindows();
    }

    /**
     * 重置所有窗口
     */
    private void resetConnectWindows() {
        // Disconnects every window that holds a non-empty encrypted id, then refreshes SEI once,
        // clears connecting and cancels all pending timeouts.
        List<AudioConnectBaseWindowView> windowList = viewManager.getCurrentWindows();
        if (windowList != null && windowList.size() > 0) {
            for (AudioConnectBaseWindowView window : windowList) {
                String momoId = window.getEncryptId();
                if (!TextUtils.isEmpty(momoId)) {
                    viewManager.onGuestDisconnect(momoId);
                }
            }
        }
        updateSei(true);
        presenter.setConnecting(false);
        if (presenter != null) {
            presenter.cancelAllTimeouts();
        }
    }

    /**
     * The flag is passed straight to AudioSei.buildSeiJson. Callers pass true after seat changes
     * and false after volume or mute updates.
     */
    public void updateSei(boolean anthor) {
        if (publishView != null) {
            String master_momoid = getLiveData().getProfile().getAgora().getMaster_momoid();
            publishView.setSei(AudioSei.buildSeiJson(master_momoid, viewManager.getCurrentWindows(), viewManager.getCurrentType(), anthor, viewManager.isAllSlotsEmpty()));
        }
    }

    public void updatePublishBackground(boolean open) {
        if (publishView == null && getLiveData() != null) {
            return;
        }
        if (open) {
            // The raw splash loads asynchronously, so the callback checks publishView again, since
            // unbinding may have cleared it by then.
            CacheImageHelper.loadBitmap(getLiveData().getProfile().getRawSplash(), new CacheImageHelper.ImageCallBack() {
                @Override
                public void onNewResultImpl(Bitmap bitmap) {
                    if (bitmap != null && publishView != null) {
                        publishView.setPublishBackground(bitmap);
                    }
                }
            });
        } else {
            publishView.setPublishBackground(null);
        }
    }

    @Override
    public void updateGuestInfo(String uid, String momoId) {
        //补全数据
        UserIdMapHolder.getInstance().put(uid, momoId);
        if (!viewManager.isAllSlotsFull()) {
            if (!presenter.getConnecting()) {
                presenter.scheduleAutoLink();
            }
        }
    }

    @Override
    public void showWaitInfo(int type, List<String> waitList) {
        viewManager.showWaitWindowInfo(type, waitList);
    }

    @Override
    public void showCountdown(String momoId, long time) {
        // The momo id is mapped back to an encrypted id to find its window. The countdown is
        // dropped when no window matches.
        if (TextUtils.isEmpty(momoId) || viewManager == null) {
            return;
        }
        String encryptId = UserIdMapHolder.getInstance().getEncryptId(momoId);
        AudioConnectBaseWindowView windowView = viewManager.findWindowByEncryptId(encryptId);
        if (windowView != null) {
            windowView.setThumbs(time);
        }
    }

    @Override
    public boolean onGuestAdded(String mmid) {
        // Returns true when any current audio entry carries this momo id; null entries and entries
        // with empty ids are skipped.
        List<AudioData> datas = viewManager.getAudioDataList();
        for (AudioData data : datas) {
            if (data != null && !TextUtils.isEmpty(data.getMomoId()) && data.getMomoId().equals(mmid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onGuestDisconnect(String momoId) {
        // Only while a seat is free, marks the presenter as connecting and posts a connect request
        // for this momo id.
        if (!viewManager.isAllSlotsFull()) {
            presenter.setConnecting(true);
            AnchorModeManagerEvents.postConnectUser(momoId);
        }
    }

    @Override
    public void clearSeats() {
        // Brings the publish view online if it is currently offline.
        if (publishView != null && !publishView.isOnline()) {
            publishView.goOnline();
        }
    }

    @Override
    public void showGuestWaiting(String momoId) {
        // The guest's window is put back into its disconnected state and SEI is refreshed with the
        // anchor flag.
        viewManager.onGuestDisconnect(momoId);
        updateSei(true);
    }

    @Override
    public void setGuestMute(String encyptId, boolean isMute) {
        if (TextUtils.isEmpty(encyptId)) {
            return;
        }
        // The id goes through getEncryptId; an empty result or a missing view manager ends the
        // call before the mute state changes.
        String momoId = UserIdMapHolder.getInstance().getEncryptId(encyptId);
        if (viewManager == null) {
            return;
        }
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        viewManager.setUserMute(momoId, isMute);
        updateSei(false);
    }


    @Override
    public void removeGuestWindow(String momoId) {
        if (TextUtils.isEmpty(momoId)) {
            return;
        }
        // When the removed id is the selected star, status 6 is reported and every seat is reset
        // instead of removing one window.
        if (getLiveData() != null && momoId.equals(getLiveData().getSelectedStarId())) {
            reportConnectStatus(6);
            resetConnectWindows();
            clearSeats();
            return;
        }
        if (presenter != null) {
            String encyptid = UserIdMapHolder.getInstance().getEncryptId(momoId);
            if (!TextUtils.isEmpty(encyptid)) {
                // The encrypted id must be decimal digits, or parseInt throws
                // NumberFormatException; the channel removal path then runs with duration 6.
                handleChannelRemove(Integer.parseInt(encyptid), 6);
            }
        }
    }

    @Override
    public void setBackGround(RoomSettings.DataEntity.RadioBackGroundItemEntity backgroundItemEntity) {
        // Only an item with a non-empty image path marks the background dirty, but the item is
        // applied in both cases.
        if (!TextUtils.isEmpty(backgroundItemEntity.getImgPath())) {
            backgroundDirty = true;
        }
        applyBackground(backgroundItemEntity);
    }

    @Override
    public void onConnectUpdate(String newMcMomoId, String oldMcMomoId) {
        super.onConnectUpdate(newMcMomoId, oldMcMomoId);
        // Stores the pair of new and old ids in the id map, then starts a timeout for the new id.
        UserIdMapHolder.getInstance().put(newMcMomoId, oldMcMomoId);
        presenter.startTimeout(newMcMomoId);
    }

    @Override
    public void updateLink() {
        super.updateLink();
        // Loads the conference items into the view manager and re-evaluates the wait window. SEI
        // is resent only when updateConnectState reports a change.
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = getLiveData().getProfileLink().getConference_data().getList();
        viewManager.setConferenceItems(list);
        initScreenListener();
        boolean b = viewManager.updateConnectState();
        if (b) {
            updateSei(true);
        }
    }

    public void initScreenListener() {
        // A link count above zero binds the wait window; zero or below hides it.
        int settingCount = ConnectUtil.getLinkCount(getLiveData().getProfileLink());
        if (settingCount > 0) {
            viewManager.bindWaitWindow(liveViewHolder);
        } else {
            viewManager.hideWaitWindow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause the connecting flag is cleared and, if a seat is free, auto link is scheduled
        // again so a stalled request does not block it.
        presenter.setConnecting(false);
        if (!viewManager.isAllSlotsFull()) {
            presenter.scheduleAutoLink();
        }
    }

}
