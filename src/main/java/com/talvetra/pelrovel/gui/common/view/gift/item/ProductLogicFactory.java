/*
 * Chooses the logic by price level. Level 0 gets free-quota tracking, and every other level gets
 * combo counting.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import com.talvetra.pelrovel.api.beans.ProductListItem;

public class ProductLogicFactory {

	public static IProductItemLogic create(ProductListItem.ProductItem item) {
		if (item.getPricelvl() == 0) {
			return new FreeProductLogic();
		} else {
			return new HighProductLogic();
		}
	}
}
