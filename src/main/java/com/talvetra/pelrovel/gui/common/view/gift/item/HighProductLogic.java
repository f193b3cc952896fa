/*
 * Counts repeated sends of a product as a combo. start() reads the stored count, adds one, saves
 * it with the current elapsedRealtime and sends it as message what 2. All products under one key
 * share the preference value "combo_" + key, a '|'-joined list of productId_time_count entries.
 * setKey must be called first, or the storage key ends in "null".
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talvetra.pelrovel.preference.TempCommonPreference;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighProductLogic extends BaseProductLogic implements IProductItemLogic {

	public static final String COMBO_TYPE = "combo";

	@Override
	public void start() {
		int comboCount = getComboCount();
		comboCount = comboCount + 1;
		saveComboCount(comboCount);
		handler.sendMessage(handler.obtainMessage(2, comboCount));
	}

	private int getComboCount() {
		if (null == productItem) {
			return 0;
		}
		String allCombo = TempCommonPreference.getString(getStorageKey(), "");
		if (!TextUtils.isEmpty(allCombo)) {
			String[] arrAllCombo = allCombo.split("\\|");
			for (int i = 0; i < arrAllCombo.length; i++) {
				String[] entryParts = arrAllCombo[i].split("\\_");
				if (entryParts[0].equals(productItem.getProduct_id())) {
					// A count last saved more than buyinterval seconds ago reads as 0, so the
					// combo restarts at 1. Math.abs treats a timestamp from before a reboot by its
					// distance from now as well.
					if (Math.abs(SystemClock.elapsedRealtime() - Long.parseLong(entryParts[1])) > productItem.getBuyinterval() * 1000) {
						return 0;
					} else {
						return Integer.parseInt(entryParts[2]);
					}
				}
			}
		}
		return 0;
	}

	private void saveComboCount(int count) {
		if (null == productItem) {
			return;
		}
		String allCombo = TempCommonPreference.getString(getStorageKey(), "");
		if (!TextUtils.isEmpty(allCombo)) {
			// The lookbehind and lookahead anchor the match to a whole entry, so only this
			// product's entry is replaced and the others are kept in place.
			Pattern pttern = Pattern.compile("(?<=^|\\|)" + productItem.getProduct_id() + "_" + "\\d+" + "_" + "\\d+" + "(?=\\||$)");
			Matcher match = pttern.matcher(allCombo);
			if (match.find()) {
				allCombo = allCombo.substring(0, match.start()) + productItem.getProduct_id() + "_" + SystemClock.elapsedRealtime() + "_" + count + allCombo.substring(match.end());
				TempCommonPreference.putString(getStorageKey(), allCombo);
			} else {
				// A product not yet in the list is appended as a new entry.
				allCombo += "|" + productItem.getProduct_id() + "_" + SystemClock.elapsedRealtime() + "_" + count;
				TempCommonPreference.putString(getStorageKey(), allCombo);
			}
		} else {
			allCombo = productItem.getProduct_id() + "_" + SystemClock.elapsedRealtime() + "_" + count;
			TempCommonPreference.putString(getStorageKey(), allCombo);
		}
	}

	private String getStorageKey() {
		return COMBO_TYPE + "_" + key;
	}

	@Override
	public boolean canBuy() {
		return true;
	}

	@Override
	public void resume() {
	}

	@Override
	public void stop() {

	}
}
