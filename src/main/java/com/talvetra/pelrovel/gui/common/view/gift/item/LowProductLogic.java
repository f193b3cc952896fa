/*
 * Behavior for products with no tracking: canBuy is always true, and start, resume and stop do
 * nothing.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

public class LowProductLogic extends BaseProductLogic {

	@Override
	public boolean canBuy() {
		return true;
	}

	@Override
	public void start() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void stop() {

	}
}
