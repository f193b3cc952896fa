package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class EmotionListEntity extends BaseApiBean {
    private DataBean data;

    public boolean getDataIsEmpty() {
        return data == null || data.getEmotions() == null || data.getEmotions().isEmpty();
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<EmotionsBean> emotions;

        public List<EmotionsBean> getEmotions() {
            return emotions;
        }

        public static class EmotionsBean {
            private String body;
            private long show_time;
            private String type;
            private List<String> states;
            private int final_state;
            private String id;
            private String icon;
            private int pos;

            public String getBody() {
                return body;
            }

            public long getShow_time() {
                return show_time;
            }

            public String getType() {
                return type;
            }

            public List<String> getStates() {
                return states;
            }

            public int getFinal_state() {
                return final_state;
            }

            /**
             * A copy whose own fields can be changed without touching this entry; the states list
             * is shared.
             */
            public EmotionsBean copy() {
                EmotionsBean copy = new EmotionsBean();
                copy.body = body;
                copy.show_time = show_time;
                copy.type = type;
                copy.states = states;
                copy.final_state = final_state;
                copy.id = id;
                copy.icon = icon;
                copy.pos = pos;
                return copy;
            }

            public void setShow_time(long show_time) {
                this.show_time = show_time;
            }

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public int getPos() {
                return pos;
            }

            public void setFinal_state(int final_state) {
                this.final_state = final_state;
            }
        }
    }
}
