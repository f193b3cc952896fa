/*
 * Callback that receives a FlowTagLayout together with a list of integer positions.
 */
package com.talvetra.liveaid.view.flowtag;

import java.util.List;

public interface OnTagSelectListener {
    void onTagSelect(FlowTagLayout parent, List<Integer> selectedList);
}
