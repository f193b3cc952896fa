/*
 * Holds a stream playback address and its player tuning. RoomPUrl wraps one DataEntity, which
 * carries the address plus its quality and encoding numbers, and nests a PlayerEntity that in turn
 * nests a ChaseDelayEntity. Apart from copyOfUrlItem, every member is a plain getter or setter
 * with no checks, so nulls and any int value pass straight through. copyOfUrlItem fills a
 * DataEntity from a RoomProfile url item but sets only some of the fields, so the rest keep
 * whatever they held before the call.
 */
package com.talvetra.pelrovel.api.beans;

public class RoomPUrl extends BaseApiBean {

    /**
     * Null until setData is called; getData returns it unchanged, so callers must handle null.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String urlid ;
        private int provider;
        private String url;
        private int type;
        private int quality;
        private String quality_tag;
        private int expiresec;
        private int encode;
        private int hw;
        private boolean live;
        private int config;
        private String ip;
        /**
         * A separate nested object that copyOfUrlItem never touches, so it stays null on a fresh
         * instance unless setPlayer is called.
         */
        private PlayerEntity player;

        /**
         * Copies eight fields from the given item through its getters: urlid, url, provider, type,
         * quality, expiresec, encode and hw. quality_tag, live, config, ip and player are not
         * copied. On a reused DataEntity they keep their old values, and on a new one they stay
         * null, false or 0. A null urlsEntity throws NullPointerException at the first getter.
         */
        public void copyOfUrlItem(RoomProfile.DataEntity.UrlsEntity urlsEntity)
        {
            setUrlid(urlsEntity.getUrlid());
            setUrl(urlsEntity.getUrl());
            setProvider(urlsEntity.getProvider());
            setType(urlsEntity.getType());
            setQuality(urlsEntity.getQuality());

            setExpiresec(urlsEntity.getExpiresec());
            setEncode(urlsEntity.getEncode());
            setHw(urlsEntity.getHw());
        }
        public void setUrlid(String urlid) {
            this.urlid = urlid;
        }

        public void setProvider(int provider) {
            this.provider = provider;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setQuality(int quality) {
            this.quality = quality;
        }

        public void setQuality_tag(String quality_tag) {
            this.quality_tag = quality_tag;
        }

        public void setExpiresec(int expiresec) {
            this.expiresec = expiresec;
        }

        public void setEncode(int encode) {
            this.encode = encode;
        }

        public void setHw(int hw) {
            this.hw = hw;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public void setConfig(int config) {
            this.config = config;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setPlayer(PlayerEntity player) {
            this.player = player;
        }

        public String getUrlid() {
            return urlid;
        }

        public int getProvider() {
            return provider;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public int getQuality() {
            return quality;
        }

        public String getQuality_tag() {
            return quality_tag;
        }

        public int getExpiresec() {
            return expiresec;
        }

        public int getEncode() {
            return encode;
        }

        public int getHw() {
            return hw;
        }

        /**
         * A boolean getter named with get rather than is; it returns the live field as set by
         * setLive, false by default.
         */
        public boolean getLive() {
            return live;
        }

        public int getConfig() {
            return config;
        }

        public String getIp() {
            return ip;
        }

        public PlayerEntity getPlayer() {
            return player;
        }

        /**
         * Player options. Its restart field is independent of ChaseDelayEntity's restart, and
         * chase_delay stays null until setChase_delay is called.
         */
        public static class PlayerEntity {

            private int fast_start;
            private float fast_times;
            private int restart;
            /**
             * Typed as Object, so any value can be stored and callers must check or cast its type
             * when reading it.
             */
            private Object speedurl;
            private ChaseDelayEntity chase_delay;

            public void setFast_start(int fast_start) {
                this.fast_start = fast_start;
            }

            public void setFast_times(float fast_times) {
                this.fast_times = fast_times;
            }

            public void setRestart(int restart) {
                this.restart = restart;
            }

            public void setSpeedurl(Object speedurl) {
                this.speedurl = speedurl;
            }

            public int getFast_start() {
                return fast_start;
            }

            public float getFast_times() {
                return fast_times;
            }

            public int getRestart() {
                return restart;
            }

            public Object getSpeedurl() {
                return speedurl;
            }

            public ChaseDelayEntity getChase_delay() {
                return chase_delay;
            }

            public void setChase_delay(ChaseDelayEntity chase_delay) {
                this.chase_delay = chase_delay;
            }

            public static class ChaseDelayEntity {

                /**
                 * These four fields have package access rather than private, so other classes in
                 * this package can read or write them without the accessors below.
                 */
                int acce_duration;
                int dece_duration;
                float rate;
                int restart;

                public int getAcce_duration() {
                    return acce_duration;
                }

                public void setAcce_duration(int acce_duration) {
                    this.acce_duration = acce_duration;
                }

                public int getDece_duration() {
                    return dece_duration;
                }

                public void setDece_duration(int dece_duration) {
                    this.dece_duration = dece_duration;
                }

                public float getRate() {
                    return rate;
                }

                public void setRate(float rate) {
                    this.rate = rate;
                }

                public int getRestart() {
                    return restart;
                }

                public void setRestart(int restart) {
                    this.restart = restart;
                }
            }
        }
    }
}
