/*
 * A connect window for one side of a relay PK that shows the opponent's info card, an animated
 * fight result icon, a queue of opponent gift animations and a round hint animation. init inflates
 * the layout and wires the card's follow and card clicks; setLinkSuccessInfo and
 * setPkArenaDataFromApi build the card content and pass it to updateOpponentInfo, which also
 * requests the room's location text. Gifts pushed by addGiftQueue play one at a time, each
 * animation end pulling the next until the queue empties, and reset clears the result, the gifts
 * and the round animation.
 */
package com.talvetra.pelrovel.connect.pkrelay.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserCardRoomOpenInfoRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.UserCardRoomOpenInfo;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftInfo;
import com.talvetra.pelrovel.connect.basepk.common.PkArenaOpponentGiftQueueHelper;
import com.talvetra.pelrovel.connect.basepk.views.PkArenaOpponentGiftView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class PkRelayConnectWindowView extends PkArenaBaseWindowView
{
    public static final int RESULT_NONE = 0;
    public static final int RESULT_VICTORY = 1;
    public static final int RESULT_DEFEAT = 2;
    public static final int RESULT_DRAW_LEFT = 3;
    public static final int RESULT_DRAW_RIGHT = 4;

    private View contentView;
    private PkRelayOpponentInfoView opponentInfoView;
    private ImageView resultView;
    private PkArenaOpponentGiftView giftView;

    /**
     * Indexed directly by the RESULT_ constants, so setFightResult accepts only 0 to 4; entry 0 is
     * never shown because RESULT_NONE hides the view.
     */
    private static final int[] RESULT_ICONS = {
            0,
            R.drawable.hani_pk_arena_fight_result_victory_icon,
            R.drawable.hani_pk_arena_fight_result_defeat_icon,
            R.drawable.hani_pk_arena_fight_result_draw_left_icon,
            R.drawable.hani_pk_arena_fight_result_draw_right_icon};
    private PkArenaOpponentGiftQueueHelper giftQueue;
    /**
     * True from the start of a gift animation until an animation end finds the queue empty;
     * addGiftQueue starts playback only while it is false.
     */
    private boolean giftPlaying;
    /**
     * Read directly by PkRelayBaseConnectViewManager to show or hide the round hint; assigned in
     * initViews.
     */
    public PkRelayRoundAnimationView roundAnimView;

    public PkRelayConnectWindowView(Context context)
    {
        super(context);
    }

    public PkRelayConnectWindowView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PkRelayConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkRelayConnectWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init()
    {

        initViews();
        initListeners();
    }

    private void initViews()
    {

        // Inflating with this view as the root returns this view, so lookups through contentView
        // and through findViewById search the same tree.
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_relay_view, this);

        opponentInfoView = (PkRelayOpponentInfoView) contentView.findViewById(R.id.pk_relay_info_view);
        resultView = (ImageView) findViewById(R.id.pk_arena_result_view);
        giftView = (PkArenaOpponentGiftView) findViewById(R.id.pk_arena_opponent_gift);
        roundAnimView = (PkRelayRoundAnimationView)findViewById(R.id.round_anim);
    }

    private void initListeners()
    {
        opponentInfoView.setListener(new PkRelayOpponentInfoView.PkArenaOpponetInfoListener()
        {
            @Override
            public void onFollowClick()
            {

                // Follow needs the opponent's id and a live source; without a profile the push
                // mode falls back to 0. On success the card is reset and a confirmation toast is
                // shown.
                if (TextUtils.isEmpty(getMomoId()) || liveData == null || TextUtils.isEmpty(liveData.getSrc()))
                {
                    return;
                }
                UserRelationFollowRequest request = new UserRelationFollowRequest(getMomoId(), "src_follow_star", liveData.getSrc(), liveData.getProfile() != null ? liveData.getProfile().getMaster_push_mode() : 0);
                request.holdBy(null).postHeadSafe(new ResponseCallback<UserRelationFollow>()
                {
                    @Override
                    public void onSuccess(UserRelationFollow data)
                    {
                        super.onSuccess(data);
                        opponentInfoView.reset();
                        Toaster.show("关注成功");
                    }
                });
            }

            @Override
            public void onCardClick()
            {

                if (TextUtils.isEmpty(getMomoId()))
                {
                    return;
                }
                UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                info.setMomoId(getMomoId());
                info.setHost(true);
                // Silencing is allowed only when isAnchor() is false.
                info.setCanSilence(!isAnchor());
                info.setStatSource("m40013");
                info.setStatPage("m40013");
                NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
            }
        });
    }

    @Override
    public void setLiveData(LiveData liveData)
    {
        super.setLiveData(liveData);

    }

    @Override
    public void setMomoId(String momoId)
    {
        super.setMomoId(momoId);

    }

    /**
     * An empty list returns before the queue is created; otherwise every item is queued and, if
     * nothing is playing, the first one starts at once. Example: two gifts arriving while idle
     * play the first now and the second when its animation ends.
     */
    public void addGiftQueue(List<PkArenaOpponentGiftInfo> giftInfoList)
    {
        if (giftInfoList.size() == 0)
        {
            return;
        }
        if (giftQueue == null)
        {
            giftQueue = new PkArenaOpponentGiftQueueHelper();
        }
        for (PkArenaOpponentGiftInfo giftInfo : giftInfoList)
        {
            giftQueue.push(giftInfo);
        }
        if (!giftPlaying)
        {
            if (giftQueue.size() > 0)
            {
                PkArenaOpponentGiftInfo giftInfo = giftQueue.pollFirstInfo();
                if (giftInfo != null)
                {
                    playGiftAnim(giftInfo.getImageUrl(), giftInfo.getMagicNum());
                }
            }
        }
    }

    private void playGiftAnim(String productId, float magicNum)
    {
        // Playback is marked busy before starting, and the end listener is registered each time so
        // the chain in animEndListener continues; the magic badge shows only for magicNum above 1.
        giftPlaying = true;
        giftView.showGift(productId, magicNum);
        giftView.setMagicVisible(magicNum > 1);
        giftView.setOnAnimEndListener(animEndListener);
    }

    private PkArenaOpponentGiftView.OnAnimEndListener animEndListener = new PkArenaOpponentGiftView.OnAnimEndListener()
    {
        @Override
        public void onAnimEnd()
        {

            // Pops the next gift while any remain; only an empty queue clears giftPlaying, which
            // lets the next addGiftQueue start playback again.
            if (giftQueue.size() > 0)
            {
                PkArenaOpponentGiftInfo giftInfo = giftQueue.pollFirstInfo();
                playGiftAnim(giftInfo.getImageUrl(), giftInfo.getMagicNum());
            } else
            {
                giftPlaying = false;
            }
        }
    };

    /**
     * Any result other than RESULT_NONE fades and scales the icon in from 0 to full size over 200
     * ms; RESULT_NONE hides it.
     */
    public void setFightResult(int result)
    {

        if (result != RESULT_NONE)
        {
            resultView.setVisibility(VISIBLE);
            resultView.setAlpha(0f);
            resultView.setScaleX(0f);
            resultView.setScaleY(0f);
            resultView.setImageResource(RESULT_ICONS[result]);
            resultView.animate()
                    .alpha(1f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(200)
                    .start();
        } else
        {
            resultView.setVisibility(GONE);
        }
    }

    /**
     * The location request runs only when both ids are present; on success its title_addr becomes
     * the second line and the card refreshes if visible, and errors are ignored. A non-null holder
     * is applied with the placeholder second line "未知位置" (unknown location), showing the card the
     * first time and refreshing it when it is already visible.
     */
    private void updateOpponentInfo(PkRelayOpponentInfoView.InfoHolder baseInfoHolder, String roomId, String momoId)
    {
        if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(momoId)) {
            new UserCardRoomOpenInfoRequest(roomId, momoId, 1, new ResponseCallback<UserCardRoomOpenInfo>()
            {
                @Override
                public void onSuccess(UserCardRoomOpenInfo data) {
                    handleRoomOpenInfo(data);
                }

                @Override
                public void onError(int errCode, String msg) {
                }

                public void handleRoomOpenInfo(UserCardRoomOpenInfo data) {
                    if (data == null || data.getData() == null) {
                        return;
                    }
                    opponentInfoView.setSecondInfo(data.getData().getTitle_addr());
                    if (opponentInfoView.getVisibility() == VISIBLE) {
                        opponentInfoView.refresh();
                    }
                }

            }).headSafeRequest();
        }

        if(baseInfoHolder != null){
            opponentInfoView.setInfoHolder(baseInfoHolder).setSecondInfo("未知位置");
            if (opponentInfoView.getVisibility() != VISIBLE)
            {
                opponentInfoView.setVisibility(VISIBLE);
                opponentInfoView.show();
            } else
            {
                opponentInfoView.refresh();
            }
        }
    }

    @Override
    public void setPkArenaDataFromApi(RoomProfile.DataEntity.ArenaBean.DataBean data)
    {
        // The base class always receives the data; the card is built only when getEncryptId() is
        // non-empty and data is present, with the follow button shown when isAnchor() is true.
        super.setPkArenaDataFromApi(data);
        if (TextUtils.isEmpty(getEncryptId()))
        {
            return;
        }
        if (data == null) {
            return;
        }

        PkRelayOpponentInfoView.InfoHolder baseInfoHolder = new PkRelayOpponentInfoView.InfoHolder();
        baseInfoHolder.iconUri = Uri.parse(PelrovelKit.getAlbumSmallImageUrl(data.getAvatar()));
        baseInfoHolder.firstText = data.getName();
        baseInfoHolder.showFollow = isAnchor();

        updateOpponentInfo(baseInfoHolder, data.getRoomid(), data.getMomoid());
    }



    @Override
    public void onShown()
    {
        // Stops the round hint animation whenever the window is shown.
        roundAnimView.stopAnimation();
    }

    @Override
    public int getWindowType()
    {
        return 22;
    }

    @Override
    public void reset()
    {
        // Returns the window to its idle look: result icon hidden, gift animation stopped and
        // queue emptied, round hint stopped.
        setFightResult(RESULT_NONE);
        clearGifts();
        roundAnimView.stopAnimation();
    }

    public void clearGifts()
    {
        // Both members are null-checked because the queue is created lazily by addGiftQueue.
        if (giftView != null)
        {
            giftView.stopAnim();
        }
        if (giftQueue != null)
        {
            giftQueue.clear();
        }
    }

    @Override
    public void setLinkSuccessInfo(boolean ourOpening, StarPkArenaLinkSuccessInfo data)
    {
        // After the base class runs, the card is built only with an encrypt id and data. The long
        // layout needs isAnchor() and a non-empty opponent record, follow shows only for the
        // anchor while data.isAttention() is false, and the room id comes from the master side
        // when ourOpening is true and from the slave side otherwise.
        super.setLinkSuccessInfo(ourOpening, data);

        if (TextUtils.isEmpty(getEncryptId()))
        {
            return;
        }
        if (data == null) {
            return;
        }

        PkRelayOpponentInfoView.InfoHolder baseInfoHolder = new PkRelayOpponentInfoView.InfoHolder();
        boolean opponentRecordsEmpty = TextUtils.isEmpty(data.getOtherSideRecord());
        baseInfoHolder.longDisplay = isAnchor() && !opponentRecordsEmpty;
        baseInfoHolder.iconUri = Uri.parse(PelrovelKit.getAlbumSmallImageUrl(data.getOther_acvatar()));
        baseInfoHolder.firstText = data.getOther_nickname();
        baseInfoHolder.showFollow = isAnchor() && !data.isAttention();

        updateOpponentInfo(baseInfoHolder, ourOpening ? data.getMaster_roomid() : data.getSlave_roomid(), data.getOther_momoid());
    }

}
