package com.talvetra.pelrovel.api.beans;

public class SearchMomoid extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private StarEntity star;

        public StarEntity getStar() {
            return star;
        }

        public static class StarEntity {
            private String actions;

            public String getActions() {
                return actions;
            }
        }
    }
}
