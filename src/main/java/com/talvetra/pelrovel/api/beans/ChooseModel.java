package com.talvetra.pelrovel.api.beans;

public class ChooseModel extends BaseApiBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ModeConfigBean audioMakeFriendConfig;
        private ModeConfigBean audioConfig;
        private ModeConfigBean makeFriendConfig;
        private ModeConfigBean pkConfig;
        private ModeConfigBean compereConfig;

        public ModeConfigBean getAudioMakeFriendConfig() {
            return audioMakeFriendConfig;
        }

        public ModeConfigBean getAudioConfig() {
            return audioConfig;
        }

        /**
         * The config of the given link model (RoomProfile.LINK_MODEL_*), or null for a model
         * without one.
         */
        public ModeConfigBean getCurrentModeConfig(int linkModel) {
            switch (linkModel) {
                case RoomProfile.LINK_MODEL_PK:
                    return pkConfig;
                case RoomProfile.LINK_MODEL_COMPERE:
                    return compereConfig;
                case RoomProfile.LINK_MODEL_MAKE_FRIEND:
                case RoomProfile.LINK_MODEL_MAKE_FRIEND_OLD:
                    return makeFriendConfig;
                case RoomProfile.LINK_MODEL_AUDIO_CONNECT:
                    return audioConfig;
                case RoomProfile.LINK_MODEL_AUDIO_FRIENDS_CONNECT:
                    return audioMakeFriendConfig;
                default:
                    return null;
            }
        }

        public ModeConfigBean getMakeFriendConfig() {
            return makeFriendConfig;
        }

        public ModeConfigBean getPkConfig() {
            return pkConfig;
        }

        public ModeConfigBean getCompereConfig() {
            return compereConfig;
        }

        public static class ModeConfigBean implements Cloneable {

            @Override
            public ModeConfigBean clone() {
                try {
                    return (ModeConfigBean) super.clone();
                } catch (CloneNotSupportedException e) {
                    return null;
                }
            }

            private int online_type;
            private String description;
            private int template_type;
            private String sex;
            private String title;
            private String error_tip;
            private int enable;
            private int host_type;
            private int layout;
            private int timesec;
            private int typeid;
            private String accompany_momoid;
            private String web_game_url;
            private double ratio;
            private String category;

            public int getOnline_type() {
                return online_type;
            }

            public String getDescription() {
                return description;
            }

            public int getTemplate_type() {
                return template_type;
            }

            public void setTemplate_type(int template_type) {
                this.template_type = template_type;
            }

            public String getSex() {
                return sex;
            }

            public void setOnline_type(int online_type) {
                this.online_type = online_type;
            }

            public String getTitle() {
                return title;
            }

            public String getError_tip() {
                return error_tip;
            }

            public int getEnable() {
                return enable;
            }

            public int getHost_type() {
                return host_type;
            }

            public int getLayout() {
                return layout;
            }

            public int getTimesec() {
                return timesec;
            }

            public void setHost_type(int host_type) {
                this.host_type = host_type;
            }

            public void setTimesec(int timesec) {
                this.timesec = timesec;
            }

            public void setLayout(int layout) {
                this.layout = layout;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public int getTypeid() {
                return typeid;
            }

            public void setTypeid(int typeid) {
                this.typeid = typeid;
            }

            public String getAccompany_momoid() {
                return accompany_momoid;
            }

            public String getWeb_game_url() {
                return web_game_url;
            }

            public double getRatio() {
                return ratio;
            }

            public String getCategory() {
                return category;
            }
        }

        public static class AudioConfigBean {
            private int online_type;
            private String sex;

            public void setOnline_type(int online_type) {
                this.online_type = online_type;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }
        }

        public static class AudioMakeFriendConfigBean {
            private int online_type;
            private String sex;
            private int enable;

            public void setOnline_type(int online_type) {
                this.online_type = online_type;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public int getEnable() {
                return enable;
            }
        }

        public static class MakeFriendConfigBean {
            private int online_type;
            private int enable;
            private int host_type;

            public int getOnline_type() {
                return online_type;
            }

            public int getEnable() {
                return enable;
            }

            public void setHost_type(int host_type) {
                this.host_type = host_type;
            }

            public void setOnline_type(int online_type) {
                this.online_type = online_type;
            }

            public int getHost_type() {
                return host_type;
            }
        }

        public static class PkConfigBean {
            private int enable;
            private int host_type;
            private String sex;
            private int online_type;

            public int getEnable() {
                return enable;
            }

            public void setHost_type(int host_type) {
                this.host_type = host_type;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public void setOnline_type(int online_type) {
                this.online_type = online_type;
            }
        }
    }
}
