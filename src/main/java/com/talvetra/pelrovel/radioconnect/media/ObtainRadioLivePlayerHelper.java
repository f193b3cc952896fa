/*
 * Resolves the radio live player for the activity's room. It takes the raw player from the given
 * decorator or looks one up by room id, asks PlayerManager for a player whose kind follows
 * playerType, and swaps it into a DecorateRadioPlayer, creating that wrapper when none is passed.
 */
package com.talvetra.pelrovel.radioconnect.media;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;

public class ObtainRadioLivePlayerHelper {
    public ObtainRadioLivePlayerHelper() {
    }

    public static DecorateRadioPlayer obtainPlayer(ILiveActivity activity, DecorateRadioPlayer player, int playerType) {
        ILivePlayer oldPlayer = player != null ? player.getRawPlayer() : null;
        String roomId = activity.getLiveData().getRoomId();
        // With no decorator, or a decorator holding no raw player, the room's existing radio
        // player from PlayerManager becomes the old player.
        if (oldPlayer == null) {
            oldPlayer = PlayerManager.getInstance().findRadioPlayer(roomId);
        }
        ILivePlayer newPlayer = null;
        // Type 1 asks for "player_agora", 2 for "player_wl", and anything else, -1 included, for
        // "player_ijk". So -1 yields "player_ijk" whether or not an old player was found.
        if (oldPlayer == null || playerType != -1) {
            if (playerType == 1) {
                newPlayer = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), roomId, "player_agora");
                Log4Android.getInstance().log((Object) "xyz:player agora");
                // Only the agora and wl kinds point the activity's volume keys at stream 0
                // (AudioManager.STREAM_VOICE_CALL); the ijk kind leaves the stream as it was.
                activity.getNomalActivity().setVolumeControlStream(0);
            } else if (playerType == 2) {
                newPlayer = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), roomId, "player_wl");
                Log4Android.getInstance().log((Object) "xyz:player wl");
                activity.getNomalActivity().setVolumeControlStream(0);
            } else {
                newPlayer = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), roomId, "player_ijk");
                Log4Android.getInstance().log((Object) "xyz:player ijk");
            }
        } else {
            newPlayer = PlayerManager.getInstance().obtainRadioPlayer(PelrovelKit.getContext(), roomId, "player_ijk");
            Log4Android.getInstance().log((Object) "xyz:player ijk");
        }

        if (player == null) {
            player = new DecorateRadioPlayer(activity.getNomalActivity());
        }

        // When obtainRadioPlayer returns null, the wrapper keeps whatever raw player it already
        // had.
        if (newPlayer != null) {
            newPlayer.setDisplayMode(3);
            newPlayer.setRenderMode(ILivePlayer.RenderMode.SurfaceView);
            player.replacePlayer(newPlayer);
        }

        return player;
    }
}
