/*
 * View contract the trivia question presenter drives: showing a question or its result in a
 * dialog, closing that dialog, and reporting a failed answer with a message.
 */
package com.talvetra.pelrovel.gui.activities.live.trivia.question;

import com.talvetra.pelrovel.api.beans.TriviaQuestionInfo;
import com.talvetra.pelrovel.api.beans.TriviaQuestionResult;
import com.talvetra.pelrovel.mvp.MvpView;

public interface ITriviaQuestionView extends MvpView {
    void showAnswerFailedTip(String msg);

    void showTriviaQuestionResultDialog(TriviaQuestionResult result);

    void showTriviaQuestionInfoDialog(TriviaQuestionInfo questionInfo);

    void dismissTriviaDialog();
}
