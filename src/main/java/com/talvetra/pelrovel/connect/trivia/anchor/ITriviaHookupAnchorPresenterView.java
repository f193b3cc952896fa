/*
 * Callback the trivia anchor presenter uses when the question notice ends.
 */
package com.talvetra.pelrovel.connect.trivia.anchor;

import com.talvetra.pelrovel.mvp.MvpView;

public interface ITriviaHookupAnchorPresenterView extends MvpView {
    void onQaNoticeEnd();
}
