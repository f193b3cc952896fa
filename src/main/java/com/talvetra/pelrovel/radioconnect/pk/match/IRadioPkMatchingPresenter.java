package com.talvetra.pelrovel.radioconnect.pk.match;

import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;

/**
 * Implemented by RadioPkMatchingController.
 */
public interface IRadioPkMatchingPresenter {

    void onBackClick(PkBaseEnterInfo.DataBean pkBaseBean);

    void onDismiss();

    void onMatched(int flag);

    void onPrepare();

    void onShow();
}
