package com.talvetra.pelrovel.connect.trivia.audience;

import com.talvetra.pelrovel.mvp.MvpView;

/**
 * Implemented by TriviaHookupAudienceController.
 */
public interface ITriviaHookupAudiencePresenterView extends MvpView {
}
