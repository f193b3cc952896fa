package com.talvetra.pelrovel.foundation.eventcenter.event;

/**
 * An answer picked on the trivia page for the given question.
 */
public class TriviaAnswerEvent extends BaseEvent {

    private String questionId;
    private int answer;

    public TriviaAnswerEvent(String questionId, int answer) {
        this.questionId = questionId;
        this.answer = answer;
    }

    public String getQuestionId() {
        return questionId;
    }

    public int getAnswer() {
        return answer;
    }
}
