/*
 * Returns a DecoratePlayer that wraps a raw live player for the current room, reusing an existing
 * raw player when its pull type fits. The raw player comes from the given decorator, or else from
 * PlayerManager by room id. When neither fits, a new player of the kind chosen by type is
 * obtained, then configured and bound into the decorator.
 */
package com.talvetra.pelrovel.connect.common;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;

public class ObtainLivePlayerHelper {

    public static DecoratePlayer obtainPlayer(ILiveActivity liveActivity, DecoratePlayer mPlayer, int type) {

        String roomId = liveActivity.getLiveData().getRoomId();
        ILivePlayer livePlayer = null;
        if (mPlayer != null) {
            livePlayer = mPlayer.getRawPlayer();
        }
        if (livePlayer == null) {
            livePlayer = PlayerManager.getInstance().findLivePlayer(roomId);
        }
        ILivePlayer player = null;
        // Without a reusable player of the requested pull type, pick the player kind by type
        if (livePlayer == null || (type != -1 && livePlayer.getPullType() != type)) {
            // Types 1 and 2 pick player_agora and player_wl and set the volume control stream to
            // 0. Any other value, including -1, gets player_ijk and leaves the stream alone. For
            // example, type 2 with a reusable player of pull type 1 obtains a new player_wl.
            if (type == 1) {
                player = PlayerManager.getInstance().obtainLivePlayer(PelrovelKit.getContext(), roomId, "player_agora");
                Log4Android.getDefault().debug("yjl:player agora");
                liveActivity.getNomalActivity().setVolumeControlStream(0);
            } else if (type == 2) {
                player = PlayerManager.getInstance().obtainLivePlayer(PelrovelKit.getContext(), roomId, "player_wl");
                Log4Android.getDefault().debug("yjl:player wl");
                liveActivity.getNomalActivity().setVolumeControlStream(0);
            } else {
                player = PlayerManager.getInstance().obtainLivePlayer(PelrovelKit.getContext(), roomId, "player_ijk");
                Log4Android.getDefault().debug("yjl:player ijk");
            }
        } else {
            player = livePlayer;
            Log4Android.getDefault().debug("yjl:player reuse");
        }


        // A new decorator is created only when the caller passed none; a passed decorator stays
        // the same wrapper around the new raw player.
        if (mPlayer == null) {
            mPlayer = new DecoratePlayer(liveActivity.getLiveContext());
        }
        // If no raw player was obtained, the decorator is returned with whatever raw player it
        // already held.
        if (player != null) {
            player.setDisplayMode(3);
            player.setRenderMode(ILivePlayer.RenderMode.SurfaceView);
            mPlayer.bindRawPlayer(player);

        }

        return mPlayer;
    }

}
