/*
 * Process-wide registry that hands out and recycles live and radio players and moves them into and
 * out of floating video windows. Players are held in a map as weak references under two keys, one
 * for live and one for radio. Creating either kind first releases the stored players of both
 * kinds. The obtain methods try, in order, to reclaim a player from an open float window for the
 * same room and type, to reuse the stored player, and finally to build a new one. Activity
 * lifecycle hooks, a foreground check and the autoShowFloat flag decide when the float is shown,
 * hidden, closed or when players are muted.
 */
package com.talvetra.pelrovel.media.player;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MediaBridger;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.palyer.DecoratePlayer;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;
import com.talvetra.pelrovel.media.player.online.AgoraOnlinePlayer;
import com.talvetra.pelrovel.media.player.online.WlOnlinePlayer;
import com.talvetra.pelrovel.media.player.videofloat.BaseVideoFloatView;
import com.talvetra.pelrovel.media.player.videofloat.ObsLiveVideoFloatView;
import com.talvetra.pelrovel.media.player.videofloat.PhoneLiveVideoFloatView;
import com.talvetra.pelrovel.media.player.videofloat.VideoFloatManager;
import com.talvetra.pelrovel.media.player.videofloat.VideoFloatPermissionChecker;
import com.talvetra.pelrovel.radioconnect.media.AgoraRadioOnlinePlayer;
import com.talvetra.pelrovel.radioconnect.media.IjkRadioLivePlayer;
import com.talvetra.pelrovel.radioconnect.media.WlRadioOnlinePlayer;
import com.talvetra.pelrovel.statistic.StatManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PlayerManager {

    /**
     * Map keys: the live and radio slots are the only entries any method here adds.
     */
    public static final String LIVE_PLAYER_KEY = "PLAYER_LIVE";
    public static final String RADIO_PLAYER_KEY = "PLAYER_RADIO_LIVE";

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerType {
    }

    /**
     * Values for PlayerType; ANY_PLAYER_TYPE only matters to the match methods and never builds a
     * player.
     */
    public static final String IJK_PLAYER_TYPE = "player_ijk";
    public static final String AGORA_PLAYER_TYPE = "player_agora";
    public static final String WL_PLAYER_TYPE = "player_wl";
    public static final String ANY_PLAYER_TYPE = "any_player";

    Log4Android logger = new Log4Android(this);
    private static final String TAG = "PlayerManager";
    /**
     * volatile, so the unsynchronized first check in getInstance sees a fully built instance.
     */
    private static volatile PlayerManager instance;
    WeakReference<Activity> activityRef;
    /**
     * Weak references only: the map never keeps a player alive, so an entry may read null once the
     * views or callers holding that player let it go.
     */
    HashMap<String, WeakReference<ILivePlayer>> players = new HashMap<>();

    /**
     * Source tag passed to whichever float view switchToPhoneFloat or switchToObsFloat opens;
     * never null, see setSrc.
     */
    private String src = "";
    /**
     * When false, showFloatView does nothing, so resuming an activity never brings the float back.
     */
    boolean autoShowFloat = true;

    /**
     * Releases the player, then drops the map entry holding this exact reference object, whichever
     * key it sits under; a null or already-cleared reference is left untouched, entry included.
     */
    private void releasePlayer(WeakReference<ILivePlayer> weakReference) {
        if (null != weakReference && weakReference.get() != null) {
            weakReference.get().release();
            players.values().remove(weakReference);
        }
    }

    private PlayerManager() {

    }


    /**
     * Double-checked locking: the fast path skips the lock once the instance is built, and the
     * second check inside the lock stops two threads from each creating one.
     */
    public static PlayerManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PlayerManager.class) {
            if (instance == null) {
                instance = new PlayerManager();
            }
            return instance;
        }
    }

    /**
     * Releases the stored radio and live players before building, so the two kinds are not left
     * running together after this call. playerType must not be null, since switching on a null
     * String throws NullPointerException.
     */
    private ILivePlayer createLivePlayer(Context context, String roomId, @PlayerType String playerType) {
        WeakReference<ILivePlayer> weakReference = players.get(LIVE_PLAYER_KEY);
        releasePlayer(players.get(RADIO_PLAYER_KEY));
        releasePlayer(weakReference);

        LivePlayerInfo livePlayerInfo = new LivePlayerInfo();
        livePlayerInfo.roomId = roomId;
        ILivePlayer player = null;
        switch (playerType) {
            case IJK_PLAYER_TYPE:
                weakReference = new WeakReference<>(player = new IjkLivePlayer(context));
                logger.info("dev: playerManager ijk");
                break;
            case AGORA_PLAYER_TYPE:
                weakReference = new WeakReference<>(player = new AgoraOnlinePlayer(context));
                logger.info("dev: playerManager agora");
                break;
            case WL_PLAYER_TYPE:
                weakReference = new WeakReference<>(player = new WlOnlinePlayer(context));
                logger.info("dev: playerManager wl");
                break;
        }

        if (weakReference == null) {
            return null;
        }
        players.put(LIVE_PLAYER_KEY, weakReference);
        // The local strong reference is returned ahead of the weak one, so the new player cannot
        // be collected between creation and the caller taking hold of it.
        return player != null ? player : weakReference.get();
    }

    /**
     * Registers an externally built player under the live key without releasing whatever was
     * there; a null argument changes nothing.
     */
    public void setLivePlayer(ILivePlayer livePlayer) {
        if (livePlayer != null) {
            WeakReference<ILivePlayer> weakReference = new WeakReference<>(livePlayer);
            players.put(LIVE_PLAYER_KEY, weakReference);
        }
    }

    @Deprecated
    public ILivePlayer getLivePlayer(Context context, String roomId) {
        return obtainLivePlayer(context, roomId, IJK_PLAYER_TYPE);
    }

    /**
     * Three steps, and the first hit wins. Example: a float shows room 42 and the stored live
     * player is ijk; asking for room 42 with the ijk type hides the float and returns its detached
     * player, while asking for room 7 closes the float and falls through to reuse or creation.
     */
    public ILivePlayer obtainLivePlayer(Context context, String roomId, @PlayerType String playerType) {
        BaseVideoFloatView logVideoFloatView = getFloatView();
        // The type test looks at the stored live player, not at the float's own player.
        if (logVideoFloatView != null && logVideoFloatView.getPlayer() != null && logVideoFloatView.getPlayer().getPlayerInfo() != null
                && roomId != null && roomId.equals(logVideoFloatView.getPlayer().getPlayerInfo().roomId)
                && players.get(LIVE_PLAYER_KEY) != null && matchesLiveType(players.get(LIVE_PLAYER_KEY).get(), playerType)) {
            logVideoFloatView.setVisibility(View.GONE);
            return logVideoFloatView.detachPlayer();
        } else {
            if (logVideoFloatView != null) {
                logVideoFloatView.onClose();
            }
        }

        // Reuse checks only that the stored player is still alive and of the wanted type.
        if (players.get(LIVE_PLAYER_KEY) != null && players.get(LIVE_PLAYER_KEY).get() != null && matchesLiveType(players.get(LIVE_PLAYER_KEY).get(), playerType)) {
            return players.get(LIVE_PLAYER_KEY).get();
        } else {
            if (null != players.get(LIVE_PLAYER_KEY) && null != players.get(LIVE_PLAYER_KEY).get()) {
                // The cast requires the stored player to be a View. A player of the wrong type is
                // detached from its parent layout, released, and its reference cleared, so later
                // lookups read null.
                View playerView = (View) players.get(LIVE_PLAYER_KEY).get();
                if (playerView.getParent() != null) {
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                }
                players.get(LIVE_PLAYER_KEY).get().release();
                players.get(LIVE_PLAYER_KEY).clear();
            }
        }

        // getInstance() is this same singleton, so this is a plain call to createLivePlayer.
        return getInstance().createLivePlayer(context, roomId, playerType);
    }

    /**
     * ijk matching accepts any IjkPlayer; a null player or an unknown type string never matches,
     * while ANY_PLAYER_TYPE matches every non-null player.
     */
    private boolean matchesLiveType(IPlayer iLivePlayer, @PlayerType String playerType) {
        if (iLivePlayer == null) {
            return false;
        }
        switch (playerType) {
            case IJK_PLAYER_TYPE:
                return iLivePlayer instanceof IjkPlayer;
            case AGORA_PLAYER_TYPE:
                return iLivePlayer instanceof AgoraOnlinePlayer;
            case WL_PLAYER_TYPE:
                return iLivePlayer instanceof WlOnlinePlayer;
            case ANY_PLAYER_TYPE:
                return true;
        }

        return false;
    }

    public ILivePlayer findLivePlayer(String roomId) {
        return findLivePlayerOfType(roomId, ANY_PLAYER_TYPE);
    }

    /**
     * Returns the stored live player only when roomId is non-empty, the player is still alive, its
     * info carries the same room id and its class fits playerType; otherwise returns null, without
     * creating or releasing anything.
     */
    public ILivePlayer findLivePlayerOfType(String roomId, @PlayerType String playerType) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        ILivePlayer iLivePlayer = players.get(LIVE_PLAYER_KEY) != null ? players.get(LIVE_PLAYER_KEY).get() : null;

        if (iLivePlayer != null) {
            if (iLivePlayer.getPlayerInfo() != null && roomId.equals(iLivePlayer.getPlayerInfo().roomId) && matchesLiveType(iLivePlayer, playerType)) {
                return iLivePlayer;
            }

            return null;
        }

        return null;
    }


    /**
     * All conditions must hold: the Func_LittleVideo feature is on, the player has info and is
     * playing, float is enabled, the player is not online, float is not disabled in its info,
     * float permission is granted, and the app is on the default channel or the user is not a
     * guest.
     */
    public boolean canShowFloat(ILivePlayer iLivePlayer) {
        if (!FunctionChecker.isFeatureEnabled("Func_LittleVideo")
                || iLivePlayer == null || iLivePlayer.getPlayerInfo() == null
                || !iLivePlayer.isPlaying()
                || !isFloatEnabled()
                || iLivePlayer.isOnline()
                || iLivePlayer.getPlayerInfo().floatDisabled
                || !VideoFloatPermissionChecker.checkFloatPermission(AppManager.getInstance().getApplication())
                || !(AppManager.getInstance().isDefaultChannel() || !SimpleUser.isGuestMode())) {
            return false;
        }
        return true;
    }

    /**
     * Opens the phone float window and closes any obs float, so only one float remains. It
     * attaches the undecorated player so the float drives the raw instance, then passes src and
     * records a mode switch. No eligibility checks run here.
     */
    public void switchToPhoneFloat(ILivePlayer originPlayer, boolean isShowLocalBottom, String textureTag) {
        PhoneLiveVideoFloatView phoneLogVideoFloatView = VideoFloatManager.getInstance().showPhoneFloatInMode(AppManager.getInstance().getApplication(), isShowLocalBottom);
        ObsLiveVideoFloatView obsLiveVideoFloatView = VideoFloatManager.getInstance().getObsFloatView();

        if (obsLiveVideoFloatView != null) {
            obsLiveVideoFloatView.onClose();
        }

        if (originPlayer instanceof DecoratePlayer) {
            phoneLogVideoFloatView.attachPlayer(((DecoratePlayer) originPlayer).getRawPlayer(), isShowLocalBottom, textureTag);
        } else {
            phoneLogVideoFloatView.attachPlayer(originPlayer, isShowLocalBottom, textureTag);
        }
        phoneLogVideoFloatView.setRequestedSrc(src);
        StatManager.getManager().trackEvent("ml_switch_mode", new HashMap());
    }

    /**
     * Null and empty both store the empty string, so src is never null.
     */
    public void setSrc(String src) {
        if (!TextUtils.isEmpty(src)) {
            this.src = src;
        } else {
            this.src = "";
        }
    }

    /**
     * True when any float window, phone or obs, holds a player whose room id equals roomId;
     * visibility is not checked, so a hidden float still counts.
     */
    public boolean isFloatShowing(String roomId) {
        BaseVideoFloatView logVideoFloatView = getFloatView();
        if (logVideoFloatView != null && logVideoFloatView.getPlayer() != null && logVideoFloatView.getPlayer().getPlayerInfo() != null
                && roomId != null && roomId.equals(logVideoFloatView.getPlayer().getPlayerInfo().roomId)) {
            return true;
        }
        return false;
    }

    /**
     * Shares the gate of canShowFloat, except that online players and players with floatDisabled
     * are allowed. Returns false with no side effects if the gate fails or the obs float cannot be
     * shown; otherwise closes any phone float, hands over the player as given, decorated or not,
     * and passes src.
     */
    public boolean switchToObsFloat(ILivePlayer originPlayer) {
        if (!FunctionChecker.isFeatureEnabled("Func_LittleVideo")
                || originPlayer == null || originPlayer.getPlayerInfo() == null
                || !originPlayer.isPlaying()
                || !isFloatEnabled()
                || !VideoFloatPermissionChecker.checkFloatPermission(AppManager.getInstance().getApplication())
                || !(AppManager.getInstance().isDefaultChannel() || !SimpleUser.isGuestMode())) {
            return false;
        }

        ObsLiveVideoFloatView obsLiveVideoFloatView = VideoFloatManager.getInstance().showObsFloat(AppManager.getInstance().getApplication());
        if (obsLiveVideoFloatView == null) {
            return false;
        }
        PhoneLiveVideoFloatView phoneLiveVideoFloatView = VideoFloatManager.getInstance().getPhoneFloatView();

        if (phoneLiveVideoFloatView != null) {
            phoneLiveVideoFloatView.onClose();
        }

        obsLiveVideoFloatView.setPlayer(originPlayer);
        obsLiveVideoFloatView.setTopicSrc(src);
        StatManager.getManager().trackEvent("ml_switch_mode", new HashMap());
        return true;
    }

    /**
     * Closes the float first, releases every player still referenced under either key, then
     * empties the map.
     */
    public void releaseAll() {
        closeFloat();
        Set<Map.Entry<String, WeakReference<ILivePlayer>>> set = players.entrySet();
        Iterator<Map.Entry<String, WeakReference<ILivePlayer>>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, WeakReference<ILivePlayer>> entry = it.next();
            WeakReference<ILivePlayer> playerWeakReference = entry.getValue();
            if (playerWeakReference != null && playerWeakReference.get() != null) {
                playerWeakReference.get().release();
            }
        }
        players.clear();
    }

    /**
     * Drops both entries without calling release, unlike releaseAll.
     */
    public void clearPlayers() {
        players.remove(LIVE_PLAYER_KEY);
        players.remove(RADIO_PLAYER_KEY);
    }

    /**
     * Volume 0,0 mutes and 1,1 restores both channels for every player still alive in the map;
     * collected entries are skipped.
     */
    public void mutePlayers(boolean mute) {
        logger.debug("mutePlayers:" + mute);
        Set<Map.Entry<String, WeakReference<ILivePlayer>>> set = players.entrySet();
        Iterator<Map.Entry<String, WeakReference<ILivePlayer>>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, WeakReference<ILivePlayer>> entry = it.next();
            WeakReference<ILivePlayer> playerWeakReference = entry.getValue();
            if (playerWeakReference != null && playerWeakReference.get() != null) {
                if (mute) {
                    playerWeakReference.get().setVolume(0, 0);
                } else {
                    playerWeakReference.get().setVolume(1, 1);
                }
            }
        }
    }

    /**
     * The media bridge decides first whether the float must close on this activity; only if it
     * does not does autoShowFloat lead to showFloatView, which rechecks both the flag and
     * isFloatEnabled.
     */
    public void onActivityResume(Activity activity) {
        if (activity == null) {
            return;
        }

        if (BridgeManager.obtianBridger(MediaBridger.class).checkCloseVideoFloatOnActivityResume(activity)) {
            closeFloat();
        } else if (autoShowFloat) {
            showFloatView();
        }
    }

    /**
     * Acts only when float is not enabled: a visible float is hidden, and unless
     * Func_Background_Voice is on, every player is muted.
     */
    public void onActivityPause(Activity activty) {
        if (isFloatVisible() && !isFloatEnabled()) {
            hideFloatView();
        }
        if (!FunctionChecker.isFeatureEnabled("Func_Background_Voice") && !isFloatEnabled()) {
            getInstance().mutePlayers(true);
        }
    }

    /**
     * Enabled when the app is in the foreground with a current activity, or when the game process
     * is in the foreground.
     */
    public boolean isFloatEnabled() {
        return (AppManager.getInstance().isForeground() && AppManager.getInstance().getCurrentActivity() != null) || PelrovelKit.isGameProcessForeground();
    }

    /**
     * Stores the flag, then applies it at once: true shows the float if isFloatEnabled allows, and
     * false hides it.
     */
    public void setAutoShowFloat(boolean autoShowFloat) {
        this.autoShowFloat = autoShowFloat;
        if (autoShowFloat) {
            showFloatView();
        } else {
            hideFloatView();
        }
    }

    /**
     * activity must be non-null whenever a live, unfinished previous activity is held, because its
     * class name is read. Example: holding activity A and passing another A keeps both, while
     * passing B finishes A. The new activity is always stored, weakly.
     */
    public void setActivity(Activity activity) {
        // Finish the previous activity unless it is of the same class
        if (null != activityRef && activityRef.get() != null && !activityRef.get().isFinishing() && !activityRef.get().getClass().getName().equals(activity.getClass().getName())) {
            activityRef.get().finish();
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * Closes rather than hides; compare hideFloatView, which only sets GONE.
     */
    public void closeFloat() {
        BaseVideoFloatView baseVideoFloatView = getFloatView();
        if (baseVideoFloatView != null) {
            baseVideoFloatView.onClose();
        }
    }

    public void hideFloatView() {
        BaseVideoFloatView baseVideoFloatView = getFloatView();
        if (baseVideoFloatView != null) {
            baseVideoFloatView.setVisibility(View.GONE);
        }
    }

    public void showFloatView() {
        if (!autoShowFloat || !isFloatEnabled()) {
            return;
        }
        BaseVideoFloatView baseVideoFloatView = getFloatView();
        if (baseVideoFloatView != null) {
            baseVideoFloatView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isFloatVisible() {
        BaseVideoFloatView baseVideoFloatView = getFloatView();
        if (baseVideoFloatView != null) {
            return baseVideoFloatView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * The phone float wins when both exist, and the result is null when neither does. Every float
     * helper here goes through this lookup.
     */
    public BaseVideoFloatView getFloatView() {
        PhoneLiveVideoFloatView phoneLiveVideoFloatView = VideoFloatManager.getInstance().getPhoneFloatView();
        if (phoneLiveVideoFloatView != null) {
            return phoneLiveVideoFloatView;
        }

        ObsLiveVideoFloatView obsLiveVideoFloatView = VideoFloatManager.getInstance().getObsFloatView();
        if (obsLiveVideoFloatView != null) {
            return obsLiveVideoFloatView;
        }

        return null;
    }

    /**
     * Both return false when no float exists; otherwise they report isRadio and its negation.
     */
    public boolean isFloatExpanded() {
        BaseVideoFloatView baseVideoFloatView = getFloatView();
        if (baseVideoFloatView == null) return false;
        return baseVideoFloatView.isRadio();
    }

    public boolean isFloatCollapsed() {
        BaseVideoFloatView baseVideoFloatView = getFloatView();
        if (baseVideoFloatView == null) return false;
        return !baseVideoFloatView.isRadio();
    }

    /**
     * Aliases for findLivePlayerOfType and obtainLivePlayer.
     */
    public ILivePlayer getPlayer(String roomId, @PlayerType String playerType) {
        return findLivePlayerOfType(roomId, playerType);
    }

    public ILivePlayer obtainPlayer(Context context, String roomId, @PlayerType String playerType) {
        return obtainLivePlayer(context, roomId, playerType);
    }

    public void onActivityCreate(Activity activity) {
        setActivity(activity);
    }

    /**
     * onPlayStart and onPlayStop only forward to the media bridge; no player or float state
     * changes here.
     */
    public void onPlayStart() {
        BridgeManager.obtianBridger(MediaBridger.class).onPlayStart();
    }

    public void onPlayStop() {
        BridgeManager.obtianBridger(MediaBridger.class).onPlayStop();
    }

    /**
     * Radio mirror of createLivePlayer: it releases the stored live and radio players, then builds
     * the radio variant for playerType and stores it under the radio key. The same non-null type
     * requirement and strong-return reasoning apply.
     */
    private ILivePlayer createRadioPlayer(Context context, String roomId, @PlayerType String playerType) {
        WeakReference<ILivePlayer> weakReference = players.get(RADIO_PLAYER_KEY);
        releasePlayer(players.get(LIVE_PLAYER_KEY));
        releasePlayer(weakReference);

        LivePlayerInfo livePlayerInfo = new LivePlayerInfo();
        livePlayerInfo.roomId = roomId;
        ILivePlayer player = null;
        switch (playerType) {
            case IJK_PLAYER_TYPE:
                weakReference = new WeakReference<>(player = new IjkRadioLivePlayer(context));
                break;
            case AGORA_PLAYER_TYPE:
                weakReference = new WeakReference<>(player = new AgoraRadioOnlinePlayer(context));
                break;
            case WL_PLAYER_TYPE:
                weakReference = new WeakReference<>(player = new WlRadioOnlinePlayer(context));
                break;
        }

        if (weakReference == null) {
            return null;
        }
        players.put(RADIO_PLAYER_KEY, weakReference);
        return player != null ? player : weakReference.get();
    }

    public void setRadioPlayer(ILivePlayer livePlayer) {
        if (livePlayer != null) {
            WeakReference<ILivePlayer> weakReference = new WeakReference<>(livePlayer);
            players.put(RADIO_PLAYER_KEY, weakReference);
        }
    }

    @Deprecated
    public ILivePlayer getRadioPlayer(Context context, String roomId) {
        return obtainRadioPlayer(context, roomId, IJK_PLAYER_TYPE);
    }

    /**
     * Same three steps as obtainLivePlayer, run on the radio slot with getRadioFloatView and radio
     * type matching.
     */
    public ILivePlayer obtainRadioPlayer(Context context, String roomId, @PlayerType String playerType) {
        BaseVideoFloatView logVideoFloatView = getRadioFloatView();
        if (logVideoFloatView != null && logVideoFloatView.getPlayer() != null && logVideoFloatView.getPlayer().getPlayerInfo() != null
                && roomId != null && roomId.equals(logVideoFloatView.getPlayer().getPlayerInfo().roomId)
                && players.get(RADIO_PLAYER_KEY) != null && matchesRadioType(players.get(RADIO_PLAYER_KEY).get(), playerType)) {

            logVideoFloatView.setVisibility(View.GONE);
            return logVideoFloatView.detachPlayer();
        } else {
            if (logVideoFloatView != null) {
                logVideoFloatView.onClose();
            }
        }

        if (players.get(RADIO_PLAYER_KEY) != null && players.get(RADIO_PLAYER_KEY).get() != null && matchesRadioType(players.get(RADIO_PLAYER_KEY).get(), playerType)) {
            return players.get(RADIO_PLAYER_KEY).get();
        } else {
            if (null != players.get(RADIO_PLAYER_KEY) && null != players.get(RADIO_PLAYER_KEY).get()) {
                // Same View cast requirement as the live path; a mismatched radio player is
                // detached from its parent, released and its reference cleared.
                View playerView = (View) players.get(RADIO_PLAYER_KEY).get();
                if (playerView.getParent() != null) {
                    ((ViewGroup) playerView.getParent()).removeView(playerView);
                }
                players.get(RADIO_PLAYER_KEY).get().release();
                players.get(RADIO_PLAYER_KEY).clear();
            }
        }

        return createRadioPlayer(context, roomId, playerType);
    }

    /**
     * Unlike matchesLiveType, ijk matching here requires IjkRadioLivePlayer or a subclass.
     */
    private boolean matchesRadioType(IPlayer iPlayer, @PlayerType String playerType) {
        if (iPlayer == null) {
            return false;
        }
        switch (playerType) {
            case IJK_PLAYER_TYPE:
                return iPlayer instanceof IjkRadioLivePlayer;
            case AGORA_PLAYER_TYPE:
                return iPlayer instanceof AgoraRadioOnlinePlayer;
            case WL_PLAYER_TYPE:
                return iPlayer instanceof WlRadioOnlinePlayer;
            case ANY_PLAYER_TYPE:
                return true;
        }

        return false;
    }

    public ILivePlayer findRadioPlayer(String roomId) {
        return findRadioPlayerOfType(roomId, ANY_PLAYER_TYPE);
    }

    /**
     * Radio counterpart of findLivePlayerOfType, with the same room, liveness and type checks.
     */
    public ILivePlayer findRadioPlayerOfType(String roomId, @PlayerType String playerType) {
        if (TextUtils.isEmpty(roomId)) {
            return null;
        }

        ILivePlayer iLivePlayer = players.get(RADIO_PLAYER_KEY) != null ? players.get(RADIO_PLAYER_KEY).get() : null;

        if (iLivePlayer != null) {
            if (iLivePlayer.getPlayerInfo() != null && roomId.equals(iLivePlayer.getPlayerInfo().roomId) && matchesRadioType(iLivePlayer, playerType)) {
                return iLivePlayer;
            }

            return null;
        }

        return null;
    }


    /**
     * Same lookup order as getFloatView: phone float before obs float.
     */
    public BaseVideoFloatView getRadioFloatView() {
        PhoneLiveVideoFloatView phoneLiveVideoFloatView = VideoFloatManager.getInstance().getPhoneFloatView();
        if (phoneLiveVideoFloatView != null) {
            return phoneLiveVideoFloatView;
        }

        ObsLiveVideoFloatView obsLiveVideoFloatView = VideoFloatManager.getInstance().getObsFloatView();
        if (obsLiveVideoFloatView != null) {
            return obsLiveVideoFloatView;
        }

        return null;
    }
}
