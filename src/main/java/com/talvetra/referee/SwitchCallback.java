/*
 * Single completion hook passed along with a host-switch request to RefereeHandler.requestSwitch.
 */
package com.talvetra.referee;

public abstract interface SwitchCallback {
	public abstract void onComplete();
}
