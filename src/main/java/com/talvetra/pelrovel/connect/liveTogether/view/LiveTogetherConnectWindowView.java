/*
 * Shows the other party of a live-together link inside a connect window, using an opponent info
 * panel inflated from a layout. Opponent details arrive either from the room profile
 * (setPkArenaDataFromApi) or from a link-success message (setLinkSuccessInfo). Both build an
 * InfoHolder and pass it to showOpponentInfo, which shows the panel at once with a placeholder
 * location and asks the server for the real one. The panel's listener lets the user follow the
 * opponent through a follow request, or open the opponent's user card by dispatching an event.
 * Both entry points return early while the window has no encrypt id.
 */
package com.talvetra.pelrovel.connect.liveTogether.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserCardRoomOpenInfoRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.StarPkArenaLinkSuccessInfo;
import com.talvetra.pelrovel.api.beans.UserCardRoomOpenInfo;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.connect.basepk.views.PkArenaOpponentInfoView;
import com.talvetra.pelrovel.connect.pkarena.view.PkArenaBaseWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

public class LiveTogetherConnectWindowView extends PkArenaBaseWindowView {

    private View rootView;
    private PkArenaOpponentInfoView opponentInfoView;

    public LiveTogetherConnectWindowView(@NonNull Context context) {
        super(context);
    }

    public LiveTogetherConnectWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTogetherConnectWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveTogetherConnectWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Unlike the timer window, this does not call super.init(). It inflates the layout before
     * attaching the listener, because setupListener needs opponentInfoView to be set.
     */
    @Override
    protected void init() {
        initView();
        setupListener();
    }

    @Override
    public void onShown() {

    }

    private void initView() {
        rootView = inflate(getContext(), R.layout.hani_view_window_live_together_connect_view, this);
        opponentInfoView = (PkArenaOpponentInfoView) rootView.findViewById(R.id.pk_arena_info_view);
    }

    private void setupListener() {
        opponentInfoView.setListener(new PkArenaOpponentInfoView.PkArenaOpponetInfoListener() {

            @Override
            public void onFollowClick() {
                // The follow request needs the opponent's momoId and a source from liveData; when
                // the profile is missing, the push mode falls back to 0.
                if (!TextUtils.isEmpty(getMomoId()) && liveData != null && !TextUtils.isEmpty(liveData.getSrc())) {

                    new UserRelationFollowRequest(getMomoId(), "src_follow_star", liveData.getSrc(), liveData.getProfile() != null ? liveData.getProfile().getMaster_push_mode() : 0).holdBy(null).postHeadSafe(new ResponseCallback() {
                        @Override
                        public void onSuccess(BaseApiBean data) {
                            // Once the server accepts the follow, the panel is marked as followed
                            // and a confirmation toast is shown.
                            onFollowSuccess((UserRelationFollow) data);
                        }

                        public void onFollowSuccess(UserRelationFollow data) {
                            super.onSuccess(data);
                            opponentInfoView.onFollowed();
                            Toaster.show("关注成功");
                        }
                    });
                }
            }

            @Override
            public void onAvatarClick() {
                if (!TextUtils.isEmpty(getMomoId())) {
                    UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
                    userCardInfo.setMomoId(getMomoId());
                    userCardInfo.setFromConnect(true);
                    // The card opens in audience mode unless this client is the anchor.
                    userCardInfo.setAudience(isAnchor() ? false : true);
                    userCardInfo.setSourceId("m40013");
                    userCardInfo.setLogSourceId("m40013");
                    NotifyDispatcher.dispatch((new ShowUserCardEvent(userCardInfo)));
                }
            }
        });
    }

