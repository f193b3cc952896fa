/*
 * Sends two statistics events through the StatManager singleton: a dialog click with an empty
 * parameter map, and a beauty-settings publish event that adds the room id and push type to the
 * map the caller passes in.
 */
package com.talvetra.pelrovel.sdk.util;

import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

public class PelrovelLogHelper {

	public void reportWerewolfDialogClick() {
		StatManager.getManager().trackEvent("honey_3_3_werewolf_screen_dialog_click", new HashMap<String, String>());
    }

	public void reportPublishBeauty(HashMap<String, String> ext, String roomId, int pushType) {
		// A null map skips the added fields but the event is still tracked with null. A non-null
		// map is modified in place.
		if (ext != null) {
			ext.put("roomid", roomId);
			ext.put("push_type", String.valueOf(pushType));
		}
		StatManager.getManager().trackEvent("honey_start_publish_beauty_settings", ext);
	}
}
