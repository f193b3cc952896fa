/*
 * Opens a live room from a JSON action, starting playback ahead of the room screen when Wi-Fi is
 * connected so video is ready when it appears. handleQuickOpenLiveRoomAction parses the JSON into
 * QuickOpenLiveRoomInfo, fillCommonData adds shared config, and quickOpenLiveRoom builds an Intent
 * by room type. With Wi-Fi, a player is preloaded and the launch waits for rendering to start or
 * for MAX_WAIT_DURATION milliseconds, whichever comes first. Wi-Fi state is kept current by a
 * network subscriber registered when the class loads. Both public entry points ignore calls made
 * off the main thread.
 */
package com.talvetra.pelrovel.foundation.quickopenliveroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.IndexConfig;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NetworkEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.NetworkSubscriber;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveActivity;
import com.talvetra.pelrovel.media.player.ILivePlayer;
import com.talvetra.pelrovel.media.player.PlayerManager;
import com.talvetra.pelrovel.media.player.bean.LivePlayerInfo;

import java.util.HashMap;

public class QuickOpenLiveRoomHelper {

	/**
	 * 最长等待时间
	 */
	static final int MAX_WAIT_DURATION = 200;
	static Log4Android log = new Log4Android(QuickOpenLiveRoomHelper.class.getName());
	/**
	 * Carries the launch timeout, and startActivity clears every pending callback on it, so
	 * nothing else should be posted here.
	 */
	static Handler sHandler = new Handler(Looper.getMainLooper());

	/**
	 * Recomputes the Wi-Fi flag on every network event, so quick open turns on or off as the
	 * connection changes.
	 */
	static NetworkSubscriber sNetworkSubscriber = new NetworkSubscriber() {

		@Override
		public void onEventMainThread(NetworkEvent event) {
			sEnableQuickOpen = PelrovelKit.isWifiConnected();
		}

	};
	static boolean sEnableQuickOpen = PelrovelKit.isWifiConnected();

	static {
		sNetworkSubscriber.register();
	}

	static HashMap<String, QuickOpenLiveRoomInfo> sCacheQuickOpenLiveRoomInfos = new HashMap<>();

	public static void handleQuickOpenLiveRoomAction(Context context, String action, String jsonString, String src) {
		// Calls from any other thread return without doing anything.
		if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			return;
		}
		log.debug("handleQuickOpenLiveRoomAction");
		if ("goto_live_room".equals(action) && context != null) {
			// Outside the default channel, a guest is asked to log in and no room is opened.
			if (!AppManager.getInstance().isDefaultChannel() && SimpleUser.isGuestMode2()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent(""));
				return;
			}

