/*
 * Plays a bouncing scale-in from 80% to full size around the view's center, with a duration that
 * can be set and falls back to 400 ms.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;

public class TagAnimation {

  private static final int DEFAULT_DURATION = 400;
  /**
   * -1 means the duration has not been set; playBounce replaces it with the default on first use.
   */
  private long duration = -1;

  public void setDuration(long duration) {
    // Negative values are ignored, so setDuration(-5) keeps the current duration.
    if (duration >= 0) {
      this.duration = duration;
    }
  }

  public void playBounce(View target) {
    ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    scaleAnimation.setInterpolator(new BounceInterpolator());
    if (duration < 0) {
      duration = DEFAULT_DURATION;
    }
    scaleAnimation.setDuration(duration);
    target.startAnimation(scaleAnimation);
  }
}
