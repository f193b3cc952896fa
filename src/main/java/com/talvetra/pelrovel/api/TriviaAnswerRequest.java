package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

public class TriviaAnswerRequest extends BaseApiRequeset<BaseApiBean> {

    public TriviaAnswerRequest(String questionId, String answer) {
        super(ApiConfig.ACTIVITY_TRIVIA_ANSWER);
        mParams.put("questionid", questionId);
        mParams.put("answer", answer);
    }
}
