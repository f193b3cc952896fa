/*
 * Callback that receives a clicked item view and its adapter position.
 */
package com.talvetra.liveaid.module.photolist;

import android.view.View;

public interface OnCompatItemClickListener {
    void onItemClick(View item, int position);
}
