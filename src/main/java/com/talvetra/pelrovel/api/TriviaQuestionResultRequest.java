package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.TriviaQuestionResult;

public class TriviaQuestionResultRequest extends BaseApiRequeset<TriviaQuestionResult> {

    public TriviaQuestionResultRequest(String questionId) {
        super(ApiConfig.ACTIVITY_TRIVIA_RESULT);
        mParams.put("questionid", questionId);
    }
}
