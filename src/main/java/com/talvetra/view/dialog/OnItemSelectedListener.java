/*
 * Receives the tapped row position from MAlertListDialog before it dismisses.
 */
package com.talvetra.view.dialog;

public interface OnItemSelectedListener {
	public abstract void onItemSelected(int index);
}
