package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class BarrpriceListEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private int remaintimes;
        private List<BulletEntity> bullet;
        private int index;

        public int getRemaintimes() {
            return remaintimes;
        }

        public List<BulletEntity> getBullet() {
            return bullet;
        }

        public int getIndex() {
            return index;
        }

        public static class BulletEntity {
            private int price;
            private String imageurl;
            private String desc;
            private int selectable;
            private String clickdesc;
            private String productid;

            public int getPrice() {
                return price;
            }

            public String getImageurl() {
                return imageurl;
            }

            public String getDesc() {
                return desc;
            }

            public int getSelectable() {
                return selectable;
            }

            public String getClickdesc() {
                return clickdesc;
            }

            public String getProductid() {
                return productid;
            }
        }
    }
}
