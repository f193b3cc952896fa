package com.talvetra.framework.imageloader.extern;

import android.view.ViewGroup;

/**
 * Whether a list is scrolling, so that images in it may wait.
 */
public interface IParrentViewScrollChecker {

    boolean isScrolling(ViewGroup scrollview);
}