			try {
				// A null result or any exception during parsing or launching ends the action, and
				// the exception is only printed.
				QuickOpenLiveRoomInfo liveRoomInfo = new Gson().fromJson(jsonString, QuickOpenLiveRoomInfo.class);
				if (liveRoomInfo == null) {
					return;
				}
                liveRoomInfo.setSrc(src);
				fillCommonData(liveRoomInfo);

				quickOpenLiveRoom(context, liveRoomInfo, null);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Copies config and log settings from the index config onto the info. When no index config is
	 * loaded, the info keeps its parsed values and sessionTime is not filled.
	 */
	protected static void fillCommonData(QuickOpenLiveRoomInfo liveRoomInfo) {
        IndexConfig.DataEntity dataEntity = IndexConfigs.getInstance().getDataEntity();

        if (dataEntity == null) {
			return;
		}
		liveRoomInfo.setConfig(dataEntity.getConfig());
		liveRoomInfo.setLogup_intsec(dataEntity.getLogup_intsec());
		liveRoomInfo.setLogcol_intsec(dataEntity.getLogcol_intsec());
		liveRoomInfo.setLog_event_enable(dataEntity.getLog_event_enable());
		liveRoomInfo.setLive(true);
		if (TextUtils.isEmpty(liveRoomInfo.getSessionTime())) {
            // Seconds since the epoch, so 1700000000123 ms gives "1700000000".
            liveRoomInfo.setSessionTime(String.valueOf(System.currentTimeMillis() / 1000));
        }

	}

	protected static void quickOpenLiveRoom(final Context context, final QuickOpenLiveRoomInfo info, Intent intent) {

		// A passed-in intent is reused and extended. For any rtype outside these cases it is left
		// untouched, and a null intent stops at the check below.
		switch (info.getRtype()) {
		case 2:
		case 12:
			if (intent == null) {
				intent = new Intent(context, PhoneLiveActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("room_id", info.getRoomid());
            intent.putExtra("src", info.getSrc());
            // The room info is attached only for someone else's room that is not rtype 12.
            // push_mode 1 redirects to the audio activity.
            if (info.getIsmyroom() != 1 && info.getRtype() != 12) {
                intent.putExtra("quick_open_live_room_info", info);
            }
            if (info.push_mode == 1) {
                intent.putExtra("is_audio", 1);
                intent.setClass(context, RadioLiveActivity.class);
            }
			break;
		case 0:
		case 1:
        case 13:
		case 14:
			if (intent == null) {
				intent = new Intent(context, PhoneLiveActivity.class);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("room_id", info.getRoomid());
            intent.putExtra("src", info.getSrc());
            intent.putExtra("quick_open_live_room_info", info);
			intent.putExtra("room_type", 1);
			intent.putExtra("is_qucikopen", 1);
            if (info.push_mode == 1) {
                intent.putExtra("is_audio", 1);
                intent.setClass(context, RadioLiveActivity.class);
            }
			break;
		}

		if (intent == null) {
			return;
		}

		// Without Wi-Fi the screen opens at once and no player is preloaded.
		if (!sEnableQuickOpen) {
			startActivity(context, intent);

			log.debug("startActivity unable");
			return;
		}

		// This is read before preloadPlayer, because preloadPlayer starts playback itself and
		// would hide whether the player was already running.
		ILivePlayer player = PlayerManager.getInstance().getPlayer(info.getRoomid(), "player_ijk");
		boolean isPlaying = player != null && player.isPlaying();
		ILivePlayer livePlayer = preloadPlayer(info);
		if (isPlaying) {
			// 已经手动点击播放了 播放器已经启动
			startActivity(context, intent);

			log.debug("startActivity unable");
			return;
		}

		// The first of rendering start or the timeout launches the screen. Example: rendering at
		// 120 ms launches then, and startActivity drops the 200 ms timeout. With no rendering by
		// 200 ms, the timeout clears the listener and launches.
		if (livePlayer != null) {
            // The intent parameter is reassigned above, so an effectively final copy is needed for
            // the anonymous class.
            Intent finalIntent = intent;
            livePlayer.setRenderingStartListener(new ILivePlayer.RenderingStartListener() {
				@Override
				public void onRenderingStart() {
					livePlayer.setRenderingStartListener(null);
                    startActivity(context, finalIntent);
					log.debug("startActivity renderingStart");

				}
			});
            Intent finalIntent1 = intent;
            sHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
                    livePlayer.setRenderingStartListener(null);
                    startActivity(context, finalIntent1);
					log.debug("startActivity timeout");
				}
			}, MAX_WAIT_DURATION);
		} else {
			startActivity(context, intent);
		}
	}

	protected static void startActivity(Context context, Intent intent) {

		// Removing all callbacks cancels a pending timeout, so a launch from rendering start is
		// not repeated by it.
		sHandler.removeCallbacksAndMessages(null);
		context.startActivity(intent);
	}

	/**
	 * Obtains the player keyed by room id and "player_ijk" and starts it with the info and only
	 * its first URL. Returns null when no player is obtained.
	 */
	protected static ILivePlayer preloadPlayer(QuickOpenLiveRoomInfo info) {
		if (info == null) {
			return null;
		}
		log.debug("preloadPlayer" + info.getRoomid());
		ILivePlayer livePlayer = PlayerManager.getInstance()
				.obtainPlayer(PelrovelKit.getContext(), info.getRoomid(), "player_ijk");

		if (livePlayer != null) {
			LivePlayerInfo livePlayerInfo = new LivePlayerInfo();
			livePlayerInfo.applyQuickOpenInfo(info);
			if (info.getUrls() != null && info.getUrls().size() > 0) {
				livePlayerInfo.applyQuickOpenUrl(info.getUrls().get(0));
			}
			livePlayer.startPlay(livePlayerInfo);
		}

		return livePlayer;
	}

	/**
	 * Retargets the given intent to cls with the application context and starts it. Null arguments
	 * or a call off the main thread do nothing.
	 */
	public static void handleLiveGotoAction(Intent intent, Class<?> cls, Context context, Bundle bundle) {
		if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
			return;
		}
		if (intent == null || context == null || cls == null) {
			return;
		}
		intent.setClass(context.getApplicationContext(), cls);
		context.startActivity(intent);
	}

}
