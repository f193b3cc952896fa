/*
 * Drives the chat area of a live room. It sets up a bottom-stacked list with a ChatAdapter, a
 * presenter that feeds messages through the ILiveChatView callbacks, a helper for pop-up system
 * messages, and an EnterManager that queues entry models in the given container. Message batches
 * go to the adapter while the activity is in the foreground and to cacheMsgList otherwise, and the
 * cache is replayed on resume. A new-message tip appears when the list is not auto-scrolling, and
 * tapping it turns auto-scroll back on. reset empties state but keeps the objects usable, while
 * release also drops them.
 */
package com.talvetra.pelrovel.gui.activities.live.chat;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.BulletListView;
import com.talvetra.pelrovel.gui.common.view.EnterManager;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatLiveController extends AbsLiveController implements ILiveChatView {

    private BulletListView listView;//聊天内容区域
    private View newMessageLayout;
    private Animation buttomBarInAnim;
    private ChatAdapter chatAdapter;
    private LiveChatPopSystemMsgHelper liveChatPopSystemMsgHelper;
    private EnterManager enterManager; // 进场和礼物
    private ChatLivePresenter chatLivePresenter;

    private ArrayList<IMsgData> cacheMsgList = new ArrayList<>();// activity不可见时，在此缓存

    /**
     * 构造方法
     */
    public ChatLiveController(BulletListView listView, ChatPopSystemMsgView popSystemMsg, View newMessageLayout, LinearLayout giftContainer, ILiveActivity iLiveActivity) {
        super(iLiveActivity);
        this.listView = listView;
        this.newMessageLayout = newMessageLayout;
        // Stacking from the bottom anchors rows to the bottom edge of the list as messages are
        // appended.
        this.listView.setStackFromBottom(true);
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.chatLivePresenter = new ChatLivePresenter(iLiveActivity);
        chatAdapter = new ChatAdapter(iLiveActivity.getLiveContext());
        boolean isShow = getLiveData().isRadioPushMode();
        chatAdapter.setShowAvatar(isShow);

        // Mystery settings are applied only when a profile is already loaded; onInitProfile
        // applies the same values again.
        if (getLiveData() != null && getLiveData().getProfile() != null) {
            chatAdapter.setMystery(getLiveData().getProfile().getIs_mystery(), getLiveData().getProfile().getMystery_avatar(), getLiveData().getProfile().getMystery_nick());
        }

        this.listView.setAdapter(chatAdapter);
        // The adapter already exists when attachView registers the presenter's subscribers and
        // starts its one-second loop, so batches passed to addMsg have an adapter to go to.
        this.chatLivePresenter.attachView(this);
        liveChatPopSystemMsgHelper = new LiveChatPopSystemMsgHelper(popSystemMsg,listView,chatAdapter);
        enterManager = new EnterManager(giftContainer, super.getActivty(), getLiveData().getRoomId());
        initViewListener();
    }

    /**
     * Asks the presenter for the room's into-room messages; the plain messages are buffered there
     * and reach addMsg on a later tick of the presenter's loop.
     */
    public void loadInitData() {
        if (chatLivePresenter != null) {
            chatLivePresenter.doIntoRoomMsgRequest();
        }
    }

    private void initViewListener() {
        newMessageLayout.setOnClickListener(new PelrovelOnClickListener("honey_click_phone_live_new_msg") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                if (listView != null) {
                    // With auto-scroll re-enabled the mode is no longer NONE, so later addMsg
                    // calls stop reopening the tip.
                    listView.enableAutoScroll();
                }
                hideNewMsgTips();
                if (getLiveData() != null && getLiveData().getProfile() != null) {
                    // The room id goes into the stat map that PelrovelOnClickListener hands to
                    // doClick.
                    map.put("roomid", getLiveData().getProfile().getRoomid());
                }
            }

        });
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        // 停止播放进场动画
        if (enterManager != null) {
            enterManager.pause();
        }
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (enterManager != null) {
            enterManager.resume();
        }
        if (cacheMsgList != null) {
            // Messages held back while in the background are replayed through addMsg, and the
            // cache is emptied afterwards.
            addMsg(cacheMsgList);
            cacheMsgList.clear();
        }
    }

    @Override
    public void onInitProfile() {
        super.onInitProfile();
        if (chatAdapter != null) {
            boolean isShow = getLiveData().isRadioPushMode();
            chatAdapter.setShowAvatar(isShow);
            if (getLiveData() != null && getLiveData().getProfile() != null) {
                chatAdapter.setMystery(getLiveData().getProfile().getIs_mystery(), getLiveData().getProfile().getMystery_avatar(), getLiveData().getProfile().getMystery_nick());
            }
        }
    }

    @Override
    public void reset() {

        // reset clears the adapter, the presenter's buffer, the cache and any pop-up, but keeps
        // every collaborator. EnterManager is paused and resumed in turn rather than cleared, so
        // it stays usable.
        if (chatAdapter != null) {
            chatAdapter.clear();
        }

        if (chatLivePresenter != null) {
            chatLivePresenter.clear();
        }

        if (enterManager != null) {
            enterManager.pause();
            enterManager.resume();
        }

        if (buttomBarInAnim != null) {
            buttomBarInAnim.cancel();
        }

        if (cacheMsgList != null) {
            cacheMsgList.clear();
        }

        if(liveChatPopSystemMsgHelper != null){
            liveChatPopSystemMsgHelper.closeMessage();
        }

    }

    @Override
    public void release() {
        if (chatLivePresenter != null) {
            // detachView(false) unregisters the presenter's subscribers and stops its one-second
            // loop before the presenter and the other collaborators are set to null.
            chatLivePresenter.detachView(false);
            chatLivePresenter.clear();
            chatLivePresenter = null;
        }

        if (enterManager != null) {
            enterManager.clear();
            enterManager=null;
        }
        if (buttomBarInAnim != null) {
            buttomBarInAnim.cancel();
            buttomBarInAnim=null;
        }

        if (chatAdapter != null) {
            chatAdapter.clear();
            chatAdapter=null;
        }

        if (cacheMsgList != null) {
            cacheMsgList.clear();
            cacheMsgList=null;
        }

        if(liveChatPopSystemMsgHelper != null){
            liveChatPopSystemMsgHelper.closeMessage();
        }

    }

    @Override
    public void addMsg(List<IMsgData> msgList) {
        if (!getLiveActivity().isForeground()) {
            // In the background the batch is only cached. ArrayList.addAll copies the element
            // references, so the presenter can clear its own list once this returns.
            addCache(msgList);
        }else {
            chatAdapter.addAll(msgList);
            chatAdapter.notifyDataSetChanged();
            // The tip is shown only when the list is not auto-scrolling, i.e. the mode is NONE.
            if (listView != null && listView.getAutoScrollMode() == BulletListView.AutoScrollMode.NONE) {
                showNewMsgTips();
            }
        }
    }

    @Override
    public void addPopMsg(PbSuspendMessage pbSuspendMessage) {
        // liveChatPopSystemMsgHelper is created after attachView in the constructor, so this guard
        // covers pop messages that arrive before then.
        if (liveChatPopSystemMsgHelper != null) {
            liveChatPopSystemMsgHelper.addPopSystemMsg(pbSuspendMessage);
        }
    }

    /**
     * 添加cache 到  activity  不可见
     */
    private void addCache(List<IMsgData> msgList) {
        // cacheMsgList is null after release; it is recreated here so that a later background
        // batch can still be held.
        if (cacheMsgList == null) {
            cacheMsgList = new ArrayList<>();
        }
        cacheMsgList.addAll(msgList);
    }

    @Override
    public void showEnterRoom(EnterModel enterModel) {
        if (enterManager != null) {
            enterManager.enqueue(enterModel);
        }
    }


    private void showNewMsgTips() {
        // The tip is only shown when it is not already visible, so the animation and the
        // "ml_live_10b_stop_roll" stat fire once per appearance of the tip, not once per batch.
        if (newMessageLayout != null && newMessageLayout.getVisibility() != View.VISIBLE) {
            if (buttomBarInAnim == null) {
                // The animation is loaded once and reused; reset and release cancel it.
                buttomBarInAnim = AnimationUtils.loadAnimation(getActivty(),R.anim.hani_new_msg_tips_in);
            }
            newMessageLayout.setVisibility(View.VISIBLE);
            newMessageLayout.startAnimation(buttomBarInAnim);

            if (getLiveData() != null && getLiveData().getProfile() != null) {
                HashMap<String, String> map = new HashMap<>();
                // roomid and showid are put only when non-null, so the map may be empty.
                if (getLiveData().getProfile().getRoomid() != null) {
                    map.put("roomid", getLiveData().getProfile().getRoomid());
                }
                if (getLiveData().getProfile().getShowid() != null) {
                    map.put("showid", getLiveData().getProfile().getShowid());
                }
                StatManager.getManager().trackEvent("ml_live_10b_stop_roll", map);
            }
        }
    }

    private void hideNewMsgTips() {
        if (newMessageLayout != null) {
            // showNewMsgTips checks only for VISIBLE, so once hidden the tip can show again on the
            // next batch.
            newMessageLayout.setVisibility(View.GONE);
        }
    }
}
