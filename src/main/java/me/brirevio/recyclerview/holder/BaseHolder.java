/*
 * Wraps a RecyclerView item view and can inflate it from a layout resource. The inflated view
 * takes its layout params from the parent but is not attached to it. It can also stretch the item
 * to the parent's measured height, and it gives one hook for whole-item clicks.
 */
package me.brirevio.recyclerview.holder;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseHolder extends RecyclerView.ViewHolder {

  public BaseHolder(View itemView) {
    super(itemView);
  }

  public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
    this(inflater, parent, layoutId, false);
  }

  /**
   * With fillHeight, the item gets the parent's measured height. The parent != null check also
   * ensures layout params exist, since they come from the parent during inflation. A parent that
   * has not been measured yet gives height 0.
   */
  public BaseHolder(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId, boolean fillHeight) {
    super(inflate(inflater, parent, layoutId));
    if (fillHeight && parent != null) {
      getView().getLayoutParams().height = parent.getMeasuredHeight();
    }
  }

  /**
   * attachToRoot is false because RecyclerView adds holder views to itself.
   */
  protected static View inflate(LayoutInflater inflater, ViewGroup parent, @LayoutRes int layoutId) {
    return inflater.inflate(layoutId, parent, false);
  }

  public View getView() {
    return itemView;
  }

  public void setItemClickListener(View.OnClickListener listener) {
    itemView.setOnClickListener(listener);
  }
}
