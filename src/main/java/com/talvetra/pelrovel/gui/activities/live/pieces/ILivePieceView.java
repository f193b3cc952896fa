/*
 * Contract a presenter uses to show, animate, shift, refresh and hide the gift-piece widget. Each
 * text call carries a name, an icon URL, an action and a count. isVercialMode lets the caller skip
 * widget updates in landscape.
 */
package com.talvetra.pelrovel.gui.activities.live.pieces;

import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 * 礼物碎片的View
 */

public interface ILivePieceView extends MvpView {

    boolean isVercialMode();


    void showDynamicAnimation(String name, String url, String action, int num);

    void showStaticView(String mPieceName, String iconUrl, String action, int pieceNum);

    void goneViewAnimation();

    void transLationDistance(int distance);

    void goneViewWithoutAnimator();

    LiveData getLiveData();

    void updateViewData(String name, String iconUrl, String action, int stock);
}
