package com.talvetra.pelrovel.api.beans;

public class EmotionSelecteEntity extends BaseApiBean {
    private EmotionListEntity.DataBean.EmotionsBean data;

    public EmotionListEntity.DataBean.EmotionsBean getData() {
        return data;
    }

    public static class DataEntity {
        private long show_time;

        public long getShow_time() {
            return show_time;
        }

        public void setShow_time(long show_time) {
            this.show_time = show_time;
        }
    }
}
