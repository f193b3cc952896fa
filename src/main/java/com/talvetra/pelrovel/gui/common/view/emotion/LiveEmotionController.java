/*
 * Runs the emotion panel for a live room: it fetches the room's emotion list over the network,
 * indexes it by id, opens it in an EmotionMenuDialog when the emotion button is clicked, and turns
 * choose-emotion messages into ChooseEmotionEvent dispatches. Two IM subscribers drive the flow.
 * PbSlaveChooseEmotion messages (PageEmotionItemsAdapter dispatches one with selected true on a
 * tap) are posted to the server through sendChooseEmotion and dispatched from its reply.
 * PbStarChooseEmotion messages from other users are dispatched straight from the cached list.
 * liveMode, kept in step by onLiveModeChanged, gates both subscribers, and button visibility is
 * recomputed in onLiveModeChanged and updateLink. The constructor registers the subscribers and
 * starts a fetch, so release() must be called to unregister them.
 */
package com.talvetra.pelrovel.gui.common.view.emotion;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.EmoticonListRequest;
import com.talvetra.pelrovel.api.EmoticonSelectRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.api.beans.EmotionSelecteEntity;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChooseEmotionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSlaveChooseEmotion;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarChooseEmotion;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.view.anchortool.ConfigMenuView;
import com.talvetra.pelrovel.media.publish.PublishManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveEmotionController extends AbsLiveController {

    /**
     * Button that opens the menu; wherever the code sets its visibility, configMenuView's emotion
     * entry is set the opposite way.
     */
    private View emotionButton;

    private ConfigMenuView configMenuView;

    /**
     * Last non-empty list returned by the server. It is null until a fetch succeeds and again
     * after release(), and while it is null or empty, showEmotionMenu and onLiveModeChanged
     * request it again.
     */
    private EmotionListEntity emotionList;

    /**
     * Maps emotion id to bean, filled from every successful fetch and cleared only in release(). A
     * later list overwrites beans with the same id. It resolves remote picks and supplies a
     * fallback show time.
     */
    private Map<String, EmotionListEntity.DataBean.EmotionsBean> emotionsById;

    /**
     * Created lazily, either on the first show or after the first successful fetch, and then
     * reused, so it keeps the emotions of the list held when it was created.
     */
    private EmotionMenuDialog menuDialog;

    /**
     * Copy of the activity mode from onLiveModeChanged; the subscribers act only in AudioFriends,
     * FullTime or AudioConnect.
     */
    private ILiveActivity.LiveMode liveMode = ILiveActivity.LiveMode.None;

    /**
     * Handles picks made by others. It ignores messages whose remote user id equals
     * SimpleUser.getMomoId3() and ids missing from emotionsById, then dispatches the cached
     * emotion with the message's final state.
     */
    PbIMSubscriber<PbStarChooseEmotion> starSubscriber = new PbIMSubscriber<PbStarChooseEmotion>() {
        @Override
        public void onEventMainThread(PbStarChooseEmotion pb) {
            if ((liveMode == ILiveActivity.LiveMode.AudioFriends
                    || liveMode == ILiveActivity.LiveMode.FullTime
                    || liveMode == ILiveActivity.LiveMode.AudioConnect)
                    && pb != null && pb.getMessage() != null) {
                if (TextUtils.equals(pb.getRemoteUserId2(), SimpleUser.getMomoId3())) {
                    //自己的消息，不处理。
                    return;
                }
                EmotionListEntity.DataBean.EmotionsBean emotion = emotionsById.get(pb.getMessage().getId());
                if (emotion == null) {
                    return;
                }
                // The final state and show time are set on what copy() returns, not directly on
                // the bean held in emotionsById and shown in the menu.
                EmotionListEntity.DataBean.EmotionsBean tmpEmotion = emotion.copy();
                tmpEmotion.setFinal_state(pb.getMessage().getFinalState());
                // A zero or negative show time falls back to 3; for example, a bean with show_time
                // 0 is dispatched with 3.
                if (tmpEmotion.getShow_time() <= 0) {
                    tmpEmotion.setShow_time(3);
                }
                ChooseEmotionEvent.ChooseEmotion chooseEmotion =
                        new ChooseEmotionEvent.ChooseEmotion(pb.getRemoteUserId2(), tmpEmotion);
                NotifyDispatcher.dispatch(new ChooseEmotionEvent(chooseEmotion));
            }
        }
    };

    /**
     * Relays picks to the server. Outside rooms matching isSpecialRoomType, only messages with
     * getSelected() true go on; in those rooms unselected messages from others are relayed too. In
     * both cases the event is dispatched only after the server replies.
     */
    PbIMSubscriber<PbSlaveChooseEmotion> slaveSubscriber = new PbIMSubscriber<PbSlaveChooseEmotion>() {
        @Override
        public void onEventMainThread(PbSlaveChooseEmotion pb) {
            if ((liveMode == ILiveActivity.LiveMode.AudioFriends
                    || liveMode == ILiveActivity.LiveMode.FullTime
                    || liveMode == ILiveActivity.LiveMode.AudioConnect)
                    && pb != null && pb.getMessage() != null) {
                if (getLiveData().getProfile() == null) {
                    return;
                }
                boolean sync = isSpecialRoomType();
                if (!sync) {
                    if (!pb.getSelected()) {
                        return;
                    }
                }
                // A selected message is the local user's own pick: it closes the menu and is sent
                // with the id from SimpleUser.getMomoId3(), getSafeRoomId() and final state -1.
                // Any other message keeps its own remote user, room and final state.
                boolean self = pb.getSelected();
                if (self) {
                    dismissEmotionMenu();
                }
                // Stays 0 unless the room matches isSpecialRoomType and a pusher exists, in which
                // case the pusher's current SEI timestamp is sent.
                long seits = 0;
                if (sync && PublishManager.getInstance().getPusher() != null) {
                    seits = PublishManager.getInstance().getPusher().getSeiTs();
                }
                String tmpUid = self ? SimpleUser.getMomoId3() : pb.getRemoteUserId2();
                int finalState = self ? -1 : pb.getMessage().getFinalState();
                // The request's sync flag is true only for the special room type outside FullTime.
                // For example, under AudioConnect in such a room it is true, and under FullTime it
                // is false.
                sendChooseEmotion(sync && liveMode != ILiveActivity.LiveMode.FullTime, self ? getSafeRoomId() : pb.getRoomId(),
                        tmpUid, pb.getMessage().getId(), seits, finalState, getLiveData().getProfile().getLink_model());
            }
        }
    };
    /**
     * True when the id from SimpleUser.getMomoId3() appears in the profile link's conference list.
     * onLiveModeChanged resets it to false and recomputes it; updateLink only ever sets it to
     * true.
     */
    private boolean isConferenceMember = false;

    /**
     * Besides storing the views, this registers both subscribers and wires the button through
     * init(), then fetches the list at once so the dialog and image cache are ready before the
     * first click.
     */
    public LiveEmotionController(ILiveActivity liveActivity, View emotionButton, ConfigMenuView configMenuView) {
        super(liveActivity);
        this.emotionButton = emotionButton;
        this.configMenuView = configMenuView;
        init();
        fetchEmotions();
    }

    private void init() {
        slaveSubscriber.register();
        starSubscriber.register();
        emotionsById = new HashMap<>();
        // A click shows the menu, except while publishing in FullTime with the profile link's
        // is_offline above zero; in that case a short toast is shown and nothing opens.
        emotionButton.setOnClickListener(new PelrovelOnClickListener("honey_3_6_active_expression_panel_show") {
            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {

                if (getLiveData().isPublish()
                        && getLiveActivity().getLiveMode() == ILiveActivity.LiveMode.FullTime
                        && getLiveData().getProfileLink() != null
                        && getLiveData().getProfileLink().getIs_offline() > 0
                        ) {
                    Toaster.showShortText("下线时不允许发表情");
                    return;
                }

                showEmotionMenu();
            }
        });
    }

    /**
     * Stores the new mode and recomputes conference membership. For the special room type or for
     * members, it shows the button and hides the config menu's emotion entry in the three
     * audio/FullTime modes, and does the reverse in other modes. In those three modes it then
     * fetches the list without opening the menu, unless isObsLive() is true.
     */
    @Override
    public void onLiveModeChanged(ILiveActivity.LiveMode oldLiveMode, ILiveActivity.LiveMode liveMode) {
        super.onLiveModeChanged(oldLiveMode, liveMode);
        this.liveMode = liveMode;

        isConferenceMember = false;
        if (getLiveData() != null && getLiveData().getProfileLink() != null &&
                getLiveData().getProfileLink().getConference_data() != null &&
                getLiveData().getProfileLink().getConference_data().getList() != null) {
            List<RoomProfileLink.DataEntity.ConferenceItemEntity> items = getLiveData()
                    .getProfileLink().getConference_data().getList();
            // The loop does not stop at the first match; any matching item sets the flag.
            for (RoomProfileLink.DataEntity.ConferenceItemEntity item : items) {
                if (TextUtils.equals(item.getMomoid(), SimpleUser.getMomoId3())) {
                    isConferenceMember = true;
                }
            }
        }

        if (isSpecialRoomType() || isConferenceMember) {
            emotionButton.setVisibility(liveMode == ILiveActivity.LiveMode.AudioFriends
                    || liveMode == ILiveActivity.LiveMode.AudioConnect
                    || liveMode == ILiveActivity.LiveMode.FullTime
                    ? View.VISIBLE : View.GONE);
            configMenuView.setEmotionVisible(!(liveMode == ILiveActivity.LiveMode.AudioFriends
                    || liveMode == ILiveActivity.LiveMode.AudioConnect
                    || liveMode == ILiveActivity.LiveMode.FullTime));
        }
        if (liveMode == ILiveActivity.LiveMode.AudioFriends
                || liveMode == ILiveActivity.LiveMode.AudioConnect
                || liveMode == ILiveActivity.LiveMode.FullTime)
            if (getLiveData() != null && getLiveData().isObsLive()) {//OBS 直播不拉取表情
            } else {
                // Even when this calls fetchEmotionsAndShow, no request is sent if a non-empty
                // list is already held, because that method checks again.
                if (oldLiveMode != liveMode || emotionList == null) {
                    fetchEmotionsAndShow(false);
                }
            }
    }

    /**
     * Acts only outside the special room type. It hides the button and restores the config menu
     * entry. Then, for the three audio link models, it shows the button and hides the entry if the
     * local id is in the conference list; otherwise it closes the menu and keeps the button
     * hidden. The isObsLive and missing-conference-data returns also leave the button hidden.
     */
    @Override
    public void updateLink() {
        super.updateLink();
        if (getLiveData() == null || getLiveData().getProfile() == null) {
            return;
        }
        if (!isSpecialRoomType()) {
            emotionButton.setVisibility(View.GONE);
            configMenuView.setEmotionVisible(true);
            if (getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_AUDIO_FRIENDS_CONNECT ||
                    getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_AUDIO_CONNECT ||
                    getLiveData().getProfile().getLink_model() == RoomProfile.LINK_MODEL_NO_LIMIT_AUDIO_FRIENDS_CONNECT) {
                //只有这几种连线模式下，连线成员才显示表情按钮
                if (getLiveData().isObsLive()) {//OBS 直播不显示表情按钮
                    return;
                }

                if (null == getLiveData().getProfileLink() ||
                        null== getLiveData().getProfileLink().getConference_data()||
                        null==getLiveData().getProfileLink().getConference_data().getList()){
                    return;
                }
                List<RoomProfileLink.DataEntity.ConferenceItemEntity> items = getLiveData()
                        .getProfileLink().getConference_data().getList();
                for (RoomProfileLink.DataEntity.ConferenceItemEntity item : items) {
                    if (TextUtils.equals(item.getMomoid(), SimpleUser.getMomoId3())) {
                        isConferenceMember = true;
                        emotionButton.setVisibility(View.VISIBLE);
                        configMenuView.setEmotionVisible(false);
                        return;
                    }
                }
                dismissEmotionMenu();
                emotionButton.setVisibility(View.GONE);
            }
            return;

        }
    }

    /**
     * Dropping the list and clearing the map means any later show would fetch again. Unregistering
     * both subscribers balances the registration done in init().
     */
    @Override
    public void release() {
        super.release();
        emotionList = null;
        starSubscriber.unregister();
        slaveSubscriber.unregister();
        if (emotionsById != null) {
            emotionsById.clear();
        }
    }

    /**
     * Returns false when it had to close an open menu, so that back press only closes the menu. It
     * returns true when there is no dialog or the dialog is hidden, so the activity may finish.
     */
    @Override
    public boolean onCanActivityFinish() {
        return dismissEmotionMenu();
    }

    /**
     * With no list or an empty one, it fetches and opens the menu once the request succeeds;
     * otherwise it builds the dialog once and shows it.
     */
    private void showEmotionMenu() {
        if (emotionList == null || emotionList.getDataIsEmpty()) {
            fetchEmotionsAndShow(true);
        } else {
            if (menuDialog == null) {
                menuDialog = new EmotionMenuDialog(getActivty());
                menuDialog.setEmotions(emotionList.getData().getEmotions());
            }
            menuDialog.show();
        }
    }

    private boolean dismissEmotionMenu() {
        if (menuDialog == null) {
            return true;
        }
        if (menuDialog.isShowing()) {
            menuDialog.dismiss();
            return false;
        }
        return true;
    }

    /**
     * Sends nothing when a non-empty list is held or there is no live data. A null or empty
     * response leaves all state unchanged. A non-empty response is stored and every emotion is
     * indexed by id. When showMenu is true, the dialog is created if needed and shown.
     */
    private void fetchEmotionsAndShow(final boolean showMenu) {
        if ((emotionList == null || emotionList.getDataIsEmpty()) && getLiveData() != null) {
            new EmoticonListRequest(getLiveData().getRoomId()).post(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    EmotionListEntity emotionListEntity = (EmotionListEntity) bean;
                    super.onSuccess(emotionListEntity);
                    if (emotionListEntity == null || emotionListEntity.getDataIsEmpty()) {
                        return;
                    }
                    emotionList = emotionListEntity;
                    for (EmotionListEntity.DataBean.EmotionsBean emotion : emotionList.getData().getEmotions()) {
                        emotionsById.put(emotion.getId(), emotion);
                    }
                    if (showMenu) {
                        if (menuDialog == null) {
                            menuDialog = new EmotionMenuDialog(getActivty());
                            menuDialog.setEmotions(emotionList.getData().getEmotions());
                        }
                        menuDialog.show();
                    }
                }
            });
        }
    }


    /**
     * Same request and indexing as fetchEmotionsAndShow, but it never shows the menu. Instead it
     * creates the dialog in advance and prefetches each emotion's body image.
     */
    private void fetchEmotions() {
        if ((emotionList == null || emotionList.getDataIsEmpty()) && getLiveData() != null) {
            new EmoticonListRequest(getLiveData().getRoomId()).post(new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean bean) {
                    EmotionListEntity emotionListEntity = (EmotionListEntity) bean;
                    super.onSuccess(emotionListEntity);
                    if (emotionListEntity == null || emotionListEntity.getDataIsEmpty()) {
                        return;
                    }
                    emotionList = emotionListEntity;
                    for (EmotionListEntity.DataBean.EmotionsBean emotion : emotionList.getData().getEmotions()) {
                        emotionsById.put(emotion.getId(), emotion);
                    }
                    if (menuDialog == null) {
                        menuDialog = new EmotionMenuDialog(getActivty());
                        menuDialog.setEmotions(emotionList.getData().getEmotions());
                    }
                    cacheEmotionImages();
                }
            });
        }
    }

    /**
     * Prefetches Uri.parse(getBody()) for every emotion through CacheImageHelper; it does nothing
     * when the list or its data is null or empty.
     */
    private void cacheEmotionImages() {
        if (emotionList != null && emotionList.getData() != null &&
                emotionList.getData().getEmotions() != null &&
                emotionList.getData().getEmotions().size() > 0) {
            for (EmotionListEntity.DataBean.EmotionsBean emotion : emotionList.getData().getEmotions()) {
                CacheImageHelper.prefetch(Uri.parse(emotion.getBody()));
            }
        }
    }

    /**
     * True only when getRtype() returns 12; false when live data or the profile is missing.
     */
    private boolean isSpecialRoomType() {
        return getLiveData() != null &&
                getLiveData().getProfile() != null &&
                getLiveData().getProfile().getRtype() == 12;
    }

    /**
     * Returns an empty string instead of null when live data or its room id is missing.
     */
    private String getSafeRoomId() {
        if (getLiveData() == null || StringUtils.isEmpty((CharSequence) getLiveData().getRoomId())) {
            return "";
        }
        return getLiveData().getRoomId();
    }

    /**
     * Posts the selection and dispatches the reply's data for remoteUserId2. A non-positive show
     * time in the reply takes the cached emotion's positive show time, or else 3. For example,
     * reply 0 with cached 5 gives 5, and reply 0 with cached 0 gives 3.
     */
    private void sendChooseEmotion(boolean sync, String remoteUserId, final String remoteUserId2, final String emotionId, long seiTs, int finalState, int linkModel) {
        new EmoticonSelectRequest(sync, remoteUserId, remoteUserId2, emotionId, seiTs, finalState, linkModel).post(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                EmotionSelecteEntity emotionSelecteEntity = (EmotionSelecteEntity) bean;
                super.onSuccess(emotionSelecteEntity);
                if (emotionSelecteEntity == null || emotionSelecteEntity.getData() == null) {
                    return;
                }
                if (emotionSelecteEntity.getData().getShow_time() <= 0) {
                    if (emotionsById.get(emotionId) != null && emotionsById.get(emotionId).getShow_time() > 0) {
                        emotionSelecteEntity.getData().setShow_time(emotionsById.get(emotionId).getShow_time());
                    } else {
                        emotionSelecteEntity.getData().setShow_time(3);
                    }
                }
                ChooseEmotionEvent.ChooseEmotion chooseEmotion =
                        new ChooseEmotionEvent.ChooseEmotion(remoteUserId2, emotionSelecteEntity.getData());
                NotifyDispatcher.dispatch(new ChooseEmotionEvent(chooseEmotion));
            }
        });
    }
}
