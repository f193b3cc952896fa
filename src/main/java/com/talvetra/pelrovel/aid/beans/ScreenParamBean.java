package com.talvetra.pelrovel.aid.beans;

import java.util.List;

/**
 * Reply of the screen parameter request: the stream qualities to choose from.
 */
public class ScreenParamBean extends BaseApiBean {

    private ScreenParamBean.DataEntity data;

    public ScreenParamBean.DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private int defaultItem;

        private int enable;

        private List<ScreenParamBean.QualityEntity> qualitys;

        private int version;

        public int getDefaultItem() {
            return defaultItem;
        }

        public int getEnable() {
            return enable;
        }

        public List<ScreenParamBean.QualityEntity> getQualitys() {
            return qualitys;
        }

        public int getVersion() {
            return version;
        }
    }

    public static class QualityEntity {

        private int frame;

        private int height;

        private int id;

        private String name;

        private int rate;

        private int width;

        public int getFrame() {
            return frame;
        }

        public int getHeight() {
            return height;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getRate() {
            return rate;
        }

        public int getWidth() {
            return width;
        }
    }
}
