/*
 * Event carrying an answer string.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

public class TriviaAnswerRetMessageEvent extends BaseEvent {
    /**
     * The constructor always overwrites this "" initializer, so a null argument gives null, not
     * "".
     */
    private String answer = "";

    public TriviaAnswerRetMessageEvent(String answer) {
        this.answer = answer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
