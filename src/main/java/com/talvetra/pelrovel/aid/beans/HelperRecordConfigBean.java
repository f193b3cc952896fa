package com.talvetra.pelrovel.aid.beans;

import java.util.List;

/**
 * Reply of the helper record config request.
 */
public class HelperRecordConfigBean extends BaseApiBean {

    private com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean.DataEntity data;

    public com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean.DataEntity getData() {
        return data;
    }

    public static class ArticulationEntity {

        private List<com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean.QualityEntity> qualitys;

        public List<com.talvetra.pelrovel.aid.beans.HelperRecordConfigBean.QualityEntity> getQualitys() {
            return qualitys;
        }
    }

    public static class ContentEntity {

        private String id;

        private boolean install;

        private String name;

        private String packname;

        public String getId() {
            return id;
        }

        public boolean isInstall() {
            return install;
        }

        public void setInstall(boolean install) {
            this.install = install;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPackname() {
            return packname;
        }

        public void setPackname(String packname) {
            this.packname = packname;
        }
    }

    public static class DataEntity {

        private String app;

        private String articulation;

        public String getApp() {
            return app;
        }

        public String getArticulation() {
            return articulation;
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
