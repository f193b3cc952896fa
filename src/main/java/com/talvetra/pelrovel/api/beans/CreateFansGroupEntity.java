package com.talvetra.pelrovel.api.beans;

public class CreateFansGroupEntity extends BaseApiBean {
    private DataEntity data;
    private String body;

    public DataEntity getData() {
        return data;
    }

    public String getBody() {
        return body;
    }

    public static class DataEntity {
        private String qid;

        public String getQid() {
            return qid;
        }
    }
}