    /**
     * Two independent steps: the location lookup runs only when both ids are non-empty, and the
     * panel update runs whenever holder is non-null.
     */
    private void showOpponentInfo(PkArenaOpponentInfoView.InfoHolder holder, String liveId, String momoId) {
        if (!TextUtils.isEmpty(liveId) && !TextUtils.isEmpty(momoId)) {
            new UserCardRoomOpenInfoRequest(liveId, momoId, 1, new ResponseCallback<UserCardRoomOpenInfo>() {
                @Override
                public void onSuccess(UserCardRoomOpenInfo data) {
                    handleRoomOpenInfo(data);
                }

                public void handleRoomOpenInfo(UserCardRoomOpenInfo data) {
                    // The response arrives after the panel has already been shown with its
                    // placeholder location. It overwrites that location and refreshes the panel
                    // only if it is visible. An error leaves the placeholder in place.
                    if (data != null && data.getData() != null) {
                        opponentInfoView.setLocation(data.getData().getTitle_addr());
                        if (opponentInfoView.getVisibility() == View.VISIBLE) {
                            opponentInfoView.refreshInfo();
                        }
                    }
                }

                @Override
                public void onError(int i, String error) {
                }
            }).headSafeRequest();
        }

        if (holder != null) {
            // On first display the panel is made visible and showInfo is called; later calls on a
            // visible panel only refresh it with the new holder.
            opponentInfoView.setInfo(holder).setLocation("未知位置");
            if (opponentInfoView.getVisibility() != View.VISIBLE) {
                opponentInfoView.setVisibility(View.VISIBLE);
                opponentInfoView.showInfo();
            } else {
                opponentInfoView.refreshInfo();
            }
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void setPkArenaDataFromApi(RoomProfile.DataEntity.ArenaBean.DataBean data) {
        super.setPkArenaDataFromApi(data);
        if (TextUtils.isEmpty(getEncryptId())) {
            return;
        }
        if (data == null) {
            return;
        }

        PkArenaOpponentInfoView.InfoHolder holder = new PkArenaOpponentInfoView.InfoHolder();
        // A record of 0 wins, 0 losses and 0 draws counts as no history, so showRecord is false
        // even for an anchor; with 2 wins and 1 loss the anchor sees the record.
        boolean haveNil = data.getRecord().getWin() == 0
                && data.getRecord().getLoss() == 0
                && data.getRecord().getDraw() == 0;

        holder.showRecord = isAnchor() && !haveNil;
        holder.avatarUri = Uri.parse(PelrovelKit.getImageUrl(data.getAvatar()));
        holder.nickname = data.getName();
        // The combo text appears only for a streak above 1: a streak of 3 is formatted into the
        // combo string, while a streak of 1 or 0 gives an empty string.
        if (data.getRecord().getWinStreak() > 1) {
            holder.comboText = String.format((PelrovelKit.getString(R.string.pk_arena_opponent_info_combo)), data.getRecord().getWinStreak());
        } else {
            holder.comboText = "";
        }
        holder.recordText = String.format(PelrovelKit.getString(R.string.pk_arena_opponent_fight_history_tip), data.getRecord().getWin(), data.getRecord().getLoss());
        // On this path an anchor is offered the follow button whatever the current follow state,
        // unlike the link-success path, which also checks isAttention.
        holder.showFollow = isAnchor();
        showOpponentInfo(holder, data.getRoomid(), data.getMomoid());

    }

    @Override
    public void setLinkSuccessInfo(boolean isMaster, StarPkArenaLinkSuccessInfo linkSuccessInfo) {
        super.setLinkSuccessInfo(isMaster, linkSuccessInfo);
        if (TextUtils.isEmpty(getEncryptId())) {
            return;
        }
        if (linkSuccessInfo == null) {
            return;
        }

        PkArenaOpponentInfoView.InfoHolder holder = new PkArenaOpponentInfoView.InfoHolder();

        // Here the record arrives as ready-made text, so an empty string means no history, and a
        // non-empty string is shown unchanged.
        boolean haveNil = TextUtils.isEmpty(linkSuccessInfo.getOtherSideRecord());

        holder.showRecord = isAnchor() && !haveNil;
        holder.avatarUri = Uri.parse(PelrovelKit.getImageUrl(linkSuccessInfo.getOther_acvatar()));
        holder.nickname = linkSuccessInfo.getOther_nickname();
        if (linkSuccessInfo.getOther_winning_count() > 1) {
            holder.comboText = String.format((PelrovelKit.getString(R.string.pk_arena_opponent_info_combo)), linkSuccessInfo.getOther_winning_count());
        } else {
            holder.comboText = "";
        }
        holder.recordText = linkSuccessInfo.getOtherSideRecord();
        // The follow button is offered only to an anchor who is not yet following the opponent.
        holder.showFollow = isAnchor() && !linkSuccessInfo.isAttention();

        // The room id for the location lookup depends on the side: the master room id when
        // isMaster is true, otherwise the slave room id.
        showOpponentInfo(holder, isMaster ? linkSuccessInfo.getMaster_roomid() : linkSuccessInfo.getSlave_roomid(), linkSuccessInfo.getOther_momoid());
    }

    @Override
    public int getWindowType() {
        // A fixed type value, distinct from the timer window's 33.
        return 32;
    }
}
