package com.talvetra.pelrovel.gui.common;

/**
 * Makes the holder of each new page of a CommonViewPagerAdapter.
 */
public interface ViewPageHolderFactory {
    ViewPagerHolder createHolder();
}
