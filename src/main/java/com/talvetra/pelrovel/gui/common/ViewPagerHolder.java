package com.talvetra.pelrovel.gui.common;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one page of a CommonViewPagerAdapter and binds its item to it.
 */
public interface ViewPagerHolder<T> {

    View onCreateView(Context context);

    void onBindView(Context context, int position, T data);
}
