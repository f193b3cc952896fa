/*
 * Single-method callback that maps an integer position to a boolean answer.
 */
package com.talvetra.liveaid.view.flowtag;

public interface OnInitSelectedPosition {
    boolean isPositionSelected(int position);
}
