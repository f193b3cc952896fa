package com.talvetra.pelrovel.api.beans;

public class ActivityHuntingCatchAnimal extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private boolean status;
        private String text;
        private String egg_id;

        public boolean isStatus() {
            return status;
        }

        public String getText() {
            return text;
        }

        public String getEgg_id() {
            return egg_id;
        }
    }
}
