package com.talvetra.pelrovel.gui.common.view.gift.menu;

/**
 * An item that the gift menu can show on its pages.
 */
public interface IProItemData {
}
