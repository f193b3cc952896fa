package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;

public class ChooseEmotionEvent extends BaseEvent {
    /**
     * emotion is stored as given and may be null.
     */
    public ChooseEmotionEvent(ChooseEmotion emotion) {
        this.emotion = emotion;
    }

    public static class ChooseEmotion {
        /**
         * The keyword argument is stored in name.
         */
        public ChooseEmotion(String keyword, EmotionListEntity.DataBean.EmotionsBean bean) {
            name = keyword;
            this.emotionBean = bean;
        }

        public String name;
        public EmotionListEntity.DataBean.EmotionsBean emotionBean;
    }

    public ChooseEmotion emotion;
}
