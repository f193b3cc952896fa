package com.talvetra.pelrovel.gui.common.view.tag;

/**
 * Called when the start-publish animation set has finished.
 */
public interface OnAnimationEndListener {
  public void onAnimationEnd();
}
