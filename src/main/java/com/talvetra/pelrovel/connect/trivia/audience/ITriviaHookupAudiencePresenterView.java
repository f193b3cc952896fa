package com.talvetra.pelrovel.connect.trivia.audience;

import com.talvetra.pelrovel.mvp.MvpView;
/**
 * What the presenter tells its controller.
 */
public interface ITriviaHookupAudiencePresenterView extends MvpView {

    void handleQaNoticeOption(int option);
}
