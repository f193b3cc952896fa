package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.TriviaQuestionInfo;

public class TriviaQuestionInfoRequest extends BaseApiRequeset<TriviaQuestionInfo> {

    public TriviaQuestionInfoRequest(String questionId) {
        super(ApiConfig.ACTIVITY_TRIVIA_GET_QUESTION_INFO);
        mParams.put("questionid", questionId);
    }
}
