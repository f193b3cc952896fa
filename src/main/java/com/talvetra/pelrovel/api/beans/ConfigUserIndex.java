package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class ConfigUserIndex extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private Spam_callbackEntity spam_callback;
        private List<RecordCommonEntity> record_common;
        private List<RecordStarEntity> record_star;
        private String qid;

        public Spam_callbackEntity getSpam_callback() {
            return spam_callback;
        }

        public List<RecordCommonEntity> getRecord_common() {
            return record_common;
        }

        public List<RecordStarEntity> getRecord_star() {
            return record_star;
        }

        public String getQid() {
            return qid;
        }

        public void setQid(String qid) {
            this.qid = qid;
        }

        public static class RecordCommonEntity {
            private String key;
            private String name;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }
        }

        public static class RecordStarEntity {
            private String key;
            private String name;

            public String getKey() {
                return key;
            }

            public String getName() {
                return name;
            }
        }

        public static class Spam_callbackEntity {
            private int enable;
            private List<Integer> ecs;

            public int getEnable() {
                return enable;
            }

            public List<Integer> getEcs() {
                return ecs;
            }
        }
    }
}
