package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class AudioStyleList extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class AudioStyle {
        private String style_id;
        private String cover;
        private String anim_path;
        private String title;
        private String start_color;
        private int type;
        private String end_color;

        public String getStyle_id() {
            return style_id;
        }

        public String getCover() {
            return cover;
        }

        public String getAnim_path() {
            return anim_path;
        }

        public String getTitle() {
            return title;
        }

        public String getStart_color() {
            return start_color;
        }

        public int getType() {
            return type;
        }

        public String getEnd_color() {
            return end_color;
        }
    }

    public static class DataEntity {
        private List<AudioStyle> radio_bg;

        public List<AudioStyle> getRadio_bg() {
            return radio_bg;
        }
    }
}
