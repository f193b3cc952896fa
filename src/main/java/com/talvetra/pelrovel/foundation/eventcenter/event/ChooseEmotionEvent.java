package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;

/**
 * Carries a chosen emotion, exposing the same ChooseEmotion object through two public fields.
 */
public class ChooseEmotionEvent extends BaseEvent {
    public ChooseEmotionEvent(ChooseEmotion emotion) {
        this.emotion = emotion;
        // Both fields refer to one object, so a change inside it shows through either.
        this.data = emotion;
    }

    public static class ChooseEmotion {
        /**
         * Each argument fills two fields; these are separate public fields, so reassigning one
         * later leaves its twin unchanged.
         */
        public ChooseEmotion(String keyword, EmotionListEntity.DataBean.EmotionsBean bean) {
            name = keyword;
            this.emotionBean = bean;
            this.userId = keyword;
            this.emotion = bean;
        }

        public String name;
        public EmotionListEntity.DataBean.EmotionsBean emotionBean;
        /**
         * The same values as name and emotionBean: the sender's user id and the emotion.
         */
        public String userId;
        public EmotionListEntity.DataBean.EmotionsBean emotion;
    }

    public ChooseEmotion emotion;
    /**
     * Same as emotion.
     */
    public ChooseEmotion data;
}
