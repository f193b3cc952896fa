/*
 * Callback that receives a FlowTagLayout, one of its views and that view's integer position.
 */
package com.talvetra.liveaid.view.flowtag;

import android.view.View;

public interface OnTagClickListener {
    void onTagClick(FlowTagLayout parent, View view, int position);
}
