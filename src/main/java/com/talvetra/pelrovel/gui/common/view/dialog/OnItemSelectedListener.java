package com.talvetra.pelrovel.gui.common.view.dialog;

/**
 * A list dialog calls this with the clicked row's position; the same listener as the one that
 * com.talvetra.view.dialog's list dialogs take.
 */
public interface OnItemSelectedListener extends com.talvetra.view.dialog.OnItemSelectedListener {
}
