/*
 * Binds Glide load events to an ImageView: placeholders, error images and cleared states go
 * straight to the view's drawable, while the loaded resource goes through setResource, which
 * subclasses implement. Implementing ViewAdapter lets a transition read and replace the current
 * drawable during onResourceReady.
 */
package com.talvetra.framework.glide;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class GlideImageViewTarget<Z> extends ViewTarget<ImageView, Z> implements Transition.ViewAdapter {


  public GlideImageViewTarget(ImageView view) {
    super(view);
  }

  public GlideImageViewTarget(ImageView view, boolean waitForLayout) {
    super(view, waitForLayout);
  }

  @Override
  @Nullable
  public Drawable getCurrentDrawable() {
    return view.getDrawable();
  }

  @Override
  public void setDrawable(Drawable drawable) {
    view.setImageDrawable(drawable);
  }

  @Override
  public void onLoadStarted(@Nullable Drawable placeholder) {
    super.onLoadStarted(placeholder);
    setDrawable(placeholder);
  }

  @Override
  public void onLoadFailed(@Nullable Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    setDrawable(errorDrawable);
  }

  @Override
  public void onLoadCleared(@Nullable Drawable errorDrawable) {
    super.onLoadCleared(errorDrawable);
    // The resource is dropped before the drawable is set, so the passed drawable is what stays
    // shown.
    setResource(null);
    setDrawable(errorDrawable);
  }

  @Override
  public void onResourceReady(Z resource, @Nullable Transition<? super Z> transition) {
    // Fall back to setting the resource directly when no transition handles it.
    if (transition == null || !transition.transition(resource, this)) {
      setResource(resource);
    }
  }

  /**
   * Called with null on clear, so implementations must accept null.
   */
  protected abstract void setResource(@Nullable Z resource);

  /**
   * No lifecycle work is done on start or stop.
   */
  @Override
  public void onStart() {}

  @Override
  public void onStop() {}
}
