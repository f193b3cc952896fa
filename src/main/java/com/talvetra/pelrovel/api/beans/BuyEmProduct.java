package com.talvetra.pelrovel.api.beans;

public class BuyEmProduct extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int fortune;
        private int richLevel;
        private String trade_no;
        private int total_fee;
        private String product_id;
        private String text;
        private int star_thumbs;
        private String starid;
        private int buy_times;
        private int eflag;

        public int getFortune() {
            return fortune;
        }

        public int getRichLevel() {
            return richLevel;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public int getTotal_fee() {
            return total_fee;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getText() {
            return text;
        }

        public int getStar_thumbs() {
            return star_thumbs;
        }

        public String getStarid() {
            return starid;
        }

        public int getBuy_times() {
            return buy_times;
        }

        public int getEflag() {
            return eflag;
        }
    }
}
