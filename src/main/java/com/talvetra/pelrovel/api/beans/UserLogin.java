package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class UserLogin extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private String nick;
        private String userid;
        private String sessionid;
        private List<ImsEntity> ims;

        public String getNick() {
            return nick;
        }

        public String getUserid() {
            return userid;
        }

        public String getSessionid() {
            return sessionid;
        }

        public List<ImsEntity> getIms() {
            return ims;
        }

        public static class ImsEntity {
            private String host;
            private int port;

            public String getHost() {
                return host;
            }

            public int getPort() {
                return port;
            }
        }
    }
}
