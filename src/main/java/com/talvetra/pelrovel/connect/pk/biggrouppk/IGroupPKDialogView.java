package com.talvetra.pelrovel.connect.pk.biggrouppk;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by GroupPKDialog.
 */
public interface IGroupPKDialogView extends MvpView {
}
