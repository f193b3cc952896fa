/*
 * Callbacks the trivia presenter uses for sharing and the revival-card tip.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia;

import com.talvetra.pelrovel.mvp.MvpView;

public interface ITriviaView extends MvpView {

    void showTriviaShare(String type, String inviteCode);

    void dismissTriviaShare();

    void updateTriviaQaCardTip(int count, boolean isTipVisible);
}
