package com.talvetra.pelrovel.aid.beans;

import java.util.List;

/**
 * Reply of the helper record config request.
 */
public class HelperRecordConfigBean extends BaseApiBean {

    private HelperRecordConfigBean.DataEntity data;

    public HelperRecordConfigBean.DataEntity getData() {
        return data;
    }

    public static class ArticulationEntity {

        private List<HelperRecordConfigBean.QualityEntity> qualitys;

        public List<HelperRecordConfigBean.QualityEntity> getQualitys() {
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

        private HelperRecordConfigBean.DataEntity.AppEntity app;

        private HelperRecordConfigBean.ArticulationEntity articulation;

        public HelperRecordConfigBean.DataEntity.AppEntity getApp() {
            return app;
        }

        public HelperRecordConfigBean.ArticulationEntity getArticulation() {
            return articulation;
        }

        public static class AppEntity {

            private List<HelperRecordConfigBean.ContentEntity> contents;

            public List<HelperRecordConfigBean.ContentEntity> getContents() {
                return contents;
            }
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
